/*
 * Builds one log line from a numeric code, an error-code string, a message and an optional
 * request, and logs it through Ut.logBaseE under the ErrorReporter tag. The shorter overloads pass
 * an empty error code and a null request, and getInstance returns one shared instance.
 */
package com.welvaren.utils.result.report;

import com.welvaren.utils.Ut;
import com.welvaren.utils.http.core.model.HttpRequest;

/**
 * Logs the SDK's error reports: code, message and the request URL.
 */
public class ErrorReporter {

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(int code, String msg) {
        report(code, "", msg, null);
    }

    public void report(int code, String msg, HttpRequest request) {
        report(code, "", msg, request);
    }

    public void report(int code, String errCode, String msg, HttpRequest request) {
        // A null request leaves the url part out, so report(5, "x") logs "code=5, errCode=,
        // msg=x".
        Ut.logBaseE("ErrorReporter", "code=" + code + ", errCode=" + errCode + ", msg=" + msg
                + (request == null ? "" : ", url=" + request.getUrl()));
    }
}
