/*
 * One HTTP reply: the status code and the body as text; isSuccess is true only for 2xx, e.g. 204
 * but not 304.
 */
package com.welvaren.utils.http.core.model;

public class HttpResponse {

    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
