package com.welvaren.utils.http.core.error;

/**
 * A request that got no answer: the failure's kind and its message.
 */
public class HttpError {

    private final String code;
    private final String message;

    public HttpError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
