/*
 * Shows a web page inside an AgentWeb view, loads it with the cached user's name and token as
 * request headers, and carries out payments that the page asks for. onCreate checks that a user is
 * cached, builds the web view, and exposes a JavaScript object named "app" that wraps the handler.
 * It then checks the login with the server before loading requestUrl. Payment requests from the
 * page arrive as handler messages holding a JSON PayResult, whose type picks the WeChat, Alipay or
 * PALPAY_AIRPAY path. Payment outcomes go to handlerPayState, which reports them to the pay
 * service and closes the screen when the server answers OK.
 */
package com.fennotix.vpn.ui.webview

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebUIControllerImplBase
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.fennotix.pay.alipay.AliPay
import com.fennotix.pay.alipay.AlipayInfoImpli
import com.fennotix.pay.base.EasyPay
import com.fennotix.pay.base.base.IPayInfo
import com.fennotix.pay.base.base.IPayStrategy
import com.fennotix.pay.base.callback.IPayCallback
import com.fennotix.pay.wechatpay.wxpay.WXPay
import com.fennotix.pay.wechatpay.wxpay.WXPayInfoImpli
import com.fennotix.vpn.R
import com.fennotix.vpn.base.BaseActivity
import com.fennotix.vpn.bus.Messenger
import com.fennotix.vpn.comon.Const
import com.fennotix.vpn.databinding.ActivityWebviewBinding
import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.db.bean.UserInfo
import com.fennotix.vpn.http.GsonUtils
import com.fennotix.vpn.http.RetrofitClient
import com.fennotix.vpn.http.api.PayService
import com.fennotix.vpn.http.api.UserService
import com.fennotix.vpn.http.bean.PayResult
import com.fennotix.vpn.http.bean.PayTokenRequest
import com.fennotix.vpn.http.bean.UserTokenRequest
import com.fennotix.vpn.http.common.NetConst
import com.fennotix.vpn.http.netchange.NetType
import com.fennotix.vpn.utils.DeviceIdUtil
import com.fennotix.vpn.utils.DialogUtils
import com.fennotix.vpn.utils.KLog
import com.fennotix.vpn.utils.MyShowMsgUtils
import com.fennotix.vpn.utils.NetworkUtil
import com.fennotix.vpn.utils.RxUtils
import com.fennotix.vpn.utils.SystemUtils
import com.fennotix.vpn.utils.ToastUtils

class WebViewActivity : BaseActivity() {

    /**
     * Set in onCreate and sent with both the login check and every payment report.
     */
    lateinit var deviceId: String
    /**
     * Order number of the WeChat payment in progress, written by payForWeXin and read by its
     * callbacks and by onResume.
     */
    var paypalOrderId: String = ""
    /**
     * True from launching WeChat pay until a pay callback fires or onResume sees it still set, so
     * returning with no callback is reported once as a cancel.
     */
    var isWeiXinaying = false
    lateinit var payService: PayService
    /**
     * Layout binding, assigned in onCreate only after the cached user is found.
     */
    lateinit var binging: ActivityWebviewBinding
    lateinit var mAgentWeb: AgentWeb
    lateinit var mAlertDialog: AlertDialog
    /**
     * Comes from the WEBVIEW_LOAD_URL extra; it is loaded only after the login check answers or
     * fails, and again on the PALPAY_AIRPAY path.
     */
    lateinit var requestUrl: String

    /**
     * Message codes the handler tells apart: TO_AIRPAY carries a payment request as msg.obj, and
     * TO_EXIT broadcasts EXIT_APP and closes this screen.
     */
    companion object {
        @JvmField
        var TO_AIRPAY = 2021
        @JvmField
        var TO_EXIT = 2022
    }

