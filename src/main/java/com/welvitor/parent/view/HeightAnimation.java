/*
 * Animates a view's layout height by adding a growing share of targetHeight to the height captured
 * at construction, and requests a new layout on each frame.
 */
package com.welvitor.parent.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    private int targetHeight;
    private View view;
    private int originalHeight;

    public HeightAnimation(View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
        originalHeight = this.view.getLayoutParams().height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // targetHeight acts as an amount to add, not a final height: starting from 100 with
        // targetHeight 50, the height is 125 halfway through and 150 at the end.
        int newHeight = originalHeight + (int) (targetHeight * interpolatedTime);
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    /**
     * Returning true tells the animation framework that this animation changes the view's bounds.
     */
    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
