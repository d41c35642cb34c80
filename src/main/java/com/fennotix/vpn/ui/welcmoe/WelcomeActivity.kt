/*
 * Startup screen that decides where the app goes next. It ignores duplicate launcher starts and
 * runs one-time setup work. It then asks for storage permission and shows either a guide carousel
 * on first run or a welcome animation. A stored login is checked against the server and leads to
 * the main screen. No login, no network, a rejected token or a request error leads through
 * startToLogin, which clears the cached user before opening the login screen. Both of those exits
 * call finish, so this screen does not stay behind them.
 */
package com.fennotix.vpn.ui.welcmoe

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.fennotix.vpn.R
import com.fennotix.vpn.cmd.CopeTcpPingAsyncTask
import com.fennotix.vpn.comon.Const
import com.fennotix.vpn.compents.gradientextview.Orientation
import com.fennotix.vpn.databinding.ActivityWelcomeBinding
import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.db.bean.UserInfo
import com.fennotix.vpn.http.RetrofitClient
import com.fennotix.vpn.http.api.UserService
import com.fennotix.vpn.http.bean.UserTokenRequest
import com.fennotix.vpn.ui.login.LoginActivity
import com.fennotix.vpn.ui.main.NewMainActivity
import com.fennotix.vpn.utils.CheckUpadateUtils
import com.fennotix.vpn.utils.DeviceIdUtil
import com.fennotix.vpn.utils.KLog
import com.fennotix.vpn.utils.MyAlertDialogUtil
import com.fennotix.vpn.utils.NetworkUtil
import com.fennotix.vpn.utils.PermissionPageUtils
import com.fennotix.vpn.utils.RxUtils
import com.fennotix.vpn.utils.ToastUtils
import com.fennotix.vpn.vpn.utils.Utility
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import update.UpdateAppUtils

class WelcomeActivity : AppCompatActivity() {

    lateinit var binding: ActivityWelcomeBinding
    lateinit var rxPermissions: RxPermissions
    lateinit var utils: PermissionPageUtils
    /**
     * Loaded from UserCache in onCreate. Once true, a denied permission skips the explanation
     * dialog and goes straight to goToNext.
     */
    var isShowSDPermiss:Boolean = false
    /** The 3-second timer to the login screen; disposed when the screen is destroyed. */
    var loginTimer: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A second launcher MAIN intent reaching a task that already has a root (tapping the icon
        // while the app runs) finishes at once. The return skips all setup so a second splash is
        // never stacked on the existing task.
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_welcome)

        rxPermissions = RxPermissions(this)
        isShowSDPermiss = UserCache.INSTANCE.getIsShowPemissDialog()
        //清楚版本提示信息
        CheckUpadateUtils.clearShowMsg()
        // These setup calls run before the permission request, so they happen whether or not
        // storage is granted.
        CopeTcpPingAsyncTask(this).execute()
        utils = PermissionPageUtils(this)
        Utility.extractFile(this)
        Utility.addChinaIpFile(this)

