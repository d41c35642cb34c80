/*
 * Holds one lazily created Retrofit whose base URL comes from UrlInfo's request URL at build time.
 * updateNewUrl rebuilds the whole stack, client, cookie store and connection pool included, so
 * only services obtained through create afterwards use the new URL; earlier ones keep the old one.
 * The static build method is shared with RetrofitUpdataClient so both use the same client
 * settings.
 */
package com.fennotix.vpn.http;

import com.fennotix.vpn.http.cookie.CookieJarImpl;
import com.fennotix.vpn.http.cookie.store.PersistentCookieStore;
import com.fennotix.vpn.http.interceptor.BaseInterceptor;
import com.fennotix.vpn.http.interceptor.CacheInterceptor;
import com.fennotix.vpn.http.interceptor.logging.Level;
import com.fennotix.vpn.http.interceptor.logging.LoggingInterceptor;
import com.fennotix.vpn.utils.UrlInfo;
import com.fennotix.vpn.utils.Utils;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.internal.platform.Platform;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * Seconds, applied to connect, write and read alike.
     */
    private static final int DEFAULT_TIMEOUT = 20;
    private static RetrofitClient instance;
    private Retrofit retrofit;

    private RetrofitClient() {
        updateNewUrl();
    }

    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public void updateNewUrl() {
        retrofit = build(UrlInfo.INSTANCE.getRequestUrl());
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Interceptors run in the order added: BaseInterceptor, then CacheInterceptor, then logging;
     * cookies persist through PersistentCookieStore, and the pool keeps up to 8 idle connections
     * for 15 seconds each.
     */
    static Retrofit build(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new CookieJarImpl(new PersistentCookieStore(Utils.getContext())))
                .addInterceptor(new BaseInterceptor(null))
                .addInterceptor(new CacheInterceptor(Utils.getContext()))
                .addInterceptor(new LoggingInterceptor.Builder()
                        .loggable(false)
                        .setLevel(Level.BASIC)
                        .log(Platform.INFO)
                        .request("Request")
                        .response("Response")
                        .build())
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(8, 15, TimeUnit.SECONDS))
                .build();
        // Responses are parsed by Gson and calls can return RxJava 2 types; Retrofit rejects a
        // base URL whose path does not end in a slash.
        return new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }
}
