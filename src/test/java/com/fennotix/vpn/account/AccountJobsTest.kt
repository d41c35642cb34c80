/*
 * Drives the app's account screens end to end under Robolectric against TestHost.server. It works
 * through top-level helpers that type into views, click them, wait for toasts or started
 * activities and read the latest dialog. Robolectric only records the activities a screen starts,
 * so a test takes that Intent with next and opens the target itself with it; that is how one
 * screen leads to the next. UserCache, UrlInfo and the server's data set in one step carry into
 * the later steps of the same test, and backend effects are checked by reading the server's
 * accounts and forget data directly.
 */
package com.fennotix.vpn.account

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import cn.bertsir.zbar.QrManager
import cn.bertsir.zbar.utils.QRUtils
import com.fennotix.vpn.R
import com.fennotix.vpn.TestHost
import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.http.RetrofitClient
import com.fennotix.vpn.http.api.UserService
import com.fennotix.vpn.http.bean.UserRequest
import com.fennotix.vpn.ui.about.AboutActivity
import com.fennotix.vpn.ui.agentinfo.AgenInfoActivity
import com.fennotix.vpn.ui.findpwd.FindPwdActivity
import com.fennotix.vpn.ui.login.LoginActivity
import com.fennotix.vpn.ui.main.NewMainActivity
import com.fennotix.vpn.ui.netseting.NetSetingActivity
import com.fennotix.vpn.ui.updatepwd.UpdatePwdActivity
import com.fennotix.vpn.ui.userinfo.UserInfoActivity
import com.fennotix.vpn.ui.webhelp.AgrementWebActivity
import com.fennotix.vpn.ui.welcmoe.WelcomeActivity
import com.fennotix.vpn.utils.DeviceIdUtil
import com.fennotix.vpn.utils.MD5Utils
import com.fennotix.vpn.utils.UrlInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File

/**
 * Returns the activity instead of its controller; TestHost still keeps the controller so close can
 * destroy the screen.
 */
fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T = TestHost.open(cls, intent).get()

