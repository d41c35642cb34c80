/*
 * Declares the Retrofit endpoints for creating, listing and closing orders. The list and close
 * calls both take an OrderUserRequest, whose workorderId tells them apart.
 */
package com.fennotix.vpn.http.api;

import com.fennotix.vpn.http.BaseResponse;
import com.fennotix.vpn.http.bean.OrderInfoRequest;
import com.fennotix.vpn.http.bean.OrderInfoResponse;
import com.fennotix.vpn.http.bean.OrderUserRequest;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OrderService {
    @POST("api/roster/put")
    Observable<BaseResponse<String>> createAndReplyOrder(@Body OrderInfoRequest request);

    @POST("api/roster/select")
    Observable<BaseResponse<List<OrderInfoResponse>>> getOrderListForUser(@Body OrderUserRequest request);

    /**
     * This uses the same request type as the list call. The workorderId set on it picks which
     * order is closed.
     */
    @POST("api/roster/close")
    Observable<BaseResponse<String>> coloseOrderReplay(@Body OrderUserRequest request);
}
