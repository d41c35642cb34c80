/*
 * Checks UserCache, the singleton that keeps the signed-in user, KCP profiles, pending orders and
 * speed-session rows in the Room database, against what a restarted process would see. A restart
 * is imitated by freshCache, a new UserCache built through its private constructor, so only data
 * that reached the database shows up there. setUp empties the cache, the session rows and the
 * order table before each test, so no test depends on another's leftovers. The upload tests also
 * read what TestHost.server received, and they wait for the background upload to finish before
 * asserting.
 */
package com.fennotix.vpn.db

import com.fennotix.vpn.TestHost
import com.fennotix.vpn.db.bean.KcpProfile
import com.fennotix.vpn.db.bean.PackageDetailsInfo
import com.fennotix.vpn.db.bean.UserInfo
import com.fennotix.vpn.http.bean.MenuListBean
import com.fennotix.vpn.http.bean.ServiceStateRequest
import com.fennotix.vpn.utils.DeviceIdUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A UserCache as a newly started process has it: nothing held in memory, only what was stored. */
private fun freshCache(): UserCache =
    UserCache::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()

/**
 * Returns the rows that findNoUpdateData selects. The tests use it both to inspect session rows
 * and, in setUp, to delete them, so only rows this query returns are cleared between tests.
 */
private fun kcpRows() = MyRoomDatabase.getUserKcpInfoDao().findNoUpdateData()

@RunWith(RobolectricTestRunner::class)
class UserCacheTest {
    // Every test works on this one shared instance, which is why setUp clears it before anything
    // else runs.
    private val cache = UserCache.INSTANCE

    @Before
    fun setUp() {
        TestHost.install()
        // clearData runs after TestHost.install. The two DAO calls after it delete the session
        // rows and orders directly.
        cache.clearData()
        MyRoomDatabase.getUserKcpInfoDao().deleteDataList(kcpRows())
        MyRoomDatabase.getUserOrderDao().deleteAll()
    }

    @Test
    fun login_userSavedAndFoundAgainByIdAfterRestart() {
        val menu = MenuListBean()
        // initCurrntInfo returns true once the user is saved. The menu passed here is what
        // getCurrntMenuInfo(42) finds later through userId 42.
        assertTrue(cache.initCurrntInfo(UserInfo(userId = 42, name = "a@example.com", userToken = "tok", mealName = "年费套餐",
            expireTime = 1900000000, usermenu = menu)))
        // id is the row id assigned on save and is separate from userId. A positive value shows
        // the row was written.
        val id = cache.getCurrnUserInfo()!!.id
        assertTrue(id > 0)

        // The new instance holds nothing in memory, so isLogin and every value read below must
        // come from the stored row.
        val later = freshCache()
        assertTrue(later.isLogin)
        val user = later.getCurrnUserInfo()!!
        assertEquals(id, user.id)
        // The Long literals matter: list equality compares boxed values, and an Int 42 would not
        // equal a Long 42.
        assertEquals(listOf("a@example.com", "tok", "年费套餐", 1900000000L, 42L),
            listOf(user.name, user.userToken, user.mealName, user.expireTime, user.userId))
        assertNotNull(later.getCurrntMenuInfo(42))
        assertEquals("a@example.com", later.getLastAccount())
    }

    @Test
    fun login_eachLoginIsANewRow_andAMissingRowIsNoLogin() {
        cache.initCurrntInfo(UserInfo(name = "a@example.com"))
        val first = cache.getCurrnUserInfo()!!.id
        // Passing the first row's id does not update that row. A new row is written and becomes
        // current, while the first row keeps its old name.
        cache.initCurrntInfo(UserInfo(id = first, name = "b@example.com"))
        val second = cache.getCurrnUserInfo()!!.id
        assertTrue(second != first)
        assertEquals("a@example.com", cache.getUserInfo(first)!!.name)

        // Only the current row is deleted and the first row still exists, yet a new instance
        // reports no login and no current user.
        assertTrue(cache.deleteUserInfo(cache.getUserInfo(second)!!))
        assertFalse(freshCache().isLogin)
        assertNull(freshCache().getCurrnUserInfo())
    }

