/*
 * Runs the VPN client's main screen: the start/stop button, the side menu, two switches and a
 * network-change hook drive VpnBare and a set of Retrofit services. A start click calls
 * startGetSpeedInfoForVpn, whose success goes to StartGetSpeedConsumer; a REQUEST_OPEN_VPN result
 * with RESULT_OK then builds a VpnBareConfig from kcpProfile and packages and starts VpnBare.
 * Callback reports start and stop to the server, starts or cancels the periodic CheckUserRunnable,
 * and resets the button. Shared fields such as userinfoForMy, kcpProfile, packages,
 * isVpnStateChange and isLogining tie these paths together. onCreate has to set binging and
 * inflate the menu header before any user info is shown.
 */
package com.fennotix.vpn.ui.main

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.google.android.material.navigation.NavigationView
import com.fennotix.vpn.R
import com.fennotix.vpn.base.BaseActivity
import com.fennotix.vpn.bus.Messenger
import com.fennotix.vpn.bus.command.BindingAction
import com.fennotix.vpn.cmd.PingResult
import com.fennotix.vpn.cmd.TcpPingTestSyncTask
import com.fennotix.vpn.comon.Const
import com.fennotix.vpn.compents.ProgressButtonView
import com.fennotix.vpn.databinding.NewActivityMainBinding
import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.db.bean.KcpProfile
import com.fennotix.vpn.db.bean.UserInfo
import com.fennotix.vpn.http.BaseResponse
import com.fennotix.vpn.http.GsonUtils
import com.fennotix.vpn.http.RetrofitClient
import com.fennotix.vpn.http.api.HelpService
import com.fennotix.vpn.http.api.HttpService
import com.fennotix.vpn.http.api.PayService
import com.fennotix.vpn.http.api.UserService
import com.fennotix.vpn.http.bean.DeviceTestKcpRequest
import com.fennotix.vpn.http.bean.PayTokenRequest
import com.fennotix.vpn.http.bean.ServiceStateRequest
import com.fennotix.vpn.http.bean.UserAutoKcpTokenRequest
import com.fennotix.vpn.http.bean.UserRequest
import com.fennotix.vpn.http.bean.UserTokenRequest
import com.fennotix.vpn.http.exceptions.ResponseThrowable
import com.fennotix.vpn.http.netchange.NetType
import com.fennotix.vpn.ui.about.AboutActivity
import com.fennotix.vpn.ui.login.LoginActivity
import com.fennotix.vpn.ui.userinfo.UserInfoActivity
import com.fennotix.vpn.ui.webview.WebViewActivity
import com.fennotix.vpn.ui.workorderlist.WorkOrderListActivity
import com.fennotix.vpn.utils.CheckUpadateUtils
import com.fennotix.vpn.utils.DeviceIdUtil
import com.fennotix.vpn.utils.DialogUtils
import com.fennotix.vpn.utils.KLog
import com.fennotix.vpn.utils.MyAlertDialogUtil
import com.fennotix.vpn.utils.MyShowMsgUtils
import com.fennotix.vpn.utils.NetworkUtil
import com.fennotix.vpn.utils.RxUtils
import com.fennotix.vpn.utils.SPUtils
import com.fennotix.vpn.utils.ToastUtils
import com.fennotix.vpn.utils.UrlInfo
import com.fennotix.vpn.vpn.VpnBare
import com.fennotix.vpn.vpn.VpnBareConfig
import com.fennotix.vpn.vpn.VpnBareListener
import com.fennotix.vpn.vpn.VpnBareService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import com.fennotix.vpn.http.bean.AppConfigInfo
import com.fennotix.vpn.http.common.NetConst
import com.fennotix.vpn.utils.FileSafeCodeUtils

class NewMainActivity : BaseActivity(){

    /**
     * Time of the last unhandled back press, used by onKeyDown for the two-second double-press
     * exit; starting at 0 makes the first press always show the hint toast.
     */
    private var firstTime: Long = 0
    lateinit var progressView: ProgressButtonView
    lateinit var userName:TextView
    lateinit var handler: Handler
    lateinit var headerView: View
    lateinit var vpnBare: VpnBare
    lateinit var httpService: HttpService
    /**
     * Collects one entry per TCP ping result from tcppingCallback; endPingTest sends the whole
     * list in one upload.
     */
    lateinit var kcpTestList: MutableList<DeviceTestKcpRequest.ListBean>
    lateinit var testTcpTask: TcpPingTestSyncTask
    /**
     * Receives results from testTcpTask: each result becomes a ListBean keyed by the ping index,
     * and when the run ends the collected list is uploaded.
     */
    val tcppingCallback = object : TcpPingTestSyncTask.Callback {
        // pingIndex is stored as server_id, so the index the task reports must be the server id
        // for the upload to match servers.
        override fun HandlerPingResult(pingIndex: Int, pingResult: PingResult?) {
            KLog.d("tcp测试结果：kcpid:$pingIndex,result:${pingResult?.toString()}")
            val endkcpInfo = DeviceTestKcpRequest.ListBean()
            endkcpInfo.server_id = pingIndex
            endkcpInfo.ip = pingResult?.ip
            // A null pingResult throws here because of the !! operator, before the entry is added
            // to the list.
            endkcpInfo.port = pingResult?.port!!
            endkcpInfo.delay_time = pingResult?.avg
            kcpTestList.add(endkcpInfo)
        }
        // The upload is built the same way whether or not the user stopped the run; the response
        // and any error are ignored.
        override fun endPingTest(isUserStop: Boolean) {
            KLog.d("tcp测试结果结束:${GsonUtils.toJson(kcpTestList)}")
            var request = DeviceTestKcpRequest()
            request.device_id = deviceId
            val userInfo = UserCache.INSTANCE.getCurrnUserInfo()
            request.username = userInfo?.name
            request.list = kcpTestList
            httpService.uploadKcpServiceInfo(request)
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(Consumer { }, Consumer<Throwable> { })
        }
    }

    lateinit var deviceId: String

