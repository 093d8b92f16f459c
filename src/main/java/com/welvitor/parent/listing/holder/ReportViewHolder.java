/*
 * Renders one report row with its time, app name, matched keywords and reported text, where each
 * keyword match in the text is styled bold, enlarged, red and underlined. create inflates the row.
 * The constructor wires the adapter's click listener to the whole row and its expand listener to
 * the ExpandableLayout, tagging both views with the holder. bind then fills the views from a
 * ReportItem.
 */
package com.welvitor.parent.listing.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kyo.expandablelayout.ExpandableLayout;
import com.dradaria.infra.logging.Logger;
import com.welvitor.parental.R;
import com.welvitor.parent.listing.model.ReportItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReportViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "b";

    private View rootView;
    private ExpandableLayout expandableLayout;

    private TextView timeView;
    private TextView appNameView;
    private TextView keywordView;
    private TextView contentView;

    /**
     * One formatter is shared by every holder: 24-hour time with seconds, then day, month and
     * four-digit year, in the default locale read when the class loads.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy", Locale.getDefault());

    public ReportViewHolder(View itemView,
                            View.OnClickListener clickListener,
                            ExpandableLayout.OnExpandListener expandListener) {
        super(itemView);

        this.rootView = itemView;
        this.rootView.setTag(this);

        // Set once here, so a recycled holder keeps the same listener for every item it shows.
        this.rootView.setOnClickListener(clickListener);

        timeView = rootView.findViewById(R.id.txt_time);
        appNameView = rootView.findViewById(R.id.txt_app_name);
        keywordView = rootView.findViewById(R.id.txt_focus_keyword);
        contentView = rootView.findViewById(R.id.txt_content);
        expandableLayout = rootView.findViewById(R.id.expandable_layout);
        expandableLayout.setTag(this);
        expandableLayout.setOnExpandListener(expandListener);
    }

    public static ReportViewHolder create(ViewGroup parent, View.OnClickListener clickListener, ExpandableLayout.OnExpandListener expandListener) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_report_item, parent, false);

        return new ReportViewHolder(row, clickListener, expandListener);
    }

    public ExpandableLayout getExpandableLayout() {
        return expandableLayout;
    }

    public void bind(ReportItem item) {
        timeView.setText(dateFormat.format(new Date(item.getTimestamp())));
        appNameView.setText(item.getAppName());
        // Keywords are joined with a spaced comma, so [a, b] is shown as "a , b".
        keywordView.setText(TextUtils.join(" , ", item.getKeywords()));

        // HTML entities are decoded first, so &amp; becomes &, and match indexes refer to the text
        // as displayed.
        String text = org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(item.getContent());
        // Matching runs on a lowercased copy, so a lowercase keyword finds Foo, FOO and foo alike;
        // the keywords themselves are not lowercased here.
        String lowerText = text.toLowerCase();

        SpannableStringBuilder sb = new SpannableStringBuilder(text);

        // Highlight every occurrence of each keyword in the content
        for (final String keyword : item.getKeywords()) {
            try {
                // Indexes found in the lowercased copy are used as span positions in the original
                // text held by sb.
                int matchStart = lowerText.indexOf(keyword);
                while (matchStart >= 0) {
                    int start = matchStart;
                    int end = matchStart + keyword.length();

                    sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.setSpan(new RelativeSizeSpan(1.5f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Advancing by one rather than by the keyword length finds overlapping
                    // matches: keyword aa in aaa is highlighted at 0 and at 1.
                    matchStart++;

                    // Stops once the next start passes the last character; otherwise indexOf
                    // searches on and returns -1 when nothing more matches.
                    matchStart = matchStart < lowerText.length() ? lowerText.indexOf(keyword, matchStart) : -1;
                }
            } catch (Exception e) {
                // A failure on one keyword is logged and the loop moves to the next keyword,
                // keeping spans already set.
                Logger.error(TAG, "Failed to color suspicious text");
            }
        }


        contentView.setText(sb);
    }
}