    var userInfo: UserInfo? = null
    /**
     * Set only when the server answers, so a failed check leaves it false and the next network
     * change runs the check again.
     */
    var isCheckUserShow = false            // 是否提示过用户已经登录
    /**
     * Built with the activity, so messages run on the looper of the thread that created it, which
     * is where the Toast, dialog and WebView calls below happen.
     */
    val handler: Handler = Handler { msg ->
        if (msg.what == TO_AIRPAY) {
            // 处理网页发起的支付
            val result: PayResult? = GsonUtils.fromJsonOrNull(msg.obj.toString(), PayResult::class.java)
            // A null result means msg.obj could not be parsed as a PayResult, and the user sees
            // the no-connection toast instead.
            if (result != null) {
                if (Const.PAY_WECHAT == result.type) {
                    // The app is checked for before the SDK starts, so a missing app gives a toast
                    // and never reaches handlerPayState.
                    if (SystemUtils.isWeixinAvilible(this)) {
                        payForWeXin(result.outTradeNo, result.resultData)
                    } else {
                        ToastUtils.showShort(R.string.toast_wechat_no_install)
                    }
                } else if (Const.PAY_AIRPAY == result.type) {
                    if (SystemUtils.isAliPayInstalled(this)) {
                        payForAirPay(result.outTradeNo, result.resultData)
                    } else {
                        ToastUtils.showShort(R.string.toast_alipay_no_install)
                    }
                } else if (Const.PALPAY_AIRPAY == result.type) {
                    // Same three headers as in checkUserState; a missing user name or token goes
                    // in as a null value.
                    val header = mutableMapOf(
                        "username" to userInfo?.name,
                        "token" to userInfo?.userToken,
                        "type" to "android"
                    )
                    KLog.d("url Header:${GsonUtils.toJson(header)}")
                    if (!NetworkUtil.isNetworkConnected(this)) {
                        ToastUtils.showShort(R.string.toast_no_network)
                    } else
                        mAgentWeb.webCreator.webView.loadUrl(requestUrl, header)
                    /*拦截跳转
                        当前内容提示“处理中”如果是取消则把就不理它
                        如果成功,把界面弹出 loding 样式状态。把订单提交给服务器
                     */
                    if (Const.PALPAY_STATE_CANCLE == result.resultData) {
                        // Only the exact cancel marker is treated as a cancel; any other
                        // resultData counts as paid and is reported to the server.
                        ToastUtils.showShort(R.string.toast_msg_cancle)
                    } else {
                        DialogUtils.showLoadingDialog(this, resources.getString(R.string.dialog_pay_msg))
                        // Reported with PALPAY_AIRPAY as the pay type and PAY_SUCCEFUL as the
                        // message state, and the loading dialog stays up until handlerPayState
                        // gets a reply.
                        handlerPayState(Const.PALPAY_AIRPAY, result.outTradeNo, true, Const.PAY_SUCCEFUL)
                    }

                } else {
                    ToastUtils.showShort(R.string.toast_error_pay_no_data)
                }
            } else {
                ToastUtils.showShort(R.string.toast_no_connect_service)
            }
        } else if (msg.what == TO_EXIT) {
            Messenger.getDefault().sendNoMsg(Const.EXIT_APP)
            finish()
        }
        return@Handler false
    }

    /**
     * No overrides, so AgentWeb's base UI behaviour is used for its prompts.
     */
    val agentWebUiController: AgentWebUIControllerImplBase = object : AgentWebUIControllerImplBase() {
    }

    /**
     * Each network change runs the login check again until one server answer has set
     * isCheckUserShow.
     */
    override fun onNetChangeState(netType: NetType?) {
        if (isCheckUserShow == false) {
            checkUserState()
        }
    }

    //调用支付宝API
    private fun payForAirPay(opendId: String, resultData: String) {
        if (TextUtils.isEmpty(resultData)) {
            ToastUtils.showShort(R.string.toasterror_pay_no_payinfo)
        } else {
            // This loading dialog is dismissed by handlerPayState when the server replies, not by
            // the Alipay callbacks.
            DialogUtils.showLoadingDialog(this, resources.getString(R.string.dialog_pay_msg))
            // The order string from the page is passed to the Alipay SDK as it is. success reports
            // true with PAY_SUCCEFUL; failed and cancel report false with PAY_FALUTE or
            // PAY_CANCALE.
            EasyPay.pay(AliPay() as IPayStrategy, this as AppCompatActivity, AlipayInfoImpli().apply {
                setOrderInfo(resultData)
            } as IPayInfo, object : IPayCallback {
                override fun success() {
                    //成功支付
                    handlerPayState(Const.PAY_AIRPAY, opendId, true, Const.PAY_SUCCEFUL)
                }

                override fun failed() {
                    handlerPayState(Const.PAY_AIRPAY, opendId, false, Const.PAY_FALUTE)
                }

                override fun cancel() {
                    handlerPayState(Const.PAY_AIRPAY, opendId, false, Const.PAY_CANCALE)
                }
            })
        }
    }

