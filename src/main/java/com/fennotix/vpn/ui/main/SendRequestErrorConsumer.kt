/*
 * Error handler for a request stream; accept ignores the throwable.
 */
package com.fennotix.vpn.ui.main

import io.reactivex.functions.Consumer

internal object SendRequestErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {

    }
}
