/*
 * Decides whether a call log entry is shown by sorting it into one of three name categories and
 * returning that category's flag. The categories are: a real contact name, no name or a name equal
 * to the number, or the word "unknown" in any case.
 */
package com.welvitor.parent.calllog;

import android.text.TextUtils;

import com.welvitor.parent.ui.calllog.model.CallLogEntry;

public class CallLogRule {
    public String deviceId;

    public boolean matchNamed;
    public boolean matchUnnamed;
    public boolean matchInternational;

    public long updateTimestamp;
    public boolean matchUnknown;

    /**
     * Every category starts enabled, so a fresh rule keeps every entry.
     */
    public CallLogRule() {
        matchNamed = true;
        matchUnnamed = true;
        matchInternational = true;
        matchUnknown = true;
    }

    public boolean matches(CallLogEntry item) {
        final String name = item.getName();
        final String number = item.getNumber();

        // A real contact name that is neither the number itself nor "unknown"
        if (matchNamed && !TextUtils.isEmpty(name) && !name.equalsIgnoreCase(number) &&
                !name.equalsIgnoreCase("unknown")) {
            return true;
        }

        // No name, or the name is just the number
        if (matchUnnamed && (TextUtils.isEmpty(name) ||
                (name.equalsIgnoreCase(number) && !name.equalsIgnoreCase("unknown")))) {
            return true;
        }

        // Reached for "unknown" names, or when an entry's own category flag is off; for example,
        // name "Mom", number "123" with matchNamed false fails both checks above and returns false
        // here.
        return matchUnknown && "unknown".equalsIgnoreCase(name);

    }

}
