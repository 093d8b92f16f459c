/*
 * Uploads a full replacement word list for one device through the dictionary/update action; the
 * base class's empty hooks take the result, so nothing is posted on the bus.
 */
package com.welvitor.parent.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welvitor.shared.api.ErrorResponse;
import com.welvitor.shared.dictionary.DictionaryEntry;

import java.util.List;

public class DictionaryUpdater extends ObserverRequest<ErrorResponse> {

    public DictionaryUpdater() {
        super(ErrorResponse.class);
    }

    /** The list replaces the device's whole dictionary. */
    public void updateDictionary(Context context, String token, String deviceId, List<DictionaryEntry> entries) {
        DictionaryBody body = new DictionaryBody(token, deviceId);
        body.dictionary = entries;
        send("dictionary/update", body);
    }

    static class DictionaryBody extends DeviceBody {
        /**
         * Serialized next to the inherited token and device_id, giving one flat JSON object.
         */
        @SerializedName("dictionary") List<DictionaryEntry> dictionary;

        DictionaryBody(String token, String deviceId) {
            super(token, deviceId);
        }
    }
}
