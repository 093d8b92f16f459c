/*
 * RecyclerView adapter that shows DeviceItem rows, each bound through DeviceViewHolder with one
 * shared click listener. insert, removeAt, remove and clear change the list and then send the
 * matching notification, so only the affected rows are animated and rebound. A null list shows no
 * rows, but the mutating methods expect a list to be set.
 */
package com.welvitor.parent.devices;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.welvitor.parent.devices.holder.DeviceViewHolder;
import com.welvitor.parent.devices.holder.DeviceViewHolder.DeviceClickListener;
import com.welvitor.parent.devices.model.DeviceItem;

import java.util.List;

/**
 * The caller's list is kept as given and getItems hands the same object back, so changes made
 * through it skip the adapter's row notifications.
 */
public class DeviceAdapter extends RecyclerView.Adapter {

    private List<DeviceItem> items;
    private DeviceClickListener listener;

    public DeviceAdapter(List<DeviceItem> items, DeviceClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * viewType is ignored; every row uses the same holder type.
     */
    public DeviceViewHolder createHolder(ViewGroup parent, int viewType) {
        return DeviceViewHolder.create(parent);
    }

    public void insert(int index, DeviceItem item) {
        // The index must lie between 0 and the list size; otherwise List.add throws before any
        // notification is sent.
        items.add(index, item);
        notifyItemInserted(index);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DeviceViewHolder) holder, position);
    }

    public List<DeviceItem> getItems() {
        return items;
    }

    /**
     * Out-of-range indices are ignored, including the -1 that remove() passes for an item not in
     * the list.
     */
    public void removeAt(int index) {
        // With three items, removeAt(3) and removeAt(-1) do nothing, while removeAt(2) drops the
        // last item and notifies position 2.
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * indexOf relies on DeviceItem.equals.
     */
    public void remove(DeviceItem item) {
        removeAt(items.indexOf(item));
    }

    public void bindHolder(DeviceViewHolder holder, int position) {
        holder.bind(items.get(position), position, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void clear() {
        items.clear();
        // Every row is redrawn, since the removed positions are not reported one by one.
        notifyDataSetChanged();
    }
}
