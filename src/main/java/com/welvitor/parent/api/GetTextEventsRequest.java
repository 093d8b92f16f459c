/*
 * Fetches one device's flagged text events and posts SuspiciousTextRequestSuccess with the device
 * id and events, or SuspiciousTextRequestFailed with the error text.
 */
package com.welvitor.parent.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welvitor.parent.event.SuspiciousTextRequestSuccess;
import com.welvitor.parent.event.SuspiciousTextRequestFailed;
import com.welvitor.shared.api.ErrorResponse;
import com.welvitor.shared.model.RawEvent;

import java.util.List;

public class GetTextEventsRequest extends ObserverRequest<GetTextEventsRequest.EventsResponse> {

    /**
     * Kept between fetchTextEvents and onSuccess to label the result; a second fetch before the
     * first answer overwrites it.
     */
    private String deviceId;

    public GetTextEventsRequest() {
        super(EventsResponse.class);
    }

    public void fetchTextEvents(Context context, String token, String deviceId) {
        this.deviceId = deviceId;
        send("events", new DeviceBody(token, deviceId));
    }

    @Override
    void onSuccess(EventsResponse response) {
        post(new SuspiciousTextRequestSuccess(deviceId, response.events));
    }

    @Override
    void onFailure(String message) {
        post(new SuspiciousTextRequestFailed(message));
    }

    static class EventsResponse extends ErrorResponse {
        /**
         * Deserialized as RawEvent objects and handed over unchanged.
         */
        @SerializedName("events") List<RawEvent> events;
    }
}
