/*
 * Exercises NewMainActivity under Robolectric with real requests to TestHost.server. It covers
 * auto-start, the global app switch, the drawer, user re-checks, ping uploads, a login from
 * elsewhere and the back key. Each test installs TestHost and calls login, which registers or logs
 * in, lets the test edit the server's account, and stores the checked user in UserCache; open then
 * starts the screen with a VpnBareService ready. Starting the VPN takes a click plus
 * TestHost.consent, and VpnBare counts as active only after deliverStarts has handed the start to
 * the service. After each test, close calls TestHost.close.
 */
package com.fennotix.vpn.main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.fennotix.vpn.R
import com.fennotix.vpn.TestHost
import com.fennotix.vpn.TestHost.server
import com.fennotix.vpn.TestHost.waitFor
import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.db.bean.UserInfo
import com.fennotix.vpn.http.RetrofitClient
import com.fennotix.vpn.http.api.UserService
import com.fennotix.vpn.http.bean.UserRequest
import com.fennotix.vpn.http.bean.UserTokenRequest
import com.fennotix.vpn.ui.about.AboutActivity
import com.fennotix.vpn.ui.login.LoginActivity
import com.fennotix.vpn.ui.main.NewMainActivity
import com.fennotix.vpn.ui.userinfo.UserInfoActivity
import com.fennotix.vpn.ui.webview.WebViewActivity
import com.fennotix.vpn.ui.workorderlist.WorkOrderListActivity
import com.fennotix.vpn.comon.Const
import com.fennotix.vpn.utils.DeviceIdUtil
import com.fennotix.vpn.utils.SPUtils
import com.fennotix.vpn.vpn.VpnBare
import com.fennotix.vpn.vpn.VpnBareService
import com.fennotix.vpn.vpn.utils.FiltUtils
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * This is a getter, so every use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Controllers are kept so a test can destroy the previous screen before opening another.
     */
    private val screens = ArrayList<ActivityController<NewMainActivity>>()
    /**
     * open sets this, and tests pass it to deliverStarts so queued VPN starts reach the service.
     */
    private lateinit var service: VpnBareService
    private val users get() = RetrofitClient.getInstance().create(UserService::class.java)

    @After
    fun close() = TestHost.close()

    /** Registers [email] at the stand-in, lets [edit] change the account there, then logs in as the welcome screen does (api/user/getInfo). */
    private fun login(email: String, edit: StubServer.Account.() -> Unit = {}): UserInfo {
        // The device id comes from DeviceIdUtil, as in the app's own requests, so the session made
        // here belongs to the device the screen reports.
        val device = DeviceIdUtil.getDeviceId(app)
        // Registration's data is null when the name already exists, so the elvis falls back to a
        // login. A test can therefore reuse an email, as the per-user switch test does.
        val token = users.registerUserInfo(UserRequest(email, "secret1", device, "test")).blockingFirst()?.data?.userToken
                ?: users.LoginUserInfo(UserRequest(email, "secret1", device, "test")).blockingFirst().data!!.userToken
        // The edit runs after registration, so the account exists, and before checkUserInfo, so
        // the returned user already carries the change.
        server.accounts[email]!!.edit()
        val info = users.checkUserInfo(UserTokenRequest(email, token, device)).blockingFirst().data!!
        // The checked user is stored as current before any screen opens.
        UserCache.INSTANCE.initCurrntInfo(info)
        return info
    }

    /** Opens the main screen with the VPN service answering its bind, as the system would. */
    private fun open(): NewMainActivity {
        // Resets VpnBare so that an active state left by an earlier test does not carry over.
        VpnBare.INSTANCE.isActive = false
        // The service is created before the activity starts and binds to it.
        service = TestHost.vpnService()
        screens += TestHost.open(NewMainActivity::class.java)
        return screens.last().get()
    }

    /**
     * Collects the texts of all visible TextViews in the latest dialog, depth first, joined by
     * "|", so a test can check a message by substring.
     */
    private fun dialogMsg(): String {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        val texts = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE) texts += v.text.toString()
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return texts.joinToString("|")
    }

    private fun startVpn(main: NewMainActivity) {
        // The main button is clicked and consent is given through TestHost. The VPN is not active
        // yet after this; the tests wait on deliverStarts for that.
        main.binging.progressButton.performClick()
        TestHost.consent(main)
    }

    @Test
    fun autoStartSwitchIsSentAndExplained() {
        TestHost.install()
        // btnStatus 1 on the server makes the auto-start switch visible.
        login("auto4@test.cn") { btnStatus = 1 }
        val main = open()
        assertEquals(View.VISIBLE, main.binging.layoutAutoVpn.visibility)
        main.binging.switchAutoVpn.performClick()
        // The click is sent to the server, which then records isAutostart 1.
        waitFor { server.accounts["auto4@test.cn"]!!.isAutostart == 1 }
        assertTrue(dialogMsg().contains(main.getString(R.string.dialog_auto_start_vpn)))
    }

    @Test
    fun vpnStartsByItselfOnlyWhenServerShowsTheSwitchAndWantsIt() {
        TestHost.install()
        // isAutostart without btnStatus hides the switch and must not start the VPN.
        login("auto4off@test.cn") { isAutostart = 1 }
        val off = open()
        assertEquals(View.GONE, off.binging.layoutAutoVpn.visibility)
        // Waiting for the update check gives the screen time to act before the check that it never
        // asked for consent.
        waitFor { SPUtils.getInstance().getLong(Const.CHECK_UPDATE_APP_TIME, -1L) != -1L } // the update check has answered
        // No activity was started for a result, so no consent request was made.
        assertEquals(null, shadowOf(off).peekNextStartedActivityForResult())
        // The first screen is destroyed before the second user opens one.
        screens.last().destroy()
        login("auto4on@test.cn") { btnStatus = 1; isAutostart = 1 }
        val main = open()
        TestHost.consent(main)
        // deliverStarts runs inside the wait, so a start queued after consent still reaches the
        // service.
        waitFor { TestHost.deliverStarts(service); VpnBare.INSTANCE.isActive }
        // Once the VPN runs, the button text changes to the stop label.
        waitFor { main.binging.progressButton.findViewById<TextView>(R.id.tv).text == main.getString(R.string.bt_stop_vpn) }
    }

    @Test
    fun globalSwitchLetsTheVpnTakeEveryApp() {
        TestHost.install()
        // The account's server-side apps list holds one package.
        login("global5@test.cn") { apps = JsonParser.parseString("""[{"name":"浏览器","packagename":"com.android.chrome"}]""").asJsonArray }
        val main = open()
        // Turning the switch on shows a dialog with its explanation.
        main.binging.switchVpnGogal.performClick()
        assertTrue(dialogMsg().contains(main.getString(R.string.dialog_vpn_gogal_close_state01)))
        startVpn(main)
        // The config the VPN started with has isOpenVpnset set.
        assertTrue(VpnBare.INSTANCE.config.isOpenVpnset)
    }

    @Test
    fun globalSwitchIsKeptPerUserAndOffLimitsTheVpnToThePackageApps() {
        TestHost.install()
        val chrome = """[{"name":"浏览器","packagename":"com.android.chrome"},{"name":"地图","packagename":"com.maps"}]"""
        login("globalA@test.cn")
        // User A turns the switch on.
        open().binging.switchVpnGogal.performClick()
        login("globalB@test.cn") { apps = JsonParser.parseString(chrome).asJsonArray }
        val b = open()
        // B's switch starts off, so A's choice is not shared.
        assertFalse(b.binging.switchVpnGogal.isChecked)
        startVpn(b)
        assertFalse(VpnBare.INSTANCE.config.isOpenVpnset)
        // With the switch off, allowedApplications lists B's package names joined by commas, in
        // the server's order.
        assertEquals("com.android.chrome,com.maps", VpnBare.INSTANCE.config.allowedApplications)
        login("globalA@test.cn")
        // Logging in as A again brings A's switch back on.
        assertTrue(open().binging.switchVpnGogal.isChecked)
    }

    @Test
    fun drawerItemsOpenTheirScreens() {
        TestHost.install()
        login("menu6@test.cn")
        val main = open()
        val menu = main.binging.navView.menu
        // Each drawer item is paired with the activity it must start, and nextStartedActivity
        // takes them in order.
        for ((id, screen) in listOf(R.id.menu_about to AboutActivity::class, R.id.menu_play to WebViewActivity::class,
                R.id.menu_service to WorkOrderListActivity::class, R.id.menu_useradmin to UserInfoActivity::class)) {
            menu.performIdentifierAction(id, 0)
            assertEquals(screen.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        menu.performIdentifierAction(R.id.menu_website, 0)
        val site = shadowOf(main).nextStartedActivity
        // The website item opens the server's base URL with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW to server.baseUrl(), site.action to site.dataString)
    }

    @Test
    fun drawerFollowsTheServersUserMenu() {
        TestHost.install()
        // payment hidden on the server hides the menu_play item, while menu_service stays visible.
        login("menu6b@test.cn") { usermenu.getAsJsonObject("payment").addProperty("isDisplay", false) }
        val main = open()
        val menu = main.binging.navView.menu
        assertFalse(menu.findItem(R.id.menu_play).isVisible)
        assertTrue(menu.findItem(R.id.menu_service).isVisible)
        // These server menu changes show only after the screen reads the user again, which
        // returning from the pay page with RESULT_OK triggers.
        server.accounts["menu6b@test.cn"]!!.usermenu.getAsJsonObject("payment").addProperty("isDisplay", true)
        server.accounts["menu6b@test.cn"]!!.usermenu.getAsJsonObject("callcenter").addProperty("isDisplay", false)
        menu.performIdentifierAction(R.id.menu_play, 0)
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivity, Activity.RESULT_OK, null)
        // The new read arrives asynchronously, so the test waits.
        waitFor { menu.findItem(R.id.menu_play).isVisible }
        assertFalse(menu.findItem(R.id.menu_service).isVisible)
    }

    @Test
    fun userReCheckStopsTheVpnWhenThePackageHasExpired() {
        TestHost.install()
        login("expire7@test.cn")
        val main = open()
        startVpn(main)
        waitFor { TestHost.deliverStarts(service); VpnBare.INSTANCE.isActive }
        // endTime is in seconds, so the package now ended a minute ago on the server.
        server.accounts["expire7@test.cn"]!!.endTime = System.currentTimeMillis() / 1000 - 60
        // Advancing the main looper by 61 seconds runs the delayed user re-check, which sees the
        // expired package.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitFor { !VpnBare.INSTANCE.isActive }
        // The stop is explained with the pay-now toast.
        assertEquals(main.getString(R.string.toast_please_pay_now), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pingTestUploadsTheDelayOfEveryServer() {
        TestHost.install()
        // The tcpping tool is copied out of the assets first so the ping test can run it.
        FiltUtils.copeToolForAssetsToAppSD(app, "tcpping", "tcpping")
        login("ping7@test.cn")
        open()
        // The upload is matched by username because the list may hold entries from other users.
        waitFor(20000) { server.delaytime.any { it.get("username")?.asString == "ping7@test.cn" } }
        val list = server.delaytime.first { it.get("username")?.asString == "ping7@test.cn" }.getAsJsonArray("list")
        // The server lists two servers, so two entries arrive, each with the socks port.
        assertEquals(2, list.size())
        list.forEach { assertEquals(server.socksPort(), it.asJsonObject.get("port").asInt) }
    }

    @Test
    fun aLoginElsewhereSendsTheUserBackToLogin() {
        TestHost.install()
        login("twice7@test.cn")
        val main = open()
        // A login from another device ends this session on the server.
        users.LoginUserInfo(UserRequest("twice7@test.cn", "secret1", "other-phone", "test")).blockingFirst()
        // The next request from the screen meets the ended session, and the screen finishes and
        // opens LoginActivity.
        main.binging.progressButton.performClick()
        waitFor { main.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals(main.getString(R.string.toast_login_invalid), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun a1404OnAnyRequestEndsAtLogin() {
        TestHost.install()
        login("pay7@test.cn")
        val main = open()
        users.LoginUserInfo(UserRequest("pay7@test.cn", "secret1", "other-phone", "test")).blockingFirst()
        // Returning from the pay page makes the screen read the user again, and that request meets
        // the ended session.
        main.binging.navView.menu.performIdentifierAction(R.id.menu_play, 0)
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivity, Activity.RESULT_OK, null) // back from the pay page
        waitFor { main.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Here the toast is compared with a literal text, not a string resource as in the previous
        // test.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun firstBackOnlyShowsTheExitHint() {
        TestHost.install()
        login("back7@test.cn")
        val main = open()
        // The drawer starts hidden.
        assertEquals(View.INVISIBLE, main.binging.navView.visibility)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // Running the main looper lets the posted toast appear.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(main.getString(R.string.toast_help_black), ShadowToast.getTextOfLatestToast())
        // A single back press does not finish the activity.
        assertFalse(main.isFinishing)
    }
}
