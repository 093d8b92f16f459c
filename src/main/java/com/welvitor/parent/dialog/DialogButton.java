/*
 * Gson-mapped button of a dialog; each field binds to the JSON key of the same name.
 */
package com.welvitor.parent.dialog;

import com.google.gson.annotations.SerializedName;

public class DialogButton {

    @SerializedName("type")
    public int type;

    @SerializedName("text")
    public String text;

    @SerializedName("action")
    public int action;

    @SerializedName("url")
    public String url;

}
