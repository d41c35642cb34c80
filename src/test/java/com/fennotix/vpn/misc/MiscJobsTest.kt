/*
 * Walks several secondary screens end to end under Robolectric: about, help, app update, work
 * orders, the pay page, and the address-file download that the main screen starts. MiscBase holds
 * the shared steps. They register and store a new user, pull the next matching started intent, lay
 * out lists to reach their rows, and read or click visible texts in views and dialogs. When a
 * screen starts another, the test passes the started intent to TestHost.open, so each flow moves
 * from screen to screen as the app would. Tests that raise server.updateVersionCode set it back to
 * 25 in finally, and close calls TestHost.close after each test.
 */
package com.fennotix.vpn.misc

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fennotix.pay.base.EasyPay
import com.fennotix.vpn.R
import com.fennotix.vpn.TestHost
import com.fennotix.vpn.TestHost.waitFor
import com.fennotix.vpn.comon.Const
import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.db.bean.UserInfo
import com.fennotix.vpn.http.RetrofitClient
import com.fennotix.vpn.http.api.UserService
import com.fennotix.vpn.http.bean.UserRequest
import com.fennotix.vpn.ui.about.AboutActivity
import com.fennotix.vpn.ui.about.HelpListActivity
import com.fennotix.vpn.ui.about.help.HelpInfoActivity
import com.fennotix.vpn.ui.login.LoginActivity
import com.fennotix.vpn.ui.main.NewMainActivity
import com.fennotix.vpn.ui.webhelp.AgrementWebActivity
import com.fennotix.vpn.ui.webview.AndroidInterface
import com.fennotix.vpn.ui.webview.WebViewActivity
import com.fennotix.vpn.ui.workorderlist.WorkOrderListActivity
import com.fennotix.vpn.ui.workorderlist.add.WorkOrderAddActivity
import com.fennotix.vpn.ui.workorderlist.orderinfo.WordOrderInfoActivity
import com.fennotix.vpn.utils.FileSafeCodeUtils
import com.fennotix.vpn.utils.MD5Utils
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
import update.UpdateAppActivity
import java.io.File

/** Shared steps of the misc tests: a signed-in user, started screens, rows and dialog texts. */
open class MiscBase {
    val app get() = RuntimeEnvironment.getApplication()
    val server get() = TestHost.server
    /**
     * The app's files directory, where the address files are read back from disk.
     */
    val files = File("/data/data/com.fennotix.vpn/files")

    @After
    fun close() = TestHost.close()

    fun str(id: Int, vararg args: Any): String = app.getString(id, *args)

    /** Registers on the stand-in and signs in as the login screen does; qq goes into the server's usermenu. */
    fun login(qq: String? = null): UserInfo {
        // login installs TestHost itself, so a test that calls it needs no other setup.
        TestHost.install()
        // nanoTime makes every email new, so each call registers a fresh account.
        val email = "misc${System.nanoTime()}@test.cn"
        val api = RetrofitClient.getInstance().create(UserService::class.java)
        val request = UserRequest(email, MD5Utils.pwdMD5("abc12345"), "misc-device", "robolectric")
        api.registerUserInfo(request).blockingFirst()
        // qq is written into the server's help menu after registration and before the login reads
        // the account.
        qq?.let { server.accounts[email]!!.usermenu.getAsJsonObject("help").addProperty("qq", it) }
        // The login answer, not the registration answer, becomes the current user.
        UserCache.INSTANCE.initCurrntInfo(api.LoginUserInfo(request).blockingFirst().data!!)
        return UserCache.INSTANCE.getCurrnUserInfo()!!
    }

    /** The next started activity of this class (or with this action), skipping others. */
    fun started(name: String): Intent {
        var found: Intent? = null
        waitFor {
            // Drains started intents until one matches by class name or action. Intents that do
            // not match are consumed and lost. If none match yet, waitFor retries, so an intent
            // that starts a little later is still found.
            found = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == name || it.action == name }
            found != null
        }
        return found!!
    }

    fun row(rv: RecyclerView, position: Int): View {
        // A RecyclerView creates view holders only after layout, so it is measured and laid out at
        // a fixed 1080x1920 before the row is read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // Throws if the position has no bound view holder, for example when it lies outside the
        // laid-out area.
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Walks depth first and keeps only visible TextViews. Buttons and EditTexts are TextViews too,
     * so their texts are included.
     */
    fun texts(v: View): List<String> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> if (v.visibility == View.VISIBLE) listOf(v.text.toString()) else listOf()
        else -> listOf()
    }

    /**
     * Returns an empty list when no dialog has been shown.
     */
    fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView) } ?: listOf()

    /**
     * Clicks the first TextView whose text matches, and any stops the walk there. It returns false
     * when nothing matches or when the click has no listener.
     */
    fun clickText(v: View, text: String): Boolean = when (v) {
        is ViewGroup -> (0 until v.childCount).any { clickText(v.getChildAt(it), text) }
        is TextView -> v.text.toString() == text && v.performClick()
        else -> false
    }

    /**
     * The static field paid on EasyPay is set through reflection. The null receiver works only
     * because the field is static.
     */
    fun setPaid(paid: Boolean) = EasyPay::class.java.getDeclaredField("paid").run {
        isAccessible = true
        setBoolean(null, paid)
    }

    fun openMain(): NewMainActivity {
        // The VPN service is made before the main screen binds to it.
        TestHost.vpnService()
        return TestHost.open(NewMainActivity::class.java).get()
    }

    /**
     * Waits until the latest toast equals the resource text.
     */
    fun toast(id: Int) = waitFor { ShadowToast.getTextOfLatestToast() == str(id) }

    /**
     * Deletes every china_addr file so a later check cannot see an old one.
     */
    fun clearIpFiles() = files.listFiles()?.filter { it.name.startsWith("china_addr") }?.forEach { it.delete() }
}

