/*
 * Builds and fills one row of the web history list. create inflates the row layout, and the
 * constructor looks up the card, icon, URL and time views once. bind writes an item's domain and
 * formatted time into those views, makes a click on the card open the domain in an external
 * viewer, and loads the site's favicon into the icon with Picasso.
 */
package com.welvitor.parent.history.holder;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dradaria.infra.time.TimeUtils;
import com.welvitor.parent.history.model.WebHistoryItem;
import com.welvitor.parental.R;

import java.util.Date;

public class WebHistoryViewHolder extends RecyclerView.ViewHolder {

    View rootView;
    CardView cardView;
    ImageView iconView;
    TextView urlView;
    TextView timeView;

    public WebHistoryViewHolder(View itemView) {
        super(itemView);

        this.rootView = itemView;

        cardView = rootView.findViewById(R.id.card_view);
        iconView = rootView.findViewById(R.id.web_icon);
        urlView = rootView.findViewById(R.id.txt_web_url);
        timeView = rootView.findViewById(R.id.txt_time);
    }

    public static WebHistoryViewHolder create(ViewGroup parent) {
        // Passing the parent with attachToRoot false applies the parent's layout params but leaves
        // attaching the row to the RecyclerView.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.web_browsing_item, parent, false);

        return new WebHistoryViewHolder(row);
    }

    public void bind(final WebHistoryItem item) {
        urlView.setText(item.getUrl());
        timeView.setText(TimeUtils.formatDate(new Date(item.getTimestamp())));
        // Each bind sets a new listener over the old one, so a recycled row opens the URL of the
        // item it now shows.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets the activity start from the view's context even when that context
                // is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                String url = item.getUrl();
                intent.setData(Uri.parse(url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url));
                rootView.getContext().startActivity(intent);
            }
        });
        Picasso.with(rootView.getContext()).load("http://" + item.getUrl() + "/favicon.ico").placeholder(R.drawable.img_placeholder)
                .resize(30, 30).noFade().into(iconView);
    }

}
