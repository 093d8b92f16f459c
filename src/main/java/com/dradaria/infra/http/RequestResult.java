/*
 * Mutable description of one HTTP request, which HttpClient reads through its package-private
 * fields; each setter returns this so a request can be built in one chained expression.
 */
package com.dradaria.infra.http;

/**
 * One request and its answer. The body holds the request body until HttpClient replaces it with
 * the response body.
 */
public class RequestResult {

    final String url;
    String tag;
    String method = "GET";
    String body;
    String contentType;
    /**
     * HttpClient calls it without a null check, so it must be set before execute or enqueue.
     */
    ResponseListener listener;

    public RequestResult(String url) {
        this.url = url;
    }

    public RequestResult setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public RequestResult setMethod(String method) {
        this.method = method;
        return this;
    }

    public RequestResult setBody(String body) {
        this.body = body;
        return this;
    }

    public RequestResult setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public RequestResult setListener(ResponseListener listener) {
        this.listener = listener;
        return this;
    }

    public String getBody() {
        return body;
    }
}
