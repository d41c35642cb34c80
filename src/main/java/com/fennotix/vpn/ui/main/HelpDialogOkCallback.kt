/*
 * Callback for the help dialog's OK button; invoking it performs no action.
 */
package com.fennotix.vpn.ui.main

internal object HelpDialogOkCallback : Function0<Unit> {
    override operator fun invoke() {

    }
}
