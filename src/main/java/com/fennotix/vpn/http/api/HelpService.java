/*
 * Declares the Retrofit endpoints for help content and app settings. Each method posts its request
 * object as the JSON body and returns an RxJava Observable, so an RxJava call adapter must be
 * registered on the Retrofit instance.
 */
package com.fennotix.vpn.http.api;

import com.fennotix.vpn.http.BaseResponse;
import com.fennotix.vpn.http.bean.AppConfigInfo;
import com.fennotix.vpn.http.bean.HelpInfoResponse;
import com.fennotix.vpn.http.bean.HelpInfookenRequest;
import com.fennotix.vpn.http.bean.TypeTokenRequest;
import com.fennotix.vpn.http.bean.UserRequest;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HelpService {
    /**
     * The path has no leading slash, so Retrofit resolves it relative to the configured base URL.
     */
    @POST("api/help/getlist")
    Observable<BaseResponse<List<HelpInfoResponse>>> getHelpInfoList(@Body TypeTokenRequest request);


    /**
     * The detail call also yields a list, so callers read entries from the list rather than
     * getting a single object.
     */
    @POST("api/help/getdetail")
    Observable<BaseResponse<List<HelpInfoResponse>>> getHelpContenxtInfoList(@Body HelpInfookenRequest request);


    @POST("api/settings")
    Observable<BaseResponse<AppConfigInfo>> getAppConfigList(@Body UserRequest requests);
}
