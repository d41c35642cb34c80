/*
 * Drives the VPN start and stop from the main screen against the test server and the service from
 * TestHost.vpnService. The engine processes are checked through their pid files and /proc, along
 * with the start and stop reports the server recorded and the traffic rows kept in Room. The
 * top-level helpers serve VpnRulesTest in the same package too: login registers and caches a user,
 * while pid, cmdline and alive read engine state. Each test begins with open, which installs the
 * host, logs in, resets the shared VpnBare flag and binds the service before the main screen
 * opens.
 */
package com.fennotix.vpn.vpn

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fennotix.vpn.R
import com.fennotix.vpn.TestHost
import com.fennotix.vpn.TestHost.server
import com.fennotix.vpn.TestHost.waitFor
import com.fennotix.vpn.db.MyRoomDatabase
import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.http.RetrofitClient
import com.fennotix.vpn.http.api.UserService
import com.fennotix.vpn.http.bean.UserRequest
import com.fennotix.vpn.ui.main.NewMainActivity
import com.fennotix.vpn.utils.DeviceIdUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket

/** The engine stand-ins' pid files and command lines, as the service left them in the files dir. */
val files = File("/data/data/com.fennotix.vpn/files")
/**
 * Gives null when the engine's pid file is missing, so alive(pid(name)) is then false.
 */
fun pid(name: String) = File(files, "$name.pid").takeIf { it.exists() }?.readText()?.trim()
/**
 * The kernel separates arguments with NUL bytes. Turning each into a space leaves every argument
 * followed by one space, which is why the assertions match text ending in a space.
 */
fun cmdline(name: String) = File("/proc/${pid(name)}/cmdline").readText().replace('\u0000', ' ')
fun alive(pid: String?) = pid != null && File("/proc/$pid").exists()
/**
 * Binds an ephemeral port and closes it at once, giving a port number with nothing listening on it
 * right afterwards.
 */
fun deadPort() = ServerSocket(0).use { it.localPort }

/** Registers [email] at the backend stand-in (with [edit] applied there) and keeps the user as the login screen does. */
fun login(email: String, edit: stubserver.StubServer.Account.() -> Unit = {}) {
    val users = RetrofitClient.getInstance().create(UserService::class.java)
    // The same device id is sent to both register and login.
    val device = DeviceIdUtil.getDeviceId(RuntimeEnvironment.getApplication())
    users.registerUserInfo(UserRequest(email, "secret1", device, "test")).blockingFirst()
    // The edit is applied to the server's stored account before login, so a changed field such as
    // endTime is already in place when the user logs in.
    server.accounts[email]!!.edit()
    UserCache.INSTANCE.initCurrntInfo(users.LoginUserInfo(UserRequest(email, "secret1", device, "test")).blockingFirst().data!!)
}

@RunWith(RobolectricTestRunner::class)
class VpnJobsTest {
    lateinit var service: VpnBareService

    @After
    fun close() = TestHost.close()

    /** The main screen of [email], the system answering the VPN service bind. */
    fun open(email: String, edit: stubserver.StubServer.Account.() -> Unit = {}): NewMainActivity {
        TestHost.install()
        login(email, edit)
        // VpnBare.INSTANCE is one object shared by every test and every open, so it is set
        // inactive before each screen opens.
        VpnBare.INSTANCE.isActive = false
        service = TestHost.vpnService()
        return TestHost.open(NewMainActivity::class.java).get()
    }

    /** Taps the round button and, when the app asks for VPN consent, gives it as the system dialog would. */
    fun tapAndConsent(main: NewMainActivity): Boolean {
        val toasts = ShadowToast.shownToastCount()
        main.binging.progressButton.performClick()
        // Either a consent activity was started for a result or a new toast was shown, which is
        // how a refused start appears.
        waitFor { shadowOf(main).peekNextStartedActivityForResult() != null || ShadowToast.shownToastCount() > toasts }
        // No pending consent request means the tap was refused, and the caller checks the toast.
        if (shadowOf(main).peekNextStartedActivityForResult() == null) return false
        TestHost.consent(main)
        return true
    }

