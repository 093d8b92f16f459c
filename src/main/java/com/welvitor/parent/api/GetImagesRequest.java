/*
 * Fetches one device's suspicious images and posts the list, or the failure text, on the bus.
 */
package com.welvitor.parent.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welvitor.parent.event.SuspiciousImagesRequestSuccess;
import com.welvitor.parent.event.SuspiciousImagesRequestFailed;
import com.welvitor.shared.api.ErrorResponse;
import com.welvitor.shared.model.SuspiciousImage;

import java.util.List;

public class GetImagesRequest extends ObserverRequest<GetImagesRequest.ImagesResponse> {

    public GetImagesRequest() {
        super(ImagesResponse.class);
    }

    public void fetchImages(Context context, String token, String deviceId) {
        // Unlike the other device fetches it keeps no deviceId, so the success event carries only
        // the images.
        send("images", new DeviceBody(token, deviceId));
    }

    @Override
    void onSuccess(ImagesResponse response) {
        post(new SuspiciousImagesRequestSuccess(response.images));
    }

    @Override
    void onFailure(String message) {
        post(new SuspiciousImagesRequestFailed(message));
    }

    static class ImagesResponse extends ErrorResponse {
        /**
         * Gson leaves this null when the answer has no images field, and it is passed on as null.
         */
        @SerializedName("images") List<SuspiciousImage> images;
    }
}
