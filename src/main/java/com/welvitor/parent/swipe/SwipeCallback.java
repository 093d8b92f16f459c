/*
 * Adapts ItemTouchHelper to an ItemMoveListener. It allows swipes toward the start and end edges
 * only, and passes each finished swipe or attempted move on as adapter positions, so the listener
 * never handles view holders.
 */
package com.welvitor.parent.swipe;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Rows are swiped away to either side; dragging is off, so rows are never reordered.
 */
public class SwipeCallback extends ItemTouchHelper.Callback {

    private ItemMoveListener listener;

    public SwipeCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Zero drag flags turn dragging off. START and END follow the layout direction rather than
        // fixed left and right.
        return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        return listener.canMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The direction is dropped, so a swipe to either side leads to the same listener call.
        listener.onSwiped(viewHolder.getAdapterPosition());
    }
}
