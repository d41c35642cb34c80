/*
 * Starts VpnBareService directly with a config built as the main screen builds it. It then checks
 * the engine command lines, the tun2socks watchdog, TCP ping summaries, command output reading and
 * the UDP keep-alive check. start registers an AIDL callback that records each stop's error state
 * in stops, then waits for VpnBareService.isRunVpn. The ping, command and keep-alive tests never
 * start the service. Engine state is read with the pid, cmdline and alive helpers defined beside
 * VpnJobsTest.
 */
package com.fennotix.vpn.vpn

import com.fennotix.vpn.TestHost
import com.fennotix.vpn.TestHost.server
import com.fennotix.vpn.TestHost.waitFor
import com.fennotix.vpn.aidl.IVpnService
import com.fennotix.vpn.aidl.VpnSateCallback
import com.fennotix.vpn.cmd.PingResult
import com.fennotix.vpn.cmd.TcpPingTask
import com.fennotix.vpn.cmd.TcpPingTestSyncTask
import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.vpn.utils.FiltUtils
import com.fennotix.vpn.vpn.utils.Tun2scoskCheckUdp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VpnRulesTest {
    private lateinit var service: VpnBareService
    private val stops = ArrayList<Int>()

    @After
    fun close() = TestHost.close()

    /** Starts the service for a fresh user with the config the main screen builds from the ss5 profile, UDP on. */
    private fun start(email: String): VpnBareConfig {
        TestHost.install()
        login(email)
        service = TestHost.vpnService()
        // The binder from onBind is wrapped as the AIDL interface to register the callback; only
        // onServiceStopped records anything.
        IVpnService.Stub.asInterface(service.onBind(android.content.Intent())).registerCallback(object : VpnSateCallback.Stub() {
            override fun onServiceStarted() {}
            override fun onServiceStopped(errorState: Int, errMsg: String?) { stops += errorState }
        })
        val user = UserCache.INSTANCE.getCurrnUserInfo()!!
        val config = VpnBareConfig.defaultConfigForMain(user.name, user.userId, user.usercontrol, "127.0.0.1", server.socksPort(),
            user.name, user.userToken, "10.0.2.3", false, "com.android.chrome", true, "127.0.0.1", 7300)
        service.startVpnBare(config)
        waitFor { VpnBareService.isRunVpn }
        return config
    }

    @Test
    fun profileBecomesTheEngineCommandLines() {
        // A cached address list written before the start is used up: afterwards the cache file is
        // gone, and both udpgw and tun2socks get china_addr_new as their ipset file.
        File(files, "china_addr_cache").writeText("1.0.1.0/24\n")
        val config = start("cmd@test.cn")
        // stopping the earlier connection before a start leaves the service itself running
        assertFalse(shadowOf(service).isStoppedBySelf)
        val user = UserCache.INSTANCE.getCurrnUserInfo()!!
        assertEquals(listOf("10.0.2.3"), config.dnsServers.toList())
        assertTrue(File(files, "pdnsd.conf").readText().contains("ip = 10.0.2.3;\n  port = 53;"))
        assertTrue(cmdline("pdnsd").endsWith("libpdnsd.so -c /data/data/com.fennotix.vpn/files/pdnsd.conf "))
        val ipset = "--ipset_file /data/data/com.fennotix.vpn/files/china_addr_new"
        assertFalse(File(files, "china_addr_cache").exists())
        // The cached user's id and usercontrol reach both engines as --uid-int and --utype.
        val ids = "--uid-int ${user.userId} --utype ${user.usercontrol}"
        assertTrue(cmdline("udpgw").contains("--kcp-server-addr 127.0.0.1:7300 --pid /data/data/com.fennotix.vpn/files/udpgw.pid $ipset $ids "))
        assertTrue(cmdline("tun2socks").contains("--socks-server-addr 127.0.0.1:${server.socksPort()} --tunfd ") &&
            cmdline("tun2socks").contains("$ipset --username cmd@test.cn --password ${user.userToken} --uid cmd@test.cn $ids " +
                "--dnsgw 26.26.26.1:8091 --udpgw-remote-server-addr 127.0.0.1:20800 --udpgw-max-connections 50 "))
    }

    @Test
    fun watchdogRestartsTun2socksFourTimesThenStops() {
        start("watch@test.cn")
        repeat(4) {
            val before = pid("tun2socks")
            assertTrue(service.udpThread!!.isRuning)
            service.udpCallback.Tun2socksState(false)
            // Waits for a new live tun2socks pid and for udpThread to be set again, so the next
            // round's isRuning check has a thread.
            waitFor { pid("tun2socks").let { it != null && it != before && alive(it) } && service.udpThread != null }
            assertFalse(alive(before))
        }
        // A fifth failure report stops the VPN. It gives exactly one stop with
        // ERROR_NET_FALUTE_STOP_TUN2SOCKS_UDP, leaves isRunVpn false and removes the tun2socks pid
        // file.
        service.udpCallback.Tun2socksState(false)
        waitFor { stops == listOf(VpnBareService.ERROR_NET_FALUTE_STOP_TUN2SOCKS_UDP) }
        assertFalse(VpnBareService.isRunVpn)
        assertNull(pid("tun2socks"))
    }

    @Test
    fun tcppingSummaryGivesLossAndAverage() {
        TestHost.install()
        // Copies the tcpping tool out of the assets into app storage, so TcpPingTask has it to
        // run.
        FiltUtils.copeToolForAssetsToAppSD(RuntimeEnvironment.getApplication(), "tcpping", "tcpping")
        // Pinging the server's socks port gives 0% loss and a positive average. A port with no
        // listener gives 100% loss and no average.
        val live = TcpPingTask("127.0.0.1", "127.0.0.1", server.socksPort(), 2, 64, 1000).apply { start() }.result
        assertEquals("0%", live.loss)
        assertTrue(live.avg!! > 0)
        val dead = TcpPingTask("127.0.0.1", "127.0.0.1", deadPort(), 2, 64, 1000).apply { start() }.result
        assertEquals("100%", dead.loss)
        assertNull(dead.avg)
        // a host that does not resolve still counts as reported, so the test ends
        var ended = false
        // Names under .invalid never resolve, being a reserved top-level domain.
        val sync = TcpPingTestSyncTask().apply { addUrlAddress(0, "no-such-host.invalid", 80) }
        sync.setCallback(object : TcpPingTestSyncTask.Callback {
            override fun endPingTest(isError: Boolean) { ended = true }
            override fun HandlerPingResult(index: Int, pingResult: PingResult?) {}
        })
        sync.start()
        waitFor { ended }
        assertFalse(sync.isRuning)
        // Both values are parsed from the summary text: loss is the percentage before "packet
        // loss" (33.3%), and avg is the second of the min/avg/max/mdev values (2.25).
        val ping = PingResult("h", "1.2.3.4", 80, "3 packets transmitted, 2 received, 33.3% packet loss\nrtt min/avg/max/mdev = 1.5/2.25/3.0/0.5 ms", 64, 200)
        assertEquals("33.3%" to 2.25f, ping.loss to ping.avg)
    }

    @Test
    fun commandOutputIsReadWhileItFillsStderr() {
        val noisy = File.createTempFile("noisy", ".sh").apply {
            // The script writes 200000 bytes to stderr, more than a pipe buffer usually holds, and
            // only then one line to stdout.
            writeText("#!/bin/sh\nhead -c 200000 /dev/zero | tr '\\0' e >&2\necho done\n")
            setExecutable(true)
        }
        // Runs on its own thread with a 10 second limit. If exe read stdout to its end before
        // draining stderr, the script would block on the full pipe, and get would time out instead
        // of hanging the test.
        val out = Executors.newSingleThreadExecutor().run { submit<List<String>> { FiltUtils.exe(noisy.path) }.also { shutdown() } }.get(10, TimeUnit.SECONDS)
        // The stdout lines come first, then the marker line, then the stderr lines.
        assertEquals(listOf("done", "--------error-----", "e".repeat(200000)), out)
        noisy.delete()
    }

    @Test
    fun keepAliveCheckThatGivesUpFreesItsPort() {
        // The check thread runs until it gives up, and join waits for it at most 10 seconds.
        Tun2scoskCheckUdp().apply { start() }.join(10000)
        // Binding UDP port 10001 on the local host address throws if a socket still holds that
        // port, so this passes only when the check has closed its own.
        DatagramSocket(10001, InetAddress.getLocalHost()).close()
    }
}
