package com.welvaren.utils.result;

import org.json.JSONObject;

/**
 * Reads the server's JSON envelope {"code":0,"msg":"...","data":...}. Code 0 is success and hands
 * on data; any other code hands on the code and the whole envelope; a body that is not such JSON
 * is an exception.
 */
public class ResponseParser {

    public interface ParseCallback<T> {
        void onSuccess(T data);

        void onFailed(String errorCode, JSONObject data);

        void onException(Exception e);
    }

    public static void parse(String body, ParseCallback<String> callback) {
        JSONObject envelope = read(body, callback);
        if (envelope != null) {
            Object data = envelope.opt("data");
            callback.onSuccess(data == null || data == JSONObject.NULL ? "" : data.toString());
        }
    }

    public static void parseJson(String body, ParseCallback<JSONObject> callback) {
        JSONObject envelope = read(body, callback);
        if (envelope != null) {
            JSONObject data = envelope.optJSONObject("data");
            callback.onSuccess(data == null ? new JSONObject() : data);
        }
    }

    /**
     * The envelope when it says success; else reports to the callback and gives null.
     */
    private static JSONObject read(String body, ParseCallback<?> callback) {
        JSONObject envelope;
        try {
            envelope = new JSONObject(body);
            if (!envelope.has("code")) {
                throw new IllegalArgumentException("no result code: " + body);
            }
        } catch (Exception e) {
            callback.onException(e);
            return null;
        }
        String code = envelope.optString("code");
        if (!"0".equals(code)) {
            callback.onFailed(code, envelope);
            return null;
        }
        return envelope;
    }
}
