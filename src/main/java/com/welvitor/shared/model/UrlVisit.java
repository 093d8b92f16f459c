package com.welvitor.shared.model;

import com.google.gson.annotations.SerializedName;

public class UrlVisit {

    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("url")
    public String url;
    @SerializedName("source")
    public String source;
}
