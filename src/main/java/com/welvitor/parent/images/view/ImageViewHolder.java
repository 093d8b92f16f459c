package com.welvitor.parent.images.view;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.ac;
import com.b.a.t;
import com.b.a.x;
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
     * Each holder has its own formatter with the default locale; the pattern puts the time before
     * the date.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy");

    private TextView timeText;
    private TextView sourceText;
    private ImageView imageView;
    private View itemView;

    public ImageViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        timeText = (TextView) itemView.findViewById(R.id.txt_time);
        sourceText = (TextView) itemView.findViewById(R.id.txt_source);
        imageView = (ImageView) itemView.findViewById(R.id.img_suspicious);
    }

    public static ImageViewHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_item, parent, false);
        return new ImageViewHolder(itemView);
    }

    public void bind(ImageItem image) {

        timeText.setText(dateFormat.format(new Date(image.getTimestamp())));
        sourceText.setText(image.getSource());

        x requestCreator;
        // A null or empty URL is logged as an error with the entry's timestamp, and no request is
        // made for that URL.
        if (TextUtils.isEmpty(image.getUrl())) {
            // Locale.US keeps the timestamp in ASCII digits on any device locale.
            Exception e = new IllegalArgumentException(String.format(Locale.US, "Image load failed for image timestamp %d url: %s",
                    image.getTimestamp(), image.getUrl()));
            Logger.errorThrowable(TAG, e, "Failed to render image");
            requestCreator = t.a(itemView.getContext())
                    .a(R.drawable.img_placeholder).b();
        } else {
            requestCreator = t.a(itemView.getContext())
                    .a(image.getUrl())
                    .a(R.drawable.img_placeholder)
                    .a(300, 300)
                    .b()
                    .a(new ac() {
                        @Override
                        public Bitmap a(Bitmap source) {
                            final Bitmap toReturn;
                            // Blur the loaded image; the faster variant needs API 17+
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                toReturn = ImageBlur.renderScriptBlur(itemView.getContext(), source, 16.0F);
                            } else {
                                toReturn = ImageBlur.stackBlur(itemView.getContext(), source, 16);
                            }

                            // The input bitmap is recycled once the blurred copy exists, so the
                            // blur call must return a new bitmap, never its own input.
                            source.recycle();
                            return toReturn;
                        }

                        @Override
                        public String a() {
                            return "blur";
                        }
                    });
        }

        requestCreator.a(imageView);

    }
}
