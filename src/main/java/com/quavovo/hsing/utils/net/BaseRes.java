package com.quavovo.hsing.utils.net;

/**
 * The envelope every answer of the app's API comes in: response_status holds a code and an error
 * text when the call failed and neither when it went through; response_data holds the result.
 */
public class BaseRes<T> {
    public ResponseStatus response_status;
    public T response_data;

    public static class ResponseStatus {
        public Integer code;
        public String error;
    }

    /**
     * Success means a response_status without a code.
     */
    public boolean isSuccess() {
        return response_status != null && response_status.code == null;
    }

    public String getErrorMessage() {
        return response_status == null ? null : response_status.error;
    }

    public T getData() {
        return response_data;
    }
}
