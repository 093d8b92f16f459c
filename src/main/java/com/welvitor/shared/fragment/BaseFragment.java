/*
 * Common base for the app's screens. It keeps the attached Context and reaches the hosting
 * activity through FragmentHost. It keeps the toolbar in step with getTitle whenever the screen is
 * resumed while on top, or becomes the top screen after a back stack change. Subclasses override
 * the hooks, such as getTitle, onRefresh and handleBackPressed, which do nothing by default.
 */
package com.welvitor.shared.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of every screen. The activity must be a FragmentHost.
 */
public class BaseFragment extends Fragment {

    protected Context context;
    protected Context appContext;
    private boolean cacheEnabled = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The application context outlives the activity, so it suits work that may finish after
        // the screen detaches.
        appContext = context.getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the top screen sets the toolbar, so a screen underneath that resumes cannot
        // overwrite the title of the screen above it.
        if (host().isCurrentFragment(this)) {
            updateToolbar();
        }
    }

    private FragmentHost host() {
        // This throws ClassCastException if the activity does not implement FragmentHost.
        // getActivity returns null once the screen is detached.
        return (FragmentHost) getActivity();
    }

    // a titled screen shows the toolbar with its title, an untitled one hides it
    private void updateToolbar() {
        String title = getTitle();
        if (title != null) {
            host().setToolbarTitle(title);
        } else {
            host().hideToolbar();
        }
    }

    protected boolean isAttached() {
        return isAdded();
    }

    /**
     * Runs on the UI thread through the host; dropped when the screen is no longer attached.
     */
    protected void runOnUi(Runnable runnable) {
        // The attached state is checked only when runOnUi is called; the runnable runs later and
        // is not checked again.
        if (isAttached()) {
            host().runOnUi(runnable);
        }
    }

    /**
     * The toolbar title, or null for a screen without toolbar.
     */
    public String getTitle() {
        return null;
    }

    public String getFragmentTag() {
        // This returns the simple class name, so two instances of the same class share one tag.
        return getClass().getSimpleName();
    }

    public void refresh() {
        // refresh is the public entry point, and subclasses put their reload logic in onRefresh.
        onRefresh();
    }

    public void onRefresh() {
    }

    /**
     * Returns true when the screen consumed the back press.
     */
    public boolean handleBackPressed() {
        return false;
    }

    /**
     * Called before the screen on top of this one is popped.
     */
    public void onBeforeReturn(Context context) {
    }

    /**
     * Called on the screen that is on top after a back stack change.
     */
    public void onBackStackChanged() {
        // The default re-applies the title. An override that skips super leaves the toolbar
        // showing whatever the previous screen set.
        updateToolbar();
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    protected void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }
}
