/*
 * Feeds a list of ImageItem to a RecyclerView using ImageViewHolder rows. The adapter keeps the
 * very list passed in and changes it in place on insert and clear, so the caller's list and the
 * adapter's contents are one object.
 */
package com.welvitor.parent.images;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.welvitor.parent.images.model.ImageItem;
import com.welvitor.parent.images.view.ImageViewHolder;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter {

    private List<ImageItem> images;

    public ImageAdapter(List<ImageItem> images) {
        this.images = images;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (images != null) {
            return images.size();
        }
        return 0;
    }

    public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
        return ImageViewHolder.create(parent);
    }

    /**
     * The index must lie between 0 and the list size; only that position is notified.
     */
    public void insert(int index, ImageItem image) {
        images.add(index, image);
        notifyItemInserted(index);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageViewHolder) holder, position);
    }

    public void bindHolder(ImageViewHolder holder, int position) {
        holder.bind(images.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void clear() {
        images.clear();
        notifyDataSetChanged();
    }
}
