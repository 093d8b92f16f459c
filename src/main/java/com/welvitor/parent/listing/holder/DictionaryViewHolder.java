/*
 * Holds one dictionary row: create inflates the layout, the constructor finds the word and
 * description views once, and bind fills them from an entry.
 */
package com.welvitor.parent.listing.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvitor.parental.R;
import com.welvitor.shared.dictionary.DictionaryEntry;

public class DictionaryViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private TextView wordView;
    private final TextView descriptionView;

    public DictionaryViewHolder(View itemView) {
        super(itemView);

        this.rootView = itemView;
        // Tagging the row with its holder lets code that has only the view get back to this
        // holder.
        this.rootView.setTag(this);

        wordView = rootView.findViewById(R.id.txt_item);
        descriptionView = rootView.findViewById(R.id.txt_description);

    }

    public static DictionaryViewHolder create(ViewGroup parent) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.dictionary_text, parent, false);

        return new DictionaryViewHolder(row);
    }

    public void bind(DictionaryEntry item) {
        wordView.setText(item.word);
        descriptionView.setText(item.description);
        // GONE rather than INVISIBLE, so an entry with a null or empty description takes no space
        // below the word.
        descriptionView.setVisibility(TextUtils.isEmpty(item.description) ? View.GONE : View.VISIBLE);
    }
}
