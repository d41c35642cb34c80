/*
 * Shows one help topic's HTML content inside an embedded AgentWeb view. onCreate needs a cached
 * user and non-empty id and title extras, and finishes early if any is missing; otherwise it
 * builds the web view and requests the content for that id. The first item of the reply's data is
 * loaded into the web view as HTML. The same two flags as the list screen block overlapping
 * requests and stop refetching on network changes after a success. onDestroy releases the web view
 * only if onCreate got far enough to create it.
 */
package com.fennotix.vpn.ui.about.help

import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.fennotix.vpn.R
import com.fennotix.vpn.base.BaseActivity
import com.fennotix.vpn.databinding.ActivityHelpinfoBinding
import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.db.bean.UserInfo
import com.fennotix.vpn.http.RetrofitClient
import com.fennotix.vpn.http.api.HelpService
import com.fennotix.vpn.http.bean.HelpInfookenRequest
import com.fennotix.vpn.http.common.NetConst
import com.fennotix.vpn.http.netchange.NetType
import com.fennotix.vpn.ui.webview.WebLayout
import com.fennotix.vpn.utils.RxUtils
import com.fennotix.vpn.bus.Messenger
import com.fennotix.vpn.comon.Const
import com.fennotix.vpn.utils.ToastUtils
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class HelpInfoActivity : BaseActivity() {
    lateinit var binging: ActivityHelpinfoBinding
    lateinit var mAgentWeb: AgentWeb
    /**
     * Id string taken from the HELP_IDS extra and sent unchanged in the content request.
     */
    var ids = ""
    /**
     * Only checked for emptiness; the toolbar shows a fixed string resource instead of this value.
     */
    var title = ""
    var isRuningHelpRequest = false
    var isLoadHelpConfig = false
    var userInfo : UserInfo? = null

    companion object {
        /**
         * Intent extra keys shared with the list screen; the private setters let other classes
         * read them but not change them.
         */
        var HELP_IDS = "help_ids"
            private set
        var HELP_TITLE = "help_title"
            private set
    }


    /**
     * Fetches again when connectivity returns, until one request has succeeded.
     */
    override fun onNetChangeState(netType: NetType) {
        if (netType != NetType.NONE) {
            if (!isLoadHelpConfig) {
                getAppHelpConfig()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userInfo = UserCache.INSTANCE.currnUserInfo
        //未登录
        if (userInfo == null) {
            // Each early exit returns before the binding and mAgentWeb are assigned, which is why
            // onDestroy checks that mAgentWeb is initialized.
            finish()
            return
        }

        ids = intent.getStringExtra(HELP_IDS)
        if (TextUtils.isEmpty(ids)) {
            finish()
            return
        }
        title = intent.getStringExtra(HELP_TITLE)
        if (TextUtils.isEmpty(title)) {
            finish()
            return
        }

        binging = DataBindingUtil.setContentView<ActivityHelpinfoBinding>(this, R.layout.activity_helpinfo)
        binging.ivBack.setOnClickListener {
            finish()
        }
        binging.tvTitle.setText(R.string.title_help_info)
        // The -1, -1 layout params are MATCH_PARENT for width and height, so the web view fills
        // the container.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
            .setAgentWebParent(
                binging.container,
                LinearLayout.LayoutParams(-1, -1)
            )//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
            .useDefaultIndicator()// 使用默认进度条
            .setMainFrameErrorView(R.layout.layout_web_error, -1)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
            .setWebLayout(WebLayout(this))
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
            .interceptUnkownUrl()//拦截找不到相关页面的Url
            .createAgentWeb()//创建AgentWeb
            .ready() //设置 WebSettings。
            .get()
        // Called only after mAgentWeb is built, because the success path loads HTML into its
        // WebView.
        getAppHelpConfig()
    }

    private fun getAppHelpConfig() {
        if (isRuningHelpRequest) {
            return
        }
        isRuningHelpRequest = true
        val currnUserInfo = UserCache.INSTANCE.currnUserInfo
        var observable = RetrofitClient.getInstance()
            .create(HelpService::class.java)
            .getHelpContenxtInfoList(HelpInfookenRequest(currnUserInfo?.userToken, ids))
        observable
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ response ->
                if (response.isOk()) {
                    isLoadHelpConfig = true
                    // Only the first element is shown; a null or empty list leaves the page blank
                    // but still marks the load as done.
                    if (response.data != null && response.data!!.size > 0) {
                        val responseConfig = response.data?.get(0)
                        // With a null base URL, the HTML string is rendered directly as UTF-8, so
                        // relative links in the content have nothing to resolve against.
                        mAgentWeb.webCreator.webView
                            .loadDataWithBaseURL(null, responseConfig?.content, "text/html", "utf-8", null)
                    }
                } else {
                    if (response.code == NetConst.NET_ERROR_USER_LOGIN_INVALID) { //登陆过期或者被人登陆
                        // After one second, shows the login-invalid toast, broadcasts EXIT_APP and
                        // closes this screen; any error from the timer is ignored.
                        Observable.timer(1, TimeUnit.SECONDS)
                            .compose(RxUtils.schedulersTransformer())
                            .subscribe({
                                ToastUtils.showShort(R.string.toast_login_invalid)
                                Messenger.getDefault().sendNoMsg(Const.EXIT_APP)
                                finish()
                            }, {

                            })
                    }
                }
                // The error handler below also clears the flag so a reconnect can retry, but
                // unlike the list screen it shows no message to the user.
                isRuningHelpRequest = false
            }, { e ->
                isRuningHelpRequest = false
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // onCreate may finish before the web view is made.
        if (::mAgentWeb.isInitialized) {
            // Lets AgentWeb release its WebView together with this activity.
            mAgentWeb.webLifeCycle.onDestroy()
        }
    }
}
