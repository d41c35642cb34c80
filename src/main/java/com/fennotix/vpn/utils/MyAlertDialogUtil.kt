/*
 * Builds and shows styled confirmation dialogs with the ui AlertDialog builder: one with cancel
 * and confirm buttons, one with only a confirm button. Both call builder() before the setters, end
 * with show(), and take default title and button labels from string resources.
 */
package com.fennotix.vpn.utils

import android.app.Activity
import android.content.DialogInterface
import com.fennotix.vpn.R
import ui.AlertDialog

object MyAlertDialogUtil {

    /**
     * Default labels are resolved from string resources on each call that leaves them out. Each
     * button lambda forwards to its callback, which does nothing by default. onDismissListener has
     * no default and is attached last, just before show().
     */
    fun showIosAll(activity: Activity, message: String, onCancelClick: () -> Unit = {},
                   onSureClick: () -> Unit = {}, onDismissListener: DialogInterface.OnDismissListener,
                   cancelable: Boolean = false,
                   title:String = Utils.getContext().getString(R.string.dialog_help_title),
                   cancelText:String = Utils.getContext().getString(R.string.cancel),
                   sureText:String = Utils.getContext().getString(R.string.sure)) {
        AlertDialog(activity)
            .builder()
            .setGone()
            .setCancelable(cancelable)
            .setTitle(title)
            .setMsg(message)
            .setNegativeButton(cancelText) { onCancelClick() }
            .setPositiveButton(sureText) { onSureClick() }
            .setOnDismissListener(onDismissListener)
            .show()
    }

    fun showIosPositeve(activity: Activity, message: String,
                   onSureClick: () -> Unit = {}, onDismissListener: DialogInterface.OnDismissListener,
                   cancelable: Boolean = false,
                   title:String = Utils.getContext().getString(R.string.dialog_help_title),
                   sureText:String = Utils.getContext().getString(R.string.sure)) {
        AlertDialog(activity)
            .builder()
            .setGone()
            .setCancelable(cancelable)
            .setTitle(title)
            .setMsg(message)
            .setPositiveButton(sureText) { onSureClick() }
            .show()
    }
}
