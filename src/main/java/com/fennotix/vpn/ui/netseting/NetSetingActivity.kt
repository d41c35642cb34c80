/*
 * Lets the user edit the admin server address, the update server address, a region and a flag for
 * writing logs to a file, then checks the values before saving them. On submit, the form is
 * validated and each address gets a trailing slash. The update server is probed first, then the
 * admin server, each through its own short-lived Retrofit client. Only when both calls succeed are
 * the values written to UrlInfo, the shared clients refreshed, the file logger rebuilt if logging
 * is enabled, and the screen closed.
 */
package com.fennotix.vpn.ui.netseting

import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns

import androidx.databinding.DataBindingUtil

import com.jiongbull.jlog.Logger
import com.fennotix.vpn.R
import com.fennotix.vpn.app.MyApp
import com.fennotix.vpn.base.BaseActivity
import com.fennotix.vpn.databinding.ActivityUpdateNetsetingBinding
import com.fennotix.vpn.http.RetrofitClient
import com.fennotix.vpn.http.RetrofitUpdataClient
import com.fennotix.vpn.http.api.HelpService
import com.fennotix.vpn.http.api.UpdateService
import com.fennotix.vpn.http.bean.AppUpdatDataBean
import com.fennotix.vpn.http.bean.UserRequest
import com.fennotix.vpn.http.cookie.CookieJarImpl
import com.fennotix.vpn.http.cookie.store.PersistentCookieStore
import com.fennotix.vpn.http.interceptor.BaseInterceptor
import com.fennotix.vpn.http.interceptor.CacheInterceptor
import com.fennotix.vpn.http.interceptor.logging.Level
import com.fennotix.vpn.http.interceptor.logging.LoggingInterceptor
import com.fennotix.vpn.http.netchange.NetType
import com.fennotix.vpn.utils.DialogUtils
import com.fennotix.vpn.utils.RxUtils
import com.fennotix.vpn.utils.ToastUtils
import com.fennotix.vpn.utils.UrlInfo

import io.reactivex.functions.Consumer

import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import java.util.concurrent.TimeUnit

class NetSetingActivity : BaseActivity() {
    lateinit var binding:ActivityUpdateNetsetingBinding
    /**
     * Copied from the checkbox on submit, but written to UrlInfo.isWriteToLocal only after both
     * server checks succeed, so a failed check leaves the saved setting unchanged.
     */
    var isWirteToLoca:Boolean=false
    /**
     * Working copies of the form values that the probes read; adminUrl and updateUrl gain a
     * trailing slash before use.
     */
    var adminUrl:String=""
    var updateUrl:String=""
    var updateAre:String=""


