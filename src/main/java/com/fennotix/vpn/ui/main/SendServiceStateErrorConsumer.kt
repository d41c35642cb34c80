/*
 * Logs a failed service-state report at debug level with the throwable's localized message. A null
 * message is appended as the text null.
 */
package com.fennotix.vpn.ui.main

import com.fennotix.vpn.utils.KLog

import io.reactivex.functions.Consumer

//发送服务器连接状态的返回错误
internal object SendServiceStateErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        KLog.d("sendServiceState error：" + throwable.localizedMessage)
    }
}
