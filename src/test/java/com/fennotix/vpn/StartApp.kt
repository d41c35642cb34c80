package com.fennotix.vpn

import android.app.Activity
import android.graphics.Picture
import android.net.VpnService
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import cn.bertsir.zbar.QrManager
import cn.bertsir.zbar.utils.QRUtils
import com.fennotix.vpn.ui.welcmoe.WelcomeActivity
import com.fennotix.vpn.vpn.VpnBareService
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Starts the program: the backend stand-in, then the app under Robolectric from MyApp and the
 * launcher WelcomeActivity. It plays the system's part (starting the activities the app asks
 * for, keeping them as the back stack) and prints each screen it reaches. Commands on standard
 * input, one a line: `click <id>`, `type <id> <text>`, `wait <seconds>`, `back`, `scan <text>`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    /** The started screens, the current one last, each with the request code it was started for (-1: none). */
    private val stack = ArrayList<Pair<ActivityController<out Activity>, Int>>()
    private val screen: Activity? get() = stack.lastOrNull()?.first?.get()
    private var shown = ""

    @Test
    fun run() {
        TestHost.install()
        println("backend stand-in: ${TestHost.server.baseUrl()}")
        val vpn = TestHost.vpnService()
        stack.add(Robolectric.buildActivity(WelcomeActivity::class.java).setup() to -1)
        settle(4, vpn)
        generateSequence(::readLine).forEach { line ->
            val words = line.trim().split(" ", limit = 3)
            when (words[0]) {
                "click" -> find(words[1])?.performClick()
                "type" -> (find(words[1]) as? EditText)?.setText(words.getOrElse(2) { "" })
                // The back key goes to the dialog, else to the screen as a key press (its own onKeyDown first).
                "back" -> ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.onBackPressed()
                    ?: listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { screen?.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
                "wait" -> settle(words[1].toLong(), vpn)
                // The camera stand-in is shown a frame holding the text's QR code.
                "scan" -> QrManager.getInstance().onFrame(QRUtils.getInstance().createQRCode(line.trim().substringAfter(" ")))
            }
            settle(2, vpn)
        }
    }

    private fun root(): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        ?: screen?.window?.decorView

    private fun find(name: String): View? {
        val screen = screen ?: return null
        // The app's id of that name, else the framework's (a dialog's button1, button2).
        val id = screen.resources.getIdentifier(name, "id", screen.packageName).takeIf { it != 0 }
            ?: screen.resources.getIdentifier(name, "id", "android")
        return ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(id) ?: screen.findViewById(id)
    }

    /** Lets the app run for the given seconds, opening each activity and service start it asks for. */
    private fun settle(seconds: Long, vpn: VpnBareService) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The display draws a frame, which moves the views' scroll animations on (the drawer slides open).
            screen?.window?.decorView?.run { draw(Picture().beginRecording(width, height)) }
            TestHost.deliverStarts(vpn)
            val next = screen?.let { shadowOf(it).nextStartedActivityForResult }
            if (next?.intent?.component?.packageName == BuildConfig.APPLICATION_ID) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(next.intent.component!!.className) as Class<Activity>
                val below = stack.last().first.pause()
                stack.add(Robolectric.buildActivity(cls, next.intent).setup() to next.requestCode)
                below.stop()
            } else if (next != null) {
                // The system's screens: the VPN consent is given, others are only named.
                println("== system: ${next.intent}")
                if (VpnService.prepare(screen)?.filterEquals(next.intent) == true) shadowOf(screen).receiveResult(next.intent, Activity.RESULT_OK, null)
            }
            // A finished screen is destroyed; when it was the current one, the one below comes back
            // and gets its result if it started it for one.
            for (done in stack.filter { it.first.get().isFinishing }) {
                val below = stack.getOrNull(stack.size - 2)?.first?.takeIf { done == stack.last() }
                stack.remove(done)
                below?.let {
                    done.first.pause()
                    it.restart()
                    if (done.second >= 0) shadowOf(it.get()).callOnActivityResult(done.second, shadowOf(done.first.get()).resultCode, shadowOf(done.first.get()).resultIntent)
                    it.resume()
                }
                done.first.close()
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
