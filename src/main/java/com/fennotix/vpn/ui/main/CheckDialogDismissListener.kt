/*
 * Dismiss listener for the check dialog; onDismiss returns without touching the dialog.
 */
package com.fennotix.vpn.ui.main

import android.content.DialogInterface

internal object CheckDialogDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface) {

    }
}
