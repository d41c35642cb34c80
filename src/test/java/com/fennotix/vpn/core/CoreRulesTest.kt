/*
 * Checks rules that need no screen: account field validation, password hashing, expiry text and
 * the expiry rule, the Messenger bus, and how RxUtils turns failures into coded
 * ResponseThrowables. Only the expiry test calls TestHost.install.
 */
package com.fennotix.vpn.core

import com.fennotix.vpn.TestHost
import com.fennotix.vpn.bus.Messenger
import com.fennotix.vpn.http.exceptions.ResponseThrowable
import com.fennotix.vpn.utils.FileSafeCodeUtils
import com.fennotix.vpn.utils.MD5Utils
import com.fennotix.vpn.utils.MyShowMsgUtils
import com.fennotix.vpn.utils.RegexUtils
import com.fennotix.vpn.utils.RxUtils
import com.fennotix.vpn.utils.TimeShowUtils
import com.google.gson.JsonSyntaxException
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.SocketTimeoutException
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {
    @Test
    fun accountEmailAndPasswordRules() {
        assertTrue(RegexUtils.isEmail("user.name+1@mail.example.cn"))
        // null is accepted as input and counts as not an email.
        listOf("user@", "@mail.cn", "user@mail", "us er@mail.cn", null).forEach { assertFalse("$it", RegexUtils.isEmail(it)) }
        assertTrue(RegexUtils.isAccountName("abc_12"))
        // Rejected cases: three characters, a leading digit, a hyphen, and 21 characters.
        listOf("abc", "1abcd", "ab-cd", "a".repeat(21)).forEach { assertFalse(it, RegexUtils.isAccountName(it)) }
        // Passwords of length 6 and 20 pass; 5 and 21 fail, as do one with a space and null.
        assertTrue(RegexUtils.isPassword("12345!") && RegexUtils.isPassword("x".repeat(20)))
        listOf("12345", "x".repeat(21), "123 456", null).forEach { assertFalse("$it", RegexUtils.isPassword(it)) }
        assertEquals("e14fcd72fc01736928c70c08a0328de5", MD5Utils.pwdMD5("123456"))
        FileSafeCodeUtils.getSha1(File("pom.xml"))
        // checkPassword matches a plain password against its pwdMD5 hash.
        assertTrue(FileSafeCodeUtils.checkPassword("123456", "e14fcd72fc01736928c70c08a0328de5"))
    }

    @Test
    fun expiryTextAndExpiryRule() {
        TestHost.install()
        // The formatted text depends on the default zone, so the zone is fixed before 1700000000
        // seconds is formatted.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        val time = TimeShowUtils.getInstance()
        assertEquals("", time.getTimeForUserShow(null))
        assertEquals("永久有效", time.getTimeForUserShow(-2L))
        assertEquals("2023-11-15 06:13", time.getTimeForUserShow(1700000000L))
        assertTrue(TimeShowUtils.isToday(Date()))
        assertFalse(TimeShowUtils.isToday(Date(System.currentTimeMillis() - 86400000L)))

        val now = System.currentTimeMillis() / 1000
        // -2 counts as unlimited time, a future end in seconds as time left, and a past end or
        // null as none.
        assertTrue(MyShowMsgUtils.isHaveUserTime(-2L))
        assertTrue(MyShowMsgUtils.isHaveUserTime(now + 60))
        assertFalse(MyShowMsgUtils.isHaveUserTime(now - 60))
        assertFalse(MyShowMsgUtils.isHaveUserTime(null))
    }

    @Test
    fun messengerDeliversByTokenTypeAndOwner() {
        val got = mutableListOf<Any>()
        val owner = Any()
        val other = Any()
        // owner has an action on t1 and an Int handler on t2; other has an Int handler on t2.
        Messenger.getDefault().register(owner, "t1") { got.add("action") }
        Messenger.getDefault().register(owner, "t2", Int::class.javaObjectType) { got.add(it) }
        Messenger.getDefault().register(other, "t2", Int::class.javaObjectType) { got.add("other$it") }
        // The first two sends reach no one: the t2 handlers take an Int, so both the send with no
        // payload and the String payload are skipped.
        Messenger.getDefault().sendNoMsg("t2")
        Messenger.getDefault().send("text", "t2")
        Messenger.getDefault().sendNoMsg("t1")
        // 7 reaches owner's handler before other's; after unregister(owner) only other still gets
        // 8, and the final unregister removes other from the shared default Messenger too.
        Messenger.getDefault().send(7, "t2")
        Messenger.getDefault().unregister(owner)
        Messenger.getDefault().sendNoMsg("t1")
        Messenger.getDefault().send(8, "t2")
        Messenger.getDefault().unregister(other)
        assertEquals(listOf("action", 7, "other7", "other8"), got)
    }

    @Test
    fun failuresBecomeResponseThrowablesWithTheirCodes() {
        // Feeds the error through exceptionTransformer and reads the code of the first error the
        // test observer saw.
        fun codeOf(e: Throwable) = (Observable.error<Int>(e).compose(RxUtils.exceptionTransformer()).test().errors()[0] as ResponseThrowable).code
        assertEquals(1001, codeOf(JsonSyntaxException("bad json")))
        assertEquals(1006, codeOf(SocketTimeoutException("timeout")))
        assertEquals(1000, codeOf(IllegalStateException("other")))
        assertEquals(1404, codeOf(ResponseThrowable(null, 1404)))
        // only the invalid-login code is handled there; a caller handles the others itself
        assertFalse(MyShowMsgUtils.showOtherLogin(1006))
    }
}
