package com.fennotix.vpn.ui.main

/**
 * Stateless no-op, so one shared instance serves every help dialog.
 */
internal object NewMainActivity_showHelpDialog_1_2 : Function0<Unit> {
    override operator fun invoke() {

    }
}
