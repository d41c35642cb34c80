/*
 * Declares two ways to fetch update information from the same path: a GET with query parameters,
 * or a POST with an AppUpdatDataBean body carrying the same three values.
 */
package com.fennotix.vpn.http.api;

import com.fennotix.vpn.http.BaseResponse;
import com.fennotix.vpn.http.bean.AppUpdatDataBean;
import com.fennotix.vpn.http.bean.UpdateInfo;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UpdateService {
    /**
     * Retrofit leaves out any query parameter whose value is null, so the request URL holds only
     * the parameters that were set.
     */
    @GET("api/apk/upgrade")
    Observable<BaseResponse<UpdateInfo>> getUpdataInfoForGet(@Query("type") String type, @Query("region") String region, @Query("packagename") String packagename);

    @POST("api/apk/upgrade")
    Observable<BaseResponse<UpdateInfo>> getUpdataInfo(@Body AppUpdatDataBean requestData);
}
