/*
 * Runs on the tick of the one-second timer that SendServiceStateConsumer starts after a
 * login-invalid reply. It shows the login-invalid toast and then calls exitTologin on the parent's
 * activity. The tick value is ignored.
 */
package com.fennotix.vpn.ui.main

import com.fennotix.vpn.R
import com.fennotix.vpn.utils.ToastUtils

import io.reactivex.functions.Consumer

//对返回的错误登录信息进行处理
class SendServiceStateLoginInvalidConsumer internal constructor(private val parent: SendServiceStateConsumer) : Consumer<Long> {
    @Throws(Exception::class)
    override fun accept(time: Long) {
        ToastUtils.showShort(R.string.toast_login_invalid)
        parent.activity.exitTologin()
    }
}
