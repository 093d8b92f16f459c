/*
 * Fetches per-domain browsing usage for one device and posts WebBrowsingRequestSuccess with the
 * device id, or WebBrowsingRequestFailed, which drops the error text.
 */
package com.welvitor.parent.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welvitor.parent.event.WebBrowsingRequestSuccess;
import com.welvitor.parent.event.WebBrowsingRequestFailed;
import com.welvitor.shared.api.ErrorResponse;
import com.welvitor.shared.model.DomainUsage;

import java.util.List;

public class GetWebBrowsingRequest extends ObserverRequest<GetWebBrowsingRequest.DomainsResponse> {

    /**
     * Tags the success event; it is overwritten if the instance is reused before its answer
     * arrives.
     */
    private String deviceId;

    public GetWebBrowsingRequest() {
        super(DomainsResponse.class);
    }

    public void fetchWebBrowsing(Context context, String token, String deviceId) {
        this.deviceId = deviceId;
        send("domains", new DeviceBody(token, deviceId));
    }

    @Override
    void onSuccess(DomainsResponse response) {
        post(new WebBrowsingRequestSuccess(deviceId, response.domains));
    }

    @Override
    void onFailure(String message) {
        // The message from ObserverRequest is discarded here.
        post(new WebBrowsingRequestFailed());
    }

    static class DomainsResponse extends ErrorResponse {
        @SerializedName("domains") List<DomainUsage> domains;
    }
}
