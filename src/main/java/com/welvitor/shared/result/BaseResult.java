/*
 * Holds a message fixed at construction, stored as given, including null.
 */
package com.welvitor.shared.result;

public abstract class BaseResult {

    private String message;

    public BaseResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
