package com.welvitor.parent.contacts.model;

import android.text.TextUtils;

public class ContactItem {
    private static final String TAG = "a";

    private String name;
    private String number;
    private boolean checked;

    public ContactItem(String name, String number, boolean checked) {
        this.name = name;
        this.number = number;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Equality depends on the name (the device id); pending items have none and compare by number.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ContactItem)) return false;

        if (obj == this) return true;

        ContactItem contactItem = (ContactItem) obj;
        return TextUtils.equals(name, contactItem.getName()) && (name != null || TextUtils.equals(number, contactItem.getNumber()));
    }
}
