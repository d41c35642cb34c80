package com.fennotix.vpn

import android.Manifest
import android.app.Activity
import android.animation.ValueAnimator
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.room.MultiInstanceInvalidationService
import com.fennotix.vpn.http.RetrofitClient
import com.fennotix.vpn.http.RetrofitUpdataClient
import com.fennotix.vpn.utils.UrlInfo
import com.fennotix.vpn.vpn.VpnBareService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.io.File

/** Does for the tests what Android's installer and system do, and points the app at the backend stand-in. */
object TestHost {
    val server: StubServer by lazy { StubServer().apply { start(0, 0) } }
    private val screens = ArrayList<ActivityController<*>>()
    private val services = ArrayList<VpnBareService>()

    fun install() {
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.nativeLibraryDir = File("stubs/native").absolutePath
        File("/data/data/com.fennotix.vpn/files").mkdirs()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS)
        UrlInfo.requestUrl = server.baseUrl()
        UrlInfo.updateServiceUrl = server.baseUrl()
        RetrofitClient.getInstance().updateNewUrl()
        RetrofitUpdataClient.getInstance().updateNewUrl()
        // The system's animator duration scale set to off: the spinning start button never settles.
        ValueAnimator::class.java.getMethod("setDurationScale", Float::class.java).invoke(null, 0f)
        val room = Robolectric.buildService(MultiInstanceInvalidationService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MultiInstanceInvalidationService::class.java),
            room.onBind(Intent(app, MultiInstanceInvalidationService::class.java)))
    }

    /** Creates the VPN service and answers the app's bindService with it, as the system would. */
    fun vpnService(): VpnBareService {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(VpnBareService::class.java).create().get().also { services += it }
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VpnBareService::class.java),
            service.onBind(Intent(app, VpnBareService::class.java)))
        return service
    }

    /** Creates and shows a screen as the system would; [close] ends it with the test. */
    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup().also { screens += it }

    /** Ends the screens and VPN services the test started, so none of them acts in a later test. */
    fun close() {
        screens.filter { !it.get().isDestroyed }.forEach { it.destroy() }
        services.forEach { it.onDestroy() }
        screens.clear()
        services.clear()
    }

    /** Gives the VPN consent the screen asks for, as the system dialog would. */
    fun consent(screen: Activity) {
        waitFor { shadowOf(screen).peekNextStartedActivityForResult() != null }
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
    }

    /** Delivers the intents the app started to the service, as the system would. */
    fun deliverStarts(service: VpnBareService) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) service.onStartCommand(app.nextStartedService ?: return, 0, 1)
    }

    fun waitFor(timeoutMs: Long = 30000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
