/*
 * Shows the cached current user's name, plan name and expiry status, and offers logout, agent info
 * and password change. onCreate binds the layout, fills the fields from UserCache and wires the
 * buttons. Logout, once confirmed in a dialog, sends a server logout request built from the cached
 * user, then clears the cache, sets RESULT_OK and finishes. The request is built before clearData
 * runs, so it still sees the user's name and token.
 */
package com.fennotix.vpn.ui.userinfo

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.fennotix.vpn.R
import com.fennotix.vpn.comon.Const
import com.fennotix.vpn.databinding.ActivityUserinfoBinding
import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.db.bean.UserInfo
import com.fennotix.vpn.http.BaseResponse
import com.fennotix.vpn.http.RetrofitClient
import com.fennotix.vpn.http.api.UserService
import com.fennotix.vpn.http.bean.UserTokenRequest
import com.fennotix.vpn.ui.agentinfo.AgenInfoActivity
import com.fennotix.vpn.ui.updatepwd.UpdatePwdActivity
import com.fennotix.vpn.utils.DeviceIdUtil
import com.fennotix.vpn.utils.MyAlertDialogUtil
import com.fennotix.vpn.utils.RxUtils
import com.fennotix.vpn.utils.TimeShowUtils
import com.fennotix.vpn.utils.ToastUtils
import io.reactivex.functions.Consumer

class UserInfoActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener or showUserInfo uses it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binging:ActivityUserinfoBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binging = DataBindingUtil.setContentView(this, R.layout.activity_userinfo)
        binging.ivBack.setOnClickListener {
            this.finish()
        }
        binging.tvTitle.setText(R.string.menu_user_admin)
        showUserInfo(UserCache.INSTANCE.getCurrnUserInfo())

        binging.btLogout.setOnClickListener {
            MyAlertDialogUtil.showIosAll(
                this
                , getString(R.string.dialog_is_logout_app),
                {}, {
                    ToastUtils.showShort(R.string.toast_exit_succful)
                    // Must run before clearData below, because it reads name and token from
                    // UserCache; the local logout then goes ahead whether or not the server call
                    // succeeds.
                    sendRequestHttp()

                    UserCache.INSTANCE.clearData()
                    // Signals a caller that started this screen for a result that the user logged
                    // out.
                    setResult(RESULT_OK)
                    this@UserInfoActivity.finish()
                }, DialogInterface.OnDismissListener {
                }
            ,true, getString(R.string.dialog_help_title),getString(R.string.bt_cancle),getString(R.string.bt_ok)
            )
        }
        binging.btShareOption.setOnClickListener {
            startActivity(Intent(this, AgenInfoActivity::class.java))
        }
        binging.btUpdatePwd.setOnClickListener { startActivity(Intent(this, UpdatePwdActivity::class.java)) }

        // The share option button is shown only when the cache's showUserPrivateInfo flag is true.
        if(UserCache.INSTANCE.showUserPrivateInfo){
            binging.btShareOption.visibility=View.VISIBLE
        }else{
            binging.btShareOption.visibility=View.GONE
        }

    }

    @SuppressLint("CheckResult")
    fun sendRequestHttp() {
        // Name and token come through the null-safe call, so they are null when no user is cached
        // and are passed on as they are.
        val userTokenRequest = UserTokenRequest(
            UserCache.INSTANCE.getCurrnUserInfo()?.name
            , UserCache.INSTANCE.getCurrnUserInfo()?.userToken
            , DeviceIdUtil.getDeviceId(this)
        )

        // Both consumers are empty, so the response and any error are ignored; the subscription is
        // not kept, so nothing disposes it when the activity finishes.
        RetrofitClient.getInstance().create(UserService::class.java)
            .logout(userTokenRequest)
            .compose(RxUtils.schedulersTransformer())
            .compose(RxUtils.exceptionTransformer())
            .subscribe(Consumer<BaseResponse<String>> { t ->

            }, Consumer<Throwable> { throwable ->

            })

    }

    private fun showUserInfo(currnUserInfo: UserInfo?) {
        if (currnUserInfo != null) {
            binging.tvName.setText(currnUserInfo.name.toString())
            // With no plan name, both plan and expiry text are cleared and the expiry checks are
            // skipped.
            if (TextUtils.isEmpty(currnUserInfo.mealName)) {
                binging.tvPackageInfo.setText("")
                binging.tvExpriedTime.setText("")
            } else {
                binging.tvPackageInfo.setText(currnUserInfo.mealName.toString())
                // expireTime is read as seconds: 0 shows blank in the warning colour and
                // PERMANNET_TIME shows the permanent label. Otherwise it is compared with now in
                // milliseconds, e.g. 1,700,000,000 becomes 1,700,000,000,000: now or later shows
                // the formatted time, earlier shows the expired label.
                if (currnUserInfo.expireTime.toInt() == 0) {
                    binging.tvExpriedTime.setText("")
                    binging.tvExpriedTime.setTextColor(this.resources.getColor(R.color.text_warce_color))
                } else if (currnUserInfo.expireTime.toInt() == Const.PERMANNET_TIME) {
                    binging.tvExpriedTime.setText(R.string.permannet_time)
                    binging.tvExpriedTime.setTextColor(this.resources.getColor(R.color.text_smart_color))
                } else if (currnUserInfo.expireTime * 1000 >= System.currentTimeMillis()) {
                    binging.tvExpriedTime.setText(
                        TimeShowUtils.getInstance().getTimeForUserShow(currnUserInfo.expireTime)
                    )
                    binging.tvExpriedTime.setTextColor(this.resources.getColor(R.color.text_smart_color))
                } else {
                    binging.tvExpriedTime.setText(R.string.tv_expried_time_over)
                    binging.tvExpriedTime.setTextColor(this.resources.getColor(R.color.text_warce_color))
                }
            }
        } else {
            // No cached user blanks all three fields.
            binging.tvName.setText("")
            binging.tvPackageInfo.setText("")
            binging.tvExpriedTime.setText("")
        }
    }

}
