/*
 * Provides the login and registration screen, which shows the login panel first, filled with the
 * last account and, when saving is enabled, its stored password. The header tabs switch between
 * the login and register panels. Both submit paths check the input locally, send a request with an
 * MD5 password digest and device data, and on success cache the user and open the main screen once
 * the loading dialog is dismissed. A QR scan can look up partner information by tag; a hit
 * switches to registration and attaches that partner to the next registration request. Tapping the
 * logo eight times opens the network settings screen.
 */
package com.fennotix.vpn.ui.login

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import com.fennotix.vpn.R
import com.fennotix.vpn.base.BaseActivity
import com.fennotix.vpn.comon.Const
import com.fennotix.vpn.databinding.ActivityLoginBinding
import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.db.bean.UserInfo
import com.fennotix.vpn.http.BaseResponse
import com.fennotix.vpn.http.GsonUtils
import com.fennotix.vpn.http.RetrofitClient
import com.fennotix.vpn.http.api.UserService
import com.fennotix.vpn.http.bean.PanterInfo
import com.fennotix.vpn.http.bean.ParnetRequest
import com.fennotix.vpn.http.bean.QrBean
import com.fennotix.vpn.http.bean.UserRequest
import com.fennotix.vpn.http.netchange.NetType
import com.fennotix.vpn.ui.findpwd.FindPwdActivity
import com.fennotix.vpn.ui.main.NewMainActivity
import com.fennotix.vpn.ui.netseting.NetSetingActivity
import com.fennotix.vpn.ui.webhelp.AgrementWebActivity
import com.fennotix.vpn.utils.CheckUpadateUtils
import com.fennotix.vpn.utils.DeviceIdUtil
import com.fennotix.vpn.utils.DialogUtils
import com.fennotix.vpn.utils.KLog
import com.fennotix.vpn.utils.MD5Utils
import com.fennotix.vpn.utils.MyShowMsgUtils
import com.fennotix.vpn.utils.NetworkUtil
import com.fennotix.vpn.utils.QrScanUtils
import com.fennotix.vpn.utils.RegexUtils
import com.fennotix.vpn.utils.RxUtils
import com.fennotix.vpn.utils.SPUtils
import com.fennotix.vpn.utils.ToastUtils

import cn.bertsir.zbar.Qr.ScanResult
import cn.bertsir.zbar.QrManager

import io.reactivex.functions.Consumer

class LoginActivity : BaseActivity() {
    /**
     * Data binding for activity_login; it is assigned first in onCreate, and every helper and
     * listener reads views through it, so touching it before then throws for an uninitialized
     * lateinit.
     */
    lateinit var binging: ActivityLoginBinding
    /**
     * Count of logo taps, read and reset by SettingsClickListener; it lives on the activity so the
     * count survives between separate click events.
     */
    var clickIndex = 0
    /**
     * Set to false by a successful login and true by a successful registration; startToMain
     * persists it under Const.IS_REGISTER_SATE for the next screen.
     */
    var isRegisterState = false
    /**
     * Partner returned by the QR tag lookup; while non-null, registerUser copies its partner_name
     * into the request, and failed lookups reset it to null.
     */
    var selectParnetInfo: PanterInfo? = null
    var parnetStrList: MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initShowBaseInfo and initViewClick, which both dereference binging.
        binging = DataBindingUtil.setContentView(this, R.layout.activity_login)


        parnetStrList.add(resources.getString(R.string.tv_parnet_defalut))

        //展示默认选项
        initShowBaseInfo()

        //初始化点击
        initViewClick()


        //后台检查更新
        CheckUpadateUtils.backgroupCheckUpdate(this, object : CheckUpadateUtils.callback {
            // The background update check's outcome is not acted on here; both callbacks are
            // empty.
            override fun haveUpdate(isupdate: Boolean) {

            }

            override fun haveError(error: String) {

            }
        })


