/*
 * Base for API calls. A subclass gives postRequest a tag, URL, JSON body and listener; postRequest
 * builds a POST RequestResult and queues it on the HttpClient registered with ServiceLocator, so
 * that client must be registered first.
 */
package com.welvitor.shared.api;

import com.dradaria.infra.http.RequestResult;
import com.dradaria.infra.http.ResponseListener;
import com.dradaria.infra.http.HttpClient;
import com.dradaria.infra.locator.ServiceLocator;

public abstract class ApiRequestSender {
  private static final String TAG = "c";

  private void sendRequest(
      String tag, String url, String requestBody, ResponseListener listener, boolean async) {
    // The content type is fixed to application/json, so requestBody must already be a JSON string.
    RequestResult result =
        new RequestResult(url)
            .setTag(tag)
            .setMethod("POST")
            .setBody(requestBody)
            .setContentType("application/json")
            .setListener(listener);
    if (async) {
      ServiceLocator.get(HttpClient.class).enqueue(result);
    } else {
      ServiceLocator.get(HttpClient.class).execute(result);
    }
  }

  protected void postRequest(
      String tag, String url, String requestBody, ResponseListener listener) {
    sendRequest(tag, url, requestBody, listener, true);
  }
}
