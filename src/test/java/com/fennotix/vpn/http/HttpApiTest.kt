/*
 * Drives each Retrofit service of the app against TestHost.server and checks both what comes back
 * and what the server recorded. Every call passes through RxUtils.exceptionTransformer and is
 * blocked on. A business error therefore arrives as a normal result carrying a code, while
 * transport and parse failures arrive as a ResponseThrowable through failure. Most tests first
 * register an account whose name is made unique by System.nanoTime, so tests can share the server
 * without colliding. Server fields such as accounts, paidOrders, failNext and failStatus are
 * changed mid-test to steer its answers.
 */
package com.fennotix.vpn.http

import com.fennotix.vpn.BuildConfig
import com.fennotix.vpn.TestHost
import com.fennotix.vpn.db.bean.UserInfo
import com.fennotix.vpn.http.api.HelpService
import com.fennotix.vpn.http.api.HttpService
import com.fennotix.vpn.http.api.OrderService
import com.fennotix.vpn.http.api.PayService
import com.fennotix.vpn.http.api.UpdateService
import com.fennotix.vpn.http.api.UserService
import com.fennotix.vpn.http.bean.*
import com.fennotix.vpn.http.common.NetConst
import com.fennotix.vpn.http.download.ProgressCallBack
import com.fennotix.vpn.http.exceptions.ResponseThrowable
import com.fennotix.vpn.utils.FileSafeCodeUtils
import com.fennotix.vpn.utils.MD5Utils
import com.fennotix.vpn.utils.RxUtils
import com.fennotix.vpn.utils.UrlInfo
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.TimeUnit

