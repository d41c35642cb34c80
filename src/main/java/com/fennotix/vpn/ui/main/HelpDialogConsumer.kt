/*
 * Shows the help dialog once a Long arrives, usually a timer tick, and ignores the value itself.
 * It calls MyAlertDialogUtil.showIosAll with text and a title from the activity's resources.
 * HelpDialogToHomeCallback, built around this consumer, handles the to-home button,
 * HelpDialogOkCallback handles OK, and HelpDialogDismissListener handles dismissal.
 */
package com.fennotix.vpn.ui.main

import com.fennotix.vpn.R
import com.fennotix.vpn.utils.MyAlertDialogUtil

import io.reactivex.functions.Consumer

//显示vpn帮助弹窗
internal class HelpDialogConsumer(internal val activity: NewMainActivity) : Consumer<Long> {
    @Throws(Exception::class)
    override fun accept(time: Long) {
        MyAlertDialogUtil.showIosAll(activity, activity.getString(R.string.dialog_vpn_start_succeful_help), HelpDialogToHomeCallback(this),
                HelpDialogOkCallback, HelpDialogDismissListener,
                true, activity.getString(R.string.dialog_help_title), activity.getString(R.string.bt_to_home), activity.getString(R.string.bt_ok))
    }
}
