package com.welvitor.parent.dialog;

import com.google.b.a.c;

public class DialogButton {

    @c(a = "type")
    public int type;

    @c(a = "text")
    public String text;

    @c(a = "action")
    public int action;

    @c(a = "url")
    public String url;

}