/** Waits for the next activity the screen starts and checks its class. */
fun Activity.next(cls: Class<*>, timeoutMs: Long = 10000): Intent {
    var intent: Intent? = null
    // nextStartedActivity removes the entry it returns, so each call waits for a newer start;
    // waitFor idles the main looper between polls so async replies that lead to startActivity get
    // to run.
    TestHost.waitFor(timeoutMs) { intent = shadowOf(this).nextStartedActivity; intent != null }
    // Needs an explicit component in the started Intent.
    assertEquals(cls.name, intent!!.component!!.className)
    return intent!!
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
fun Activity.click(id: Int) = findViewById<View>(id).performClick()
fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
/**
 * Checks only the latest toast, so it returns at once if that toast already shows the text;
 * consecutive rows of the input tables expect different texts, so each wait needs a new toast.
 */
fun waitToast(text: String) = TestHost.waitFor { ShadowToast.getTextOfLatestToast() == text }
fun string(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

/** Registers the account at the backend through the app's client; [keep] stores it as the app's login. */
fun register(email: String, pwd: String = "secret1", keep: Boolean = false) {
    val app = RuntimeEnvironment.getApplication()
    // Goes through the app's own Retrofit client, so it reaches whatever base URL install or a net
    // settings change left in it, hashes the password with pwdMD5 as the app does, and blocks the
    // test thread until the reply.
    val reply = RetrofitClient.getInstance().create(UserService::class.java)
        .registerUserInfo(UserRequest(email, MD5Utils.pwdMD5(pwd), DeviceIdUtil.getDeviceId(app), DeviceIdUtil.getDeviceInfo())).blockingFirst()
    assertTrue(reply.msg, reply.isOk)
    // data!! assumes a successful reply carries the user; caching it makes later screens start
    // logged in.
    if (keep) UserCache.INSTANCE.initCurrntInfo(reply.data!!)
}

fun LoginActivity.login(account: String, pwd: String) {
    type(R.id.username, account)
    type(R.id.password, pwd)
    click(R.id.login)
}

/**
 * Walks the latest dialog's views depth-first, one line per TextView, buttons included; returns an
 * empty string when no dialog was shown.
 */
fun dialogText(): String {
    val out = StringBuilder()
    fun walk(v: View) {
        if (v is TextView) out.append(v.text).append('\n')
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    ShadowDialog.getLatestDialog()?.window?.decorView?.let(::walk)
    return out.toString()
}

/**
 * Matches views whose text contains the given text and clicks the first Button among them; throws
 * when there is no dialog or no such button.
 */
fun clickDialog(text: String) {
    val views = ArrayList<View>()
    ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
    views.first { it is android.widget.Button }.performClick()
}

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * install runs before every test and re-points both clients at TestHost.server, which is
     * created once, so accounts from earlier tests may still exist; each test uses its own email.
     */
    @Before
    fun setUp() = TestHost.install()

    @After
    fun close() = TestHost.close()

    @Test
    fun start_guideOnFirstRun_thenSavedLoginOpensMain() {
        val welcome = open(WelcomeActivity::class.java)
        // The welcome screen copies files into the app's files directory; the test waits until
        // tcpping is executable before checking china_addr.
        TestHost.waitFor { File("/data/data/com.fennotix.vpn/files/tcpping").canExecute() }
        assertTrue(File("/data/data/com.fennotix.vpn/files/china_addr").exists())
        assertEquals(View.VISIBLE, welcome.binding.layoutGuilder.root.visibility)
        welcome.click(R.id.bt_join)
        welcome.next(LoginActivity::class.java)
        assertFalse(UserCache.INSTANCE.getIsFirst())

        register("start@example.com", keep = true)
        // With a kept login and the first-run flag cleared, a fresh welcome screen goes straight
        // to main.
        open(WelcomeActivity::class.java).next(NewMainActivity::class.java)
    }

    @Test
    fun login_withRememberedPassword_opensMain_andPrefillsNextTime() {
        register("login@example.com")
        val login = open(LoginActivity::class.java)
        login.findViewById<android.widget.CheckBox>(R.id.checkbox).isChecked = true
        login.login("login@example.com", "secret1")
        login.next(NewMainActivity::class.java)
        assertEquals("login@example.com", UserCache.INSTANCE.getCurrnUserInfo()?.name)

        val again = open(LoginActivity::class.java)
        assertEquals("login@example.com", again.text(R.id.username))
        assertEquals("secret1", again.text(R.id.password))
    }

    @Test
    fun register_forScannedPartner_showsPartner_thenMainShowsPackage() {
        val login = open(LoginActivity::class.java)
        login.click(R.id.iv_scan_proxy)
        // onFrame hands the generated QR bitmap to the scanner as if the camera had read it; its
        // JSON names location register and reseller partner01.
        assertTrue(QrManager.getInstance().onFrame(QRUtils.getInstance().createQRCode("{\"location\":\"register\",\"reseller\":\"partner01\"}")))
        TestHost.waitFor { login.text(R.id.tv_parnetinfo) == "示例合作方" }
        assertTrue(login.binging.layoutRegister.root.isShown)

        login.type(R.id.ed_username, "reg@example.com")
        login.type(R.id.ed_password, "secret1")
        login.click(R.id.register)
        val main = login.next(NewMainActivity::class.java)
        assertEquals("partner01", TestHost.server.accounts["reg@example.com"]!!.partner)
        // Main binds to the VPN service, so TestHost must answer that bind before main is opened.
        TestHost.vpnService()
        open(NewMainActivity::class.java, main)
        // The whole dialog text is the assertion message, so a failure shows what was displayed.
        assertTrue(dialogText(), dialogText().contains(string(R.string.dialog_user_register_help_msg_meal).format("试用套餐")))
    }

    @Test
    fun agreementPages_openFromLoginLinksAndAboutRows() {
        val base = TestHost.server.baseUrl()
        val login = open(LoginActivity::class.java)
        val tvMsg = login.binging.layoutLogin.tvMsg
        val spans = (tvMsg.text as Spanned).getSpans(0, tvMsg.text.length, ClickableSpan::class.java)
        val about = open(AboutActivity::class.java)
        // The lambdas run in list order inside map; each clicks a span or row, then takes the
        // Intent that screen started, and the opened page's WebView is the container's first
        // child.
        val opened = listOf(
            { spans[0].onClick(tvMsg); login.next(AgrementWebActivity::class.java) },
            { spans[1].onClick(tvMsg); login.next(AgrementWebActivity::class.java) },
            { about.binging.layoutUser.performClick(); about.next(AgrementWebActivity::class.java) },
            { about.binging.layoutPrivacy.performClick(); about.next(AgrementWebActivity::class.java) })
            .map { open(AgrementWebActivity::class.java, it()) }
            .map { shadowOf(it.binging.container.getChildAt(0) as WebView).lastLoadedUrl }
        assertEquals(listOf("info/user_agreement", "info/privacy_policy", "info/user_agreement", "info/privacy_policy").map { base + it }, opened)
    }

    @Test
    fun findPassword_fromLoginLink_sendsMail() {
        register("find@example.com")
        val login = open(LoginActivity::class.java)
        login.click(R.id.tv_find_pwd)
        val find = open(FindPwdActivity::class.java, login.next(FindPwdActivity::class.java))
        find.type(R.id.username, "find@example.com")
        find.click(R.id.bt_findpwd)
        waitToast(string(R.string.toast_send_pwd_to_email))
        // forget may hold requests from other tests, so only this email's entries count, and there
        // must be exactly one.
        assertEquals(listOf("find@example.com"), TestHost.server.forget.filter { it == "find@example.com" })
    }

    @Test
    fun changePassword_fromUserInfo_oldPasswordRefusedAfter() {
        register("pwd@example.com", keep = true)
        val info = open(UserInfoActivity::class.java)
        info.click(R.id.bt_update_pwd)
        val update = open(UpdatePwdActivity::class.java, info.next(UpdatePwdActivity::class.java))
        update.type(R.id.ed_old_pwd, "secret1")
        update.type(R.id.ed_new_pwd, "secret2")
        update.type(R.id.ed_re_new_pwd, "secret2")
        update.click(R.id.update)
        waitToast(string(R.string.toast_succesful_update_pwd))
        // All three fields are cleared after success.
        assertEquals("", update.text(R.id.ed_old_pwd) + update.text(R.id.ed_new_pwd) + update.text(R.id.ed_re_new_pwd))

        open(LoginActivity::class.java).login("pwd@example.com", "secret1")
        waitToast("密码错误")
    }

    @Test
    fun userInfo_showsAccount_sharesQrThatScanReadsBack_andLogsOut() {
        register("me@example.com", keep = true)
        val info = open(UserInfoActivity::class.java)
        assertEquals("me@example.com", info.text(R.id.tv_name))
        assertEquals("试用套餐", info.text(R.id.tv_package_info))
        val end = TestHost.server.accounts["me@example.com"]!!.endTime
        // endTime is in seconds: for example 1700000000 becomes Date(1700000000000) and is
        // formatted in the default time zone.
        assertEquals(java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(java.util.Date(end * 1000)), info.text(R.id.tv_expried_time))

        info.click(R.id.bt_share_option)
        val share = open(AgenInfoActivity::class.java, info.next(AgenInfoActivity::class.java))
        val qr = (share.binding.logo.drawable as BitmapDrawable).bitmap
        val login = open(LoginActivity::class.java)
        login.click(R.id.iv_scan_proxy)
        assertTrue(QrManager.getInstance().onFrame(qr))
        TestHost.waitFor { login.text(R.id.tv_parnetinfo) == "me@example.com" }

        info.click(R.id.bt_logout)
        // Logout asks for confirmation; tapping OK sends the logout, and the server clearing the
        // token is the sign it arrived.
        clickDialog(string(R.string.bt_ok))
        TestHost.waitFor { TestHost.server.accounts["me@example.com"]!!.token == null }
        assertTrue(info.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(info).resultCode)
        assertFalse(UserCache.INSTANCE.isLogin)
    }

    @Test
    fun netSettings_eightLogoTaps_saveProbedServer_usedByNextRequest() {
        val other = StubServer().apply { start(0, 0) }
        try {
            val login = open(LoginActivity::class.java)
            repeat(7) { login.click(R.id.iv_logo) }
            assertNull(shadowOf(login).nextStartedActivity)
            // Seven taps start nothing; the eighth opens net settings.
            login.click(R.id.iv_logo)
            val net = open(NetSetingActivity::class.java, login.next(NetSetingActivity::class.java))
            // baseUrl ends with a slash, which the settings field shows without.
            assertEquals(TestHost.server.baseUrl().dropLast(1), net.text(R.id.ed_url))
            net.type(R.id.ed_url, other.baseUrl())
            net.type(R.id.ed_update_url, other.baseUrl())
            net.click(R.id.update)
            TestHost.waitFor { net.isFinishing }
            assertEquals(other.baseUrl(), UrlInfo.requestUrl)

            val app = RuntimeEnvironment.getApplication()
            RetrofitClient.getInstance().create(UserService::class.java).registerUserInfo(
                UserRequest("other@example.com", MD5Utils.pwdMD5("secret1"), DeviceIdUtil.getDeviceId(app), "")).blockingFirst()
            assertTrue(other.accounts.containsKey("other@example.com"))
            assertFalse(TestHost.server.accounts.containsKey("other@example.com"))
        } finally {
            // The second server is stopped even when an assertion fails; the next test's install
            // points UrlInfo back at TestHost.server.
            other.stop()
        }
    }
}