/** Every call goes through the app's Retrofit services to the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HttpApiTest {
    /**
     * This is a getter, so each access reads the current TestHost.server rather than one captured
     * when the test object was built.
     */
    private val server get() = TestHost.server
    /**
     * A service is created from the shared RetrofitClient at each call site. The last test creates
     * one again after updateNewUrl.
     */
    private fun <T> api(c: Class<T>) = RetrofitClient.getInstance().create(c)
    /**
     * blockingFirst returns the first emission and throws on an error, so call is used only where
     * a response with a code is expected.
     */
    private fun <T> call(o: Observable<T>): T = o.compose(RxUtils.exceptionTransformer()).blockingFirst()
    /**
     * Subscribes a TestObserver, waits up to 10 seconds and requires exactly one error, which is
     * cast to ResponseThrowable. A success or any other error type fails the test.
     */
    private fun <T> failure(o: Observable<T>) =
        o.compose(RxUtils.exceptionTransformer()).test().awaitDone(10, TimeUnit.SECONDS).errors().single() as ResponseThrowable

    /**
     * The password is sent as MD5Utils.pwdMD5 output, and the name is new on every call.
     */
    private fun register(): UserInfo = call(api(UserService::class.java)
        .registerUserInfo(UserRequest("u${System.nanoTime()}@t.cn", MD5Utils.pwdMD5("pw1"), "dev1", "phone"))).data

    @Before
    fun setUp() = TestHost.install()

    @Test
    fun accountRules() {
        val user = api(UserService::class.java)
        // partner_name is set on this registration, and the same partner name is looked up at the
        // end through getParnetInfoForTag.
        val req = UserRequest("a${System.nanoTime()}@t.cn", MD5Utils.pwdMD5("pw1"), "dev1", "phone").apply { partner_name = "partner01" }
        val first = call(user.registerUserInfo(req)).data
        assertEquals("试用套餐", first.mealName)
        // expireTime is in seconds, so it is multiplied by 1000. A new account must have more than
        // one day (86400000 ms) left.
        assertTrue(first.expireTime * 1000 > System.currentTimeMillis() + 86400000)
        // Sending the same registration again is refused with the already-registered code.
        assertEquals(NetConst.NET_ERROR_USER_ALREAD_REGISTERED, call(user.registerUserInfo(req)).code)
        val name = first.name!!
        // Prefixing x gives a name with no account, and that login answers 1402. The wrong
        // password on the next line answers 1403.
        assertEquals(1402, call(user.LoginUserInfo(UserRequest("x$name", MD5Utils.pwdMD5("pw1"), "dev2", "p"))).code)
        assertEquals(1403, call(user.LoginUserInfo(UserRequest(name, MD5Utils.pwdMD5("bad"), "dev2", "p"))).code)
        // This login from dev2 issues a new token, which the rest of the test uses.
        val token = call(user.LoginUserInfo(UserRequest(name, MD5Utils.pwdMD5("pw1"), "dev2", "p"))).data.userToken
        // the login on dev2 ends the session of dev1
        assertEquals(1404, call(user.checkUserInfo(UserTokenRequest(name, first.userToken, "dev1"))).code)
        assertTrue(call(user.changeAutoKcpState(UserAutoKcpTokenRequest(name, token, true))).isOk)
        // checkUserInfo reflects the auto-start switch set just before it, and it carries the user
        // menu.
        val info = call(user.checkUserInfo(UserTokenRequest(name, token, "dev2", 1))).data
        assertEquals(1, info.autoKcpStart)
        assertTrue(info.usermenu!!.spread.isDisplay)
        // A wrong old password gives 1406. The correct one changes the password, after which the
        // old password is refused with 1403.
        assertEquals(1406, call(user.updateUserPwd(UserUpdatePwdRequest(name, token, MD5Utils.pwdMD5("bad"), "n", "dev2"))).code)
        assertTrue(call(user.updateUserPwd(UserUpdatePwdRequest(name, token, MD5Utils.pwdMD5("pw1"), MD5Utils.pwdMD5("pw2"), "dev2"))).isOk)
        assertEquals(1403, call(user.LoginUserInfo(UserRequest(name, MD5Utils.pwdMD5("pw1"), "dev2", "p"))).code)
        // forget is sent without a token, and the server records the name it was called for.
        assertTrue(call(user.forget(UserTokenRequest(name, null, "dev2"))).isOk)
        assertEquals(name, server.forget.last())
        val partner = call(user.getParnetInfoForTag(ParnetRequest().apply { partner_name = "partner01" })).data
        assertEquals("示例合作方", partner.display_name)
        // After logout the token no longer passes checkUserInfo and answers 1404.
        assertTrue(call(user.logout(UserTokenRequest(name, token, "dev2"))).isOk)
        assertEquals(1404, call(user.checkUserInfo(UserTokenRequest(name, token, "dev2"))).code)
    }

    @Test
    fun speedConfigStateAndUsage() {
        val u = register()
        val http = api(HttpService::class.java)
        // The speed config returns the server's socks port and uses the user token as the
        // password.
        val speed = call(http.getSpeedConfig(UserTokenRequest(u.name, u.userToken, "dev1"))).data
        assertEquals(server.socksPort(), speed.ss5.port)
        assertEquals(u.userToken, speed.ss5.password)
        // The user part carries the same expiry as the registered account.
        assertEquals(u.expireTime, speed.user.endTime)
        // Every listed server uses the local address and the same socks port.
        assertTrue(call(http.getSpeedAllInfo()).data.all { it.address == "127.0.0.1" && it.port == server.socksPort() })
        // The server keeps the sent body, with serverId read back as a string.
        assertTrue(call(http.changeServiceSate(ServiceStateRequest(u.name, u.userToken, speed.ss5.id, true, "dev1", "p"))).isOk)
        assertEquals("${speed.ss5.id}", server.variety.last().get("serverId").asString)
        assertTrue(server.variety.last().get("isStart").asBoolean)
        // A single usage row with times 10 to 20 is uploaded, and the server records endTime 20.
        val row = UserKcpInfoUserRequest().apply { username = u.name; serverId = "1"; startTime = 10; endTime = 20 }
        assertTrue(call(http.updateSpeedInfo(UserKcpInfoUserListRequest(listOf(row)))).isOk)
        assertEquals(20, server.speed.last().get("endTime").asLong)
        // This is a ping result for server 2 with delay 3.5.
        val ping = DeviceTestKcpRequest.ListBean().apply { server_id = 2; delay_time = 3.5f }
        assertTrue(call(http.uploadKcpServiceInfo(DeviceTestKcpRequest().apply { username = u.name; list = listOf(ping) })).isOk)
        // delay_time is a Float in the request but is read back as a double. 3.5 is exact in both
        // types, so a tolerance of zero works.
        assertEquals(3.5, server.delaytime.last().getAsJsonArray("list")[0].asJsonObject.get("delay_time").asDouble, 0.0)

        // endTime is in seconds, so this puts the account's end one minute in the past.
        server.accounts[u.name]!!.endTime = System.currentTimeMillis() / 1000 - 60
        val expired = call(http.getSpeedConfig(UserTokenRequest(u.name, u.userToken, "dev1")))
        assertTrue(expired.isOk)
        // An expired account still gets isOk, but with no ss5 block, only the user part.
        assertNull(expired.data.ss5)
        assertEquals(u.name, expired.data.user.username)
    }

    @Test
    fun helpSettingsAndIpFile() {
        val u = register()
        val help = api(HelpService::class.java)
        // Help topics are fetched with the user token and a device type string.
        val list = call(help.getHelpInfoList(TypeTokenRequest(u.userToken, "Android Phone"))).data
        assertEquals(listOf("如何开始加速", "套餐到期怎么办"), list.map { it.title })
        // The detail request passes the topic id as a string.
        val detail = call(help.getHelpContenxtInfoList(HelpInfookenRequest(u.userToken, "${list[1].id}"))).data
        assertTrue(detail.single().content.contains("续期"))
        // An unknown token yields 1404, the same code an ended session gets.
        assertEquals(1404, call(help.getHelpInfoList(TypeTokenRequest("old", "Android Phone"))).code)

        // The app config carries the URL and the SHA-1 of the address file.
        val addr = call(help.getAppConfigList(UserRequest(u.name))).data.addrfile
        // A unique temp directory keeps a run from reading an older download.
        val dir = File(System.getProperty("java.io.tmpdir"), "ipfile${System.nanoTime()}")
        var done = false
        // The callback writes the body under dir as china_addr. onSuccess only flags completion
        // and onError is empty, so a failed download shows up as a waitFor timeout.
        DownLoadManager.getInstance().load(addr.url, object : ProgressCallBack<ResponseBody>(dir.path, "china_addr") {
            override fun onSuccess(t: ResponseBody) { done = true }
            override fun progress(progress: Long, total: Long) {}
            override fun onError(e: Throwable) {}
        })
        TestHost.waitFor { done }
        // The file on disk must hash to the announced SHA-1.
        assertEquals(addr.sha1, FileSafeCodeUtils.getFileSha1(File(dir, "china_addr")))
    }

    @Test
    fun workOrdersPerUser() {
        // Two users make it possible to check who sees and who may close an order.
        val a = register()
        val b = register()
        val orders = api(OrderService::class.java)
        // The four-argument request opens a new order. The five-argument form further down also
        // passes the order id and adds a reply to it.
        assertTrue(call(orders.createAndReplyOrder(OrderInfoRequest(a.name, a.userToken, "无法连接", "连不上"))).isOk)
        // Id 0 lists the user's orders. Passing an order id later narrows the list to that order.
        val mine = call(orders.getOrderListForUser(OrderUserRequest(a.name, a.userToken, 0))).data.single()
        assertEquals("无法连接", mine.title)
        assertTrue(call(orders.getOrderListForUser(OrderUserRequest(b.name, b.userToken, 0))).data.isEmpty())
        // b may not close a's order.
        assertFalse(call(orders.coloseOrderReplay(OrderUserRequest(b.name, b.userToken, mine.id))).isOk)
        assertTrue(call(orders.createAndReplyOrder(OrderInfoRequest(a.name, mine.id, a.userToken, mine.title, "还是不行"))).isOk)
        assertTrue(call(orders.coloseOrderReplay(OrderUserRequest(a.name, a.userToken, mine.id))).isOk)
        val closed = call(orders.getOrderListForUser(OrderUserRequest(a.name, a.userToken, mine.id))).data.single()
        // A closed order has state 0 and keeps its reply.
        assertEquals(0, closed.state)
        assertEquals("还是不行", closed.replay.single().content)
        // Replying to a closed order is refused.
        assertFalse(call(orders.createAndReplyOrder(OrderInfoRequest(a.name, mine.id, a.userToken, mine.title, "再问"))).isOk)
    }

    @Test
    fun payReportAndUpdate() {
        val u = register()
        val pay = api(PayService::class.java)
        // Each run uses a new order number.
        val report = PayTokenRequest(u.name, u.userToken, "dev1", "paypal", "T${System.nanoTime()}", true)
        // The server refuses the report until that order number is in paidOrders.
        assertFalse(call(pay.sendPayState(report)).isOk)
        server.paidOrders.add(report.opendId)
        assertTrue(call(pay.sendPayState(report)).isOk)
        // The update check uses its own client, RetrofitUpdataClient. The offered version must not
        // be newer than this build.
        val update = call(RetrofitUpdataClient.getInstance().create(UpdateService::class.java).getUpdataInfo(AppUpdatDataBean())).data
        assertTrue(update.versioncode <= BuildConfig.VERSION_CODE)
    }

    @Test
    fun failuresReachErrorBranchAsResponseThrowable() {
        val help = api(HelpService::class.java)
        // failStatus 200 with failNext 1 makes the next response fail while keeping HTTP status
        // 200. That failure maps to code 1001.
        server.failStatus = 200
        server.failNext.set(1)
        val notJson = failure(help.getAppConfigList(UserRequest())).code
        server.failStatus = 500
        // Switches the base URL and rebuilds the client so the next request cannot connect. That
        // failure maps to code 1000.
        UrlInfo.requestUrl = "http://127.0.0.1:1/"
        RetrofitClient.getInstance().updateNewUrl()
        val refused = failure(api(HelpService::class.java).getAppConfigList(UserRequest())).code
        assertEquals(listOf(1001, 1000), listOf(notJson, refused))
    }
}
