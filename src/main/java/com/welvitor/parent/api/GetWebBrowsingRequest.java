package com.welvitor.parent.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welvitor.parent.event.DeviceEntries;
import com.welvitor.parent.event.EmptyAck;
import com.welvitor.shared.api.ErrorResponse;
import com.welvitor.shared.model.DomainUsage;

import java.util.List;

public class GetWebBrowsingRequest extends ObserverRequest<GetWebBrowsingRequest.DomainsResponse> {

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
        post(new DeviceEntries(deviceId, response.domains));
    }

    @Override
    void onFailure(String message) {
        post(new EmptyAck());
    }

    static class DomainsResponse extends ErrorResponse {
        @SerializedName("domains") List<DomainUsage> domains;
    }
}
