/*
 * Singleton Retrofit holder for UrlInfo's update service URL, built with RetrofitClient.build so
 * it shares all client settings; updateNewUrl rebuilds it, affecting only services created
 * afterwards.
 */
package com.fennotix.vpn.http;

import com.fennotix.vpn.utils.UrlInfo;

import retrofit2.Retrofit;

public class RetrofitUpdataClient {
    private static RetrofitUpdataClient instance;
    private Retrofit retrofit;

    private RetrofitUpdataClient() {
        updateNewUrl();
    }

    public static synchronized RetrofitUpdataClient getInstance() {
        if (instance == null) {
            instance = new RetrofitUpdataClient();
        }
        return instance;
    }

    public void updateNewUrl() {
        retrofit = RetrofitClient.build(UrlInfo.INSTANCE.getUpdateServiceUrl());
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
