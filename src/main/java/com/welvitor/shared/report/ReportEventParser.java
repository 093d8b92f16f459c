/*
 * Turns a stored event id and its JSON data into a ReportEvent. The id picks the class to read
 * and, for the plain events, the message resource; Gson fills in the remaining fields.
 */
package com.welvitor.shared.report;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welvitor.shared.AppResources.StringResources;

public class ReportEventParser {

    private static final Gson gson = new Gson();

    /**
     * Returns null for an unknown event id or data that cannot be read.
     */
    public static ReportEvent parseEvent(int eventId, String data) {
        // Ids 4 to 6 keep the base class and differ only by messageId. Ids 1 to 3 leave messageId
        // at 0.
        Class<? extends ReportEvent> type = ReportEvent.class;
        int messageId = 0;
        switch (eventId) {
            case 1:
                type = SuspiciousTextEvent.class;
                break;
            case 2:
                type = SuspiciousImageEvent.class;
                break;
            case 3:
                type = CallEvent.class;
                break;
            case 4:
                messageId = StringResources.low_battery;
                break;
            case 5:
                messageId = StringResources.notification_admin_enabled;
                break;
            case 6:
                messageId = StringResources.notification_admin_disabled;
                break;
            default:
                // Unknown ids are dropped before any JSON is parsed.
                return null;
        }
        ReportEvent event;
        try {
            event = gson.fromJson(data, type);
        } catch (JsonParseException e) {
            return null;
        }
        // fromJson can return null, for example for a JSON null literal, so messageId is only set
        // on a real object.
        if (event != null) {
            event.messageId = messageId;
        }
        return event;
    }
}
