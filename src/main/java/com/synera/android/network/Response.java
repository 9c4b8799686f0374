package com.synera.android.network;

import java.util.List;
import java.util.Map;

/**
 * The answer to a Request: status code (0 when the server could not be reached), body text and
 * response headers. The login response is stored whole with Gson, so the headers are read back
 * from the "mHeaders" key; the request is not stored.
 */
public class Response {

    private transient Request mRequest;
    private int mResponseCode;
    private String mBody;
    private Map<String, List<String>> mHeaders;

    public Response() {
    }

    public Response(Request request) {
        mRequest = request;
    }

    public Request getRequest() {
        return mRequest;
    }

    public void setRequest(Request request) {
        mRequest = request;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public void setResponseCode(int responseCode) {
        mResponseCode = responseCode;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        mHeaders = headers;
    }
}
