/*
 * Base of ErrorData and WarningData; the domain and code are fixed at construction and read
 * through the two getters.
 */
package com.elralor.sdk.api.alerts;

/**
 * An error or warning: the domain it belongs to and its code.
 */
public abstract class AlertData {
    private final String domain;
    private final int code;

    protected AlertData(String domain, int code) {
        this.domain = domain;
        this.code = code;
    }

    public String getDomain() {
        return domain;
    }

    public int getCode() {
        return code;
    }
}
