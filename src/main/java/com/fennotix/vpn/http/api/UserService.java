/*
 * Declares the Retrofit endpoints for the user account: login, logout, registration, profile
 * lookup, password change, password recovery, partner lookups and the auto-start setting. Most
 * calls post a request object as the JSON body. The partner list is a plain GET with no
 * parameters.
 */
package com.fennotix.vpn.http.api;

import com.fennotix.vpn.db.bean.UserInfo;
import com.fennotix.vpn.http.BaseResponse;
import com.fennotix.vpn.http.bean.PanterInfo;
import com.fennotix.vpn.http.bean.ParnetRequest;
import com.fennotix.vpn.http.bean.UserAutoKcpTokenRequest;
import com.fennotix.vpn.http.bean.UserRequest;
import com.fennotix.vpn.http.bean.UserTokenRequest;
import com.fennotix.vpn.http.bean.UserUpdatePwdRequest;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface UserService {
    @POST("api/user/login")
    Observable<BaseResponse<UserInfo>> LoginUserInfo(@Body UserRequest requests);


    @POST("api/user/logout")
    Observable<BaseResponse<String>> logout(@Body UserTokenRequest requestData);


    @POST("api/user/registered")
    Observable<BaseResponse<UserInfo>> registerUserInfo(@Body UserRequest requests);


    /**
     * Only the token-bearing request is sent, and the server's reply is turned into a fresh
     * UserInfo.
     */
    @POST("api/user/getInfo")
    Observable<BaseResponse<UserInfo>> checkUserInfo(@Body UserTokenRequest requestData);

    @POST("api/user/edit")
    Observable<BaseResponse<String>> updateUserPwd(@Body UserUpdatePwdRequest requestData);

    @POST("api/user/forget")
    Observable<BaseResponse<String>> forget(@Body UserTokenRequest requestData);

    /**
     * The body is a ParnetRequest holding only partner_name, and a single PanterInfo comes back.
     */
    @POST("api/user/getagentinfo")
    Observable<BaseResponse<PanterInfo>> getParnetInfoForTag(@Body ParnetRequest requestData);

    /**
     * This is the only GET in this interface and it takes no arguments, so it returns the full
     * partner list.
     */
    @GET("api/user/partner")
    Observable<BaseResponse<List<PanterInfo>>> getParnetList();

    @POST("api/user/autoStartUpload")
    Observable<BaseResponse<String>> changeAutoKcpState(@Body UserAutoKcpTokenRequest requestData);


}
