/*
 * HttpClient calls exactly one of these per exchange, on the thread that ran it.
 */
package com.dradaria.infra.http;

public interface ResponseListener {

    void onResponse(RequestResult result);

    void onError(RequestResult result, Exception exception);
}