    override fun onNetChangeState(netType: NetType) {
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_update_netseting)
        binding.ivBack.setOnClickListener { finish() }
        val checkbox=binding.checkbox
        // The !! throws if UrlInfo.isWriteToLocal has never been set.
        checkbox.isChecked= UrlInfo.isWriteToLocal!!
        binding.edUrl.setText(UrlInfo.requestUrl?.subSequence(0,UrlInfo.requestUrl!!.length-1))
        binding.edUpdateUrl.setText(UrlInfo.updateServiceUrl?.subSequence(0,UrlInfo.updateServiceUrl!!.length-1))
        binding.edUpdateAre.setText(UrlInfo.updateArea)
        binding.update.setOnClickListener{
            adminUrl=binding.edUrl.text?.trim().toString()
            updateUrl=binding.edUpdateUrl.text?.trim().toString()
            updateAre=binding.edUpdateAre.text?.trim().toString()
            isWirteToLoca=binding.checkbox.isChecked
            // Checks run in this order: region, update address, admin address. The first failure
            // shows a toast and stops; an invalid address field is also cleared.
            if(TextUtils.isEmpty(updateAre)){
                ToastUtils.showLong("地区表示不能为空！")
                return@setOnClickListener
            }
            if(!Patterns.WEB_URL.matcher(updateUrl).matches()){
                ToastUtils.showLong("版本升级的网络地址不符合要求！")
                binding.edUpdateUrl.setText("")
                updateUrl=""
                return@setOnClickListener
            }
            if(!Patterns.WEB_URL.matcher(adminUrl).matches()){
                ToastUtils.showLong("app版本升级平台地址不符合要求！")
                binding.edUrl.setText("")
                adminUrl=""
                return@setOnClickListener
            }
            if(!adminUrl.endsWith("/")){
                adminUrl=adminUrl+"/"
            }
            if(!updateUrl.endsWith("/")){
                updateUrl=updateUrl+"/"
            }
            startCheckUpdate()
        }
     }

    /**
     * Sends the region to the update service. On success it chains to startCheckAdminApi and
     * leaves the loading dialog open, so one dialog covers both checks. On error it closes the
     * dialog here.
     */
    private fun startCheckUpdate() {
        val retrofit = Retrofit.Builder()
            .client(getOkHttpClient(null))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(updateUrl).build()
        val appUpdatDataBean = AppUpdatDataBean()
        appUpdatDataBean.region = updateAre
        DialogUtils.showLoadingDialog(this, "验证服务器后台中")
        retrofit.create(UpdateService::class.java).getUpdataInfo(appUpdatDataBean)
            .compose(RxUtils.schedulersTransformer())
            .compose(RxUtils.exceptionTransformer())
            .subscribe(Consumer {
                startCheckAdminApi()
            }, Consumer {
                ToastUtils.showLong("app版本升级平台地址无效！")
                DialogUtils.dismissLoadingDialogForStart(this)
            })
    }
    /**
     * The second probe, run only after the update server answers. A success commits all four
     * values to UrlInfo and only then calls updateNewUrl on the two shared client singletons. An
     * error leaves UrlInfo untouched.
     */
    private fun startCheckAdminApi() {
        Retrofit.Builder().client(getOkHttpClient(null))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(adminUrl)
            .build().create(HelpService::class.java).getAppConfigList(UserRequest())
            .compose(RxUtils.schedulersTransformer())
            .subscribe(Consumer {
                UrlInfo.isWriteToLocal=isWirteToLoca
                UrlInfo.requestUrl=adminUrl
                UrlInfo.updateArea=updateAre
                UrlInfo.updateServiceUrl=updateUrl
                RetrofitClient.getInstance().updateNewUrl()
                RetrofitUpdataClient.getInstance().updateNewUrl()
                // Levels passed to setLogLevelsForFile, so entries at these five levels go to the
                // log file.
                val levelList = ArrayList<String>()
                levelList.add("ERROR")
                levelList.add("DEBUG")
                levelList.add("INFO")
                levelList.add("WARN")
                levelList.add("WTF")
                // MyApp.sLogger is replaced only when file logging is enabled. When it is off, the
                // existing logger is left as it was.
                if(UrlInfo.isWriteToLocal!!){
                    MyApp.sLogger = Logger.Builder.newBuilder(applicationContext, "jlog")
                        .setDebug(false)
                        .setWriteToFile(true)
                        .setLogDir(resources.getString(R.string.app_name))
                        .setLogPrefix("")
                        .setLogSegment(6)
                        .setLogLevelsForFile(levelList)
                        .setTimeFormat("yyyy-MM-dd HH:mm:ss")
                        .setPackagedLevel(0)
                        .setStorage(null)
                        .build()
                }
                DialogUtils.dismissLoadingDialogForStart(this)
                ToastUtils.showLong("更新相关配置到本地！")
                finish()

            }, Consumer {
                ToastUtils.showLong("管理后台地址无效！")
                DialogUtils.dismissLoadingDialogForStart(this)
            })
    }
    /**
     * Both callers pass null headers. Each call builds a new client and cookie store. The 4-second
     * connect, read and write timeouts make an unreachable address fail quickly. The pool keeps up
     * to 8 idle connections for 15 seconds.
     */
    private fun getOkHttpClient(headers: Map<String, String?>?): OkHttpClient {
        return OkHttpClient.Builder()
            .cookieJar(CookieJarImpl(PersistentCookieStore(this)))
            .addInterceptor(BaseInterceptor(headers))
            .addInterceptor(CacheInterceptor(this))
            .addInterceptor(
                LoggingInterceptor.Builder()//构建者模式
                    .loggable(false) //是否开启日志打印
                    .setLevel(Level.BASIC) //打印的等级
                    .log(Platform.INFO) // 打印类型
                    .request("Request") // request的Tag
                    .response("Response") // Response的Tag
                    .build()
            )
            .connectTimeout(4, TimeUnit.SECONDS)
            .writeTimeout(4, TimeUnit.SECONDS)
            .readTimeout(4, TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(8, 15, TimeUnit.SECONDS)) //最大空闲连接数
            .build()
    }
}
