/*
 * Dismiss listener for the first-message dialog; onDismiss returns without any action.
 */
package com.fennotix.vpn.ui.main

import android.content.DialogInterface

internal object FirstMsgDialogDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface) {

    }
}
