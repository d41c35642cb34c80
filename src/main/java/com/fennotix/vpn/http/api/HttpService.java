/*
 * Declares the Retrofit endpoints for speed configuration, reporting measured server delay and
 * speed results, and changing service state. Each method returns an RxJava Observable, and every
 * result except the last is wrapped in BaseResponse.
 */
package com.fennotix.vpn.http.api;

import com.fennotix.vpn.http.BaseResponse;
import com.fennotix.vpn.http.bean.DeviceTestKcpRequest;
import com.fennotix.vpn.http.bean.ServiceStateRequest;
import com.fennotix.vpn.http.bean.SpeedInfoRespon;
import com.fennotix.vpn.http.bean.TestKcpBean;
import com.fennotix.vpn.http.bean.UserKcpInfoUserListRequest;
import com.fennotix.vpn.http.bean.UserTokenRequest;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HttpService {
    @POST("api/speed/start")
    Observable<BaseResponse<SpeedInfoRespon>> getSpeedConfig(@Body UserTokenRequest requestData);


    @POST("api/speed/delaytime")
    Observable<BaseResponse<String>> uploadKcpServiceInfo(@Body DeviceTestKcpRequest requestData);

    /**
     * This is the only path here with a leading slash, so Retrofit resolves it against the host
     * root and drops any path segments in the base URL.
     */
    @POST("/api/user/speed")
    Observable<BaseResponse<String >> updateSpeedInfo(@Body UserKcpInfoUserListRequest requestData);


    @POST("api/user/variety")
    Observable<BaseResponse<String>> changeServiceSate(@Body ServiceStateRequest request);

    /**
     * No body is declared, so the request carries no parameters, and the reply is a list of
     * TestKcpBean entries.
     */
    @POST("api/speed/all")
    Observable<BaseResponse<List<TestKcpBean>>> getSpeedAllInfo();
}