@RunWith(RobolectricTestRunner::class)
class MiscJobsTest : MiscBase() {

    @Test
    fun aboutShowsVersionRowsQqAndChecksForUpdates() {
        // A qq value is placed in the help menu so the qq row shows.
        login(qq = "12345678")
        openMain()
        val about = TestHost.open(AboutActivity::class.java).get()
        assertEquals(str(R.string.app_title_msg, str(R.string.app_name)), about.binging.tvshowMsg.text.toString())
        assertEquals(str(R.string.app_version_msg, "1.0.24"), about.binging.tvVersion.text.toString())
        about.binging.layoutHelp.performClick()
        started(HelpListActivity::class.java.name)
        about.binging.layoutUser.performClick()
        // Both agreement rows start the same activity and differ only in the AGREMENT_TYPE extra.
        assertEquals(AgrementWebActivity.TYPE_USER, started(AgrementWebActivity::class.java.name).getIntExtra(Const.AGREMENT_TYPE, 0))
        about.binging.layoutPrivacy.performClick()
        assertEquals(AgrementWebActivity.TYPE_PRIVACE, started(AgrementWebActivity::class.java.name).getIntExtra(Const.AGREMENT_TYPE, 0))
        assertEquals(View.VISIBLE, about.binging.layoutQq.visibility)
        assertTrue(texts(about.binging.layoutQq).contains(str(R.string.help_item_qq_help, "12345678")))

        // At 26 the server offers an update. finally restores 25 so later steps and tests see
        // none.
        server.updateVersionCode = 26
        try {
            about.binging.layoutUpdate.performClick()
            // The update screen is opened with the intent that was started, so it shows that
            // intent's content.
            val update = TestHost.open(UpdateAppActivity::class.java, started(UpdateAppActivity::class.java.name)).get()
            assertEquals(str(R.string.app_new_version_msg, "1.0.24"), update.findViewById<TextView>(R.id.tv_update_title).text.toString())
            assertEquals("修复已知问题", update.findViewById<TextView>(R.id.tv_update_content).text.toString())
        } finally {
            server.updateVersionCode = 25
        }
        // With 25 restored, the check finds nothing new and a dialog says the version is current.
        about.binging.layoutUpdate.performClick()
        waitFor { dialogTexts().contains(str(R.string.check_update_least_msg, "1.0.24")) }
    }

