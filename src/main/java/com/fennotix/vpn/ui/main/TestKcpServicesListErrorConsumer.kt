/*
 * Error handler for the speedAllInfo request; accept ignores the throwable and returns.
 */
package com.fennotix.vpn.ui.main

import io.reactivex.functions.Consumer

class TestKcpServicesListErrorConsumer internal constructor() : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {

    }
}
