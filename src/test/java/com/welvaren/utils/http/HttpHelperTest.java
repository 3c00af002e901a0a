/*
 * Runs HttpHelper against an in-process com.sun HttpServer on a free loopback port. The tests
 * check how parameters are encoded for GET and POST, that an HTTP 500 body still arrives as a
 * response which ResponseParser reads as a failure, and that a refused connection fails with code
 * "network" unless SsjjBgp.backupHost supplies a route. Callbacks land in a Result object, and
 * send() waits on it through TestEnv.waitFor; tearDown stops the server and clears backupHost.
 */
package com.welvaren.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ssjj.common.bgp.SsjjBgp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welvaren.testsupport.TestEnv;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;
import com.welvaren.utils.result.ResponseParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    private HttpServer server;
    private String url;

    /** Keeps what the callback got. */
    static class Result implements HttpCallback {
        /**
         * volatile so that a callback's write, from whatever thread HttpHelper calls back on, is
         * seen by the polling loop.
         */
        volatile HttpResponse response;
        volatile HttpError error;

        public void onSuccess(HttpResponse r) {
            response = r;
        }

        public void onFailure(HttpError e) {
            error = e;
        }

        boolean done() {
            return response != null || error != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // /echo answers "METHOD query|body"; /fail answers HTTP 500 with an error envelope
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) {
                try {
                    InputStream in = ex.getRequestBody();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int n;
                    // Reads the whole request body before replying.
                    while ((n = in.read(buf)) != -1) {
                        body.write(buf, 0, n);
                    }
                    String text;
                    int status = 200;
                    if (ex.getRequestURI().getPath().endsWith("/fail")) {
                        status = 500;
                        text = "{\"code\":1001,\"msg\":\"server busy\"}";
                    } else {
                        // getRawQuery is null when the URL has no query, which is why a POST
                        // echoes "POST null|".
                        text = ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + "|"
                                + body.toString("UTF-8");
                    }
                    byte[] out = text.getBytes("UTF-8");
                    // The length is the UTF-8 byte count, so multibyte text is sized correctly.
                    ex.sendResponseHeaders(status, out.length);
                    OutputStream os = ex.getResponseBody();
                    os.write(out);
                    os.close();
                } catch (Exception e) {
                    // Closes the exchange on any failure so the client does not wait for a reply.
                    ex.close();
                }
            }
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so that later tests get no backup route.
        SsjjBgp.backupHost = null;
    }

    private Result send(HttpRequest request) {
        Result result = new Result();
        HttpHelper.getInstance().send(request, result);
        TestEnv.waitFor(result::done);
        return result;
    }

    /**
     * Binds a free loopback port and closes it at once, so a connection to that port is refused.
     */
    private static String refusedUrl() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        return "http://localhost:" + port;
    }

    @Test
    public void getPutsParamsInQueryAndPostInFormBody() {
        HttpRequest get = new HttpRequest.Builder().setUrl(url + "/echo")
                .addParam("a", "1").addParam("b", "x y&z").build();
        Result r = send(get);
        assertTrue(r.response.isSuccess());
        // "x y&z" is form-encoded as x+y%26z (the space becomes "+", the "&" becomes %26), and a
        // GET sends no body after "|".
        assertEquals("GET a=1&b=x+y%26z|", r.response.getBody());

        HttpRequest post = new HttpRequest.Builder().setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(url + "/echo").addParam("uid", "7").build();
        // A parameter added after build() through getParams() is still sent.
        post.getParams().add("name", "é");
        r = send(post);
        // "é" is sent as UTF-8, %C3%A9; POST puts the parameters in the form body and leaves the
        // query null.
        assertEquals("POST null|uid=7&name=%C3%A9", r.response.getBody());
    }

    @Test
    public void serverErrorBodyReachesOnFailed() {
        Result r = send(new HttpRequest.Builder().setUrl(url + "/fail").build());
        // A 500 reaches onSuccess as a response whose isSuccess is false, not as onFailure.
        assertFalse(r.response.isSuccess());
        assertEquals(500, r.response.getCode());
        final String[] failed = new String[2];
        ResponseParser.parse(r.response.getBody(), new ResponseParser.ParseCallback<String>() {
            public void onSuccess(String data) {
            }

            public void onFailed(String errorCode, JSONObject data) {
                failed[0] = errorCode;
                failed[1] = data.optString("msg");
            }

            public void onException(Exception e) {
            }
        });
        assertEquals("1001", failed[0]);
        assertEquals("server busy", failed[1]);
    }

    @Test
    public void refusedConnectionFailsUnlessTheBackupRouteAnswers() throws Exception {
        HttpRequest request = new HttpRequest.Builder().setUrl(refusedUrl() + "/echo")
                .addParam("k", "v").build();
        Result r = send(request);
        // With no backup route, the refused connection ends in onFailure with code "network".
        assertEquals(null, r.response);
        assertEquals("network", r.error.getCode());

        // With backupHost set to the live server, the same request succeeds, and its path and
        // query reach /echo intact.
        SsjjBgp.backupHost = url;
        r = send(request);
        assertEquals(null, r.error);
        assertEquals("GET k=v|", r.response.getBody());
    }
}