    //调用微信支付
    private fun payForWeXin(opendId: String, resultData: String) {
        if (TextUtils.isEmpty(resultData)) {
            ToastUtils.showShort(R.string.toasterror_pay_no_payinfo)
        } else {
            DialogUtils.showLoadingDialog(this, resources.getString(R.string.dialog_pay_msg))
            val payStrategy = WXPay.getInstance(this as Activity, Const.WECHAT_APPID)
            // For WeChat, resultData must be JSON that maps onto WXPayInfoImpli; null means it did
            // not parse.
            val info = GsonUtils.fromJsonOrNull(resultData, WXPayInfoImpli::class.java)
            if (info != null) {
                // Set before the SDK starts so that onResume can tell a return from WeChat that
                // gave no callback.
                isWeiXinaying = true
                paypalOrderId = opendId
                EasyPay.pay(payStrategy as IPayStrategy, this as AppCompatActivity, info as IPayInfo, object : IPayCallback {
                    // Each callback clears the flag first, so a later onResume does not report the
                    // same order a second time as a cancel.
                    override fun failed() {
                        isWeiXinaying = false
                        handlerPayState(Const.PAY_WECHAT, paypalOrderId, false, Const.PAY_FALUTE)
                    }

                    override fun success() {
                        isWeiXinaying = false
                        handlerPayState(Const.PAY_WECHAT, paypalOrderId, true, Const.PAY_SUCCEFUL)
                    }

                    override fun cancel() {
                        isWeiXinaying = false
                        handlerPayState(Const.PAY_WECHAT, paypalOrderId, false, Const.PAY_CANCALE)
                    }
                })
            } else
                ToastUtils.showShort(R.string.toasterror_pay_no_payinfo)
        }
    }

    //处理支付结果
    private fun handlerPayState(payType: String, opendId: String, isSucceful: Boolean, msgState: Int) {
        // Posts the outcome with the user's credentials and device id. Any server reply first
        // clears the user's cached orders; an OK reply closes the screen with RESULT_OK, and any
        // other reply shows a message chosen from msgState and the server code and msg.
        payService.sendPayState(PayTokenRequest(userInfo?.name, userInfo?.userToken, deviceId, payType, opendId, isSucceful))
            .compose(RxUtils.schedulersTransformer())
            .compose(RxUtils.exceptionTransformer())
            .subscribe({ response ->
                UserCache.INSTANCE.deleteaUserOrderAll(userInfo?.name)
                if (response.isOk()) {
                    ToastUtils.showShort(R.string.toast_succesful_pay)
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    MyShowMsgUtils.showOtherMsgForPay(msgState, response.code, response.msg)
                }
                // Also runs after finish() on the OK path, so the dialog does not outlive the
                // screen.
                DialogUtils.dismissLoadingDialogForStart(this)
            }, { t: Throwable ->
                UserCache.INSTANCE.saveUserOrderFalutMsg(userInfo?.id, userInfo?.name, userInfo?.userToken, payType, opendId, isSucceful)
                MyShowMsgUtils.showOtherMsgForPay(msgState, -1, "")
                DialogUtils.dismissLoadingDialogForStart(this)
            })
    }

    /**
     * 检验用户是否登录
     */
    private fun checkUserState() {
        // Fields that are null when no user is cached; onCreate only calls this after it has found
        // the user.
        val request = UserTokenRequest(userInfo?.name, userInfo?.userToken, deviceId)
        RetrofitClient.getInstance().create(UserService::class.java).checkUserInfo(request)
            .compose(RxUtils.schedulersTransformer())
            .compose(RxUtils.exceptionTransformer())
            .subscribe({ response ->
                isCheckUserShow = true
                // Only this one code counts as a stale login; every other reply, error codes
                // included, goes on to load the page.
                if (response.code == NetConst.NET_ERROR_USER_LOGIN_INVALID) {
                    //本地和服务器不一致，需要提示用户
                    ToastUtils.showShort(R.string.toast_login_invalid)
                    // The page is not loaded here; the EXIT_APP broadcast is left to whoever
                    // listens on Messenger.
                    Messenger.getDefault().sendNoMsg(Const.EXIT_APP)
                } else {
                    //用户正常。加载H5页面
                    val header = mutableMapOf(
                        "username" to userInfo?.name,
                        "token" to userInfo?.userToken,
                        "type" to "android"
                    )
                    KLog.d("url Header:${GsonUtils.toJson(header)}")
                    if (!NetworkUtil.isNetworkConnected(this)) {
                        ToastUtils.showShort(R.string.toast_no_network)
                    }
                    if (!NetworkUtil.isNetworkConnected(this)) {
                        ToastUtils.showShort(R.string.toast_no_network)
                    } else {
                        mAgentWeb.webCreator.webView.loadUrl(requestUrl, header)
                    }
                }
            }, { t: Throwable ->
                KLog.d("异常信息：" + t.localizedMessage)
                // When the check fails to run at all, the page is still loaded with the headers,
                // and isCheckUserShow stays false so a network change repeats the check.
                val header = mutableMapOf(
                    "username" to userInfo?.name,
                    "token" to userInfo?.userToken,
                    "type" to "android"
                )
                KLog.d("url Header:${GsonUtils.toJson(header)}")
                if (!NetworkUtil.isNetworkConnected(this)) {
                    ToastUtils.showShort(R.string.toast_no_network)
                } else
                    mAgentWeb.webCreator.webView.loadUrl(requestUrl, header)
            })
    }

