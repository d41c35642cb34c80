/*
 * Handles the reply to a service-state report made for NewMainActivity. A login-invalid code
 * starts a one-second timer on the schedulers from RxUtils.schedulersTransformer. Its tick goes to
 * SendServiceStateLoginInvalidConsumer, which exits to login, and timer errors go to
 * SendServiceStateTimerErrorConsumer. Any other code calls UserCache.INSTANCE.uploadUserKcpInfo,
 * but only when flag is false.
 */
package com.fennotix.vpn.ui.main

import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.http.BaseResponse
import com.fennotix.vpn.http.common.NetConst
import com.fennotix.vpn.utils.RxUtils

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

//发送服务器连接状态的返回消息
class SendServiceStateConsumer internal constructor(internal val activity: NewMainActivity, private val flag: Boolean) : Consumer<BaseResponse<String>> {

    @Throws(Exception::class)
    override fun accept(response: BaseResponse<String>) {
        // Login-invalid is checked first, so flag has no effect on that path.
        if (response.code == NetConst.NET_ERROR_USER_LOGIN_INVALID) {
            Observable.timer(1, TimeUnit.SECONDS)
                    .compose<Long>(RxUtils.schedulersTransformer())
                    .subscribe(SendServiceStateLoginInvalidConsumer(this), SendServiceStateTimerErrorConsumer)
        } else if (!flag) {
            // If flag is true and the code is not login-invalid, the reply is dropped without any
            // action.
            UserCache.INSTANCE.uploadUserKcpInfo()
        }
    }
}
