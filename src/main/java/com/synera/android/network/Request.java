package com.synera.android.network;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * One API call: url, method, headers and either form fields or a JSON body. Built with
 * RequestBuilder and sent by ApiClient.
 */
public class Request {

    public enum RequestTypeEnum {
        GET, POST, PUT, DELETE
    }

    private final String mUrl;
    private final RequestTypeEnum mRequestType;
    private final HashMap<String, String> mHeaders;
    private final HashMap<String, String> mBody;
    private final JSONObject mBodyJson;

    private Request(RequestBuilder builder) {
        mUrl = builder.mUrl;
        mRequestType = builder.mRequestType;
        mHeaders = builder.mHeaders;
        mBody = builder.mBody;
        mBodyJson = builder.mBodyJson;
    }

    public String getUrl() {
        return mUrl;
    }

    public RequestTypeEnum getRequestType() {
        return mRequestType;
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    public HashMap<String, String> getBody() {
        return mBody;
    }

    public JSONObject getBodyJson() {
        return mBodyJson;
    }

    public static class RequestBuilder {
        private final String mUrl;
        private final RequestTypeEnum mRequestType;
        private HashMap<String, String> mHeaders;
        private HashMap<String, String> mBody;
        private JSONObject mBodyJson;

        public RequestBuilder(String url, RequestTypeEnum requestType) {
            mUrl = url;
            mRequestType = requestType;
        }

        public RequestBuilder setHeaders(HashMap<String, String> headers) {
            mHeaders = headers;
            return this;
        }

        /** Form fields, sent as application/x-www-form-urlencoded. */
        public RequestBuilder setBody(HashMap<String, String> body) {
            mBody = body;
            return this;
        }

        /** A JSON body, sent as application/json. */
        public RequestBuilder setBodyJson(JSONObject bodyJson) {
            mBodyJson = bodyJson;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
