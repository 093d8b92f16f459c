/*
 * Gson-mapped description of a dialog: flags for cancelling and blocking, a body text and its list
 * of buttons.
 */
package com.welvitor.parent.dialog;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DialogInfo {

    @SerializedName("cancelable")
    public boolean cancelable;

    @SerializedName("blocking")
    public boolean blocking;

    @SerializedName("body")
    public String body;

    @SerializedName("buttons")
    public List<DialogButton> buttons;

}
