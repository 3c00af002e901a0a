/*
 * Feeds ResponseParser.parse and parseJson a series of envelopes, and checks from the Recorder's
 * string log which callback each one produced, in order. With parse, code 0 passes data as text
 * (an object as its JSON text), null or missing data arrives as an empty string, a non-zero code
 * goes to onFailed with code and msg, and non-JSON input or a missing code goes to onException.
 * With parseJson, missing data arrives as {} and empty input as an exception.
 */
package com.welvaren.utils.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /** Records each callback as "kind:value". */
    static class Recorder<T> implements ResponseParser.ParseCallback<T> {
        final List<String> calls = new ArrayList<String>();

        public void onSuccess(T data) {
            calls.add("ok:" + data);
        }

        public void onFailed(String errorCode, JSONObject data) {
            // optString gives "" when msg is absent, so the log line never holds "null".
            calls.add("failed:" + errorCode + ":" + data.optString("msg"));
        }

        public void onException(Exception e) {
            // Also asserts that an exception is always passed.
            assertNotNull(e);
            calls.add("exception");
        }
    }

    @Test
    public void envelopeGivesDataFailureOrException() {
        Recorder<String> text = new Recorder<String>();
        ResponseParser.parse("{\"code\":0,\"msg\":\"ok\",\"data\":\"abc\"}", text);
        ResponseParser.parse("{\"code\":0,\"msg\":\"ok\",\"data\":{\"a\":1}}", text);
        ResponseParser.parse("{\"code\":0,\"msg\":\"ok\",\"data\":null}", text);
        ResponseParser.parse("{\"code\":0,\"msg\":\"ok\"}", text);
        ResponseParser.parse("{\"code\":1003,\"msg\":\"bad password\",\"data\":null}", text);
        ResponseParser.parse("<html>502</html>", text);
        ResponseParser.parse("{\"msg\":\"no code\"}", text);
        assertEquals("[ok:abc, ok:{\"a\":1}, ok:, ok:, failed:1003:bad password, exception, exception]",
                text.calls.toString());

        Recorder<JSONObject> json = new Recorder<JSONObject>();
        ResponseParser.parseJson("{\"code\":0,\"data\":{\"pay_url\":\"u\"}}", json);
        ResponseParser.parseJson("{\"code\":0}", json);
        ResponseParser.parseJson("{\"code\":-1,\"msg\":\"closed\"}", json);
        ResponseParser.parseJson("", json);
        // Traced: the pay_url object is passed through, a missing data field becomes {}, code -1
        // fails with "closed", and "" throws.
        assertEquals("[ok:{\"pay_url\":\"u\"}, ok:{}, failed:-1:closed, exception]", json.calls.toString());
    }
}
