/*
 * Unchecked error that carries a domain string and an integer code; without an explicit message
 * the decimal code becomes the message, so code 30500 gives getMessage() "30500".
 */
package com.elralor.sdk.api;

public class HealthMonitorException extends RuntimeException {
    private final int errorCode;
    private final String domain;

    public HealthMonitorException(String domain, int errorCode) {
        super(String.valueOf(errorCode));
        this.domain = domain;
        this.errorCode = errorCode;
    }

    public HealthMonitorException(String domain, int errorCode, String message) {
        super(message);
        this.domain = domain;
        this.errorCode = errorCode;
    }

    public String getDomain() {
        return domain;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
