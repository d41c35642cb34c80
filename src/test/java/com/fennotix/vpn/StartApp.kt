package com.fennotix.vpn

import android.app.Activity
import android.net.VpnService
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.fennotix.vpn.ui.welcmoe.WelcomeActivity
import com.fennotix.vpn.vpn.VpnBareService
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Starts the program: the backend stand-in, then the app under Robolectric from MyApp and the
 * launcher WelcomeActivity. It plays the system's part (starting the activities the app asks
 * for) and prints each screen it reaches. Commands on standard input, one a line:
 * `click <id>`, `type <id> <text>`, `wait <seconds>`, `back`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    private var screen: Activity? = null
    private var shown = ""

    @Test
    fun run() {
        TestHost.install()
        println("backend stand-in: ${TestHost.server.baseUrl()}")
        val vpn = TestHost.vpnService()
        screen = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        settle(4, vpn)
        generateSequence(::readLine).forEach { line ->
            val words = line.trim().split(" ", limit = 3)
            when (words[0]) {
                "click" -> find(words[1])?.performClick()
                "type" -> (find(words[1]) as? EditText)?.setText(words.getOrElse(2) { "" })
                "back" -> ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.onBackPressed() ?: screen?.onBackPressed()
                "wait" -> settle(words[1].toLong(), vpn)
            }
            settle(2, vpn)
        }
    }

    private fun root(): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        ?: screen?.window?.decorView

    private fun find(name: String): View? {
        val id = screen!!.resources.getIdentifier(name, "id", screen!!.packageName)
        return ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(id) ?: screen!!.findViewById(id)
    }

    /** Lets the app run for the given seconds, opening each activity and service start it asks for. */
    private fun settle(seconds: Long, vpn: VpnBareService) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            TestHost.deliverStarts(vpn)
            val next = screen?.let { shadowOf(it).nextStartedActivityForResult }
            if (next?.intent?.component?.packageName == screen!!.packageName) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(next.intent.component!!.className) as Class<Activity>
                screen = Robolectric.buildActivity(cls, next.intent).setup().get()
            } else if (next != null) {
                // The system's screens: the VPN consent is given, others are only named.
                println("== system: ${next.intent}")
                if (VpnService.prepare(screen)?.filterEquals(next.intent) == true) shadowOf(screen).receiveResult(next.intent, Activity.RESULT_OK, null)
            }
            print()
            Thread.sleep(100)
        }
    }

    private fun print() {
        val out = StringBuilder("== ${screen?.javaClass?.simpleName}\n")
        fun walk(v: View) {
            if (!v.isShown) return
            if ((v as? TextView)?.text?.isNotEmpty() == true || (v.id != View.NO_ID && v.isClickable)) {
                val name = if (v.id == View.NO_ID) "" else runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("")
                val state = if (v is CompoundButton) " [${if (v.isChecked) "x" else " "}]" else ""
                out.append("  $name$state ${(v as? TextView)?.text ?: ""}\n")
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        root()?.let(::walk)
        ShadowToast.getTextOfLatestToast()?.let { out.append("  toast: $it\n") }
        if (out.toString() != shown) { shown = out.toString(); kotlin.io.print(shown) }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
