package com.welvitor.parent.dialog;

import com.google.b.a.c;

import java.util.List;

public class DialogInfo {

    @c(a = "cancelable")
    public boolean cancelable;

    @c(a = "blocking")
    public boolean blocking;

    @c(a = "body")
    public String body;

    @c(a = "buttons")
    public List<DialogButton> buttons;

}
