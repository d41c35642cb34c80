/*
 * Checks that every layout in src/main/res/layout inflates under AppTheme, and that each data
 * binding built from one has no null field. It then opens every activity the app declares and
 * checks the bindings held in that activity's fields the same way. checkFields walks included
 * bindings recursively. The extras given to each screen carry what the help, order detail and web
 * screens read, and a logged-in user is cached first.
 */
package com.fennotix.vpn.res

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.fennotix.vpn.R
import com.fennotix.vpn.TestHost
import com.fennotix.vpn.comon.Const
import com.fennotix.vpn.http.bean.OrderInfoResponse
import com.fennotix.vpn.ui.about.help.HelpInfoActivity
import com.fennotix.vpn.vpn.login
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.lang.reflect.Modifier

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @After
    fun close() = TestHost.close()

    /**
     * Fails with a dotted path naming the null binding or public instance field. A field that is
     * itself a binding, as an included layout gives, is walked with its name appended.
     */
    private fun checkFields(binding: ViewDataBinding?, name: String) {
        assertNotNull(name, binding)
        binding!!.javaClass.fields.filter { !Modifier.isStatic(it.modifiers) }.forEach {
            val value = it.get(binding)
            assertNotNull("$name.${it.name}", value)
            if (value is ViewDataBinding) checkFields(value, "$name.${it.name}")
        }
    }

    @Test
    fun everyLayoutInflatesAndEveryScreenBindsItsViews() {
        TestHost.install()
        TestHost.vpnService()
        val app = RuntimeEnvironment.getApplication()
        login("screens@test.cc")
        val inflater = LayoutInflater.from(ContextThemeWrapper(app, R.style.AppTheme))
        // The layout names are read from the source tree relative to the working directory, so the
        // test must run from the module folder; getIdentifier maps each name to its resource id.
        for (name in File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }) {
            val view = inflater.inflate(app.resources.getIdentifier(name, "layout", app.packageName), FrameLayout(app), false)
            // Data binding sets a root tag starting with "layout/" only on binding layouts, so
            // plain layouts are inflated but not bound.
            if ((view.tag as? String)?.startsWith("layout/") == true) checkFields(DataBindingUtil.bind(view), name)
        }
        val extras = Intent().putExtra(HelpInfoActivity.HELP_IDS, "1").putExtra(HelpInfoActivity.HELP_TITLE, "t").putExtra(Const.ORDER_INFO, OrderInfoResponse())
            .putExtra(Const.WEBVIEW_LOAD_URL, TestHost.server.baseUrl())
        // Only activities whose class names start with the app's package prefix are opened, which
        // leaves library activities out.
        for (info in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!.filter { it.name.startsWith("com.fennotix") }) {
            @Suppress("UNCHECKED_CAST")
            val screen = TestHost.open(Class.forName(info.name) as Class<Activity>, Intent(extras)).get()
            screen.javaClass.declaredFields.filter { ViewDataBinding::class.java.isAssignableFrom(it.type) }
                .forEach { it.isAccessible = true; checkFields(it.get(screen) as ViewDataBinding?, info.name) }
        }
    }
}