    @Test
    fun profiles_storedPerUser_newListReplacesAllOthers() {
        // addNewProfiles stamps each profile with the given user id and returns them in input
        // order, as the two maps below check.
        val saved = cache.addNewProfiles(1, listOf(KcpProfile(name = "hk", address = "127.0.0.1", port = 1080, udpIp = "10.0.0.1", ipLan = false),
            KcpProfile(name = "jp", address = "127.0.0.2", port = 1081)))
        assertEquals(listOf("hk", "jp"), saved.map { it.name })
        assertEquals(listOf(1, 1), saved.map { it.userId })
        val first = cache.getKcpService(1)!!
        assertEquals(listOf("hk", "127.0.0.1", 1080, "10.0.0.1", false), listOf(first.name, first.address, first.port, first.udpIp, first.ipLan))
        // Profiles are looked up per user, so user 2 has none yet.
        assertNull(cache.getKcpService(2))

        // Saving a list for user 2 also removes user 1's profiles, so only one user's list is
        // stored at a time.
        cache.addNewProfiles(2, listOf(KcpProfile(name = "us")))
        assertEquals("us", cache.getKcpService(2)!!.name)
        assertNull(cache.getKcpService(1))
    }

    @Test
    fun order_savedByName_replacedOnSave_deleted() {
        assertFalse(cache.getUserOrderisHave("a@example.com"))
        // Both saves use the same name, so the second replaces the first, and the read below
        // returns the second save's values.
        cache.saveUserOrderFalutMsg(7, "a@example.com", "tok", "wechat", "o1", false)
        cache.saveUserOrderFalutMsg(7, "a@example.com", "tok", "alipay", "o2", true)
        // A second name shows that the later deletion works per name.
        cache.saveUserOrderFalutMsg(8, "b@example.com", "tok2", "wechat", "o3", false)
        assertTrue(cache.getUserOrderisHave("a@example.com"))
        val order = cache.getUSerOrderInfo("a@example.com")!!
        assertEquals(listOf("a@example.com", "tok", "alipay", "o2", true, 7),
            listOf(order.name, order.userToken, order.payType, order.opendId, order.payState, order.userId))

        // This removes only this name's order. The other name's order is still found afterwards.
        cache.deleteaUserOrderAll("a@example.com")
        assertFalse(cache.getUserOrderisHave("a@example.com"))
        assertNull(cache.getUSerOrderInfo("a@example.com"))
        assertTrue(cache.getUserOrderisHave("b@example.com"))
    }

    @Test
    fun order_withoutName_nothingStoredOrFound() {
        // An empty name and a null name are both ignored on save, and a lookup by either finds
        // nothing.
        cache.saveUserOrderFalutMsg(7, "", "tok", "wechat", "o1", false)
        cache.saveUserOrderFalutMsg(7, null, "tok", "wechat", "o1", false)
        assertFalse(cache.getUserOrderisHave(""))
        assertNull(cache.getUSerOrderInfo(null))
    }

    @Test
    fun speedSession_startAddsRow_stopSetsEndTime() {
        // The arguments are name, token, server id 5, a started flag, the device and extra info.
        val start = ServiceStateRequest("a@example.com", "tok", 5, true, "dev", "info")
        cache.createOrStopUserKcpInfo(start, true)
        val started = kcpRows().single()
        // A started row copies pointTime into both startTime and runingTime, stores the server id
        // as the string "5", and keeps endTime at 0 while it runs.
        assertEquals(listOf("a@example.com", "tok", "5", start.pointTime, start.pointTime, 0L),
            listOf(started.userName, started.token, started.serverId, started.startTime, started.runingTime, started.endTime))
        // a row whose id is taken is skipped
        assertEquals(-1L, MyRoomDatabase.getUserKcpInfoDao().insert(started))

        val stop = ServiceStateRequest("a@example.com", "tok", 5, false, "dev", "info")
        // The stop updates the running row in place: the id and startTime are kept, and endTime
        // becomes the stop request's pointTime.
        cache.createOrStopUserKcpInfo(stop, false)
        val stopped = kcpRows().single()
        assertEquals(listOf(started.id, start.pointTime, stop.pointTime), listOf(stopped.id, stopped.startTime, stopped.endTime))
        // After the stop, getUserKcpVpnInfo finds no running session.
        assertNull(cache.getUserKcpVpnInfo())
        // a stop with no session running adds nothing
        cache.createOrStopUserKcpInfo(stop, false)
        assertEquals(1, kcpRows().size)
    }

