/*
 * Feeds a RecyclerView with web history rows. The adapter keeps its own copy of the items. The
 * framework's onCreateViewHolder and onBindViewHolder calls delegate to createHolder and bindItem,
 * and WebHistoryViewHolder renders each item. insertItem and clearItems change the list first and
 * then notify the RecyclerView, so it redraws either the one new row or everything.
 */
package com.welvitor.parent.history;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.welvitor.parent.history.holder.WebHistoryViewHolder;
import com.welvitor.parent.history.model.WebHistoryItem;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter {

    private List<WebHistoryItem> items;

    public HistoryAdapter(List<WebHistoryItem> items) {
        // Copies the given list, so later changes by the caller don't reach the adapter and
        // inserts here don't reach the caller; a null argument throws here.
        this.items = new ArrayList<>(items);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public WebHistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        return WebHistoryViewHolder.create(parent);
    }

    public void insertItem(int position, WebHistoryItem item) {
        // position must lie between 0 and the current size; add throws otherwise, before any
        // notification is sent.
        items.add(position, item);

        notifyItemInserted(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((WebHistoryViewHolder) holder, position);
    }

    public void bindItem(WebHistoryViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public void clearItems() {
        items.clear();

        // Every row is gone, so the whole data set is reported as changed.
        notifyDataSetChanged();
    }
}
