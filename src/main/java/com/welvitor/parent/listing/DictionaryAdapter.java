/*
 * Backs a RecyclerView list of dictionary entries, each a word with an optional description. It
 * implements ItemMoveListener so that a swipe removes an entry. The framework's create and bind
 * calls go through createHolder and bindItem to DictionaryViewHolder. After a swipe the registered
 * change listener is told, and getItems hands back the live list so the caller can read the edited
 * entries.
 */
package com.welvitor.parent.listing;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.welvitor.parent.fragment.EditTextDictionaryFragment;
import com.welvitor.parent.swipe.ItemMoveListener;
import com.welvitor.parent.listing.holder.DictionaryViewHolder;
import com.welvitor.shared.dictionary.DictionaryEntry;

import java.util.ArrayList;
import java.util.List;

public class DictionaryAdapter extends RecyclerView.Adapter implements ItemMoveListener {

    private List<DictionaryEntry> items;
    private EditTextDictionaryFragment.ChangeListener changeListener;

    public DictionaryAdapter(List<DictionaryEntry> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public int getItemCount() {
        // replaceItems can set the list to null, in which case the count is zero.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public DictionaryViewHolder createHolder(ViewGroup parent, int viewType) {
        return DictionaryViewHolder.create(parent);
    }

    public void insertItem(int position, DictionaryEntry item) {
        items.add(position, item);

        notifyItemInserted(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DictionaryViewHolder) holder, position);
    }

    public void bindItem(DictionaryViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    /**
     * Must be set before the first swipe, because onSwiped calls the listener without a null
     * check.
     */
    public void setChangeListener(EditTextDictionaryFragment.ChangeListener listener) {
        this.changeListener = listener;
    }

    public void replaceItems(List<DictionaryEntry> items) {
        // Clears and notifies first, then adopts the given list itself rather than a copy, with no
        // notification afterwards. When the current list came from an earlier replaceItems call,
        // that caller's list is emptied too.
        clearItems();
        this.items = items;
    }

    @Override
    public boolean canMove(int fromPosition, int toPosition) {
        // Any move is allowed; no reordering is done here.
        return true;
    }

    @Override
    public void onSwiped(int position) {
        // The list shrinks before notifyItemRemoved, so the RecyclerView sees the new size when it
        // animates the removal.
        items.remove(position);
        notifyItemRemoved(position);

        changeListener.onChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public void clearItems() {
        items.clear();

        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller's changes alter what is shown
     * without any notification.
     */
    public List<DictionaryEntry> getItems() {
        return items;
    }
}
