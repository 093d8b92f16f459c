/*
 * A text flagged on the child device, with the app name, the text itself and the matched keywords
 * read by Gson. Only the suspicious text switch controls whether it is visible, and its
 * description is one fixed string.
 */
package com.welvitor.shared.report;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welvitor.shared.AppResources;
import com.welvitor.shared.config.ReportSettings;

import java.util.List;

/**
 * A suspicious text.
 */
public class SuspiciousTextEvent extends ReportEvent {

    @SerializedName("app_name")
    public String appName;
    @SerializedName("text")
    public String text;
    @SerializedName("keywords")
    public List<String> keywords;

    @Override
    public boolean isVisibleFor(ReportSettings settings) {
        return settings.suspiciousTextEnabled;
    }

    @Override
    public String describe(Context context) {
        return context.getString(AppResources.StringResources.suspicious_text_detected_notification);
    }
}
