/*
 * Shows one image row: a formatted time, a source label and the image, loaded with Picasso. A
 * non-empty URL is loaded with a placeholder while pending, resized to 300×300 and blurred before
 * display. An empty URL is logged as an error, and only the placeholder is shown. create inflates
 * the row layout, and bind runs on each reuse.
 */
package com.welvitor.parent.images.view;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Transformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.dradaria.infra.logging.Logger;
import com.dradaria.infra.view.ImageBlur;
import com.welvitor.parent.images.model.ImageItem;
import com.welvitor.parental.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "a";
    /**
     * One formatter per holder, time before date, in the default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy");

    private TextView timeText;
    private TextView sourceText;
    private ImageView imageView;
    private View itemView;

    public ImageViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        timeText = itemView.findViewById(R.id.txt_time);
        sourceText = itemView.findViewById(R.id.txt_source);
        imageView = itemView.findViewById(R.id.img_suspicious);
    }

    public static ImageViewHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_item, parent, false);
        return new ImageViewHolder(itemView);
    }

    public void bind(ImageItem image) {

        timeText.setText(dateFormat.format(new Date(image.getTimestamp())));
        sourceText.setText(image.getSource());

        RequestCreator requestCreator;
        // A null or empty URL is logged with the entry's timestamp, then the local placeholder is
        // loaded instead of a remote image.
        if (TextUtils.isEmpty(image.getUrl())) {
            Exception e = new IllegalArgumentException(String.format(Locale.US, "Image load failed for image timestamp %d url: %s",
                    image.getTimestamp(), image.getUrl()));
            Logger.errorThrowable(TAG, e, "Failed to render image");
            requestCreator = Picasso.with(itemView.getContext())
                    .load(R.drawable.img_placeholder).noFade();
        } else {
            requestCreator = Picasso.with(itemView.getContext())
                    .load(image.getUrl())
                    .placeholder(R.drawable.img_placeholder)
                    .resize(300, 300)
                    .noFade()
                    .transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            final Bitmap toReturn;
                            // Blur the loaded image; the faster variant needs API 17+
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                // Both branches are given the same blur value.
                                toReturn = ImageBlur.renderScriptBlur(itemView.getContext(), source, 16.0F);
                            } else {
                                toReturn = ImageBlur.stackBlur(itemView.getContext(), source, 16);
                            }

                            // Picasso expects the input bitmap to be recycled when a
                            // transformation returns a different one, so the source is released
                            // once blurred.
                            source.recycle();
                            return toReturn;
                        }

                        @Override
                        public String key() {
                            // Part of Picasso's cache key, so blurred results are cached apart
                            // from unblurred loads of the same URL.
                            return "blur";
                        }
                    });
        }

        // Starts the load; Picasso cancels any earlier request still pending for this ImageView,
        // so a reused row does not show a stale image.
        requestCreator.into(imageView);

    }
}
