/*
 * Carries one new messaging token, fixed at construction and only read afterwards.
 */
package com.welvitor.shared.result;

/**
 * A new cloud messaging token.
 */
public class CloudTokenEvent {

    private String token;

    public CloudTokenEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