    private fun button(main: NewMainActivity) = main.binging.progressButton.findViewById<TextView>(R.id.tv).text.toString()
    /**
     * Joins the text of every TextView under v, depth first with | between children, so a dialog's
     * whole text can be searched.
     */
    private fun texts(v: View): String =
        if (v is TextView) v.text.toString() else if (v is ViewGroup) (0 until v.childCount).joinToString("|") { texts(v.getChildAt(it)) } else ""
    /**
     * The start and stop reports the server recorded for the user, in order: true for a start,
     * false for a stop.
     */
    private fun states(email: String) = server.variety.filter { it["username"].asString == email }.map { it["isStart"].asBoolean }
    /**
     * Traffic rows for the user that are not yet uploaded. The start test expects one while
     * connected and none after the stop.
     */
    private fun rows(email: String) = MyRoomDatabase.getUserKcpInfoDao().findNoUpdateData().filter { it.userName == email }

    @Test
    fun startThenStopTheVpn() {
        val main = open("start1@test.cn")
        assertTrue(tapAndConsent(main))
        // Starts are delivered again on every poll until the VPN turns active.
        waitFor { TestHost.deliverStarts(service); VpnBare.INSTANCE.isActive }
        assertTrue(cmdline("tun2socks").contains("--socks-server-addr 127.0.0.1:${server.socksPort()} "))
        assertTrue(alive(pid("pdnsd")) && alive(pid("udpgw")))
        assertTrue(service.udpThread!!.isRuning)
        waitFor { button(main) == main.getString(R.string.bt_stop_vpn) }
        waitFor { states("start1@test.cn") == listOf(true) }
        assertEquals(1, rows("start1@test.cn").size)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(main.getString(R.string.dialog_vpn_start_succeful_help)))

        // The pids are kept before the stop, so the processes can still be checked afterwards.
        val engines = listOf(pid("pdnsd"), pid("udpgw"), pid("tun2socks"))
        main.binging.progressButton.performClick()
        waitFor { !VpnBare.INSTANCE.isActive && button(main) == main.getString(R.string.bt_start_vpn) }
        waitFor { engines.none { alive(it) } }
        assertEquals(listOf(true, false), states("start1@test.cn"))
        waitFor { rows("start1@test.cn").isEmpty() }
        // After the stop, the server holds a speed report for the user with an end time set.
        assertTrue(server.speed.any { it["username"].asString == "start1@test.cn" && it["endTime"].asLong > 0 })
    }

    @Test
    fun expiredPackageNoNetworkAndDeadSocksServerRefuseTheStart() {
        // endTime is a Unix time in seconds set a minute in the past, so the package has run out
        // and the tap is refused with the pay toast before any consent.
        val main = open("expired3@test.cn") { endTime = java.lang.System.currentTimeMillis() / 1000 - 60 }
        assertFalse(tapAndConsent(main))
        assertEquals(main.getString(R.string.toast_please_pay_now), ShadowToast.getTextOfLatestToast())

        val cm = main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val net = cm.activeNetworkInfo
        // With no active network, the tap gives the no-network toast; the earlier network is put
        // back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null)
        main.binging.progressButton.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == main.getString(R.string.toast_no_network) }
        shadowOf(cm).setActiveNetworkInfo(net)

        // The test closes here so the second user starts on a fresh host.
        close()
        val live = open("dead3@test.cn")
        assertTrue(tapAndConsent(live))
        waitFor { VpnBare.INSTANCE.config?.acount == "dead3@test.cn" }
        // The built config's server port is swapped for one with no listener before the start is
        // delivered. The start then fails with the error toast for 41202, leaving the VPN inactive
        // and no tun2socks process.
        VpnBare.INSTANCE.config.mServerPort = deadPort()
        TestHost.deliverStarts(service)
        waitFor { ShadowToast.getTextOfLatestToast() == live.getString(R.string.toast_error_vpn_msg, "41202") }
        assertFalse(VpnBare.INSTANCE.isActive)
        assertFalse(alive(pid("tun2socks")))
    }
}
