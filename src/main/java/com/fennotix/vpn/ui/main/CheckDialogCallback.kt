/*
 * Supplies a no-argument callback for the check dialog; invoking it performs no action.
 */
package com.fennotix.vpn.ui.main

//检测弹窗的回调
internal object CheckDialogCallback : Function0<Unit> {
    override operator fun invoke() {

    }
}
