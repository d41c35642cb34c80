/*
 * Covers the refusal and edge paths of the account screens, reusing open, next, login, register,
 * waitToast and clickDialog from AccountJobsTest in the same package. Most tests feed a table of
 * inputs, each with its expected toast, into one screen in order, so each row runs against the
 * state the previous row left. setUp adds UserCache.INSTANCE.ensureFirst after install, and the
 * welcome tests here expect the welcome layout, not the guide.
 */
package com.fennotix.vpn.account

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import cn.bertsir.zbar.QrManager
import cn.bertsir.zbar.utils.QRUtils
import com.fennotix.vpn.R
import com.fennotix.vpn.TestHost
import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.db.bean.UserInfo
import com.fennotix.vpn.ui.findpwd.FindPwdActivity
import com.fennotix.vpn.ui.login.LoginActivity
import com.fennotix.vpn.ui.main.NewMainActivity
import com.fennotix.vpn.ui.netseting.NetSetingActivity
import com.fennotix.vpn.ui.updatepwd.UpdatePwdActivity
import com.fennotix.vpn.ui.userinfo.UserInfoActivity
import com.fennotix.vpn.ui.welcmoe.WelcomeActivity
import com.fennotix.vpn.utils.UrlInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {
    @Before
    fun setUp() {
        TestHost.install()
        UserCache.INSTANCE.ensureFirst()
    }

    @After
    fun close() = TestHost.close()

    @Test
    fun welcome_withoutValidLogin_showsTitle_clearsCache_opensLoginAfterThreeSeconds() {
        val welcome = open(WelcomeActivity::class.java)
        assertEquals(View.VISIBLE, welcome.binding.layoutWelcome.root.visibility)
        // Nothing may start within the first 1.5 seconds; next then waits up to ten seconds for
        // login.
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(welcome).nextStartedActivity)
        welcome.next(LoginActivity::class.java)

        register("stale@example.com", keep = true)
        // Changing the server's token makes the cached user's token stale, so welcome sends the
        // user to login and clears the login.
        TestHost.server.accounts["stale@example.com"]!!.token = "newer-login-elsewhere"
        open(WelcomeActivity::class.java).next(LoginActivity::class.java)
        assertFalse(UserCache.INSTANCE.isLogin)
    }

    @Test
    fun welcome_storageDenied_explainsOnce_thenGoesOn() {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Denies both storage permissions, opens welcome and answers its permission request as
        // denied; the recorded permission screen start is consumed so next only sees the later
        // start.
        fun deniedStart(): WelcomeActivity {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*perms)
            val welcome = open(WelcomeActivity::class.java)
            val request = shadowOf(welcome).lastRequestedPermission
            shadowOf(welcome).nextStartedActivity // the system's permission screen
            welcome.onRequestPermissionsResult(request.requestCode, perms, IntArray(2) { PackageManager.PERMISSION_DENIED })
            return welcome
        }
        val first = deniedStart()
        // Only the first denial shows the explanation dialog; cancelling it leads to login, and
        // after 3.5 more seconds no second start follows.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        clickDialog(string(R.string.bt_cancle))
        first.next(LoginActivity::class.java)
        Thread.sleep(3500)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(first).nextStartedActivity)

        deniedStart().next(LoginActivity::class.java)
        // The shown-dialog count stays at one, so the second denial explains nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun login_rejectsBadInput_showsServerMessages_acceptsAccountName() {
        register("tester01")
        val login = open(LoginActivity::class.java)
        // Each row is (account to password) to expected toast, destructured into input and toast;
        // the last two rows expect the server's literal text.
        listOf("" to "secret1" to string(R.string.toat_error_account_no_data_login),
            "a@b" to "secret1" to string(R.string.ntoat_error_account_no_regex),
            "tester01" to "" to string(R.string.toat_error_password_no_data),
            "tester01" to "123" to string(R.string.toat_error_password_length),
            "nobody@example.com" to "secret1" to "账号不存在",
            "tester01" to "wrong99" to "密码错误").forEach { (input, toast) ->
            login.login(input.first, input.second)
            waitToast(toast)
        }
        // tester01 is an account name, not an email, yet login accepts it.
        login.login("tester01", "secret1")
        login.next(NewMainActivity::class.java)
    }

    @Test
    fun register_rejectsBadInput_badQr_andTakenEmail() {
        register("taken@example.com")
        val login = open(LoginActivity::class.java)
        // On the register form tester01 fails the email check, unlike on the login form.
        listOf("" to string(R.string.toat_error_emial_no_data_login), "tester01" to string(R.string.toat_error_emial_no_regex),
            "taken@example.com" to "账号已注册").forEach { (email, toast) ->
            login.type(R.id.ed_username, email)
            login.type(R.id.ed_password, "secret1")
            login.click(R.id.register)
            waitToast(toast)
        }
        login.click(R.id.iv_scan_proxy)
        // A QR whose location is login is refused, and the partner section stays hidden.
        QrManager.getInstance().onFrame(QRUtils.getInstance().createQRCode("{\"location\":\"login\",\"reseller\":\"partner01\"}"))
        waitToast(string(R.string.qr_register_proxy_invalid))
        assertEquals(View.GONE, login.binging.layoutRegister.layoutRegisterProxy.visibility)
    }

    @Test
    fun findPassword_checksEmail_andShowsUnknownAccount() {
        val find = open(FindPwdActivity::class.java)
        listOf("" to string(R.string.toat_error_emial_no_data_login), "not-mail" to string(R.string.toat_error_emial_no_regex),
            "ghost@example.com" to "账号不存在").forEach { (email, toast) ->
            find.type(R.id.username, email)
            find.click(R.id.bt_findpwd)
            waitToast(toast)
        }
    }

    @Test
    fun changePassword_checksFields_andKeepsThemWhenServerRefuses() {
        register("change@example.com", keep = true)
        val update = open(UpdatePwdActivity::class.java)
        // Rows are old, new, repeat and expected toast; the first three fail local checks, and the
        // last is refused by the server.
        listOf(listOf("", "secret2", "secret2", string(R.string.toat_error_password_no_data)),
            listOf("secret1", "123", "123", string(R.string.toat_error_password_no_regex)),
            listOf("secret1", "secret2", "secret3", string(R.string.toat_error_password_eques_resplea)),
            listOf("wrong99", "secret2", "secret2", "原密码不正确")).forEach { (old, new, repeat, toast) ->
            update.type(R.id.ed_old_pwd, old)
            update.type(R.id.ed_new_pwd, new)
            update.type(R.id.ed_re_new_pwd, repeat)
            update.click(R.id.update)
            waitToast(toast)
        }
        // After the server refuses, the fields keep what was typed.
        assertEquals("wrong99", update.text(R.id.ed_old_pwd))
    }

    @Test
    fun userInfo_expiryText_permanentOrOver_andShareHiddenPerMenu() {
        // expireTime -2 shows the permanent text; a time 60 seconds in the past, given in seconds,
        // shows the expired text.
        UserCache.INSTANCE.initCurrntInfo(UserInfo(name = "a@example.com", mealName = "年费套餐", expireTime = -2))
        assertEquals(string(R.string.permannet_time), open(UserInfoActivity::class.java).text(R.id.tv_expried_time))
        UserCache.INSTANCE.initCurrntInfo(UserInfo(name = "a@example.com", mealName = "年费套餐", expireTime = System.currentTimeMillis() / 1000 - 60))
        // isShowUserPrivateInfo(false) hides the share button.
        UserCache.INSTANCE.isShowUserPrivateInfo(false)
        val info = open(UserInfoActivity::class.java)
        assertEquals(string(R.string.tv_expried_time_over), info.text(R.id.tv_expried_time))
        assertEquals(View.GONE, info.findViewById<View>(R.id.bt_share_option).visibility)
    }

    @Test
    fun netSettings_checksFields_andKeepsUrlWhenProbeFails() {
        val before = UrlInfo.requestUrl
        val net = open(NetSetingActivity::class.java)
        // Rows are admin URL, update URL, area and expected toast: empty area, malformed update
        // URL, malformed admin URL, and an update URL whose probe fails.
        listOf(listOf(before, before, "", "地区表示不能为空！"),
            listOf(before, "not a url", "default", "版本升级的网络地址不符合要求！"),
            listOf("::", before, "default", "app版本升级平台地址不符合要求！"),
            listOf(before, "http://127.0.0.1:1", "default", "app版本升级平台地址无效！")).forEach { (admin, update, area, toast) ->
            net.type(R.id.ed_url, admin)
            net.type(R.id.ed_update_url, update)
            net.type(R.id.ed_update_are, area)
            net.click(R.id.update)
            waitToast(toast)
        }
        // No row saved anything, so requestUrl is unchanged.
        assertEquals(before, UrlInfo.requestUrl)
    }
}
