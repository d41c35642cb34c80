package com.fennotix.vpn.ui.main

import io.reactivex.functions.Consumer

/**
 * Passed as the error handler, so a failure stops here and never reaches RxJavaPlugins.
 */
internal object NewMainActivity_sendRequestHttp_2 : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {

    }
}
