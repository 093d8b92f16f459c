/*
 * A flagged image's time, url and source, read by Gson from the JSON keys with the same names.
 */
package com.welvitor.shared.model;

import com.google.gson.annotations.SerializedName;

public class SuspiciousImage {

    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("url")
    public String url;
    @SerializedName("source")
    public String source;
}
