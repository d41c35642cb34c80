package com.fennotix.vpn.ui.main

/**
 * Stateless no-op, so one shared instance serves every check dialog.
 */
internal object NewMainActivity_showCHeckDialog_3 : Function0<Unit> {
    override operator fun invoke() {

    }
}
