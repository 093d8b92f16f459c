/*
 * Shows app usage rows in a RecyclerView by binding each UsageItem's app name and formatted
 * foreground time into a row inflated from app_usage_item. The list changes only through addItem
 * and clear, and each of them notifies the view so the affected rows are redrawn.
 */
package com.welvitor.parent.swipe.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvitor.parent.swipe.adapter.model.UsageItem;
import com.welvitor.parental.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a copy of the app usage rows: app name and time in the foreground.
 */
public class AppUsageAdapter extends RecyclerView.Adapter<AppUsageAdapter.UsageViewHolder> {

    private List<UsageItem> items;

    public AppUsageAdapter(List<UsageItem> items) {
        // The adapter keeps its own copy, so later changes to the caller's list never reach the
        // view without a notify call.
        this.items = new ArrayList<>(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public UsageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_usage_item, parent, false);
        return new UsageViewHolder(row);
    }

    @Override
    public void onBindViewHolder(UsageViewHolder holder, int position) {
        UsageItem item = items.get(position);
        holder.nameText.setText(item.getAppName());
        holder.timeText.setText(item.getForegroundTime());
    }

    public void addItem(int index, UsageItem item) {
        // index must be from 0 to the current size inclusive, or add throws
        // IndexOutOfBoundsException. Inserting at 0 every time puts the last added row on top.
        items.add(index, item);
        notifyItemInserted(index);
    }

    public void clear() {
        items.clear();
        // After everything is removed there is no single range to report, so the whole set is
        // redrawn.
        notifyDataSetChanged();
    }

    /**
     * Looks up both text views once per row view, so binding only has to set their text.
     */
    public static class UsageViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView timeText;

        UsageViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_app_name);
            timeText = itemView.findViewById(R.id.txt_time);
        }
    }
}
