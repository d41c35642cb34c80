/*
 * Checks connectivity through NetworkUtil before each request. When no connection is reported, it
 * marks the request FORCE_CACHE; otherwise the request passes untouched.
 */
package com.fennotix.vpn.http.interceptor;

import android.content.Context;

import com.fennotix.vpn.utils.NetworkUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Without a network the request may only be answered from the cache.
 */
public class CacheInterceptor implements Interceptor {
    private final Context context;

    public CacheInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!NetworkUtil.isNetworkConnected(context)) {
            // With FORCE_CACHE, OkHttp never uses the network. If nothing usable is cached, it
            // answers with a 504 response instead of failing.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        return chain.proceed(request);
    }
}
