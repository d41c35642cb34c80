/*
 * Supplies a no-argument callback for the first-message dialog; invoking it does nothing.
 */
package com.fennotix.vpn.ui.main

//首次提示弹窗的回调
internal object FirstMsgDialogCallback : Function0<Unit> {
    override operator fun invoke() {

    }
}
