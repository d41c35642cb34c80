/*
 * Error handler for the KCP server test stream; it ignores the throwable.
 */
package com.fennotix.vpn.ui.main

import io.reactivex.functions.Consumer

internal object TestKcpServicesErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {

    }
}
