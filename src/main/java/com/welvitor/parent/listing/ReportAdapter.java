/*
 * Supplies report rows to a RecyclerView. The adapter keeps its own copy of the report items and
 * hands the click and expand listeners it was built with to each new ReportViewHolder. The
 * framework's create and bind calls go through createHolder and bindItem. getItem maps a position
 * back to its item.
 */
package com.welvitor.parent.listing;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.kyo.expandablelayout.ExpandableLayout;
import com.welvitor.parent.listing.holder.ReportViewHolder;
import com.welvitor.parent.listing.model.ReportItem;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter {

    private List<ReportItem> reports;

    private View.OnClickListener clickListener;
    private ExpandableLayout.OnExpandListener expandListener;

    public ReportAdapter(List<ReportItem> reportItems,
                         View.OnClickListener clickListener,
                         ExpandableLayout.OnExpandListener expandListener) {

        this.reports = new ArrayList<>(reportItems);
        this.expandListener = expandListener;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        if (reports != null) {
            return reports.size();
        }
        return 0;
    }

    public ReportViewHolder createHolder(ViewGroup parent, int viewType) {
        // Every holder gets the same two listeners; the holder tags its root and expandable views
        // with itself, so a shared listener can reach the row from the view it receives.
        return ReportViewHolder.create(parent, clickListener, expandListener);
    }

    public void insertItem(int position, ReportItem item) {
        reports.add(position, item);

        notifyItemInserted(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ReportViewHolder) holder, position);
    }

    public void bindItem(ReportViewHolder holder, int position) {
        holder.bind(reports.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public void clearItems() {
        reports.clear();

        notifyDataSetChanged();
    }

    public ReportItem getItem(int position) {
        // Out-of-range positions such as -1 or the list size give null rather than an exception.
        if (position >= 0 && position < reports.size()) {
            return reports.get(position);
        }
        return null;
    }

}
