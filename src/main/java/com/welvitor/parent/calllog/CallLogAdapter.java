/*
 * Holds call log entries for a RecyclerView in two lists: a full list and a visible list that
 * filtering narrows. Inserts and clears change both lists, while binding and getEntry read only
 * the visible list, so positions always refer to what is on screen. getFilter loads the
 * CallLogRule for childId through the service locator and keeps the full-list entries the rule
 * matches. publishResults then swaps that result in as the visible list and redraws. Every row
 * holder comes from CallLogViewHolder and shares one click listener.
 */
package com.welvitor.parent.calllog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parent.settings.DeviceSettingsStore;
import com.welvitor.parent.ui.calllog.model.CallLogEntry;
import com.welvitor.parent.calllog.view.CallLogViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallLogAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Every entry inserted since the last clear; filtering reads from here, never from the visible
     * list.
     */
    private List<CallLogEntry> allEntries;
    /**
     * What the RecyclerView shows; publishResults replaces it as a whole, so any earlier reference
     * to it stops tracking the adapter.
     */
    private List<CallLogEntry> visibleEntries;

    private String childId;
    /**
     * Handed to every holder created, which attaches it to its item view.
     */
    private View.OnClickListener clickListener;

    public CallLogAdapter(String childId, View.OnClickListener clickListener) {
        // Filtering reads this list on a worker thread while inserts and clears change it.
        allEntries = new CopyOnWriteArrayList<>();
        visibleEntries = new ArrayList<>();
        this.childId = childId;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        if (visibleEntries != null) {
            return visibleEntries.size();
        }
        return 0;
    }

    public CallLogViewHolder createHolder(ViewGroup parent, int viewType) {
        return CallLogViewHolder.create(parent, clickListener);
    }

    /**
     * Adds at the same index in both lists and notifies only that one position; the index must lie
     * within 0..size of each list or add throws IndexOutOfBoundsException.
     */
    public void insert(int index, CallLogEntry entry) {
        visibleEntries.add(index, entry);
        allEntries.add(index, entry);
        notifyItemInserted(index);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CallLogViewHolder) holder, position);
    }

    public void bindHolder(CallLogViewHolder holder, int position) {
        // Position indexes the visible list, which after filtering can be shorter than allEntries.
        holder.bind(visibleEntries.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Empties both lists and redraws every row, since positions no longer exist.
     */
    public void clear() {
        visibleEntries.clear();
        allEntries.clear();
        notifyDataSetChanged();
    }

    public CallLogEntry getEntry(int position) {
        // Out-of-range positions give null instead of throwing; for example -1, RecyclerView's
        // no-position value, returns null.
        if (position >= 0 && position < visibleEntries.size()) {
            return visibleEntries.get(position);
        }
        return null;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // The constraint argument is never read; the result depends only on the rule
                // stored for childId, reloaded on each pass so changed settings apply.
                DeviceSettingsStore deviceSettingsStore = ServiceLocator.get(DeviceSettingsStore.class);
                CallLogRule rule = deviceSettingsStore.loadSettings(childId);

                List<CallLogEntry> filtered = new ArrayList<>();

                // Iterating a CopyOnWriteArrayList walks a snapshot, so an insert during this loop
                // cannot throw ConcurrentModificationException.
                for (CallLogEntry each : allEntries) {
                    if (rule.matches(each)) {
                        filtered.add(each);
                    }
                }

                FilterResults results = new FilterResults();
                results.values = filtered;

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                visibleEntries = (List<CallLogEntry>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
