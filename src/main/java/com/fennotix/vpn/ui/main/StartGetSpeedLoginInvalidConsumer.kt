/*
 * Runs on the 500 ms timer tick that StartGetSpeedConsumer starts after a login-invalid reply. It
 * shows the login-invalid toast and calls exitTologin on the parent's activity. The nullable tick
 * is ignored.
 */
package com.fennotix.vpn.ui.main

import com.fennotix.vpn.R
import com.fennotix.vpn.utils.ToastUtils

import io.reactivex.functions.Consumer

class StartGetSpeedLoginInvalidConsumer internal constructor(private val parent: StartGetSpeedConsumer) : Consumer<Long> {
    @Throws(Exception::class)
    override fun accept(t: Long?) {
        ToastUtils.showShort(R.string.toast_login_invalid)
        parent.activity.exitTologin()
    }
}