    /**
     * No overrides, so AgentWeb's default chrome handling applies.
     */
    private val mWebChromeClient = object : WebChromeClient() {

    }

    private val mWebViewClient = object : WebViewClient() {
        // Only logs, and does not call super.
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Log.i("Info", "BaseWebActivity onPageStarted")
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Leaves link handling to AgentWeb's client, which applies the ASK and
            // interceptUnkownUrl choices made in onCreate.
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler?, error: SslError?) {
            // Every SSL error is handled this way, whatever the error or URL.
            loadLocalSsl(sslErrorHandler, view?.url)
        }
    }

    // 证书校验失败时中止加载
    private fun loadLocalSsl(sslErrorHandler: SslErrorHandler?, url: String?) {
        sslErrorHandler?.cancel()
    }

    /**
     * Builds the close-confirmation dialog once and then reuses it; confirm dismisses it and
     * finishes the activity, the other button only dismisses it.
     */
    private fun showDialog() {
        if (mAlertDialog == null) {
            mAlertDialog = AlertDialog.Builder(this)
                .setMessage("您确定要关闭该页面吗?")
                .setNegativeButton("再逛逛") { dialog, which -> mAlertDialog?.dismiss() }
                .setPositiveButton("确定") { dialog, which ->
                    mAlertDialog?.dismiss()
                    finish()
                }
                .create()
        }
        mAlertDialog?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Steps run in this order because the login check and headers need userInfo, and both the
        // JavaScript bridge and the page load need mAgentWeb built first.
        super.onCreate(savedInstanceState)
        userInfo = UserCache.INSTANCE.currnUserInfo
        if (userInfo == null) {
            // Leaves every lateinit field unset, which is why onDestroy tests mAgentWeb before
            // using it.
            finish()
            return
        }
        binging = DataBindingUtil.setContentView(this, R.layout.activity_webview)
        binging.ivBack.setOnClickListener { finish() }
        var title = intent.getStringExtra(Const.WEBVIEW_TITLE)
        // The title extra is optional; without it the layout's own title text stays.
        if (!TextUtils.isEmpty(title)) {
            binging.tvTitle.setText(title)
        }
        requestUrl = intent.getStringExtra(Const.WEBVIEW_LOAD_URL)
        payService = RetrofitClient.getInstance().create(PayService::class.java)
        deviceId = DeviceIdUtil.getDeviceId(this)
        // The two -1 values are MATCH_PARENT, so the web view fills the container; STRICT_CHECK is
        // AgentWeb's strict security mode.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(binging.container, LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .setWebChromeClient(mWebChromeClient)
            .setWebViewClient(mWebViewClient)
            .setAgentWebUIController(agentWebUiController)
            .setMainFrameErrorView(R.layout.layout_web_error, -1)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setWebLayout(WebLayout(this))
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
            .interceptUnkownUrl()//拦截找不到相关页面的Scheme
            .createAgentWeb()
            .ready()
            .get()

        // Page script calls the "app" object, and AndroidInterface passes those calls to the
        // handler as messages.
        mAgentWeb.jsInterfaceHolder.addJavaObject("app", AndroidInterface(handler))
        // Reset so that a new activity always runs at least one check and keeps retrying on
        // network changes until the server answers.
        isCheckUserShow = false
        checkUserState()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // AgentWeb gets the key first, so Back moves through the page history before it reaches
        // the activity.
        return if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        // Pauses the web view along with the activity.
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
        // A flag still set means the user came back from WeChat with no pay callback; that order
        // is reported once as a cancel and the flag is cleared.
        if (isWeiXinaying) {
            isWeiXinaying = false
            handlerPayState(Const.PAY_WECHAT, paypalOrderId, false, Const.PAY_CANCALE)
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only logs the codes before passing them on to super.
        Log.i("Info", "onResult:$requestCode onResult:$resultCode")
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 未登录时 onCreate 提前结束，mAgentWeb 尚未创建
        if (::mAgentWeb.isInitialized) {
            // Releases the web view through AgentWeb once the activity is destroyed.
            mAgentWeb.webLifeCycle.onDestroy()
        }
    }
}
