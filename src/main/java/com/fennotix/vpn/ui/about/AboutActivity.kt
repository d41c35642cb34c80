/*
 * Screen showing the app name and version above rows that open help, the user and privacy
 * agreement pages, a QQ contact and a manual update check. onCreate fills every row from string
 * resources and the stored QQ number, and wires each row's click handler. The update callback
 * shows a dialog only when no newer version exists and the cached current user has a non-empty
 * mealName. onNetChangeState, overridden from BaseActivity, only tests the type against NONE and
 * isLoadConfig.
 */
package com.fennotix.vpn.ui.about

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.databinding.DataBindingUtil

import com.fennotix.vpn.R
import com.fennotix.vpn.base.BaseActivity
import com.fennotix.vpn.comon.Const
import com.fennotix.vpn.databinding.ActivityAboutBinding
import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.http.netchange.NetType
import com.fennotix.vpn.ui.webhelp.AgrementWebActivity
import com.fennotix.vpn.utils.CheckUpadateUtils
import com.fennotix.vpn.utils.MyAlertDialogUtil
import com.fennotix.vpn.utils.SPUtils
import com.fennotix.vpn.utils.SystemUtils
import com.fennotix.vpn.utils.ToastUtils

class AboutActivity : BaseActivity() {

    /**
     * Set once in onCreate; every click handler reaches its views through it.
     */
    lateinit var binging: ActivityAboutBinding
    var isLoadConfig: Boolean = false
    var isLoadHelpConfig: Boolean = false
    /**
     * Format pattern for the QQ row, filled in with qqNumber.
     */
    lateinit var strQq: String
    /**
     * Read once in onCreate; a missing or empty value keeps the QQ row hidden.
     */
    var qqNumber: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binging = DataBindingUtil.setContentView(this, R.layout.activity_about)
        binging.ivBack.setOnClickListener {
            finish()
        }
        binging.tvshowMsg.text = String.format(resources.getString(R.string.app_title_msg, resources.getString(R.string.app_name)))
        binging.tvVersion.text = String.format(resources.getString(R.string.app_version_msg, SystemUtils.getVerName(this).toString()))

        strQq = resources.getString(R.string.help_item_qq_help)
        binging.layoutHelp.setShowMsg(resources.getString(R.string.help_item_tv))
        binging.layoutHelp.setClickListener {
            startActivity(Intent(this, HelpListActivity::class.java))
        }
        binging.layoutUser.setShowMsg(resources.getString(R.string.help_item_useragment))
        binging.layoutUser.setClickListener {
            val intent = Intent(this, AgrementWebActivity::class.java)
            intent.putExtra(Const.AGREMENT_TYPE, AgrementWebActivity.TYPE_USER)
            startActivity(intent)
        }
        binging.layoutPrivacy.setShowMsg(resources.getString(R.string.help_item_privace))
        binging.layoutPrivacy.setClickListener {
            val intent = Intent(this, AgrementWebActivity::class.java)
            intent.putExtra(Const.AGREMENT_TYPE, AgrementWebActivity.TYPE_PRIVACE)
            startActivity(intent)
        }
        binging.layoutQq.setVisibility(View.GONE)

        qqNumber = SPUtils
                .getInstance().getString(Const.HELP_QQ_NUMBER, "")
        // The preference default is an empty string, so a missing key and an empty stored value
        // both take the hidden branch.
        if (!qqNumber.isNullOrEmpty()) {
            binging.layoutQq.setVisibility(View.VISIBLE)
            binging.layoutQq.setShowMsg(String.format(strQq, qqNumber))
        } else {
            binging.layoutQq.setVisibility(View.GONE)
        }
        // The listener is attached even while the row is hidden, so it checks qqNumber again
        // before the non-null assertion.
        binging.layoutQq.setClickListener {
            if (!qqNumber.isNullOrEmpty()) {
                SystemUtils.openToQQ(this, qqNumber!!)
            }
        }

        binging.layoutUpdate.setShowMsg(resources.getString(R.string.check_update))
        binging.layoutUpdate.setClickListener {
            CheckUpadateUtils.clearShowMsg()
            CheckUpadateUtils.backgroupCheckUpdateForUser(this, object : CheckUpadateUtils.callback {
                override fun haveError(error: String?) {
                    // Every error gets the same fixed toast; the error text is not shown.
                    ToastUtils.showShort(R.string.app_new_version_error)
                }

                override fun haveUpdate(isupdate: Boolean) {
                    // Only the no-update result is handled here; for true this callback does
                    // nothing.
                    if (!isupdate) {
                        var info = UserCache.INSTANCE.currnUserInfo
                        // A null cached user or an empty mealName skips the up-to-date dialog
                        // entirely.
                        if (!info?.mealName.isNullOrEmpty()) {
                            // Both button callbacks are empty lambdas, so pressing either does no
                            // further work.
                            MyAlertDialogUtil.showIosPositeve(this@AboutActivity,
                                    String.format(resources.getString(R.string.check_update_least_msg)
                                            , SystemUtils.getVerName(this@AboutActivity)), {}, {},
                                    true, getString(R.string.dialog_help_title), getString(R.string.bt_ok))
                        }
                    }
                }
            })
        }
    }

    /**
     * Only a type other than NONE enters the branch.
     */
    override fun onNetChangeState(netType: NetType) {
        if (netType != NetType.NONE) {
            if (!isLoadConfig) {
            }
        }
    }
}
