/*
 * Error handler for the login-invalid timer in SendServiceStateConsumer; it ignores the throwable.
 */
package com.fennotix.vpn.ui.main

import io.reactivex.functions.Consumer

internal object SendServiceStateTimerErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(time: Throwable) {

    }
}
