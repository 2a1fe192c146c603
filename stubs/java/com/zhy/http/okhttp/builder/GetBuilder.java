// Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves: a GET
// request builder; the params go URL-encoded into the query, the headers onto the request.
package com.zhy.http.okhttp.builder;

import android.net.Uri;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public class GetBuilder {
    private String url;
    private int id;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder addHeader(String key, String val) {
        headers.put(key, val);
        return this;
    }

    public GetBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    public GetBuilder id(int id) {
        this.id = id;
        return this;
    }

    public RequestCall build() {
        Uri.Builder uri = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> p : params.entrySet()) {
            uri.appendQueryParameter(p.getKey(), p.getValue());
        }
        Request.Builder request = new Request.Builder().url(uri.build().toString());
        for (Map.Entry<String, String> h : headers.entrySet()) {
            request.addHeader(h.getKey(), h.getValue());
        }
        return new RequestCall(request.build(), id);
    }
}
