/*
 * Handles the BaseResponse<String> reply that ends a ping test; accept ignores the response and
 * returns.
 */
package com.fennotix.vpn.ui.main

import com.fennotix.vpn.http.BaseResponse

import io.reactivex.functions.Consumer

internal object EndPingTestConsumer : Consumer<BaseResponse<String>> {
    @Throws(Exception::class)
    override fun accept(response: BaseResponse<String>) {

    }
}
