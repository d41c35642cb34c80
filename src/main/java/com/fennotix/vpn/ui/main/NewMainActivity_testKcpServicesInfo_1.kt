package com.fennotix.vpn.ui.main

import io.reactivex.functions.Consumer

class NewMainActivity_testKcpServicesInfo_1 internal constructor(internal val activity: NewMainActivity) : Consumer<String> {
    /**
     * The incoming string is ignored; it only triggers fetching every server address.
     */
    @Throws(Exception::class)
    override fun accept(s: String) {
        activity.httpService.speedAllInfo
                .subscribe(NewMainActivity_testKcpServicesInfo_1_1(this), NewMainActivity_testKcpServicesInfo_1_2())
    }
}
