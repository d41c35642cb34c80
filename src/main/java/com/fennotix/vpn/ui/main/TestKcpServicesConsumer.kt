/*
 * For each emitted string, which it ignores, it subscribes to activity.httpService.speedAllInfo.
 * TestKcpServicesListConsumer, holding this consumer, gets the reply, and a new
 * TestKcpServicesListErrorConsumer gets errors. No scheduler transformer is applied here.
 */
package com.fennotix.vpn.ui.main

import io.reactivex.functions.Consumer

class TestKcpServicesConsumer internal constructor(internal val activity: NewMainActivity) : Consumer<String> {
    @Throws(Exception::class)
    override fun accept(s: String) {
        activity.httpService.speedAllInfo
                .subscribe(TestKcpServicesListConsumer(this), TestKcpServicesListErrorConsumer())
    }
}
