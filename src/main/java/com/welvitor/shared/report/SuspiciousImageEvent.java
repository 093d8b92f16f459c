/*
 * An image flagged on the child device, with its url and source read by Gson. It is shown only
 * while the suspicious image switch is on, and it always reads as the same fixed text.
 */
package com.welvitor.shared.report;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welvitor.shared.AppResources;
import com.welvitor.shared.config.ReportSettings;

/**
 * A suspicious image.
 */
public class SuspiciousImageEvent extends ReportEvent {

    @SerializedName("url")
    public String url;
    @SerializedName("source")
    public String source;

    @Override
    public boolean isVisibleFor(ReportSettings settings) {
        return settings.suspiciousImageEnabled;
    }

    @Override
    public String describe(Context context) {
        // The text ignores url and source, so every image event reads the same.
        return context.getString(AppResources.StringResources.suspicious_image_detected);
    }
}