    /**
     * Only this one listener instance is registered in onCreate and unregistered in onDestroy, so
     * both calls refer to the same object.
     */
    val callback: VpnBareListener = Callback(this)

    /**
     * Holds the in-flight periodic user check so onServiceStopped can dispose it and keep a late
     * reply from acting after the VPN stopped.
     */
    var checkUserCompose: Disposable? = null

    /**
     * Read only by checkUserInfoState to decide whether to show a loading dialog; it starts false.
     */
    var isShowDataDialog = false
    /**
     * True from the moment a VPN start or stop is requested until Callback clears it one second
     * after the service reports back; while true, onNetChangeState ignores network changes, which
     * are then caused by the VPN itself.
     */
    var isVpnStateChange = false

    lateinit var userServer: UserService

    /**
     * Copy of packageId from the user last passed to showUserInfo.
     */
    var userTypeIndex = 0

    /**
     * Package names from the cached package info, rebuilt by getAppList and joined with
     * Const.APPS_SPLIT when the VPN config is built.
     */
    val packages = ArrayList<String>()

    /**
     * User last shown by showUserInfo; null until then, and a start click with null shows the
     * pay-now toast.
     */
    var userinfoForMy: UserInfo? = null

    /**
     * Server profile used to build the VPN config and to report state by its id; while null, a
     * start ends with ERROR_NO_CONFIG and sendServiceState returns early.
     */
    var kcpProfile: KcpProfile? = null

    /**
     * Data binding for new_activity_main; onCreate must assign it first because almost every
     * method reads views through it.
     */
    lateinit var binging: NewActivityMainBinding

    /**
     * Pending one-second timer from showHelpDialog; cleared when the timer completes or is
     * replaced.
     */
    var showCompost: Disposable? = null

    /**
     * Whether CheckUserRunnable should keep rescheduling itself; it passes this value back to
     * checkUserState after each run.
     */
    var checkUserInfo = false

    /**
     * One Runnable instance so handler.removeCallbacks in checkUserState matches earlier posts.
     */
    var checkUserRunable: Runnable = CheckUserRunnable(this)

    /**
     * Set false when a purchase-triggered refresh starts and true once checkUserInfoState gets any
     * reply; while false, onNetChangeState retries the refresh when the network returns.
     */
    var getNetUserInfo = true

    /**
     * True while logged in; exitTologin clears it, after which sendServiceState sends nothing and
     * an EXIT_APP message no longer calls exitTologin.
     */
    var isLogining = true

