/*
 * Gson keeps code at -1 when a reply lacks it, so the reply counts as a failure.
 */
package com.welvitor.shared.api;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    @SerializedName("code") public int code = -1;
    @SerializedName("message") public String message;
}
