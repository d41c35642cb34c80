package com.fennotix.vpn.ui.main

import com.fennotix.vpn.R
import com.fennotix.vpn.bus.command.BindingAction
import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.db.bean.UserInfo
import com.fennotix.vpn.http.BaseResponse
import com.fennotix.vpn.http.bean.AppConfigInfo
import com.fennotix.vpn.http.bean.UserTokenRequest
import com.fennotix.vpn.http.common.NetConst
import com.fennotix.vpn.utils.DialogUtils
import com.fennotix.vpn.utils.FileSafeCodeUtils
import com.fennotix.vpn.utils.KLog
import com.fennotix.vpn.utils.MyShowMsgUtils
import com.fennotix.vpn.utils.RxUtils
import com.fennotix.vpn.utils.ToastUtils
import com.fennotix.vpn.vpn.VpnBareListener
import com.fennotix.vpn.vpn.VpnBareService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class NewMainActivity {

    class ChangeUserVpnAutoStateConsumer (
        private val activity: NewMainActivity
    ) : Consumer<BaseResponse<String>> {
        override fun accept(response: BaseResponse<String>) {
            if (response.code == NetConst.NET_ERROR_USER_LOGIN_INVALID) {
                Observable.timer(500L, TimeUnit.MICROSECONDS).compose(RxUtils.schedulersTransformer<Long>())
                    .subscribe(
                        { toastLong ->
                            ToastUtils.showShort(R.string.toast_login_invalid)
                            activity.exitTologin()
                        }
                    ) { throwable -> }
            }
        }
    }

    /**
     * Failures are only logged; nothing is retried or shown to the user.
     */
    object ChangeUserVpnAutoStateErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            KLog.d("error:${throwable.localizedMessage}")
        }
    }

    /**
     * An empty error consumer keeps RxJava from raising OnErrorNotImplementedException when the
     * request fails.
     */
    internal object OnCreateErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
        }
    }
    internal object OnCreateResponseConsumer : Consumer<BaseResponse<AppConfigInfo>> {
        override fun accept(response: BaseResponse<AppConfigInfo>) {
            if (response.isOk) {
                // Only runs on a successful response; addrfile may still be null here.
                FileSafeCodeUtils.checkIpFileIsDownload(response.data?.addrfile)
            }
        }


    }

    /**
     * Errors are deliberately swallowed; see OnCreateErrorConsumer.
     */
    internal object HandlerPayStateErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {}
    }

    object ExitRunnable : Runnable {
        override fun run() {
            // Ends the whole process with status 0, not just this activity.
            System.exit(0)
        }
    }

    class OnBuySuccess ( // 购物成功后更新套餐信息
        private val activity: NewMainActivity
    ) :
        BindingAction {
        override fun call() {
            KLog.d("购买成功后更新套餐信息")
            // Hops onto the main thread before touching activity state and UI.
            Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { s ->
                        activity.getNetUserInfo = false
                        // If no user is cached, the !! throws inside onNext. RxJava routes that to
                        // the error consumer below, which shows a toast and dismisses the loading
                        // dialog.
                        activity.checkUserInfoState(UserCache.currnUserInfo!!)
                    }
                ) { throwable ->
                    KLog.d("异常信息：${throwable.localizedMessage}")
                    ToastUtils.showShort(R.string.toast_no_connect_service)
                    DialogUtils.dismissLoadingDialogForStart(activity)
                }
        }
    }

    /**
     * Responses are ignored; only the request being sent matters.
     */
    internal object SendRequestConsumer : Consumer<BaseResponse<String>> {
        override fun accept(response: BaseResponse<String>) {}
    }

    // 定时检查当前的用户是否有效
    internal class CheckUserRunnable(private val activity: NewMainActivity) : Runnable {
        override fun run() {
            KLog.d("checkUserRunable")
            // Without user info no request is sent, but the expiry rule is still enforced and the
            // poll is rescheduled.
            if (activity.userinfoForMy != null) {

                val request = UserTokenRequest(
                    activity.userinfoForMy?.name,
                    activity.userinfoForMy?.userToken,
                    activity.deviceId,
                    1
                )
                // Kept so onServiceStopped can dispose the pending request. Every outcome below
                // sets it back to null, so non-null means a check is in flight.
                activity.checkUserCompose =
                    activity.userServer.checkUserInfo(request).compose(RxUtils.schedulersTransformer<BaseResponse<UserInfo>>())
                        .compose(RxUtils.exceptionTransformer())
                        .subscribe(
                            { response ->
                                activity.checkUserCompose = null
                                if (response.isOk) {
                                    // 更新固定信息
                                    UserCache.updateKcpUserInfo()
                                    // User and package info are only rewritten when the server
                                    // data differs. The cached package is cleared only if the
                                    // update succeeded and data is non-null.
                                    if (!UserCache.isEquelOldUserInfo(response.data)) {
                                        if (UserCache.updateCurrntUserInfo(
                                                activity.userinfoForMy?.id!!,
                                                response.data
                                            )
                                        ) {
                                            if (response.data != null) {
                                                // 清除已经购买套餐的信息
                                                UserCache.saveCurrntPackageInfo(null)
                                                val currentUserInfo: UserInfo? = UserCache.currnUserInfo
                                                if (currentUserInfo != null) {
                                                    activity.showUserInfo(currentUserInfo)
                                                }
                                            }

                                        }
                                    }
                                    // An expired package with a running VPN forces a stop.
                                    // vpnStateChange stays true until onServiceStopped clears it
                                    // after its 1 s delay.
                                    if (!MyShowMsgUtils.isHaveUserTime(response.data?.expireTime) && activity.vpnBare.isActive) {
                                        ToastUtils.showShort(R.string.toast_please_pay_now)
                                        KLog.d("关闭后台")
                                        activity.binging.progressButton.setShowData(com.fennotix.vpn.R.string.bt_stoping_vpn, true)
                                        KLog.d("vpn stop")
                                        activity.vpnBare.stop()
                                        activity.vpnStateChange = true
                                    }
                                    // A successful check polls again in 60 s. Server errors,
                                    // request failures and a missing user retry sooner, every 30
                                    // s.
                                    activity.checkUserState(activity.checkUserInfo, 60 * 1000L)
                                } else if (response.code == NetConst.NET_ERROR_USER_LOGIN_INVALID) {
                                    // 标识用户登录无效
                                    Observable.timer(1L, TimeUnit.SECONDS)
                                        .compose(RxUtils.schedulersTransformer<Long>())
                                        .subscribe(
                                            { toastLong ->
                                                ToastUtils.showShort(R.string.toast_login_invalid)
                                                activity.exitTologin()
                                            },
                                            { throwable ->
                                            }
                                        )
                                } else {
                                    activity.checkUserCompose = null
                                    activity.checkUserState(activity.checkUserInfo, 30 * 1000L)
                                }
                            },
                            { throwable -> // 检查出错时，套餐已过期且vpn仍在运行则关闭vpn
                                if (!MyShowMsgUtils.isHaveUserTime(activity.userinfoForMy?.expireTime) && activity.vpnBare.isActive) {
                                    KLog.d("关闭后台")
                                    activity.binging.progressButton.setShowData(com.fennotix.vpn.R.string.bt_stoping_vpn, true)
                                    KLog.d("vpn stop")
                                    activity.vpnBare.stop()
                                    activity.vpnStateChange = true
                                }
                                activity.checkUserCompose = null
                                activity.checkUserState(activity.checkUserInfo, 30 * 1000L)
                            }
                        )
            } else { // 没有用户信息时，套餐已过期且vpn仍在运行则关闭vpn
                if (!MyShowMsgUtils.isHaveUserTime(activity.userinfoForMy?.expireTime) && activity.vpnBare.isActive) {
                    KLog.d("关闭后台")
                    activity.binging.progressButton.setShowData(com.fennotix.vpn.R.string.bt_stoping_vpn, true)
                    KLog.d("vpn stop")
                    activity.vpnBare.stop()
                    activity.vpnStateChange = true
                }
                activity.checkUserCompose = null
                activity.checkUserState(activity.checkUserInfo, 30 * 1000L)
            }
        }
    }

    // 服务状态接口回调实现
    internal class Callback(private val activity: NewMainActivity) : VpnBareListener {


        override fun onServiceStarted() {
            KLog.d("vpn已经连接了")
            activity.showHelpDialog()
            activity.sendServiceState(
                activity.kcpProfile?.id, UserCache.currnUserInfo?.name, UserCache.currnUserInfo?.userToken,
                true
            )
            // Start polling user validity while connected; onServiceStopped turns it off with
            // false.
            activity.checkUserState(true, 60 * 1000L)
            Observable.timer(1, TimeUnit.SECONDS).compose(RxUtils.schedulersTransformer<Long>())
                .subscribe(
                    { toastLong ->
                        activity.binging.progressButton.setShowData(R.string.bt_stop_vpn, false)
                        activity.vpnStateChange = false
                    }
                ) { throwable -> activity.vpnStateChange = false }
        }

        override fun onServiceStopped(
            errorState: Int,
            data: String?
        ) {
            KLog.d("vpn连接状态：$errorState,内容:$data")
            // Cancel any in-flight user check so a late response cannot stop the VPN again or
            // schedule another poll after the service has ended.
            if (activity.checkUserCompose != null) {
                activity.checkUserCompose?.dispose()
                activity.checkUserCompose = null
            }
            activity.checkUserState(false, 60 * 1000L)
            // Only a normal end reports the disconnect to the server. Any other state is treated
            // as a start failure and shown with its data in a toast.
            if (errorState == VpnBareService.STATE_END) {
                // 发送断开连接命令
                activity.sendServiceState(
                    activity.kcpProfile?.id,
                    UserCache.currnUserInfo?.name, UserCache.currnUserInfo?.userToken,
                    false
                )
            }
            Observable.timer(1, TimeUnit.SECONDS).compose(RxUtils.schedulersTransformer<Long>())
                .subscribe(
                    { toastLong ->
                        if (errorState != VpnBareService.STATE_END) {
                            KLog.e("vpn启动失败的错误码：$data")
                            ToastUtils.showLong(
                                R.string.toast_error_vpn_msg,
                                data
                            )
                        }
                        activity.binging.progressButton.setShowData(R.string.bt_start_vpn, false)
                        activity.vpnStateChange = false

                    }
                ) { throwable -> activity.vpnStateChange = false }
        }

    }


}
