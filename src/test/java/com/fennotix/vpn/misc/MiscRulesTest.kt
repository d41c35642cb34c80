/*
 * Runs the app's update check, address file download, work order forms and payment bridge against
 * the test server held in `server`, then checks the toasts, files and requests that server
 * recorded. Screens are opened through TestHost. Results come in through waitFor, or in the
 * address file test by idling the Robolectric main looper, since work posted to the main thread
 * runs only then. The update test puts back the server settings it changes in a finally block, so
 * later tests see version code 25 and constraint 0.
 */
package com.fennotix.vpn.misc

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.fennotix.vpn.R
import com.fennotix.vpn.TestHost
import com.fennotix.vpn.TestHost.waitFor
import com.fennotix.vpn.comon.Const
import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.http.GsonUtils
import com.fennotix.vpn.http.RetrofitClient
import com.fennotix.vpn.http.api.HelpService
import com.fennotix.vpn.http.api.OrderService
import com.fennotix.vpn.http.bean.IpFileInfoBean
import com.fennotix.vpn.http.bean.OrderInfoRequest
import com.fennotix.vpn.http.bean.OrderUserRequest
import com.fennotix.vpn.http.bean.UserRequest
import com.fennotix.vpn.ui.about.AboutActivity
import com.fennotix.vpn.ui.webview.AndroidInterface
import com.fennotix.vpn.ui.webview.WebViewActivity
import com.fennotix.vpn.ui.workorderlist.add.WorkOrderAddActivity
import com.fennotix.vpn.ui.workorderlist.orderinfo.WordOrderInfoActivity
import com.fennotix.vpn.utils.CheckUpadateUtils
import com.fennotix.vpn.utils.FileSafeCodeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import update.UpdateAppActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MiscRulesTest : MiscBase() {

    @Test
    fun forcedUpdateShowsOnEveryStartOptionalOnceADay() {
        TestHost.install()
        val host = TestHost.open(AboutActivity::class.java).get()
        // One background check as a new start of the app runs it: its answer and whether the dialog opened.
        fun check(): String {
            CheckUpadateUtils.clearShowMsg()
            var result = ""
            CheckUpadateUtils.backgroupCheckUpdate(host, object : CheckUpadateUtils.callback {
                override fun haveUpdate(mustUpdate: Boolean) { result = "update $mustUpdate" }
                override fun haveError(msg: String?) { result = "skipped" }
            })
            waitFor { result != "" }
            // nextStartedActivity takes activities off Robolectric's queue; firstOrNull stops at
            // the first one, and the " dialog" suffix is added only when that activity is
            // UpdateAppActivity.
            val dialog = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull()
            return result + if (dialog?.component?.className == UpdateAppActivity::class.java.name) " dialog" else ""
        }
        // With version code 26, the checks report an update. Under constraint 0 only the first
        // check opens the dialog and the second ends in haveError ("skipped"). Under constraint 1
        // every check opens it. Going back to 25 gives haveUpdate(false) and no dialog.
        server.updateVersionCode = 26
        try {
            assertEquals("update true dialog", check())
            assertEquals("skipped", check())
            server.updateConstraint = 1
            assertEquals("update true dialog", check())
            assertEquals("update true dialog", check())
            server.updateVersionCode = 25
            assertEquals("update false", check())
        } finally {
            server.updateVersionCode = 25
            server.updateConstraint = 0
        }
    }

    @Test
    fun ipFileWithWrongSha1IsDiscarded() {
        TestHost.install()
        clearIpFiles()
        File(files, "china_addr_cache").writeText("1.0.1.0/24\n")
        // The server's own address file entry supplies the download URL and the SHA-1 the served
        // file really has.
        val good = RetrofitClient.getInstance().create(HelpService::class.java).getAppConfigList(UserRequest())
            .blockingFirst().data!!.addrfile
        // The same URL is paired with the SHA-1 "0123", which the downloaded bytes cannot match,
        // so the check has to reject the file.
        FileSafeCodeUtils.checkIpFileIsDownload(GsonUtils.fromJson("""{"sha1":"0123","url":"${good.url}"}""", IpFileInfoBean::class.java))
        // The main looper is held until the whole file is there, so the check posted to it has not run yet.
        val download = File(files, "china_addr_cache_download")
        val end = System.currentTimeMillis() + 10000
        // Polls for up to 10 seconds until the download carries the full content, judged by its
        // SHA-1 equalling the served one. A timeout fails the assertTrue inside the loop.
        while (!download.exists() || FileSafeCodeUtils.getFileSha1(download) != good.sha1) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
        // The short pause lets the download thread finish and post its check before the looper is
        // idled.
        Thread.sleep(200)
        // Idling runs the posted SHA-1 check, which removes the mismatched download.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(download.exists())
        // the file held before stays until a download passes the check
        assertEquals("1.0.1.0/24\n", File(files, "china_addr_cache").readText())
    }

    @Test
    fun emptyOrderContentAndEmptyReplyAreRefused() {
        val user = login()
        val add = TestHost.open(WorkOrderAddActivity::class.java).get()
        // Content made only of spaces counts as empty, so the create button shows the toast and
        // the screen stays open.
        add.findViewById<EditText>(R.id.ed_content).setText("   ")
        add.findViewById<View>(R.id.bt_create).performClick()
        toast(R.string.toast_order_content_not_empty)
        assertFalse(add.isFinishing)

        val orders = RetrofitClient.getInstance().create(OrderService::class.java)
        // The order is created straight through the API, so the detail screen gets a real order;
        // data!![0] takes the first order the server lists for the user.
        orders.createAndReplyOrder(OrderInfoRequest(user.name, user.userToken, "其他", "内容")).blockingFirst()
        val order = orders.getOrderListForUser(OrderUserRequest(user.name, user.userToken)).blockingFirst().data!![0]
        val info = TestHost.open(WordOrderInfoActivity::class.java, Intent().putExtra(Const.ORDER_INFO, order)).get()
        // The reply button opens a dialog, and getLatestDialog gives that dialog with its own
        // content field and create button.
        info.findViewById<View>(R.id.bt_replay).performClick()
        val pop = ShadowDialog.getLatestDialog()
        pop.findViewById<EditText>(R.id.ed_content).setText("")
        pop.findViewById<View>(R.id.bt_create).performClick()
        toast(R.string.toast_order_replau_not_empty)
        assertTrue(pop.isShowing)
        // The server's copy of the order has no reply, so the refused reply was never sent.
        assertTrue(server.orders.first { it.id == order.id }.replay.isEmpty())
    }

    @Test
    fun unpaidIsReportedLostReportResentOnNetworkChangeNeedLoginExits() {
        val user = login()
        // Registers a package under that name with the shadow package manager, so the app's lookup
        // of it finds it installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
        val page = TestHost.open(WebViewActivity::class.java,
            Intent().putExtra(Const.WEBVIEW_LOAD_URL, server.baseUrl() + "index/pay")).get()
        val web = shadowOf(page.mAgentWeb.webCreator.webView)
        waitFor { web.lastLoadedUrl != null }
        // The page's JavaScript bridge, registered under the name "app", is called directly rather
        // than from page script.
        val bridge = web.getJavascriptInterface("app") as AndroidInterface
        // The last payment report the server got for an order number, matched on its "opendId"
        // field; null when none came.
        fun reported(order: String) = server.payResult.lastOrNull { it["opendId"].asString == order }

        // Empty result data for this payment is reported to the server as failed, with the
        // no-connection toast, and the page stays open.
        bridge.callAndroid("""{"type":"wechat","resultData":"{}","outTradeNo":"W1"}""")
        // The report's reply is handled (it clears the user's saved order) before the next payment, as its loading dialog makes a user wait.
        toast(R.string.toast_no_connect_service)
        assertEquals(Const.PAY_WECHAT, reported("W1")!!["payType"].asString)
        assertFalse(reported("W1")!!["isSucceful"].asBoolean)
        assertFalse(page.isFinishing)

        // Making the next server request fail loses P1's report. The order is then kept in
        // UserCache, which the next wait detects.
        server.failNext.set(1)
        bridge.callAndroid("""{"type":"paypal","resultData":"approved","outTradeNo":"P1"}""")
        waitFor { UserCache.INSTANCE.getUserOrderisHave(user.name) }
        assertEquals(null, reported("P1"))
        // With the main screen open, a connectivity broadcast makes the app send the kept report
        // again. The wait ends once it arrives and the saved order is cleared.
        openMain()
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor { reported("P1") != null && !UserCache.INSTANCE.getUserOrderisHave(user.name) }
        assertTrue(reported("P1")!!["isSucceful"].asBoolean)

        // A needLogin call from the page closes the web screen.
        bridge.needLogin()
        waitFor { page.isFinishing }
    }
}