        UserCache.INSTANCE.uploadUserKcpInfo()
    }

    /**
     * Wires every control on the screen; called once from onCreate after the default panel state
     * is set.
     */
    private fun initViewClick() {
        // Tab switching keeps the two flag icons and the two panels in opposite states, so exactly
        // one panel is visible after either tab is tapped.
        binging.layoutLoginHead.idLlSelectRegister.setOnClickListener {
            binging.layoutLoginHead.idIvFlagLogin.visibility = View.INVISIBLE
            binging.layoutLoginHead.idIvFlagRegister.visibility = View.VISIBLE
            //切换到注册窗口
            binging.layoutLogin.root.visibility = View.GONE
            binging.layoutRegister.root.visibility = View.VISIBLE
        }
        binging.layoutLoginHead.idLlSelectLogin.setOnClickListener {
            binging.layoutLoginHead.idIvFlagRegister.visibility = View.INVISIBLE
            binging.layoutLoginHead.idIvFlagLogin.visibility = View.VISIBLE
            //切换到登录窗口
            binging.layoutLogin.root.visibility = View.VISIBLE
            binging.layoutRegister.root.visibility = View.GONE
        }
        // The listener keeps a reference to this activity so it can read and update clickIndex
        // across taps.
        binging.layoutLoginHead.ivLogo.setOnClickListener(SettingsClickListener(this))
        binging.layoutLogin.tvFindPwd.setOnClickListener { startActivity(Intent(this, FindPwdActivity::class.java)) }


        // The saved preference is applied before the change listener is attached, so restoring it
        // does not write the preference back.
        binging.layoutLogin.checkbox.isChecked = UserCache.INSTANCE.saveUserPwd
        KLog.d("是否点击：${binging.layoutLogin.checkbox.isChecked}")
        // Each toggle is persisted at once, independent of whether a login later succeeds.
        binging.layoutLogin.checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            UserCache.INSTANCE.isSaveUserPwd(isChecked)
        }

        initAgrementInfo(binging.layoutLogin.tvMsg)
        initAgrementInfo(binging.layoutRegister.tvMsg)
        // Done, Send, or an Enter key-down starts login; checking ACTION_DOWN keeps one Enter
        // press from firing twice, and returning true consumes every editor action on this field.
        binging.layoutLogin.password.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && event.action == KeyEvent.ACTION_DOWN) {
                    startLoginUser()
                }
                return true
            }
        })

        binging.layoutLogin.login.setOnClickListener {
            startLoginUser()
        }
        // Same keyboard handling as the login password field, but it submits registration.
        binging.layoutRegister.edPassword.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && event.action == KeyEvent.ACTION_DOWN) {
                    registerUser()
                }
                return true
            }
        })

        binging.layoutRegister.register.setOnClickListener {
            registerUser()
        }


        // The scanned text is parsed as JSON into QrBean; a null bean, a parse exception or a
        // location other than Const.LOCAL_LOCATION_REGISTER all end in the same invalid-QR toast.
        binging.layoutLoginHead.ivScanProxy.setOnClickListener {
            QrScanUtils.startQrScanForinfo(this@LoginActivity, object : QrManager.OnScanResultCallback {
                override fun onScanSuccess(result: ScanResult?) {
                    try {
                        val qrBean = GsonUtils.fromJson(result?.content, QrBean::class.java)
                        if (qrBean != null) {
                            if (Const.LOCAL_LOCATION_REGISTER == qrBean.location) {
                                //直接接收二维码的合作方信息，然后自动去搜索一次。然后展示界面
                                getProxyInfoForTag(qrBean?.reseller)
                            } else {
                                ToastUtils.showShort(R.string.qr_register_proxy_invalid)
                            }

                        } else {
                            ToastUtils.showShort(R.string.qr_register_proxy_invalid)
                        }

                    } catch (e: Exception) {
                        ToastUtils.showShort(R.string.qr_register_proxy_invalid)
                    }
                }

            }, this@LoginActivity.resources.getString(R.string.qr_register_proxy))
        }
    }

    @SuppressLint("CheckResult")
    fun getProxyInfoForTag(tag: String?) {
        if (TextUtils.isEmpty(tag)) {
            return
        }

        var parnetInfoRequest = ParnetRequest()
        parnetInfoRequest.partner_name = tag
        RetrofitClient.getInstance().create(UserService::class.java)
            .getParnetInfoForTag(parnetInfoRequest)
            .compose(RxUtils.schedulersTransformer())
            .subscribe(Consumer {
                // Only an ok response whose data has a non-empty partner_name switches to the
                // register panel and shows the partner's display_name.
                if (it.isOk) {
                    this.selectParnetInfo = it.data
                    if (selectParnetInfo != null) {
                        if (!TextUtils.isEmpty(selectParnetInfo?.partner_name)) {
                            binging.layoutLoginHead.idIvFlagLogin.visibility = View.INVISIBLE
                            binging.layoutLoginHead.idIvFlagRegister.visibility = View.VISIBLE
                            //切换到注册窗口
                            binging.layoutLogin.root.visibility = View.GONE
                            binging.layoutRegister.root.visibility = View.VISIBLE
                            binging.layoutRegister.layoutRegisterProxy.visibility = View.VISIBLE
                            binging.layoutRegister.tvParnetinfo.text = "${selectParnetInfo?.display_name}"
                        }
                    } else {
                        binging.layoutRegister.layoutRegisterProxy.visibility = View.GONE
                        binging.layoutRegister.tvParnetinfo.text = ""
                    }
                } else {
                    // A rejected lookup clears the partner so a later registration is sent without
                    // partner_name.
                    selectParnetInfo = null
                    binging.layoutRegister.layoutRegisterProxy.visibility = View.GONE
                    binging.layoutRegister.tvParnetinfo.text = ""
                }
            }, Consumer<Throwable> {
                // A transport or parsing failure clears the partner the same way and then shows
                // the error message.
                selectParnetInfo = null
                binging.layoutRegister.layoutRegisterProxy.visibility = View.GONE
                binging.layoutRegister.tvParnetinfo.text = ""
                MyShowMsgUtils.showErrorMsgForService(it)
            })
    }

    /**
     * Builds the agreement notice with two tappable keywords; it is called once per panel, so each
     * TextView gets its own spans.
     */
    private fun initAgrementInfo(tvMsgInfo: TextView) {
        //用户协议的设置
        var msgInfo = resources.getString(R.string.privacy_tips)
        var key1 = resources.getString(R.string.privacy_tips_key1)
        var key2 = resources.getString(R.string.privacy_tips_key2)
        // Both keys must occur in privacy_tips, because indexOf returns -1 for a missing key and
        // setSpan then rejects the negative start. For example, a key of length 5 found at index
        // 10 is styled over the range 10 to 15.
        var keyIndex1 = msgInfo.indexOf(key1)
        var keyIndex2 = msgInfo.indexOf(key2)

        var spannableString = SpannableString(msgInfo)
        spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.text_hint_color)), keyIndex1, keyIndex1 + key1.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.text_hint_color)), keyIndex2, keyIndex2 + key2.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        // The size argument 12 is read as dp because the second argument is true.
        spannableString.setSpan(AbsoluteSizeSpan(12, true), keyIndex1, keyIndex1 + key1.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(12, true), keyIndex2, keyIndex2 + key2.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        // The first keyword opens the agreement page with TYPE_MSG.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                //跳转到对应的界面
                var intent = Intent(this@LoginActivity, AgrementWebActivity::class.java);
                intent.putExtra(Const.AGREMENT_TYPE, AgrementWebActivity.TYPE_MSG)
                startActivity(intent)
            }

            // The link color is kept but the underline is removed.
            override fun updateDrawState(ds: TextPaint) {
                ds.setColor(ds.linkColor)
                ds.isUnderlineText = false    //去除超链接的下划线
            }
        }, keyIndex1, keyIndex1 + key1.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        // The second keyword opens the same page with TYPE_SERVICE.
        val serviceSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                //跳转到对应的界面
                var intent = Intent(this@LoginActivity, AgrementWebActivity::class.java);
                intent.putExtra(Const.AGREMENT_TYPE, AgrementWebActivity.TYPE_SERVICE)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.setColor(ds.linkColor)
                ds.isUnderlineText = false    //去除超链接的下划线
            }
        }
        spannableString.setSpan(serviceSpan, keyIndex2, keyIndex2 + key2.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        spannableString.setSpan(serviceSpan, keyIndex2, keyIndex2 + key2.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)


        // A transparent highlight hides the press flash, and LinkMovementMethod is required for
        // the ClickableSpans to receive taps at all.
        tvMsgInfo.setHighlightColor(Color.TRANSPARENT)
        tvMsgInfo.movementMethod = LinkMovementMethod.getInstance()
        tvMsgInfo.setText(spannableString)
    }


    /**
     * The checks run in order (empty account, account format, empty password, password format,
     * network); the first failure shows a toast and returns before any dialog or request.
     */
    private fun startLoginUser() {
        var email = binging.layoutLogin.username.text?.trim()
        var password = binging.layoutLogin.password.text?.trim()
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showShort(R.string.toat_error_account_no_data_login)
            return
        }
        // Login accepts either an email address or an account name, while registration accepts
        // only an email.
        if (!RegexUtils.isEmail(email.toString()) && !RegexUtils.isAccountName(email.toString())) {
            ToastUtils.showShort(R.string.ntoat_error_account_no_regex)
            return
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(R.string.toat_error_password_no_data)
            return
        }
        if (!RegexUtils.isPassword(password)) {
            ToastUtils.showShort(R.string.toat_error_password_length)
            return
        }

        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtils.showShort(R.string.toast_no_network)
            return
        }
        DialogUtils.showLoadingDialog(this@LoginActivity, getString(R.string.loading_login))
        // Credentials are stored before the request is sent, so even a failed login updates the
        // last account; the password text is stored only while the checkbox is checked, otherwise
        // an empty password is stored.
        if (binging.layoutLogin.checkbox.isChecked) {
            UserCache.INSTANCE.saveEmailAndPwd(email.toString(), password.toString())
        } else {
            UserCache.INSTANCE.saveEmailAndPwd(email.toString(), "")
        }
        // The server receives only the MD5 digest of the password, together with the device id and
        // device info.
        var userRequest = UserRequest(email.toString(), MD5Utils.pwdMD5(password.toString()), DeviceIdUtil.getDeviceId(this), DeviceIdUtil.getDeviceInfo())
        RetrofitClient.getInstance().create(UserService::class.java).LoginUserInfo(userRequest).compose(RxUtils.schedulersTransformer())
            .compose(RxUtils.exceptionTransformer())
            .subscribe(Consumer<BaseResponse<UserInfo>> {
                // On success the user is cached and the package info is reset to null, and
                // navigation waits for the dialog's dismiss callback so the dialog is gone before
                // the activity finishes.
                if (it.isOk()) {
                    isRegisterState = false
                    UserCache.INSTANCE.initCurrntInfo(it.data!!)

                    if (it.data != null) {
                        UserCache.INSTANCE.saveCurrntPackageInfo(null)
                        DialogUtils.dismissLoadingDialog(this@LoginActivity, object : DialogUtils.UiChangeCallback {
                            override fun dissDialog() {
                                startToMain()
                            }
                        })
                    }

                } else {
                    // A response that is not ok shows the server's code and message once the
                    // dialog has closed.
                    DialogUtils.dismissLoadingDialog(this@LoginActivity, object : DialogUtils.UiChangeCallback {
                        override fun dissDialog() {
                            MyShowMsgUtils.showOtherMsg(it.code, it.msg)
                        }
                    })
                }
            }, object : Consumer<Throwable> {
                // A thrown error is reported through MyShowMsgUtils only after the dialog is
                // dismissed.
                override fun accept(e: Throwable?) {
                    DialogUtils.dismissLoadingDialog(this@LoginActivity, object : DialogUtils.UiChangeCallback {
                        override fun dissDialog() {
                            MyShowMsgUtils.showErrorMsgForService(e!!)
                        }
                    })
                }
            })
    }

    /**
     * Uses the same validation order and request shape as login, but requires an email and does
     * not save credentials locally.
     */
    private fun registerUser() {
        var email = binging.layoutRegister.edUsername.text?.trim()
        var password = binging.layoutRegister.edPassword.text?.trim()
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showShort(R.string.toat_error_emial_no_data_login)
            return
        }
        if (!RegexUtils.isEmail(email)) {
            ToastUtils.showShort(R.string.toat_error_emial_no_regex)
            return
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(R.string.toat_error_password_no_data)
            return
        }
        if (!RegexUtils.isPassword(password)) {
            ToastUtils.showShort(R.string.toat_error_password_length)
            return
        }




        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtils.showShort(R.string.toast_no_network)
            return
        }
        DialogUtils.showLoadingDialog(this@LoginActivity, getString(R.string.loading_register))
        //注册请求
        var userRequest = UserRequest(email.toString(), MD5Utils.pwdMD5(password.toString()), DeviceIdUtil.getDeviceId(this), DeviceIdUtil.getDeviceInfo())
        //判断是否需要合作方推荐参数
        if (selectParnetInfo != null) {
            userRequest.partner_name = selectParnetInfo?.partner_name
        }


        RetrofitClient.getInstance().create(UserService::class.java).registerUserInfo(userRequest).compose(RxUtils.schedulersTransformer())
            .compose(RxUtils.exceptionTransformer())
            .subscribe(Consumer<BaseResponse<UserInfo>> {
                if (it.isOk()) {
                    // Marks this session as a new registration for startToMain to persist.
                    isRegisterState = true
                    UserCache.INSTANCE.initCurrntInfo(it.data!!)

                    if (it.data != null) {
                        UserCache.INSTANCE.saveCurrntPackageInfo(null)
                        DialogUtils.dismissLoadingDialog(this@LoginActivity, object : DialogUtils.UiChangeCallback {
                            override fun dissDialog() {
                                startToMain()
                            }
                        })
                    }

                } else {
                    // A registration rejected by the server shows its code and message once the
                    // dialog has closed.
                    DialogUtils.dismissLoadingDialog(this@LoginActivity, object : DialogUtils.UiChangeCallback {
                        override fun dissDialog() {
                            MyShowMsgUtils.showOtherMsg(it.code, it.msg)
                        }
                    })
                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable?) {
                    DialogUtils.dismissLoadingDialog(this@LoginActivity, object : DialogUtils.UiChangeCallback {
                        override fun dissDialog() {
                            MyShowMsgUtils.showErrorMsgForService(e!!)
                        }
                    })
                }
            })
    }

    /**
     * The register flag is written before the main screen starts, and finish removes this screen
     * so Back does not return to it.
     */
    fun startToMain() {
        var intent = Intent(this, NewMainActivity::class.java)
        SPUtils.getInstance().put(Const.IS_REGISTER_SATE, isRegisterState)
        startActivity(intent)
        finish()
    }

    /**
     * Network changes need no handling on this screen.
     */
    override fun onNetChangeState(netType: NetType?) {

    }

    /**
     * Fills the login form from the cache; the stored password is loaded only when saving is
     * enabled and a last account exists.
     */
    private fun initShowBaseInfo() {
        //本地数据的初始化
        binging.layoutLogin.root.visibility = View.VISIBLE
        var currntEmail = UserCache.INSTANCE.getLastAccount()
        binging.layoutLogin.username.setText(currntEmail)
        if (UserCache.INSTANCE.saveUserPwd && !TextUtils.isEmpty(currntEmail)) {
            binging.layoutLogin.password.setText(UserCache.INSTANCE.getPwdForEmail(currntEmail))
        }

        // The register panel starts INVISIBLE and still takes layout space until a tab sets it to
        // GONE.
        binging.layoutRegister.root.visibility = View.INVISIBLE
    }

    /**
     * Counts logo taps on the activity; taps one to seven raise clickIndex to 7, and the eighth
     * tap sees 7, resets it to 0 and opens NetSetingActivity.
     */
    class SettingsClickListener(private val activity: LoginActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            if (activity.clickIndex >= 7) {
                activity.clickIndex = 0
                //弹出对应的toast提示
                ToastUtils.showLong("已经点击了8次，可以进入设置请求配置页面")
                //启动界面
                activity.startActivity(Intent(activity, NetSetingActivity::class.java))
            } else {
                activity.clickIndex++
                KLog.d("index " + activity.clickIndex)
            }
        }
    }
}
