/*
 * Receives the throwable from the ping-test end request and ignores it.
 */
package com.fennotix.vpn.ui.main

import io.reactivex.functions.Consumer

internal object EndPingTestErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(response: Throwable) {

    }
}
