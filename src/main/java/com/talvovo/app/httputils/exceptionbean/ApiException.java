package com.talvovo.app.httputils.exceptionbean;

/**
 * A request that failed below the business level (no connection, timeout, bad reply). The error
 * callbacks show getDisplayMessage() for it.
 */
public class ApiException extends Exception {

    private String displayMessage = "网络连接失败，请检查网络后重试";

    public ApiException(Throwable throwable) {
        super(throwable);
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
