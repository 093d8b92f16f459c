/*
 * Reads one device's dictionary from the backend and posts GetTextDictionarySuccess with the
 * device id and entries, or GetTextDictionaryFailed with the error text.
 */
package com.welvitor.parent.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welvitor.parent.event.GetTextDictionaryFailed;
import com.welvitor.parent.event.GetTextDictionarySuccess;
import com.welvitor.shared.api.ErrorResponse;
import com.welvitor.shared.dictionary.DictionaryEntry;

import java.util.List;

public class GetDictionaryRequest extends ObserverRequest<GetDictionaryRequest.DictionaryResponse> {

    /**
     * Set by fetchDictionary and read in onSuccess; keeping one request in flight per instance
     * keeps the pair matched.
     */
    private String deviceId;

    public GetDictionaryRequest() {
        super(DictionaryResponse.class);
    }

    public void fetchDictionary(Context context, String token, String deviceId) {
        this.deviceId = deviceId;
        send("dictionary", new DeviceBody(token, deviceId));
    }

    @Override
    void onSuccess(DictionaryResponse response) {
        post(new GetTextDictionarySuccess(deviceId, response.dictionary));
    }

    @Override
    void onFailure(String message) {
        // message is the server's text or general_error, as chosen by ObserverRequest.
        post(new GetTextDictionaryFailed(message));
    }

    static class DictionaryResponse extends ErrorResponse {
        @SerializedName("dictionary") List<DictionaryEntry> dictionary;
    }
}
