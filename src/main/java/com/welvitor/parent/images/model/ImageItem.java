/*
 * Value for one image: a millisecond timestamp, a URL to load it from and a source label, set in
 * the constructor and only read afterwards.
 */
package com.welvitor.parent.images.model;

public class ImageItem {
    private static final String TAG = "a";

    private long timestamp;
    private String url;
    private String source;

    public ImageItem(long timestamp, String url, String source) {
        this.timestamp = timestamp;
        this.url = url;
        this.source = source;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }
}