        requestStoragePermission()
    }

    public fun goToNext() {
        UpdateAppUtils.getInstance().deleteInstalledApk();
        // The first-run flag stays true until the guide's join button calls ensureFirst. Until
        // then every launch shows the guide instead of the welcome screen.
        if (UserCache.INSTANCE.getIsFirst()) {
            showGuildeList()
        } else {
            showInitLogin()
        }
    }

    private fun requestStoragePermission() {
        // On denial the dialog appears only while isShowSDPermiss is false, and each of its three
        // callbacks persists the flag so it shows once. Cancel continues to goToNext. The other
        // button opens the permission page, and onActivityResult with Const.REQUEST_PERMISSION
        // then re-runs this request. The dismiss listener only records the flag.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe({ granted ->
            if (granted) {
                goToNext()
            } else {
                if (!isShowSDPermiss) {
                    MyAlertDialogUtil.showIosAll(this@WelcomeActivity, getString(R.string.dialog_request_get_sd_permission), {
                        UserCache.INSTANCE.closeShowPermissDialog()
                        isShowSDPermiss = true
                        goToNext()
                    }, {
                        UserCache.INSTANCE.closeShowPermissDialog()
                        isShowSDPermiss = true
                        utils.jumpPermissionPage()
                    }, DialogInterface.OnDismissListener {
                        UserCache.INSTANCE.closeShowPermissDialog()
                        isShowSDPermiss = true
                    }, false, getString(R.string.dialog_permiss_title),
                            getString(R.string.bt_cancle), getString(R.string.bt_ok))
                } else {
                    goToNext()
                }
            }
        }) { }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the 3-second timer from calling startToLogin after the screen is gone,
        // for example when the user backs out early.
        loginTimer?.dispose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Const.REQUEST_PERMISSION) {
            requestStoragePermission()
        }
    }


    //显示首先登录或者检错用户信息
    private fun showInitLogin() {
        binding.layoutWelcome.root.visibility = View.VISIBLE
        binding.layoutWelcome.gradienTextView.start(Orientation.LEFT_TO_RIGHT, 2000, true)
        // Only a logged-in user with a non-null cached record and a network connection is
        // revalidated, and the return skips the timer. A null record or no network falls through
        // to the timer and then to login.
        if (UserCache.INSTANCE.isLogin) {
            val userInfo = UserCache.INSTANCE.currnUserInfo
            userInfo?.let {
                if (NetworkUtil.isNetworkConnected(this)) {
                    checkUserInfoState(it)
                    return
                } else {
                    KLog.d("当前网络不通")
                    ToastUtils.showLong(resources.getString(R.string.toast_no_network))
                }
            }

        }

        //显示欢迎界面3秒后跳转登录
        loginTimer = Observable.timer(3, TimeUnit.SECONDS).compose(RxUtils.schedulersTransformer()).subscribe({
            // Both success and error of the timer go to login, so this path always leaves the
            // screen.
            startToLogin()
        }, {
            startToLogin()
        })
    }

    private fun checkUserInfoState(userInfo: UserInfo) {
        UserCache.INSTANCE.setLastLoginfInfo(userInfo.name)
        // The server check combines the stored name, the saved token and this device's id.
        val request = UserTokenRequest(userInfo.name, userInfo.userToken, DeviceIdUtil.getDeviceId(this))
        RetrofitClient.getInstance().create(UserService::class.java).checkUserInfo(request).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer()).subscribe({
                    if (it.isOk) {
                        // A false result means the update was rejected and sends the user to
                        // login. If it returns true but data is null, neither branch runs and no
                        // navigation happens.
                        if (UserCache.INSTANCE.updateCurrntUserInfo(userInfo.id, it.data)) {
                            it.data?.let {
                                // Saved package info is cleared before entering the main screen.
                                UserCache.INSTANCE.saveCurrntPackageInfo(null)
                                startToMain()
                            }
                        } else {
                            startToLogin()
                        }

                    } else {
                        startToLogin()
                    }
                }, {
                    startToLogin()
                })
    }

    private fun startToMain() {
        startActivity(Intent(this, NewMainActivity::class.java))
        finish()
    }

    private fun startToLogin() {
        // Every failure path runs this, including the timer when nobody is logged in, so a stale
        // session never survives into the login screen.
        UserCache.INSTANCE.clearData()
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    private fun showGuildeList() {
        binding.layoutGuilder.root.visibility = View.VISIBLE
        val views = ArrayList<View>()

        views.add(View.inflate(this, R.layout.layout_guild_one, null))
        views.add(View.inflate(this, R.layout.layout_guild_two, null))
        views.add(View.inflate(this, R.layout.layout_guild_end, null))
        binding.layoutGuilder.bannerGuideContent.setData(views)
        // Tapping bt_join marks the first run as done, so later launches take showInitLogin, and
        // then opens login.
        binding.layoutGuilder.bannerGuideContent.setEnterSkipViewIdAndDelegate(R.id.bt_join, 0) {
            UserCache.INSTANCE.ensureFirst()
            startToLogin()
        }
    }

}