    /**
     * Skips changes while the VPN is toggling; on any state other than NONE it first resends a
     * locally stored order for the user and then, if the last refresh got no reply, repeats
     * checkUserInfoState.
     */
    override fun onNetChangeState(netType: NetType?) {
        KLog.d("当前vpn导致网络变化  isVpnStateChange:${isVpnStateChange},当前网络的状态${netType?.name}")
        if (!isVpnStateChange) {
            if (netType != NetType.NONE) {
                //检查待支付信息
                if (UserCache.INSTANCE.getUserOrderisHave(userinfoForMy?.name)) {
                    // The stored order's pay state is sent with Const.PAY_FALUTE; the records are
                    // removed only once the server answers, so a failed send is tried again on the
                    // next network change.
                    UserCache.INSTANCE.getUSerOrderInfo(userinfoForMy?.name)?.run {
                        handlerPayStateForNetFalute(this.payType, this.opendId, this.payState, Const.PAY_FALUTE)
                    }

                }
                // getCurrnUserInfo()!! throws if no user is cached at this point.
                if (!getNetUserInfo) {
                    checkUserInfoState(UserCache.INSTANCE.getCurrnUserInfo()!!)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first: every later step and callback reads views through binging.
        binging = DataBindingUtil.setContentView(this, R.layout.new_activity_main)
        deviceId = DeviceIdUtil.getDeviceId(this)
        vpnBare = VpnBare.INSTANCE
        // Attaching and registering the listener before anything can start the VPN makes sure
        // onServiceStarted and onServiceStopped reach this screen.
        vpnBare.attachActivity(this)
        vpnBare.registerNetBareListener(callback)
        // The app-config request below sends its reply to OnCreateResponseConsumer and drops
        // errors through OnCreateErrorConsumer.
        httpService = RetrofitClient.getInstance().create(HttpService::class.java)
        testTcpTask = TcpPingTestSyncTask()
        testTcpTask.setCallback(tcppingCallback)
        testTcpTask.setPingConfig(5, 200, 64)
        kcpTestList = ArrayList()


        //获取app配置信息
        RetrofitClient.getInstance().create(HelpService::class.java)
                .getAppConfigList(UserRequest(UserCache.INSTANCE.getCurrnUserInfo()?.name))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(OnCreateResponseConsumer, OnCreateErrorConsumer)


        //恢复状态
        if (savedInstanceState != null) {
            // Only a saved true value is restored; a false or absent value leaves VpnBare's own
            // isActive as it was.
            val isVpnActive = savedInstanceState.getBoolean(Const.LAST_VPN_STATE, false)
            if (isVpnActive) {
                vpnBare.isActive = true
            }
        }

        // Order matters: initMenu looks up userName, which showUserInfo writes, and
        // initShowProgressButton reads vpnBare.isActive after the restore above.
        initConnectView()
        initMenu()
        initShowProgressButton()

        userServer = RetrofitClient.getInstance().create(UserService::class.java)

        UserCache.INSTANCE.getCurrnUserInfo()?.let {
            showUserInfo(it)
        }


        // On EXIT_APP the logout request is sent without waiting for a reply, and it reads the
        // cached user before exitTologin clears the cache; since exitTologin clears isLogining, a
        // repeated message only sends logout again.
        Messenger.getDefault().register(this, Const.EXIT_APP, object : BindingAction {
            override fun call() {
                sendRequestHttp()
                if (isLogining) {
                    exitTologin()
                }
            }
        })

        // Re-running initShowProgressButton resets the label from vpnBare.isActive and installs a
        // fresh click callback.
        Messenger.getDefault().register(this, Const.UPDATE_APP_STATE, object : BindingAction {
            override fun call() {
                KLog.d("更新下加速按钮状态：" + vpnBare.isActive)
                initShowProgressButton()
            }
        })

        //更新支付按钮状态
        Messenger.getDefault().register(this, Const.UPDATE_USER_PAY_STATE, OnBuySuccess(this))
        // checkUserState posts to this handler, so the periodic check can only be scheduled once
        // it exists.
        handler = Handler()
        //首次登陆注册的用户更新
        if (SPUtils.getInstance().getBoolean(Const.IS_REGISTER_SATE, false)) {
            //首次注册帮助信息
            SPUtils.getInstance().put(Const.IS_REGISTER_SATE, false)
            //显示帮助对话框
            showFirstMsg()
        }

        //上传用户的kcpId
        UserCache.INSTANCE.uploadUserKcpInfo()

        //进行ping测试上传数据
        testKcpServicesInfo()

        // CompoundButton calls this whenever the checked state changes, so a later showUserInfo
        // that flips switchAutoVpn also sends the new value to the server and shows the dialog.
        binging.switchAutoVpn.setOnCheckedChangeListener { buttonView, isChecked ->
            changeUserVpnAutoState(isChecked)
            //显示对话框
            showCHeckDialog(false, vpnBare.isActive, isChecked)
        }

        //后去状态
        binging.switchVpnGogal.isChecked = UserCache.INSTANCE.getLocalUserVpnSet()
        // Saved locally only; onActivityResult reads the switch when it builds the config, so a
        // change takes effect on the next start.
        binging.switchVpnGogal.setOnCheckedChangeListener { buttonView, isChecked ->
            UserCache.INSTANCE.saveLocalUserVpnSet(isChecked)
            //显示
            showCHeckDialog(true, vpnBare.isActive, isChecked)
        }

        //后台检测更新
        CheckUpadateUtils.backgroupCheckUpdate(this, object : CheckUpadateUtils.callback {
            // A failed update check still allows the auto start when the server enabled it and a
            // user is shown.
            override fun haveError(error: String?) {
                if (UserCache.INSTANCE.getAutoKcpStart() && userinfoForMy != null) {
                    binging.progressButton.setShowData(R.string.bt_starting_vpn, true)
                    startGetSpeedInfoForVpn(userinfoForMy!!)
                }
            }

            // Auto start runs only when no update is pending, which leaves the update flow
            // undisturbed.
            override fun haveUpdate(haveUpdate: Boolean) {
                if (!haveUpdate && UserCache.INSTANCE.getAutoKcpStart() && userinfoForMy != null) {
                    binging.progressButton.setShowData(R.string.bt_starting_vpn, true)
                    startGetSpeedInfoForVpn(userinfoForMy!!)
                }
            }
        })
    }

    /**
     * For the global switch it picks one of four texts by VPN state and new switch state, for
     * example running plus switched off gives dialog_vpn_gogal_open_state02; for the auto switch a
     * dialog appears only when it is turned on.
     */
    private fun showCHeckDialog(isLocalOpeen: Boolean, vpnState: Boolean = false, cbState: Boolean) {
        //根据vpn的状态和选择的状态显示相应的文案不一致
        var textForShow = ""
        if (isLocalOpeen) {
            if (vpnState) {
                //仅关闭按钮和打开按钮
                textForShow = if (cbState) {
                    //打开按钮
                    resources.getString(R.string.dialog_vpn_gogal_open_state01)
                } else {
                    resources.getString(R.string.dialog_vpn_gogal_open_state02)
                }
            } else {
                textForShow = if (cbState) {
                    resources.getString(R.string.dialog_vpn_gogal_close_state01)
                } else {
                    resources.getString(R.string.dialog_vpn_gogal_close_state02)
                }
            }
            MyAlertDialogUtil.showIosPositeve(this, textForShow, { }, DialogInterface.OnDismissListener { }, true,
                    getString(R.string.dialog_help_title), getString(R.string.bt_ok))
        } else {
            if (cbState) {
                textForShow = getString(R.string.dialog_auto_start_vpn)
                //仅仅打开选项
                MyAlertDialogUtil.showIosPositeve(this, textForShow, { }, DialogInterface.OnDismissListener { }, true,
                        getString(R.string.dialog_help_title), getString(R.string.bt_ok))
            }
        }

    }

    /**
     * Sends the new auto-start flag with the user's name and token; the switch keeps the user's
     * choice whatever the reply, and only an invalid-login reply is acted on.
     */
    private fun changeUserVpnAutoState(isAuto: Boolean) {
        val request = UserAutoKcpTokenRequest(userinfoForMy?.name, userinfoForMy?.userToken, isAuto)
        userServer.changeAutoKcpState(request)
                .compose(RxUtils.schedulersTransformer())
                .subscribe(ChangeUserVpnAutoStateConsumer(this), Consumer<Throwable> { })
    }

    /**
     * 测试服务地址的连接信息并且保存起来
     */
    public fun testKcpServicesInfo() {
        // A single dummy item observed on Schedulers.io() makes TestKcpServicesConsumer run on an
        // I/O thread instead of the main thread.
        Observable.just("")
                .observeOn(Schedulers.io())
                .subscribe(TestKcpServicesConsumer(this), Consumer<Throwable> { })
    }

    /**
     * Shown only when the cached user has a non-empty meal name, which is inserted into the help
     * template with String.format.
     */
    private fun showFirstMsg() {
        val userInfo = UserCache.INSTANCE.getCurrnUserInfo()
        var mealName = userInfo?.mealName
        if (!TextUtils.isEmpty(mealName)) {
            //拼接帮助信息内容
            var contentMsg = resources.getString(R.string.dialog_user_register_help_msg_meal)
            contentMsg = String.format(contentMsg, mealName)
            MyAlertDialogUtil.showIosPositeve(this, contentMsg, { }, DialogInterface.OnDismissListener { }, true,
                    getString(R.string.dialog_help_title), getString(R.string.bt_ok))
        }
    }

    /**
     * Reports a stored order's result to the server; the local records are deleted on any reply,
     * and only an OK reply broadcasts UPDATE_USER_PAY_STATE, which OnBuySuccess turns into a user
     * refresh.
     */
    private fun handlerPayStateForNetFalute(payType: String?, opendId: String?, isSucceful: Boolean,
                                            masgState: Int) {
        val payServicve = RetrofitClient.getInstance().create(PayService::class.java)
        payServicve.sendPayState(PayTokenRequest(userinfoForMy?.name, userinfoForMy?.userToken, deviceId, payType,
                opendId, isSucceful))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(object : Consumer<BaseResponse<String>> {
                    override fun accept(response: BaseResponse<String>?) {
                        //从本地数据库中移除
                        UserCache.INSTANCE.deleteaUserOrderAll(userinfoForMy?.name)
                        // A null response throws here because of the !! operator.
                        if (response?.isOk!!) {
                            Messenger.getDefault().sendNoMsg(Const.UPDATE_USER_PAY_STATE)
                        }
                    }
                }, Consumer<Throwable> { })
    }

    /**
     * Saves the name as the last login and asks the server for the speed config; success goes to
     * StartGetSpeedConsumer, and every error resets the button to its start label.
     */
    private fun startGetSpeedInfoForVpn(userInfo: UserInfo) {
        UserCache.INSTANCE.setLastLoginfInfo(userInfo.name)
        val request = UserTokenRequest(userInfo.name, userInfo.userToken, deviceId)
        httpService.getSpeedConfig(request)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(StartGetSpeedConsumer(this, userInfo),
                        Consumer<Throwable> {
                            // A ResponseThrowable maps PARSE_ERROR to the JSON toast,
                            // TIMEOUT_ERROR to the timeout toast and any other code to the service
                            // toast; any other Throwable shows its localized message.
                            if (it is ResponseThrowable) {
                                //如果没有获取到
                                if (it.code == RxUtils.PARSE_ERROR) {
                                    ToastUtils.showShort(R.string.toast_net_jsonerror)
                                } else if (it.code == RxUtils.TIMEOUT_ERROR) {
                                    ToastUtils.showShort(R.string.toast_net_timeout)
                                } else {
                                    ToastUtils.showShort(R.string.toast_service_error)
                                }

                            } else {
                                ToastUtils.showShort(R.string.toast_local_error, it.localizedMessage)
                            }
                            binging.progressButton.setShowData(R.string.bt_start_vpn, false)
                        })
    }


    /**
     * 检查用户信息并更新显示
     */
    fun checkUserInfoState(userInfo: UserInfo) {
        // A loading dialog is shown only when isShowDataDialog is set. On success the saved package
        // info is cleared before the menu and switches are refreshed. On error the dialog is
        // closed and the error is only logged.
        UserCache.INSTANCE.setLastLoginfInfo(userInfo.name)
        // The request carries the device id as well as name and token, so the server checks this
        // device's session.
        val request = UserTokenRequest(userInfo.name, userInfo?.userToken, deviceId)
       //当获取信息时更新是否为显示对话框
        if (isShowDataDialog) {
            DialogUtils.showLoadingDialog(this, resources.getString(R.string.loading_get_serviceInfo))
        }
        userServer.checkUserInfo(request)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(object : Consumer<BaseResponse<UserInfo>> {
                    override fun accept(response: BaseResponse<UserInfo>) {

                        // Set on any reply, OK or not; only a transport error leaves it false, so
                        // onNetChangeState retries only after such failures.
                        getNetUserInfo = true
                        DialogUtils.dismissLoadingDialogForStart(this@NewMainActivity)
                        if (response.isOk) {
                            // A false return from updateCurrntUserInfo means the cache was not
                            // updated, so the UI is left unchanged and a toast appears.
                            if (UserCache.INSTANCE.updateCurrntUserInfo(userInfo.id, response.data)) {
                                if (response.data != null) {
                                    //清空保存的数据可信息
                                    UserCache.INSTANCE.saveCurrntPackageInfo(null)
                                    UserCache.INSTANCE.getCurrnUserInfo()?.let {
                                        showUserInfo(it)
                                    }
                                }
                            } else {
                                ToastUtils.showShort(R.string.toast_no_connect_service)
                            }
                        } else {
                            //不正确的信息
                            MyShowMsgUtils.showOtherMsg(response.code, response.msg)
                        }
                    }
                }, Consumer<Throwable> {
                    DialogUtils.dismissLoadingDialogForStart(this@NewMainActivity)
                    KLog.d("异常信息：" + it.localizedMessage)
                })
    }


    /**
     * Logs out locally: the stop report is sent first because sendServiceState is gated on
     * isLogining, which is cleared right after.
     */
    fun exitTologin() {
        //如果加速器启动，则 发送停止状态并且停止加速器
        if (vpnBare.isActive) {
            sendServiceState(kcpProfile?.id, UserCache.INSTANCE.getCurrnUserInfo()?.name,
                    UserCache.INSTANCE.getCurrnUserInfo()?.userToken, false)
        }
        // From here on, onDestroy and onServiceStopped send no stop report for this session.
        isLogining = false
        // The activity is released before the user cache is cleared and the login screen is
        // opened; finish then leads to onDestroy.
        vpnBare.releaseActivity()
        UserCache.INSTANCE.clearData()
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    /**
     * Logout is sent without waiting; both the reply and any error are ignored.
     */
    private fun sendRequestHttp() {
        val currnUserInfo = UserCache.INSTANCE.getCurrnUserInfo()
        var request = UserTokenRequest(currnUserInfo?.name, UserCache.INSTANCE.getCurrnUserInfo()?.userToken, deviceId)
        userServer.logout(request)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(Consumer { }, Consumer<Throwable> { })
    }

    /**
     * 显示帮助对话框
     */
    fun showHelpDialog() {
        // Cancels any pending timer so that several calls within one second lead to a single
        // HelpDialogConsumer run.
        if (showCompost != null) {
            if (showCompost != null) {
                showCompost!!.dispose()
            }
            showCompost = null
        }
        // The completion action clears showCompost, so a non-null value always means a timer is
        // still pending.
        showCompost = Observable.timer(1, TimeUnit.SECONDS)
                .compose(RxUtils.schedulersTransformer())
                .subscribe(HelpDialogConsumer(this), Consumer<Throwable> { }, object : Action {
                    override fun run() {
                        showCompost = null
                    }
                })
    }

    /**
     * true replaces any pending run with one after time ms, e.g. checkUserState(true, 60000) runs
     * CheckUserRunnable a minute later; false only cancels the pending run.
     */
    public fun checkUserState(isCheckUserInfo: Boolean, time: Long) {
        checkUserInfo = isCheckUserInfo
        if (checkUserInfo) {
            handler.removeCallbacks(checkUserRunable)
            handler.postDelayed(checkUserRunable, time)
        } else {
            handler.removeCallbacks(checkUserRunable)
        }
    }

    /**
     * Reports the stop while isLogining may still be true, then unregisters the messenger and
     * listener and releases VpnBare before the base class is destroyed.
     */
    override fun onDestroy() {
        //如果加速器启动，则 发送停止状态并且停止加速器
        if (vpnBare.isActive) {
            KLog.d("onDestroy 上传加速停止状态")
            sendServiceState(kcpProfile?.id, UserCache.INSTANCE.getCurrnUserInfo()?.name,
                    UserCache.INSTANCE.getCurrnUserInfo()?.userToken, false)
        }
        Messenger.getDefault().unregister(this)
        vpnBare.unregisterNetBareListener(callback)
        vpnBare.releaseActivity()
        super.onDestroy()
    }

    /**
     * Sets the label from the current VPN state and installs the click handler; the handler's
     * isunUserAutoClick argument is not read.
     */
    private  fun initShowProgressButton(){
        //判断当前vpn状态
        if (vpnBare.isActive) {
            binging.progressButton.setShowData(R.string.bt_runing_vpn, false)
        } else {
            binging.progressButton.setShowData(R.string.bt_start_vpn, false)
        }
        binging.progressButton.setCallback(object : ProgressButtonView.Callback {
            override fun onCallback(isunUserAutoClick: Boolean) {
                //点击开启或者停止 按钮
                if (vpnBare.isActive) {
                    // A stop sets isVpnStateChange so the network change it causes is ignored
                    // until onServiceStopped clears the flag.
                    binging.progressButton.setShowData(R.string.bt_stoping_vpn, true)
                    //停止加速
                    KLog.d("vpn stop")
                    vpnBare.stop()
                    //设置vpn状态改变为真
                    isVpnStateChange = true

                } else {
                    //判断网络是否连接
                    if (NetworkUtil.isNetworkConnected(this@NewMainActivity)) {
                        // A start needs both a connected network and a shown user; otherwise only
                        // a toast appears and the button keeps its label.
                        if (userinfoForMy != null) {
                            //开始代理
                            binging.progressButton.setShowData(R.string.bt_starting_vpn, true)
                            //开始启动vpn服务
                            startGetSpeedInfoForVpn(userinfoForMy!!)
                        } else {
                            ToastUtils.showShort(R.string.toast_please_pay_now)
                        }

                    } else {
                        //网络没有连接
                        ToastUtils.showShort(R.string.toast_no_network)
                    }
                }

            }
        })
    }


    /**
     * Copies the user into the fields and header, rebuilds packages through getAppList and applies
     * the server menu settings to the drawer items.
     */
    fun showUserInfo(currnUserInfo: UserInfo) {
        userinfoForMy = currnUserInfo
        userName.text = "${currnUserInfo.name}"
        userTypeIndex = currnUserInfo.packageId
        // Only showAutoButton == 1 shows the auto-start row; autoKcpStart == 1 checks its switch,
        // and a hidden row keeps its last checked state.
        if (currnUserInfo.showAutoButton == 1) {
            binging.layoutAutoVpn.visibility = View.VISIBLE
            binging.switchAutoVpn.isChecked = (currnUserInfo.autoKcpStart == 1)
        } else {
            binging.layoutAutoVpn.visibility = View.GONE
        }
        //删除所有的应用列表
        getAppList()

        //后台控制菜单
        if (currnUserInfo.usermenu != null) {
            //用户中心 菜单
            if (currnUserInfo.usermenu?.usercenter != null) {
                // Each menu entry sent by the server sets its item's visibility; an absent entry
                // leaves the item as it was, and a null isDisplay throws because of the !!
                // operator.
                if (currnUserInfo.usermenu?.usercenter?.isDisplay!!) {
                    binging.navView.menu.findItem(R.id.menu_useradmin).setVisible(true)
                } else {
                    binging.navView.menu.findItem(R.id.menu_useradmin).setVisible(false)
                }
            }
            //购买套餐  菜单
            if (currnUserInfo.usermenu?.payment != null) {
                if (currnUserInfo.usermenu?.payment?.isDisplay!!) {
                    binging.navView.menu.findItem(R.id.menu_play).setVisible(true)
                } else {
                    binging.navView.menu.findItem(R.id.menu_play).setVisible(false)
                }
            }

            //官网
            if (currnUserInfo.usermenu?.website != null) {
                // The website URL is saved even when the item is hidden; the menu handler reads it
                // from the cache through getWebUrlForLoad.
                var url: String? = currnUserInfo.usermenu?.website?.url
                //保存链接
                UserCache.INSTANCE.saveWebInfoUrl(url)
                if (currnUserInfo.usermenu?.website?.isDisplay!!) {
                    binging.navView.menu.findItem(R.id.menu_website).setVisible(true)
                } else {
                    binging.navView.menu.findItem(R.id.menu_website).setVisible(false)
                }
            }
            //服务保障  菜单
            if (currnUserInfo.usermenu?.callcenter != null) {
                if (currnUserInfo.usermenu?.callcenter?.isDisplay!!) {
                    binging.navView.menu.findItem(R.id.menu_service).setVisible(true)
                } else {
                    binging.navView.menu.findItem(R.id.menu_service).setVisible(false)
                }
            }
            //帮助说明 并且保存 qq
            if (currnUserInfo.usermenu?.help != null) {
                // The help contact is saved in the cache whether or not the about item is visible.
                var qq: String? = currnUserInfo.usermenu?.help?.qq
                UserCache.INSTANCE.saveHelpContactBean(qq)
                if (currnUserInfo.usermenu?.help?.isDisplay!!) {
                    binging.navView.menu.findItem(R.id.menu_about).setVisible(true)
                } else {
                    binging.navView.menu.findItem(R.id.menu_about).setVisible(false)
                }
            }

            //某些套餐是显示用户信息也可以显示用户套餐信息和剩余流量
            if (currnUserInfo.usermenu?.spread != null) {
                //显示或者 不显示
                UserCache.INSTANCE.isShowUserPrivateInfo(currnUserInfo.usermenu?.spread?.isDisplay!!)
            } else {
                // Without a spread entry the private user info is shown.
                UserCache.INSTANCE.isShowUserPrivateInfo(true)
            }
        } else {
            // With no usermenu at all, private info is shown and all five server-controlled items
            // are hidden.
            UserCache.INSTANCE.isShowUserPrivateInfo(true)
            binging.navView.menu.findItem(R.id.menu_useradmin).setVisible(false)
            binging.navView.menu.findItem(R.id.menu_play).setVisible(false)
            binging.navView.menu.findItem(R.id.menu_website).setVisible(false)
            binging.navView.menu.findItem(R.id.menu_service).setVisible(false)
            binging.navView.menu.findItem(R.id.menu_about).setVisible(false)
        }

    }

    /**
     * Rebuilds packages from the cached package info; with no info or a null list it stays empty,
     * so the config gets an empty app string.
     */
    fun getAppList() {
        packages.clear()
        if (UserCache.INSTANCE.getPackageInfo() != null) {
            UserCache.INSTANCE.getPackageInfo()?.list?.let {
                it.forEach {
                    packages.add(it.packageName)
                }
            }
        }
    }

    /**
     * 根据用户类型获取套餐名称
     */
    private fun getPackShowMessage(userType: Boolean): String? {
        // true returns the cached package name, which may be null; false returns an empty string.
        if (userType) {
            val packageInfo = UserCache.INSTANCE.getPackageInfo()
            return packageInfo?.name
        } else {
            //未得到服务器数据,默认为空
            return ""
        }
    }


    /**
     * Inflates the drawer header, which must happen before showUserInfo writes userName, and
     * routes menu clicks.
     */
    private fun initMenu() {
        //初始化menu信息
        headerView = binging.navView.inflateHeaderView(R.layout.menu_head)
        userName = headerView.findViewById(R.id.userName)
        binging.navView.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    //关于我们
                    R.id.menu_about -> {
                        startActivity(Intent(this@NewMainActivity, AboutActivity::class.java))
                        binging.drawer.closeDrawer(Gravity.LEFT)
                    }
                    //流量套餐
                    R.id.menu_play -> {
                        val intent = Intent(this@NewMainActivity, WebViewActivity::class.java)
                        intent.putExtra(Const.WEBVIEW_TITLE, resources.getString(R.string.menu_user_type))
                        intent.putExtra(Const.WEBVIEW_LOAD_URL, UrlInfo.requestUrl + "index/pay")
                        // The pay page is loaded from UrlInfo.requestUrl plus index/pay; a
                        // RESULT_OK under REQUEST_WEB_PLAY triggers a user refresh in
                        // onActivityResult.
                        startActivityForResult(intent, Const.REQUEST_WEB_PLAY)
                        binging.drawer.closeDrawer(Gravity.LEFT)
                    }
                    R.id.menu_service -> {
                        val intent = Intent(this@NewMainActivity, WorkOrderListActivity::class.java)
                        // Shares REQUEST_USER_INFO with the user info screen, so RESULT_OK from
                        // the work order list also logs the user out.
                        startActivityForResult(intent, Const.REQUEST_USER_INFO)
                        binging.drawer.closeDrawer(Gravity.LEFT)
                    }
                    //用户信息
                    R.id.menu_useradmin -> {
                        val intent = Intent(this@NewMainActivity, UserInfoActivity::class.java)
                        startActivityForResult(intent, Const.REQUEST_USER_INFO)
                        binging.drawer.closeDrawer(Gravity.LEFT)
                    }
                    R.id.menu_website -> {
                        // The browser opens only for a non-empty cached URL; the drawer closes
                        // either way.
                        val url = UserCache.INSTANCE.getWebUrlForLoad()
                        if (!TextUtils.isEmpty(url)) {
                            val intent = Intent()
                            intent.data = Uri.parse(url)
                            intent.action = Intent.ACTION_VIEW
                            startActivity(intent)
                        }
                        binging.drawer.closeDrawer(Gravity.LEFT)
                    }
                }
                // Returning false leaves the clicked item unselected in the drawer.
                return false
            }
        })
        binging.ivMenu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                binging.drawer.openDrawer(Gravity.LEFT)
            }
        })

    }


    private fun initConnectView() {
        // Looks up the view with id progress_button; the other methods use binging.progressButton.
        progressView = findViewById(R.id.progress_button)
    }

    //拦截返回事件
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes an open drawer; otherwise two presses under 2000 ms apart exit, e.g. presses
        // at 10000 and 11500 ms exit, while a press at 13000 ms would only show the toast and
        // reset firstTime.
        val secondTime = System.currentTimeMillis()
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KLog.d("是否展开：" + binging.navView.isShown)
            //隐藏导航栏
            if (binging.navView.isShown) {
                binging.drawer.closeDrawer(Gravity.LEFT)
            } else {
                if (secondTime - firstTime < 2000) {
                    //直接退出 进行释放vpn资源
                    vpnBare.releaseActivity()
                    // VpnBare is released first and the process is ended 800 ms later.
                    handler.postDelayed(Runnable { System.exit(0) }, 800)
                } else {
                    ToastUtils.showShort(R.string.toast_help_black)
                    firstTime = System.currentTimeMillis()
                }
                return false
            }

            // Back never reaches super.onKeyDown, so the default back handling in
            // Activity.onKeyDown does not run.
            return false
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }


    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK from the user info or work order screen logs out and returns to login.
        if (requestCode == Const.REQUEST_USER_INFO) {
            if (resultCode == Activity.RESULT_OK) {
                //直接退出到 登陆页面 刷新列表
                exitTologin()
            }
        }

        if (requestCode == Const.REQUEST_OPEN_VPN) {
            if (resultCode == Activity.RESULT_OK) {
                // Joins packages with the separator and strips the last one, e.g. a and b with
                // separator S give aSbS and then aSb; an empty list gives an empty string.
                var buffer = StringBuffer()
                for (app in packages) {
                    buffer.append(app).append(Const.APPS_SPLIT)
                }
                var split = ""
                if (!TextUtils.isEmpty(buffer)) {
                    //去掉尾部,
                    split = buffer.substring(0, buffer.lastIndexOf(Const.APPS_SPLIT))
                }
                //配置参数
                if (kcpProfile != null) {
                    // Set before start so the network change the VPN causes is ignored until
                    // onServiceStarted or onServiceStopped clears it.
                    isVpnStateChange = true
                    // userId!! throws if no user is shown; the address is trimmed, the global
                    // switch picks the routing mode, and udpswitch == 1 turns on the UDP settings.
                    val vpnConfig = VpnBareConfig.defaultConfigForMain(userinfoForMy?.name,
                            userinfoForMy?.userId!!,
                            userinfoForMy?.usercontrol,
                            kcpProfile!!.address.trim(),
                            kcpProfile!!.port,
                            kcpProfile!!.account,
                            kcpProfile!!.password,
                            kcpProfile!!.dns,
                            binging.switchVpnGogal.isChecked,
                            split
                            ,kcpProfile!!.udpswitch==1,kcpProfile!!.udpIp,kcpProfile!!.udpPort
                    )
                    vpnBare.start(vpnConfig)
                } else {
                    //表示服务没有连接
                    ToastUtils.showShort(R.string.toast_error_vpn_msg, VpnBareService.ERROR_NO_CONFIG)
                    binging.progressButton.setShowData(R.string.bt_start_vpn, false)
                }

            } else {
                ToastUtils.showShort(R.string.toast_vpn_error_open)
                binging.progressButton.setShowData(R.string.bt_start_vpn, false)
            }

        }

        //返回更新套餐信息
        if (requestCode == Const.REQUEST_WEB_PLAY) {
            // Same refresh as OnBuySuccess: marking getNetUserInfo false lets onNetChangeState
            // retry if this request fails.
            if (resultCode == Activity.RESULT_OK) {
                //重新查询用户信息
                KLog.d("购买成功后更新套餐信息")
                // just plus observeOn posts the refresh to the main loop; if getCurrnUserInfo()!!
                // throws, RxJava routes it to the error consumer, which shows a toast and closes
                // the dialog.
                Observable.just("")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<String> {
                            override fun accept(t: String?) {
                                getNetUserInfo = false
                                checkUserInfoState(UserCache.INSTANCE.getCurrnUserInfo()!!)
                            }
                        }, object :Consumer<Throwable>{
                            override fun accept(t: Throwable?) {
                                KLog.d("异常信息："+t?.localizedMessage)
                                ToastUtils.showShort(R.string.toast_no_connect_service)
                                DialogUtils.dismissLoadingDialogForStart(this@NewMainActivity)
                            }
                        })
            }
        }
    }

    //通知服务器去检测用户信息和启动状态发送业务
    public fun sendServiceState(id: Long?, username: String?, usertoken: String?, isStart: Boolean) {
        // Sends nothing after logout and nothing without a profile id; otherwise the state is
        // stored locally through createOrStopUserKcpInfo before the request, and the reply goes to
        // SendServiceStateConsumer.
        if (isLogining) {
            KLog.d("isloging 状态：" + isLogining)
            if (id == null) {
                return
            }
            val request = ServiceStateRequest(username, usertoken, id, isStart, deviceId, DeviceIdUtil.getDeviceInfo())
            //保存上次
            UserCache.INSTANCE.createOrStopUserKcpInfo(request, isStart)
            httpService.changeServiceSate(request)
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(SendServiceStateConsumer(this, isStart), Consumer<Throwable> { })
        }

    }



    /**
     * Acts only on NET_ERROR_USER_LOGIN_INVALID: after 500 ms it shows the invalid-login toast and
     * logs out; every other reply is ignored.
     */
    class ChangeUserVpnAutoStateConsumer (
        private val activity: NewMainActivity
    ) : Consumer<BaseResponse<String>> {
        override fun accept(response: BaseResponse<String>) {
            if (response.code == NetConst.NET_ERROR_USER_LOGIN_INVALID) {
                Observable.timer(500L, TimeUnit.MILLISECONDS).compose(RxUtils.schedulersTransformer<Long>())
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
     * Logs the error's localized message.
     */
    object ChangeUserVpnAutoStateErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            KLog.d("error:${throwable.localizedMessage}")
        }
    }

    /**
     * Drops errors from the app-config request made in onCreate.
     */
    internal object OnCreateErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
        }
    }
    /**
     * On an OK reply the addrfile value, null when data is null, goes to
     * FileSafeCodeUtils.checkIpFileIsDownload.
     */
    internal object OnCreateResponseConsumer : Consumer<BaseResponse<AppConfigInfo>> {
        override fun accept(response: BaseResponse<AppConfigInfo>) {
            if (response.isOk) {
                FileSafeCodeUtils.checkIpFileIsDownload(response.data?.addrfile)
            }
        }


    }

    /**
     * Drops errors without action.
     */
    internal object HandlerPayStateErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {}
    }

    /**
     * Ends the whole process with status 0.
     */
    object ExitRunnable : Runnable {
        override fun run() {
            System.exit(0)
        }
    }

    /**
     * Registered for UPDATE_USER_PAY_STATE; on the main loop it marks getNetUserInfo false and
     * refreshes the user, and a throw from currnUserInfo!! reaches the error consumer.
     */
    class OnBuySuccess ( // 购物成功后更新套餐信息
        private val activity: NewMainActivity
    ) :
        BindingAction {
        override fun call() {
            KLog.d("购买成功后更新套餐信息")
            Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { s ->
                        activity.getNetUserInfo = false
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
     * Ignores the reply it receives.
     */
    internal object SendRequestConsumer : Consumer<BaseResponse<String>> {
        override fun accept(response: BaseResponse<String>) {}
    }

    // 定时检查当前的用户是否有效
    internal class CheckUserRunnable(private val activity: NewMainActivity) : Runnable {
        /**
         * Runs one check and always schedules the next one unless the login is invalid: 60 s after
         * an OK reply, 30 s after any other reply, an error or a missing user.
         */
        override fun run() {
            KLog.d("checkUserRunable")
            if (activity.userinfoForMy != null) {

                // The request is built from the shown user and this device's id.
                val request = UserTokenRequest(
                    activity.userinfoForMy?.name,
                    activity.userinfoForMy?.userToken,
                    activity.deviceId,
                    1
                )
                // Kept so onServiceStopped can dispose a check still in flight.
                activity.checkUserCompose =
                    activity.userServer.checkUserInfo(request).compose(RxUtils.schedulersTransformer<BaseResponse<UserInfo>>())
                        .compose(RxUtils.exceptionTransformer())
                        .subscribe(
                            { response ->
                                activity.checkUserCompose = null
                                // The UI is refreshed only when the returned data differs from the
                                // cached user and the cache update succeeds.
                                if (response.isOk) {
                                    // 更新固定信息
                                    UserCache.updateKcpUserInfo()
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
                                    // isVpnStateChange stays true until onServiceStopped clears it
                                    // after its 1 s delay.
                                    if (!MyShowMsgUtils.isHaveUserTime(response.data?.expireTime) && activity.vpnBare.isActive) {
                                        ToastUtils.showShort(R.string.toast_please_pay_now)
                                        KLog.d("关闭后台")
                                        activity.binging.progressButton.setShowData(R.string.bt_stoping_vpn, true)
                                        KLog.d("vpn stop")
                                        activity.vpnBare.stop()
                                        activity.isVpnStateChange = true
                                    }
                                    // Passing the current checkUserInfo means a stop that already
                                    // set it false only cancels instead of scheduling a new run.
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
                                    // Non-OK replies other than an invalid login retry after 30 s.
                                    activity.checkUserCompose = null
                                    activity.checkUserState(activity.checkUserInfo, 30 * 1000L)
                                }
                            },
                            { throwable -> // 检查出错时，套餐已过期且vpn仍在运行则关闭vpn
                                if (!MyShowMsgUtils.isHaveUserTime(activity.userinfoForMy?.expireTime) && activity.vpnBare.isActive) {
                                    KLog.d("关闭后台")
                                    activity.binging.progressButton.setShowData(R.string.bt_stoping_vpn, true)
                                    KLog.d("vpn stop")
                                    activity.vpnBare.stop()
                                    activity.isVpnStateChange = true
                                }
                                activity.checkUserCompose = null
                                activity.checkUserState(activity.checkUserInfo, 30 * 1000L)
                            }
                        )
            } else { // 没有用户信息时，套餐已过期且vpn仍在运行则关闭vpn
                if (!MyShowMsgUtils.isHaveUserTime(activity.userinfoForMy?.expireTime) && activity.vpnBare.isActive) {
                    KLog.d("关闭后台")
                    activity.binging.progressButton.setShowData(R.string.bt_stoping_vpn, true)
                    KLog.d("vpn stop")
                    activity.vpnBare.stop()
                    activity.isVpnStateChange = true
                }
                // With no user shown, the only action is the expiry check, after which a new check
                // is scheduled for 30 s later.
                activity.checkUserCompose = null
                activity.checkUserState(activity.checkUserInfo, 30 * 1000L)
            }
        }
    }

    // 服务状态接口回调实现
    internal class Callback(private val activity: NewMainActivity) : VpnBareListener {


        /**
         * Shows the help dialog, reports the start, begins checks every 60 s and after one second
         * shows the stop label and clears isVpnStateChange, also when the timer fails.
         */
        override fun onServiceStarted() {
            KLog.d("vpn已经连接了")
            activity.showHelpDialog()
            activity.sendServiceState(
                activity.kcpProfile?.id, UserCache.currnUserInfo?.name, UserCache.currnUserInfo?.userToken,
                true
            )
            activity.checkUserState(true, 60 * 1000L)
            Observable.timer(1, TimeUnit.SECONDS).compose(RxUtils.schedulersTransformer<Long>())
                .subscribe(
                    { toastLong ->
                        activity.binging.progressButton.setShowData(R.string.bt_stop_vpn, false)
                        activity.isVpnStateChange = false
                    }
                ) { throwable -> activity.isVpnStateChange = false }
        }

        /**
         * Disposes an in-flight check and cancels future ones, then after one second resets the
         * button and clears isVpnStateChange.
         */
        override fun onServiceStopped(
            errorState: Int,
            data: String?
        ) {
            KLog.d("vpn连接状态：$errorState,内容:$data")
            if (activity.checkUserCompose != null) {
                activity.checkUserCompose?.dispose()
                activity.checkUserCompose = null
            }
            activity.checkUserState(false, 60 * 1000L)
            // Only STATE_END, a normal end, reports the stop to the server; any other state is
            // treated as a failure whose data is shown in a toast.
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
                        // The label is reset whether the stop was normal or a failure.
                        activity.binging.progressButton.setShowData(R.string.bt_start_vpn, false)
                        activity.isVpnStateChange = false

                    }
                ) { throwable -> activity.isVpnStateChange = false }
        }

    }


}
