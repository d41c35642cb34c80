/*
 * Sets up process-wide services when the app process starts: vector resources, utilities and
 * activity tracking, command setup, screen-size adaptation, crash recovery, network-state
 * listening and an optional file logger. The companion holds the instance and logger as nullable
 * statics that onCreate fills, so readers must handle null. Lifecycle callbacks registered in
 * setApplication keep AppManager's activity list and Utils' foreground flag current. On low memory
 * the network receiver is unregistered and the process ends.
 */
package com.fennotix.vpn.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import com.jiongbull.jlog.Logger
import com.fennotix.vpn.R
import com.fennotix.vpn.cmd.Cmd
import com.fennotix.vpn.http.netchange.NetStateReceiver
import com.fennotix.vpn.ui.main.NewMainActivity
import com.fennotix.vpn.utils.KLog
import com.fennotix.vpn.utils.UrlInfo
import com.fennotix.vpn.utils.Utils
import com.zxy.recovery.callback.RecoveryCallback
import com.zxy.recovery.core.Recovery
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.unit.Subunits

/**
 * 应用程序实例
 */
class MyApp : Application() {
    companion object {
        var sInstance: MyApp? = null
        var sLogger: Logger? = null
    }
    /**
     * Order matters here: setApplication, Cmd.init, AutoSize and Recovery all run before sInstance
     * is assigned, so anything they call that reads MyApp.sInstance still sees null.
     */
    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setApplication(this)
        Cmd.init(this)
        AutoSizeConfig.getInstance().setLog(false).setExcludeFontScale(true).setCustomFragment(true)
        //支持毫米适配
        AutoSizeConfig.getInstance().getUnitsManager().setSupportSubunits(Subunits.MM)
        // Configures Recovery to restart into NewMainActivity with the activity stack restored,
        // without its own recovery screen. Crash details go to MyCrashCallback.
        Recovery.getInstance()
            .debug(true)
            .recoverInBackground(false)
            .recoverStack(true)
            .mainPage(NewMainActivity::class.java)
            .recoverEnabled(true)
            .callback(MyCrashCallback())
            .silent(true, Recovery.SilentMode.RECOVER_ACTIVITY_STACK)
            .skip(NewMainActivity::class.java)
            .init(this)
        //网络改变监听
        sInstance = this
        // The receiver stays registered for the life of the process; onLowMemory is the only place
        // that unregisters it.
        NetStateReceiver.registerNetworkStateReceiver(sInstance)

        //写入文件的日志级别
        val loglevel: MutableList<String> = ArrayList()
        loglevel.add("ERROR")
        loglevel.add("DEBUG")
        loglevel.add("INFO")
        loglevel.add("WARN")
        loglevel.add("WTF")
        // Five levels are passed for file output. When isWriteToLocal is false, sLogger stays
        // null, so every caller has to null-check it.
        if (UrlInfo.isWriteToLocal) {
            sLogger = Logger.Builder.newBuilder(getApplicationContext(), "jlog")
                .setDebug(false)
                .setWriteToFile(true) //允许写入文件
                .setLogDir(resources.getString(R.string.app_name)) //设置log日志目录
                .setLogPrefix("") //添加log文件名前缀
                .setLogSegment(6) //log文件切割方式
                .setLogLevelsForFile(loglevel) //需要写入文件的日志级别
                .setTimeFormat("yyyy-MM-dd HH:mm:ss") //设置log里的时间格式
                .setPackagedLevel(0)
                .setStorage(null)
                .build() //构建者模式
        }

    }


    /**
     * Runs only if onCreate has set sInstance. It unregisters the network receiver and then kills
     * the current process by pid, so super.onLowMemory is reached only when sInstance is null.
     */
    override fun onLowMemory() {
        if (sInstance != null) {
            NetStateReceiver.unRegisterNetworkStateReceiver(sInstance)
            android.os.Process.killProcess(android.os.Process.myPid())
        }
        super.onLowMemory()
    }

    /**
     * Locks on this MyApp instance while Utils.init runs and the callbacks are registered on the
     * given application.
     */
    @Synchronized
    fun setApplication(application: Application) {
        Utils.init(application)
        application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            // Paired with removeActivity in onActivityDestroyed, so AppManager holds each created
            // activity until it is destroyed.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                AppManager.getAppManager().addActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            // When moving from activity A to B, A's pause sets false before B's resume sets true.
            // The flag is briefly false during every switch.
            override fun onActivityResumed(activity: Activity) {
                Utils.setIsForeground(true)
            }

            override fun onActivityPaused(activity: Activity) {
                Utils.setIsForeground(false)
            }

            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                AppManager.getAppManager().removeActivity(activity)
            }
        })
    }

    // 进程异常捕获回调
    private inner class MyCrashCallback : RecoveryCallback {
        //获取异常的堆栈信息
        override fun stackTrace(stackTrace: String) {
            KLog.e("zxy", "exceptionMessage:$stackTrace")
        }

        override fun cause(cause: String) {
            KLog.e("zxy", "cause:$cause")
        }

        //发生异常的类位置信息
        override fun exception(
            throwExceptionType: String,
            throwClassName: String,
            throwMethodName: String,
            throwLineNumber: Int
        ) {
            KLog.e("zxy", "exceptionClassName:$throwExceptionType")
            KLog.e("zxy", "throwClassName:$throwClassName")
            KLog.e("zxy", "throwMethodName:$throwMethodName")
            KLog.e("zxy", "throwLineNumber:$throwLineNumber")
        }

        override fun throwable(throwable: Throwable) {
        }

    }
}
