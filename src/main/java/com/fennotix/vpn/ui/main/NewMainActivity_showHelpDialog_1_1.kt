package com.fennotix.vpn.ui.main

class NewMainActivity_showHelpDialog_1_1 internal constructor(private val `$parent`: NewMainActivity_showHelpDialog_1) : Function0<Unit> {
    override operator fun invoke() {
        // With true, this works even if the activity is not the task root; it is not finished.
        `$parent` .activity.moveTaskToBack(true)
    }
}
