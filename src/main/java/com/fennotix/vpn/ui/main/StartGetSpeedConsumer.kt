/*
 * Handles the server's speed-info reply when acceleration starts, for the given userInfo. On
 * success it writes the returned data into UserCache, calls getAppList and refreshes the shown
 * user info. It then keeps the ss5 profile on the activity and, if the user has time left and a
 * network, moves on to VPN permission. A login-invalid code sends the user to login after 500 ms.
 * Every other failure, and every early stop, resets the progress button to the start-VPN text.
 */
package com.fennotix.vpn.ui.main

import android.app.Activity

import com.fennotix.vpn.R
import com.fennotix.vpn.comon.Const
import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.db.bean.UserInfo
import com.fennotix.vpn.http.BaseResponse
import com.fennotix.vpn.http.bean.SpeedInfoRespon
import com.fennotix.vpn.http.common.NetConst
import com.fennotix.vpn.utils.KLog
import com.fennotix.vpn.utils.MyShowMsgUtils
import com.fennotix.vpn.utils.NetworkUtil
import com.fennotix.vpn.utils.RxUtils
import com.fennotix.vpn.utils.ToastUtils

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

//开始获取服务器信息的返回处理
internal class StartGetSpeedConsumer(internal val activity: NewMainActivity, private val userInfo: UserInfo) : Consumer<BaseResponse<SpeedInfoRespon>> {

    @Throws(Exception::class)
    override fun accept(response: BaseResponse<SpeedInfoRespon>) {
        if (response.isOk) {
            // Set before any cache or UI work, so it is already true even if a later step throws.
            activity.getNetUserInfo = true
            UserCache.INSTANCE.updateCurrntUserInfoForSpeedInfo(userInfo, response.data)
            // A null data passes a null user here, because of the safe call.
            UserCache.INSTANCE.saveCurrntPackageInfoForSpeedInfo(response.data?.user)
            activity.getAppList()
            val currnUserInfo = UserCache.INSTANCE.currnUserInfo
            if (currnUserInfo != null) {
                activity.showUserInfo(currnUserInfo)
            }
            // This is null when data or its ss5 field is absent; the debug log below then prints
            // null.
            activity.kcpProfile = response.data?.ss5

            KLog.d("加速配置信息：" + activity.kcpProfile?.toString())
            // The expiry check reads activity.userinfoForMy, not the currnUserInfo just read back
            // from the cache.
            if (MyShowMsgUtils.isHaveUserTime(activity.userinfoForMy?.expireTime)) {
                if (NetworkUtil.isNetworkConnected(activity)) {
                    try {
                        // A non-null intent is launched for a result under REQUEST_OPEN_VPN. A
                        // null one is handled by calling onActivityResult directly with RESULT_OK,
                        // so both paths reach the same result handler.
                        val vpnIntent = activity.vpnBare.prepare()
                        if (vpnIntent != null) {
                            activity.startActivityForResult(vpnIntent, Const.REQUEST_OPEN_VPN)
                        } else {
                            activity.onActivityResult(Const.REQUEST_OPEN_VPN, Activity.RESULT_OK, null)
                        }
                    } catch (e: Exception) {
                        // Any exception from prepare or from starting the activity shows the VPN
                        // error toast and resets the button.
                        ToastUtils.showShort(R.string.toast_vpn_error)
                        activity.binging.progressButton.setShowData(R.string.bt_start_vpn, false)
                    }

                } else {
                    ToastUtils.showShort(R.string.toast_no_network)
                    activity.binging.progressButton.setShowData(R.string.bt_start_vpn, false)
                }
            } else {
                // No user time remains, so the user is told to pay and no VPN request is made.
                ToastUtils.showShort(R.string.toast_please_pay_now)
                activity.binging.progressButton.setShowData(R.string.bt_start_vpn, false)
            }
        } else if (response.code == NetConst.NET_ERROR_USER_LOGIN_INVALID) {
            // The 500 ms delay runs on the schedulers from RxUtils.schedulersTransformer.
            // StartGetSpeedLoginInvalidConsumer shows the toast and exits to login, and timer
            // errors go to StartGetSpeedTimerErrorConsumer.
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .compose<Long>(RxUtils.schedulersTransformer())
                    .subscribe(StartGetSpeedLoginInvalidConsumer(this), StartGetSpeedTimerErrorConsumer)
        } else {
            // On NET_ERROR the reply data is still written to the cache and shown before the
            // common failure message.
            if (response.code == NetConst.NET_ERROR) {
                UserCache.INSTANCE.updateCurrntUserInfoForSpeedInfo(userInfo, response.data)
                val currnUserInfo = UserCache.INSTANCE.currnUserInfo
                if (currnUserInfo != null) {
                    activity.showUserInfo(currnUserInfo)
                }
            }
            // The code and message are passed to MyShowMsgUtils.showOtherMsg for every non-ok,
            // non-login-invalid reply.
            MyShowMsgUtils.showOtherMsg(response.code, response.msg)
            activity.binging.progressButton.setShowData(R.string.bt_start_vpn, false)
        }
    }
}
