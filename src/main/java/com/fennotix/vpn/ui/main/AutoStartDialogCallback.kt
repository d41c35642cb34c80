/*
 * Supplies a no-argument callback for the auto-start dialog; invoking it does nothing.
 */
package com.fennotix.vpn.ui.main

internal object AutoStartDialogCallback : Function0<Unit> {
    override operator fun invoke() {

    }
}
