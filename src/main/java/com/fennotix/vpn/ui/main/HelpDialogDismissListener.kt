/*
 * Dismiss listener for the help dialog; onDismiss returns without any action.
 */
package com.fennotix.vpn.ui.main

import android.content.DialogInterface

internal object HelpDialogDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface) {

    }
}
