/*
 * Describes one request: the method (GET by default), the URL ("" by default) and ordered params.
 * It is filled through Builder and read by HttpHelper and Ut.encodeUrl. Builder changes a single
 * HttpRequest and build returns that same object, so builder calls made after build still change
 * it.
 */
package com.welvaren.utils.http.core.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }

    private HttpMethod method = HttpMethod.GET;
    private String url = "";
    private final Params params = new Params();
    private boolean flag1;
    private boolean flag2;

    public HttpMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Params getParams() {
        return params;
    }

    public static class Params {
        /**
         * LinkedHashMap keeps insertion order; adding an existing key replaces its value but keeps
         * its first position.
         */
        private final Map<String, String> map = new LinkedHashMap<String, String>();

        public void add(String key, String value) {
            map.put(key, value);
        }

        public Map<String, String> getMap() {
            return map;
        }
    }

    public static class Builder {
        private final HttpRequest request = new HttpRequest();

        public Builder setMethod(HttpMethod method) {
            request.method = method;
            return this;
        }

        public Builder setUrl(String url) {
            request.url = url;
            return this;
        }

        public Builder addParam(String key, String value) {
            request.params.add(key, value);
            return this;
        }

        public Builder addParams(Map<String, String> params) {
            if (params != null) {
                // Null is ignored; keys already present are overwritten.
                request.params.map.putAll(params);
            }
            return this;
        }

        public Builder setFlag1(boolean flag) {
            request.flag1 = flag;
            return this;
        }

        public Builder setFlag2(boolean flag) {
            request.flag2 = flag;
            return this;
        }

        public HttpRequest build() {
            return request;
        }
    }
}