    @Test
    fun upload_sendsRowsToBackend_deletesThemOnceAccepted() {
        // This builds one finished session on server 5 and one still running on server 6, so the
        // upload meets both end-time cases.
        cache.createOrStopUserKcpInfo(ServiceStateRequest("a@example.com", "tok", 5, true, "dev", "info"), true)
        cache.createOrStopUserKcpInfo(ServiceStateRequest("a@example.com", "tok", 5, false, "dev", "info"), false)
        cache.createOrStopUserKcpInfo(ServiceStateRequest("a@example.com", "tok", 6, true, "dev", "info"), true)
        val rows = kcpRows()
        // Earlier uploads are counted so that only this test's entries are compared.
        val before = TestHost.server.speed.size

        cache.uploadUserKcpInfo()
        // The upload runs off the test thread, and rows disappear only after the server accepts
        // them, so waiting for an empty table also waits for the request.
        TestHost.waitFor { kcpRows().isEmpty() }
        val sent = TestHost.server.speed.drop(before)
        // Rows are sent in table order, server 5 then server 6.
        assertEquals(listOf("5", "6"), sent.map { it.get("serverId").asString })
        // The upload sends this device's id from DeviceIdUtil rather than the "dev" given in the
        // requests.
        assertEquals(DeviceIdUtil.getDeviceId(RuntimeEnvironment.getApplication()), sent[0].get("deviceId").asString)
        assertEquals(listOf(rows[0].startTime, rows[0].endTime), listOf(sent[0].get("startTime").asLong, sent[0].get("endTime").asLong))
        // a session still running (no end time) reports its last running time as the end
        assertEquals(0L, rows[1].endTime)
        assertEquals(rows[1].runingTime, sent[1].get("endTime").asLong)
        assertEquals("a@example.com", sent[1].get("username").asString)
    }

    @Test
    fun upload_refusedByBackend_keepsRowsForTheNextTry() {
        cache.createOrStopUserKcpInfo(ServiceStateRequest("a@example.com", "tok", 5, true, "dev", "info"), true)
        // The server's failNext counter makes the next request fail, and it drops back to 0 once
        // that request is served.
        TestHost.server.failNext.set(1)
        cache.uploadUserKcpInfo()
        // Waiting for both the counter and isRuning to clear makes sure the failed upload has
        // fully ended before the rows are counted.
        TestHost.waitFor { TestHost.server.failNext.get() == 0 && !cache.isRuning }
        // The refused upload deleted nothing.
        assertEquals(1, kcpRows().size)

        // A second call, with the server answering normally, uploads the kept row and then removes
        // it.
        cache.uploadUserKcpInfo()
        TestHost.waitFor { kcpRows().isEmpty() }
    }

    @Test
    fun clearData_emptiesUsersProfilesAndWhatIsHeldInMemory() {
        cache.initCurrntInfo(UserInfo(userId = 3, name = "a@example.com"))
        cache.addNewProfiles(3, listOf(KcpProfile(name = "hk")))
        // Package details are set so the check below can show that clearData drops them.
        cache.saveCurrntPackageInfo(PackageDetailsInfo())
        cache.clearData()
        // Both the user table and the services table end up empty.
        assertFalse(MyRoomDatabase.getUserInfoDao().isNotEmpty())
        assertFalse(MyRoomDatabase.getServicesDao().isNotEmpty())
        // A new instance confirms that nothing stored still marks a login. The two checks after it
        // cover what this instance still holds.
        assertFalse(freshCache().isLogin)
        assertNull(cache.getCurrnUserInfo())
        assertNull(cache.getPackageInfo())
    }
}
