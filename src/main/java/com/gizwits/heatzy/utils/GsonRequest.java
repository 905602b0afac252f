/*
 * A Volley request that attaches the app id, the stored user token and a JSON content type, then
 * parses the reply into T with Gson and hands it to the listener. The GET constructor sends no
 * body. The POST constructor serializes its params map as the JSON body.
 */
package com.gizwits.heatzy.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
    private Class<T> mClass;
    private Gson mGson;
    private final Response.Listener<T> mListener;
    private Context context;
    private Map<String, String> params;

    public GsonRequest(Context context, String url, Class<T> cls,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, errorListener);
        this.context = context;
        mClass = cls;
        mListener = listener;
        mGson = new Gson();
        // The timeout is 10 s with one retry. Volley adds the timeout times the multiplier on each
        // retry, so with 1.0 the retry waits 20 s, and the worst case is two attempts taking about
        // 30 s in total.
        setRetryPolicy(new DefaultRetryPolicy(10000,
                1,
                1.0f
        ));
    }

    public GsonRequest(Context context, String url, Class<T> cls, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, errorListener);
        this.context = context;
        mGson = new Gson();
        mClass = cls;
        this.params = params;
        mListener = listener;
        setRetryPolicy(new DefaultRetryPolicy(10000,
                1,
                1.0f
        ));
        // params must be non-null here, or toString throws NullPointerException.
        Log.d(mClass.getSimpleName(), params.toString());
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // Volley's default header map is an immutable empty map, so it is replaced with a HashMap
        // before any put.
        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<>();
        }

        headers.put("X-Gizwits-Application-Id", Constants.APP_ID);

        // The token is read from preferences each time headers are built. If none is stored, an
        // empty string is sent.
        headers.put("X-Gizwits-User-token", SPUtil.getString(context, SPUtil.TOKEN, ""));
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // params is null for GET requests, so the superclass default is used.
        return (params == null) ? super.getParams() : params;

    }

    // The params travel as the JSON that the Content-Type header names.
    @Override
    public byte[] getBody() throws AuthFailureError {
        return (params == null) ? super.getBody() : mGson.toJson(params).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is always decoded as UTF-8, whatever charset the response declares. Only
            // the encoding exception is caught here.
            String jsonString = new String(response.data, "UTF-8");
            Log.d(mClass.getSimpleName(), jsonString);
            return Response.success(mGson.fromJson(jsonString, mClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            Log.d(mClass.getSimpleName(), e.getMessage());
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on the main thread by default, so the listener can touch views.
        mListener.onResponse(response);
    }
}
