/*
 * Error handler for the 500 ms login-invalid timer; it ignores the throwable.
 */
package com.fennotix.vpn.ui.main

import io.reactivex.functions.Consumer

internal object StartGetSpeedTimerErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(t: Throwable?) {
    }
}
