// Stand-in for com.kyo:expandablelayout's ExpandableLayout: a vertical LinearLayout whose first
// child (the header) always shows and whose other children show only while expanded.
// It starts collapsed and toggles at once, without animation.
package com.kyo.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ExpandableLayout extends LinearLayout {

    public interface OnExpandListener {
        void onToggle(ExpandableLayout view, View child, boolean isExpanded);

        void onExpandOffset(ExpandableLayout view, View child, float offset, boolean isExpanding);
    }

    private boolean expanded;
    private OnExpandListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.listener = listener;
    }

    /** Returns whether it toggled; this one always does. */
    public boolean toggleExpansion() {
        expanded = !expanded;
        View child = null;
        for (int i = 1; i < getChildCount(); i++) {
            child = getChildAt(i);
            child.setVisibility(expanded ? VISIBLE : GONE);
        }
        if (listener != null) {
            listener.onExpandOffset(this, child, expanded ? 1f : 0f, expanded);
            listener.onToggle(this, child, expanded);
        }
        return true;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (!expanded && indexOfChild(child) > 0) {
            child.setVisibility(GONE);
        }
    }
}
