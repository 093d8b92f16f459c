/*
 * Callbacks through which SwipeCallback hands row gestures to the screen as adapter positions.
 */
package com.welvitor.parent.swipe;

/**
 * Receives the row gestures recognised by SwipeCallback.
 */
public interface ItemMoveListener {
    boolean canMove(int fromPosition, int toPosition);

    void onSwiped(int position);
}