    @Test
    fun helpListOpensDetailWithItsHtml() {
        login()
        val list = TestHost.open(HelpListActivity::class.java).get()
        // Rows arrive asynchronously, and two help topics are expected.
        waitFor { list.adapter.data.size == 2 }
        row(list.binging.recyclerview, 1).findViewById<View>(R.id.layout_root).performClick()
        val intent = started(HelpInfoActivity::class.java.name)
        val info = TestHost.open(HelpInfoActivity::class.java, intent).get()
        val web = shadowOf(info.mAgentWeb.webCreator.webView)
        // The detail loads its HTML through loadDataWithBaseURL, which is read back from the
        // shadow WebView.
        waitFor { web.lastLoadDataWithBaseURL != null }
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("支付完成后自动续期"))
    }

    @Test
    fun updateFoundAtLoginDownloadsTheApk() {
        TestHost.install()
        // The update check runs as soon as the login screen opens.
        server.updateVersionCode = 26
        try {
            TestHost.open(LoginActivity::class.java)
            val update = TestHost.open(UpdateAppActivity::class.java, started(UpdateAppActivity::class.java.name)).get()
            update.findViewById<View>(R.id.btn_update_sure).performClick()
            // After the download, an install intent for the downloaded file is started.
            val install = started(Intent.ACTION_VIEW)
            assertEquals("application/vnd.android.package-archive", install.type)
            // The file holds exactly what the server served.
            assertEquals("stub apk", File(install.data!!.path!!).readText())
        } finally {
            server.updateVersionCode = 25
        }
    }

    @Test
    fun workOrderCreateReplyAndClose() {
        login()
        val list = TestHost.open(WorkOrderListActivity::class.java).get()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerview)
        list.findViewById<View>(R.id.iv_add).performClick()
        val add = TestHost.open(WorkOrderAddActivity::class.java, started(WorkOrderAddActivity::class.java.name)).get()
        // Index 1 picks the second order type, which becomes the row's first text.
        add.findViewById<Spinner>(R.id.spinner_type).setSelection(1)
        add.findViewById<EditText>(R.id.ed_content).setText("无法连接")
        add.findViewById<View>(R.id.bt_create).performClick()
        // A successful create finishes the screen with RESULT_OK.
        waitFor { add.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        // The result is handed to the list by hand, and the list then reloads its orders.
        shadowOf(list).receiveResult(Intent(list, WorkOrderAddActivity::class.java), Activity.RESULT_OK, null)
        waitFor { rows.adapter!!.itemCount == 1 }
        assertEquals(app.resources.getStringArray(R.array.order_type_list)[1], texts(row(rows, 0))[0])
        // A new order shows the open-state label.
        assertTrue(texts(row(rows, 0)).contains(str(R.string.tv_order_state_on)))

        row(rows, 0).findViewById<View>(R.id.layout_root).performClick()
        val info = TestHost.open(WordOrderInfoActivity::class.java, started(WordOrderInfoActivity::class.java.name)).get()
        // Reply opens a dialog with its own content field and create button.
        info.findViewById<View>(R.id.bt_replay).performClick()
        val pop = ShadowDialog.getLatestDialog()
        pop.findViewById<EditText>(R.id.ed_content).setText("请尽快处理")
        pop.findViewById<View>(R.id.bt_create).performClick()
        val replies = info.findViewById<RecyclerView>(R.id.recyclerview)
        waitFor { replies.adapter!!.itemCount == 1 }
        // The server stored the reply on the newest order.
        assertEquals("请尽快处理", server.orders.last().replay[0].content)

        info.findViewById<View>(R.id.bt_finsh).performClick()
        // Closing asks for confirmation, and its OK button is found by its label.
        assertTrue(clickText(ShadowDialog.getLatestDialog().window!!.decorView, str(R.string.bt_ok)))
        // The list row changes to the closed label, so the list refreshed after the close.
        waitFor { texts(row(rows, 0)).contains(str(R.string.tv_order_state_off)) }
        assertEquals(0, server.orders.last().state)
        // The action buttons hide once the order is closed.
        waitFor { info.findViewById<View>(R.id.layout_show_button).visibility == View.GONE }
    }

    @Test
    fun payPageReportsPaidOrderAndMainRereadsUser() {
        val user = login()
        val main = openMain()
        // The pay item starts WebViewActivity for a result, and that intent is then opened as a
        // real screen.
        main.binging.navView.menu.performIdentifierAction(R.id.menu_play, 0)
        val intent = shadowOf(main).nextStartedActivityForResult
        val page = TestHost.open(WebViewActivity::class.java, intent.intent).get()
        val web = shadowOf(page.mAgentWeb.webCreator.webView)
        waitFor { web.lastLoadedUrl != null }
        assertEquals(server.baseUrl() + "index/pay", web.lastLoadedUrl)
        // The page load sends username, token and type as extra headers.
        assertEquals(mapOf("username" to user.name, "token" to user.userToken, "type" to "android"), web.lastAdditionalHttpHeaders)

        // A package is registered in the shadow package manager before the pay callback runs.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.eg.android.AlipayGphone"
            applicationInfo = ApplicationInfo().apply { packageName = "com.eg.android.AlipayGphone" }
        })
        // The server will accept T100 as paid and will report the new meal name on the next user
        // read.
        server.paidOrders.add("T100")
        server.accounts[user.name]!!.mealName = "年度套餐"
        // paid stays set only while the callback runs and is reset in finally, so other tests
        // start unpaid.
        setPaid(true)
        try {
            (web.getJavascriptInterface("app") as AndroidInterface)
                .callAndroid("""{"type":"alipay","resultData":"order=T100","outTradeNo":"T100"}""")
            // The page finishes once the payment has been reported.
            waitFor { page.isFinishing }
        } finally {
            setPaid(false)
        }
        toast(R.string.toast_succesful_pay)
        // The server received a pay result with isSucceful true.
        assertEquals(true, server.payResult.last().get("isSucceful").asBoolean)
        // Passing the page's result code back makes the main screen read the user again, and the
        // user now carries the new meal name.
        shadowOf(main).receiveResult(intent.intent, shadowOf(page).resultCode, null)
        waitFor { UserCache.INSTANCE.getCurrnUserInfo()?.mealName == "年度套餐" }
    }

    @Test
    fun settingsRequestOnMainFetchesTheChinaIpFile() {
        login()
        // Old address files are removed so only this run's download can satisfy the checks.
        clearIpFiles()
        openMain()
        val cache = File(files, "china_addr_cache")
        // Opening the main screen by itself makes the settings request and downloads into
        // china_addr_cache.
        waitFor { cache.exists() }
        assertEquals("1.0.1.0/24", cache.readLines()[0])
        // No china_addr_cache_download file remains once the download is done.
        assertFalse(File(files, "china_addr_cache_download").exists())
    }
}
