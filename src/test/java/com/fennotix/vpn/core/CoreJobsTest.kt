/*
 * Checks app-wide wiring under Robolectric: MyApp as the application, AutoSize's MM subunits, the
 * network receiver registration, AppManager's activity tracking, crash logging, and a work order
 * list that loads once connectivity returns. Each test calls TestHost.install itself, and close
 * destroys what TestHost opened.
 */
package com.fennotix.vpn.core

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.recyclerview.widget.RecyclerView
import com.fennotix.vpn.R
import com.fennotix.vpn.TestHost
import com.fennotix.vpn.app.AppManager
import com.fennotix.vpn.app.MyApp
import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.db.bean.UserInfo
import com.fennotix.vpn.http.netchange.NetStateReceiver
import com.fennotix.vpn.ui.about.AboutActivity
import com.fennotix.vpn.ui.workorderlist.WorkOrderListActivity
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.unit.Subunits
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class CoreJobsTest {
    @After
    fun close() = TestHost.close()

    @Test
    fun appStartsTracksScreensAndReportsCrashes() {
        TestHost.install()
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApp)
        assertEquals(Subunits.MM, AutoSizeConfig.getInstance().unitsManager.supportSubunits)
        assertTrue(shadowOf(app).registeredReceivers.any {
            it.broadcastReceiver is NetStateReceiver && it.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)
        })
        val about = TestHost.open(AboutActivity::class.java)
        assertTrue(AppManager.getAppManager().activities.contains(about.get()))
        // Destroying the screen removes it from AppManager; close later skips it because it is
        // already destroyed.
        about.pause().stop().destroy()
        assertFalse(AppManager.getAppManager().activities.contains(about.get()))

        // An uncaught exception on a new thread ends up logged under tag zxy; join makes sure the
        // log is written before it is read.
        Thread { throw IllegalStateException("boom") }.apply { start(); join() }
        val crash = ShadowLog.getLogsForTag("zxy").map { it.msg }
        assertTrue(crash.toString(), crash.contains("cause:boom") && crash.contains("exceptionClassName:java.lang.IllegalStateException"))
    }

    @Test
    fun workOrdersOpenedOfflineLoadWhenTheNetworkReturns() {
        TestHost.install()
        val app = RuntimeEnvironment.getApplication()
        // Seeds the server with an account and one order for it, and caches a matching user so the
        // list request carries token tok-net.
        TestHost.server.accounts["net@test.cc"] = StubServer.Account().apply { email = "net@test.cc"; token = "tok-net"; endTime = -2 }
        TestHost.server.orders.add(StubServer.Order().apply { id = 900; userEmail = "net@test.cc"; title = "连接问题"; content = "连不上"; time = "2024-01-01 10:00:00" })
        UserCache.INSTANCE.initCurrntInfo(UserInfo(userId = 9, name = "net@test.cc", userToken = "tok-net", expireTime = -2))
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // With the active network disconnected, opening the list only shows the no-network toast.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        val screen = TestHost.open(WorkOrderListActivity::class.java).get()
        TestHost.waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.toast_no_network) }

        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // The CONNECTIVITY_ACTION broadcast reaches the registered NetStateReceiver; with a
        // connected network now active, the screen loads the seeded order.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        TestHost.waitFor { list.adapter!!.itemCount == 1 }
    }
}
