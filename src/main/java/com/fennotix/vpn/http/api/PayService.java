/*
 * Declares the two Retrofit payment endpoints: one fetches payment data, and the other reports the
 * payment outcome back to the server.
 */
package com.fennotix.vpn.http.api;

import com.fennotix.vpn.http.BaseResponse;
import com.fennotix.vpn.http.bean.PayTokenRequest;
import com.fennotix.vpn.http.bean.UserTokenRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PayService {
    /**
     * The result is not wrapped in BaseResponse, so the raw body arrives as a String, and the
     * Retrofit converter must be able to produce String.
     */
    @POST("index/home/pay1")
    Observable<String> getPayInfo(@Body UserTokenRequest requests);

    @POST("api/order/payResult")
    Observable<BaseResponse<String>> sendPayState(@Body PayTokenRequest requests);
}
