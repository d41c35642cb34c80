/*
 * Runs an Android VPN that sends device traffic through a SOCKS server by way of native helper
 * programs, and reports start and stop results to remote clients through AIDL callbacks. A start
 * request, from an intent or the binder, first tears down any earlier run, then probes the server
 * over TCP on an IO thread. On the main thread it establishes the tun interface, launches pdnsd,
 * an optional udpgw and tun2socks, then hands the tun descriptor over with retries. The shared
 * state is the interface, its raw descriptor, the process ids and the companion flags, and every
 * stop path clears it through stopVpnBare. Connectivity broadcasts trigger a self-check, and a UDP
 * watchdog restarts the pipeline a bounded number of times.
 */
package com.fennotix.vpn.vpn

import android.annotation.SuppressLint
import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.VpnService
import android.os.IBinder
import android.os.ParcelFileDescriptor
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.text.TextUtils

import com.fennotix.vpn.R
import com.fennotix.vpn.aidl.IVpnService
import com.fennotix.vpn.aidl.VpnSateCallback
import com.fennotix.vpn.ui.main.NewMainActivity
import com.fennotix.vpn.utils.KLog
import com.fennotix.vpn.utils.MyShowMsgUtils
import com.fennotix.vpn.utils.NetworkUtil
import com.fennotix.vpn.utils.NotificationUtils
import com.fennotix.vpn.utils.RxUtils
import com.fennotix.vpn.vpn.utils.Routes
import com.fennotix.vpn.vpn.utils.Tun2scoskCheckUdp
import com.fennotix.vpn.vpn.utils.Utility

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Open so subclasses can change the notification and its id; the companion holds process-wide
 * state that other classes read without binding.
 */
open class VpnBareService : VpnService() {
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it must not be touched
     * before onCreate has run.
     */
    lateinit var networkChangeReceiver : NetworkChangeReceiver

    lateinit var mIntentFilter : IntentFilter

    /**
     * Cleared together with a stopForeground call on each stop path, so that the foreground state
     * is dropped at most once per time it is set.
     */
    var  isShowTitle =false


    companion object{
        /**
         * Set in onCreate and cleared in onDestroy, so isServiceing is true only while a service
         * instance exists.
         */
        var vpnBareService: VpnBareService?=null
        val isServiceing  : Boolean
            get() = vpnBareService !=null
        /**
         * Becomes true only after the tun descriptor has been handed to tun2socks; every failure
         * and stop path sets it back to false.
         */
        var isRunVpn = false
            internal set
        /**
         * Written at the start of handleConnection, before any check, so the UDP watchdog can
         * restart with the same settings.
         */
        var runingKcpConfig: VpnBareConfig?=null
        // 没有配置
        val  ERROR_NO_CONFIG = 41201

        // 连接失败
        val ERROR_CONNECT_FALUT = 41202

        // DNS 没有值
        val ERROR_DNS_NOHAVE = 41203

        // libpdnsd.so没有
        val ERROR_PDNSD_FALUTE_LOCAL_NOHAVE = 41204

        // libtun2socks.so没有
        val ERROR_TUN2SOCKS_FALUTE_LOCAL_NOHAVE = 41205

        // VpnService builder创建 Parcel失败
        val ERROR_VPN_FILE_BUILDER_FALUTE = 41206

        // Pdnsd启动失败
        val ERROR_PDNSD_FALUTE_START = 41207

        // tun2socks启动失败
        val ERROR_TUN2SOCKS_FALUTE_START = 41208

        // 开启成功tun2socks但是转发FD失败
        val ERROR_TUN2SOCKS_FALUTE_RUNING = 41209

        // libudpgw.so没有
        val ERROR_UDPGW_FALUTE_LOCAL_NOHAVE = 41210

        // udpgw启动失败
        val ERROR_UDPGW_FALUTE_START = 41211

        // 异常停止tun2socks 之后的异常原因.网络未连接
        val ERROR_NET_FALUTE_STOP_TUN2SOCKS = 41212

        // 异常停止tun2socks 之后的异常原因.网络未连接
        val ERROR_NET_FALUTE_STOP_TUN2SOCKS_UDP = 41213

        // 内部停止
        val STATE_END =  41200


        /**
         * Intent actions handled by onStartCommand; any other action stops the service.
         */
        val ACTION_START = "com.fennotix.vpn.vpnservice.action.Start"
        val ACTION_STOP = "com.fennotix.vpn.vpnservice.action.Stop"

        val ACTION_CHECK_RUNING = "com.fennotix.vpn.vpnservice.action.CheckVpnRuning"

    }

    /// 相关进程管理
    /**
     * vpn对象
     */
    @Volatile private var mInterface: ParcelFileDescriptor? = null

    /// pdnsd进程id
    private var proessPdnsId =-1

    /// Tun2Socks进程id
    private var proesstun2Socks =-1

    /// 代理的进程、转发
    private var proessudpgw = -1

    // tun2socks的fd
    @Volatile
    private var mFd = -1

    /**
     * Publishes this instance through the companion, then listens for connectivity changes. Each
     * change makes the receiver send ACTION_CHECK_RUNING back to this service.
     */
    override fun onCreate() {
        super.onCreate()
        vpnBareService = this
        networkChangeReceiver = NetworkChangeReceiver()
        mIntentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        //注册网络变化广播接收者
        registerReceiver(networkChangeReceiver, mIntentFilter)
    }

    /**
     * Tracks whether startForeground has been called, so stopVpnBare calls stopForeground only
     * when needed and a restart does not post the notification twice.
     */
    private var  isShowNoticatio = false;
    /**
     * Channel id handed to NotificationUtils for the foreground notification.
     */
    private val    CHANNEL_ID = "com.fennotix.vpn.proxy.channel_id"

    /**
     * Tapping the notification opens NewMainActivity with CLEAR_TOP; subclasses may override this
     * to supply their own notification.
     */
    protected open fun createNotification(): Notification {
        val  context =  this
        val intent = Intent(context, NewMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
         return NotificationUtils.createNotification(context, CHANNEL_ID,
            getString(R.string.app_name),
            getString(R.string.start_vpn_status),
            R.mipmap.ic_launcher,
            intent)
    }
    /**
     * A null intent, as after a process restart, returns START_NOT_STICKY at once without touching
     * state.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent== null) return START_NOT_STICKY
       val  action =  intent.action
        if (ACTION_START == action) {
            // Uses the config held by VpnBare.INSTANCE; if it is null, startVpnBare reports
            // ERROR_NO_CONFIG.
            startVpnBare(VpnBare.INSTANCE.config)
        }else  if (ACTION_STOP == action){
            // The default argument also calls stopSelf; callbacks then receive STATE_END with an
            // empty message.
            stopVpnBare()
            isRunVpn = false
            if (isShowTitle){
                isShowTitle =false
                stopForeground(true)
            }
            updateServiceStopInfo(STATE_END,"")
        }else  if (ACTION_CHECK_RUNING == action){
            KLog.d("VpnServiec ACTION_CHECK_RUNING")
            // Acts only when a run is active, a descriptor is still held and the system no longer
            // reports a VPN, for example after another VPN app took over. That case is treated as
            // a normal stop.
            if (isRunVpn && mFd != -1 && !NetworkUtil.isVpnConnected(this)){
                isRunVpn = false
                stopVpnBare()
                updateServiceStopInfo(STATE_END,"")
            }
        }else{
            stopSelf()
        }
        // Returns the superclass result rather than a fixed stickiness flag.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Only logs; the VPN teardown on revoke happens through the ACTION_CHECK_RUNING path or an
     * explicit stop.
     */
    override fun onRevoke() {
        super.onRevoke()
        KLog.e("VpnServiec onRevoke ")
    }

    /**
     * Unregisters the receiver and clears the static reference before the native teardown. This
     * keeps a late broadcast from re-entering a dying service.
     */
    override fun onDestroy() {
        unregisterReceiver(networkChangeReceiver)
        vpnBareService =null
        KLog.e("VpnServiec onDestroy ")
        super.onDestroy()
        isRunVpn = false
        // This stopVpnBare also calls stopSelf, which has no further effect once the service is
        // being destroyed.
        stopVpnBare()
        if (isShowTitle){
            isShowTitle =false
            stopForeground(true)
        }

    }

    /**
     * Every bind returns the same IVpnService stub.
     */
    override fun onBind(intent: Intent): IBinder? {
        return mBinder
    }

    /**
     * RemoteCallbackList drops callbacks whose client process has died, so the broadcast loops
     * only see live clients.
     */
    internal  val mCallbacks = RemoteCallbackList<VpnSateCallback>()

    private val  mBinder =object : IVpnService.Stub(){
        override fun isRunning(): Boolean {
            return     isRunVpn
        }

        // Binder calls arrive on a binder thread; Observable.just only moves the teardown onto the
        // main thread, where the start pipeline also runs.
        override fun stop() {
            KLog.e("停止操作")
            Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({state ->
                    stopVpnBare()
                    isRunVpn = false
                    if (isShowTitle){
                        isShowTitle = false
                        stopForeground(true)
                    }
                    updateServiceStopInfo(STATE_END,"")
                },
                    {
                        // If the exception has no message, the `!!` throws inside this error
                        // handler.
                        throwable ->KLog.e("错误信息："+throwable.localizedMessage!!)
                    })
        }

        override fun registerCallback(cb: VpnSateCallback?) {
            if (cb != null)
                mCallbacks.register(cb);
        }

        // Builds a fresh config from the binder arguments instead of the VpnBare.INSTANCE config
        // used by the intent path.
        override fun start(
            uid: String?,
            userId: Long,
            utype: String?,
            host: String?,
            port: Int,
            userName: String?,
            pwd: String?,
            dnsUrl: String,
            dnsPort:Int,
            isOpenGogal :Boolean,
            apps: String,
            isUdp:Boolean,
            udpHost:String? ,
            udpPort:Int
        ) {
            // The password is masked in this log line, but the other credentials are logged as
            // passed.
            KLog.e("开启vpn:userName$uid,userid:$userId,utype:$utype , url$host:$port,name:$userName,pwd:******,dns:$dnsUrl,applist:$apps,udpHost:$udpHost,udpPort:$udpPort")
            val   config = VpnBareConfig.defaultConfig(
                uid, userId, utype, host, port,
                userName, pwd, dnsUrl,dnsPort,isOpenGogal ,apps,isUdp,udpHost,udpPort)
            // Runs on the binder thread; the slow part is moved onto IO threads inside
            // checkIsRunConnect.
            startVpnBare(config)
        }

        override fun unregisterCallback(cb: VpnSateCallback?) {
            if (cb != null)
                mCallbacks.unregister(cb);
        }

    }

    /**
     * Entry point shared by the intent and binder start paths.
     */
    internal fun startVpnBare(config: VpnBareConfig?){
        // 先停止之前的连接，服务本身不停止
        stopVpnBare(false)
        if (config == null){
            updateServiceStopInfo(ERROR_NO_CONFIG,ERROR_NO_CONFIG.toString())
        }else{
            checkIsRunConnect(config)
        }
    }

    /**
     * Probes the SOCKS server on an IO thread and switches to the main thread only for the result.
     * A reachable server continues into handleConnection; otherwise clients get
     * ERROR_CONNECT_FALUT.
     */
    private  fun checkIsRunConnect(config: VpnBareConfig){
        Observable.just(config)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                // 0..2 is inclusive, so there are at most three probes, each with a 1500 ms
                // connect timeout. An unreachable host therefore fails after about 4.5 seconds,
                // and the first success stops the loop.
                for(i  in 0..2){
                    if (checkRunSock5(config.mServerName,config.mServerPort)){
                        return@flatMap Observable.just(true)
                    }
                }
                Observable.just(false)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({state ->
                if (state){
                    handleConnection(config)
                }else{
                    updateServiceStopInfo(ERROR_CONNECT_FALUT,ERROR_CONNECT_FALUT.toString())
                }
            },{throwable ->
                updateServiceStopInfo(ERROR_CONNECT_FALUT,ERROR_CONNECT_FALUT.toString())
            })
    }

    /**
     * beginBroadcast and finishBroadcast must be paired on the list. A client that fails with
     * RemoteException is skipped so the rest are still notified.
     */
    private  fun  updateServiceSuccessful(){
        // 通知前台
        val   N: Int = mCallbacks.beginBroadcast()
        var  i = 0
        while (i < N){
            try {
                mCallbacks.getBroadcastItem(i).onServiceStarted()
            } catch (e: RemoteException) {
            }
            i++
        }
        mCallbacks.finishBroadcast();
    }

    /**
     * Sends the same code and message to every registered client; most callers pass the code
     * itself as the message text.
     */
    internal fun  updateServiceStopInfo(errorState:Int,errMsg:String){
        // 通知前台
        val   N: Int = mCallbacks.beginBroadcast()
        var  i = 0
        while (i < N){
            try {
                mCallbacks.getBroadcastItem(i).onServiceStopped(errorState,errMsg)
            } catch (e: RemoteException) {
            }
            i++
        }
        mCallbacks.finishBroadcast();
    }

    /**
     * Each step must succeed before the next. It checks DNS servers, the pdnsd binary, udpgw when
     * UDP is on and tun2socks, then establishes the interface and launches pdnsd, udpgw and
     * tun2socks before handing over the descriptor. Any failure clears isRunVpn, runs a full stop,
     * which also stops the service, and reports its own code.
     */
    private fun handleConnection(config: VpnBareConfig) {
         // 设置当前运行的配置
        runingKcpConfig = config
        if (config.dnsServers ==null || config.dnsServers.isEmpty()) {
            isRunVpn = false
            stopVpnBare()
            updateServiceStopInfo(ERROR_DNS_NOHAVE,ERROR_DNS_NOHAVE.toString())
            return
        }



        // The helper programs are looked up in the app's native library directory under .so names.
        val pdnsdFile = File(applicationInfo.nativeLibraryDir, "libpdnsd.so")
        if (!pdnsdFile.exists()) {
            isRunVpn = false
            stopVpnBare()
            updateServiceStopInfo(ERROR_PDNSD_FALUTE_LOCAL_NOHAVE,ERROR_PDNSD_FALUTE_LOCAL_NOHAVE.toString())
            return
        }

        if (config.isUdp) {
            val pudpgwFile = File(applicationInfo.nativeLibraryDir, "libudpgw.so")
            if (!pudpgwFile.exists()) {
                isRunVpn = false
                stopVpnBare()
                updateServiceStopInfo(ERROR_UDPGW_FALUTE_LOCAL_NOHAVE,ERROR_UDPGW_FALUTE_LOCAL_NOHAVE.toString())
                return
            }
        }

        val tun2socksFile = File(applicationInfo.nativeLibraryDir, "libtun2socks.so")
        if (!tun2socksFile.exists()) {
            isRunVpn = false
            stopVpnBare()
            updateServiceStopInfo(ERROR_TUN2SOCKS_FALUTE_LOCAL_NOHAVE,ERROR_TUN2SOCKS_FALUTE_LOCAL_NOHAVE.toString())
            return
        }

        //创建vpn服务，并且设置os的vpn
        mInterface = startvpn(config)
        KLog.e("获取ParcelFileDescriptor后")

        if (mInterface == null ) {
            isRunVpn = false
            stopVpnBare()
            updateServiceStopInfo(ERROR_VPN_FILE_BUILDER_FALUTE,ERROR_VPN_FILE_BUILDER_FALUTE.toString())
            return
        }

        // mFd is the raw number passed to tun2socks on the command line; mInterface keeps
        // ownership of the descriptor until stopVpnBare closes both.
        mFd = mInterface!!.getFd()
        //Build the command line options based on the native path and user settings
        Utility.makePdnsdConf(this, config.dns, config.dnsPort)
        val pdnsdCmd = String.format(
            "%s -c %s/pdnsd.conf",
            pdnsdFile.absolutePath,
            "/data/data/com.fennotix.vpn/files"
        )
        // A result of -1 is treated as a failed launch; any other value is kept so killProcesses
        // knows the process needs stopping.
        proessPdnsId = Utility.exec(pdnsdCmd)
        KLog.e("执行pdnsd后")
        if (proessPdnsId == -1 ) {
            isRunVpn = false
            stopVpnBare()
            updateServiceStopInfo(ERROR_PDNSD_FALUTE_START,ERROR_PDNSD_FALUTE_START.toString())
            return
        }
        if (config.isUdp) {
            KLog.e("执行udpgw后")
            // udpgw listens on a local port, and the tun2socks command later points
            // --udpgw-remote-server-addr at that same port, so the two values must change
            // together.
            var pudpgwCmd = String.format(
                "%s  --loglevel 2  --listen-addr 127.0.0.1:20800 --udp-mtu 1480  --max-clients 5  --max-connections-for-client 50  --kcp-server-addr %s:%d --pid %s/udpgw.pid",
                File(applicationInfo.nativeLibraryDir, "libudpgw.so").absolutePath,
                config.udpHost, config.udpPort,
                "/data/data/com.fennotix.vpn/files"
            )

            // This call can move the cache file into place; the later call for tun2socks then
            // finds china_addr_new and picks the same file.
            pudpgwCmd = if (checkIsHaveIpFileUpdate()) {
                pudpgwCmd + "  --ipset_file  " + String.format(
                    "%s/china_addr_new",
                    "/data/data/com.fennotix.vpn/files"
                )
            } else {
                pudpgwCmd + "  --ipset_file  " + String.format(
                    "%s/china_addr",
                    "/data/data/com.fennotix.vpn/files"
                )
            }

            // A userId whose Int value is 0 leaves the flag out.
            if (config.userId.toInt() != 0) {
                pudpgwCmd += " --uid-int  ";
                pudpgwCmd += config.userId
            }
            if (!TextUtils.isEmpty(config.typeId)) {
                pudpgwCmd += " --utype  ";
                pudpgwCmd += config.typeId
            }
            // A -1 here aborts the run after pdnsd has started; stopVpnBare kills it through its
            // pid entry.
            proessudpgw = Utility.exec(pudpgwCmd)
            KLog.e("当前upd启动的线程编号：$proessudpgw")
            if (proessudpgw == -1) {
                isRunVpn = false
                stopVpnBare()
                updateServiceStopInfo(ERROR_UDPGW_FALUTE_START,ERROR_UDPGW_FALUTE_START.toString())
                return
            }
        }


        KLog.e("开始执行tun2cosk后")

        //Build the command line options based on the native path and user settings
        var cmd = String.format(
            "%s --netif-ipaddr 26.26.26.2 --netif-netmask 255.255.255.0 --socks-server-addr %s:%d --tunfd %d --tunmtu 1500 --loglevel 2 --pid %s/tun2socks.pid",
            tun2socksFile.absolutePath,
            config.mServerName,
            config.mServerPort,
            mFd,
            "/data/data/com.fennotix.vpn/files"
        )


         // Picks the same address-set file as udpgw, preferring china_addr_new whenever it exists.
         cmd = if (checkIsHaveIpFileUpdate()) {
                 cmd + "  --ipset_file  " + String.format(
                    "%s/china_addr_new",
                    "/data/data/com.fennotix.vpn/files"
                )
        } else {
             cmd + "  --ipset_file  " + String.format(
                 "%s/china_addr",
                 "/data/data/com.fennotix.vpn/files"
             )
        }

        // Credential and identity options are appended only when non-empty, each as a flag
        // followed by its value.
        if (!TextUtils.isEmpty(config.userName)) {
            cmd += " --username "
            cmd += config.userName
        }
        if (!TextUtils.isEmpty(config.password)) {
            cmd += " --password "
            cmd += config.password
        }
        if (!TextUtils.isEmpty(config.acount)) {
            cmd += " --uid  ";
            cmd += config.acount
        }
        if (config.userId.toInt() != 0) {
            cmd += " --uid-int  ";
            cmd += config.userId
        }
        if (!TextUtils.isEmpty(config.typeId)) {
            cmd += " --utype  ";
            cmd += config.typeId
        }

        // Gives tun2socks an IPv6 address only when startvpn also added an IPv6 address to the
        // interface.
        if (config.ipv6 == true) {
            cmd += " --netif-ip6addr "
            cmd += String.format("fdfe:dcba:9876::2")
        }
        // DNS gateway address passed to tun2socks.
        cmd += " --dnsgw "
        cmd += String.format("26.26.26.1:8091")
        // Points tun2socks at the local udpgw started above; without UDP enabled, no udpgw exists
        // to point to.
        if ( config.isUdp == true) {
            cmd += " --udpgw-remote-server-addr "
            cmd += String.format("127.0.0.1:20800 ")
            cmd += " --udpgw-max-connections 50 "
        }

        // From here on a failure must also tear down pdnsd and any udpgw, and stopVpnBare does so
        // through killProcesses.
        proesstun2Socks = Utility.exec(cmd)
        KLog.e("执行tun2socks后")
        if (proesstun2Socks == -1) {
            isRunVpn = false
            stopVpnBare()
            updateServiceStopInfo(ERROR_TUN2SOCKS_FALUTE_START,ERROR_TUN2SOCKS_FALUTE_START.toString())
            return
        }

        // The counter starts at 1 and the loop runs while it is below 4, so there are at most
        // three handoff attempts. A one second sleep follows each failure, giving about three
        // seconds in total.
        restartTimeNumber = 1
        Observable.just(mFd)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                while (restartTimeNumber <4){
                    // A return value of -1 means the handoff failed and is retried.
                    val  state = System.sendfd(mFd)
                    if (state !=-1){
                        KLog.e("启动tun2socks成功")
                        return@flatMap Observable.just(true)
                    }
                    try {
                        Thread.sleep(1000)
                    } catch (e: Exception) {

                    }
                    restartTimeNumber++
                }
                Observable.just(false)
            }.compose(RxUtils.schedulersTransformer())
            .subscribe({state ->
                KLog.e("当前vpn启动状态:$state")
                // On success the run is marked live and clients are told. The notification is
                // posted once, and the UDP restart budget is reset before the watchdog starts.
                if (state){
                    isRunVpn = true
                    // 通知主页更新
                    updateServiceSuccessful()
                    if (!isShowNoticatio){
                        isShowNoticatio =true
                        startForeground(notificationId(), createNotification())
                    }
                    // This is the only reset of the restart budget, so restarts within one run are
                    // bounded by the watchdog's limit of four.
                    checkUdpTestSize = 0
                    startCheckUdpForTun2socks()
                }else{
                      isRunVpn = false
                      stopVpnBare()
                      updateServiceStopInfo(ERROR_TUN2SOCKS_FALUTE_RUNING,ERROR_TUN2SOCKS_FALUTE_RUNING.toString())
                }

            },{
                // An error in the handoff chain is reported the same way as exhausting the
                // retries.
                throwable ->
                isRunVpn = false
                stopVpnBare()
                updateServiceStopInfo(ERROR_TUN2SOCKS_FALUTE_RUNING,ERROR_TUN2SOCKS_FALUTE_RUNING.toString())
            })
    }

    /**
     * When china_addr_cache exists, it replaces any china_addr_new, by delete then rename, and the
     * method returns true. Without a cache it returns true only if china_addr_new already exists,
     * and false means callers fall back to china_addr.
     */
    private fun  checkIsHaveIpFileUpdate():Boolean{
        // 检查是否有更新的ip文件,有则替换china_addr_new
        val cacheFile = File("/data/data/com.fennotix.vpn/files","china_addr_cache")
        if (cacheFile.exists()){
            val  newFile = File("/data/data/com.fennotix.vpn/files","china_addr_new")
            if (newFile.exists()){
                newFile.delete()
            }
            KLog.e("ip文件文件大小："+cacheFile.length())
            cacheFile.renameTo(newFile)
            return   true;
        }else{
            val  newFile = File("/data/data/com.fennotix.vpn/files","china_addr_new")
            if (newFile.exists()){
                KLog.e("ip文件文件大小："+newFile.length())
                return   true;
            }
        }
        return    false
    }


    /**
     * Builds the tun interface. It sets the MTU, an IPv4 /24 address, an optional IPv6 /126
     * address with a default IPv6 route, session and configure intent, DNS servers and routes,
     * then per-app filtering, then establishes.
     */
    private fun startvpn(mConfig: VpnBareConfig): ParcelFileDescriptor? {
        val builder = this.Builder()
        KLog.e("当前mtu 大小:"+mConfig.mtu)
        builder.setMtu(mConfig.mtu)
        builder.addAddress("26.26.26.1", 24)
        if (mConfig.ipv6) {
            builder.addAddress("fdfe:dcba:9876::1", 126).addRoute("::", 0)
        }
        if (mConfig.session != null) {
            builder.setSession(mConfig.session)
        }
        if (mConfig.configureIntent != null) {
            builder.setConfigureIntent(mConfig.configureIntent)
        }
        // handleConnection has already rejected a null or empty list, so at least one DNS server
        // is added.
        for (dns in mConfig.dnsServers) {
            KLog.e("vpn 服务器dns："+dns)
            builder.addDnsServer(dns)
        }



        KLog.e("VpnService builder  加载ip分流 start")
        Routes.addRoutes(this,builder,"all")
        KLog.e("VpnService builder 加载ip分流  end")
        // When isOpenVpnset is false and a list is given, only the listed packages are tunnelled.
        // A package that is not installed is logged and skipped rather than failing the build.
        if (!mConfig.isOpenVpnset){
                if (!TextUtils.isEmpty(mConfig.allowedApplications)){
                    val   apps = MyShowMsgUtils.converList(mConfig.allowedApplications)
                    apps?.filterNotNull()?.forEach {
                        KLog.e("vpn  监听应用包名："+it)
                        try {
                            builder.addAllowedApplication(it)
                        }catch (e: PackageManager.NameNotFoundException){
                            KLog.e(e)
                        }
                    }
                }

        }

        // VpnService.Builder throws UnsupportedOperationException when allowed and disallowed
        // lists are mixed. This catch, and the one below, swallow that, so exclusions are skipped
        // once an allowed list was added.
        try {
            for (disa in mConfig.disallowedApplications){
                builder.addDisallowedApplication(disa)
            }
        }catch (e : Exception){

        }

        // 不拦截自身
        try {
            // Keeping this app's own traffic out of the tunnel lets its connections to the server
            // avoid looping back through tun2socks.
            val   packname = packageName
            builder.addDisallowedApplication(packname)
            KLog.e("静止拦截自身app："+packname)
        }catch (e : Exception){

        }

        KLog.e("VpnService builder 初始化完成,开始获取ParcelFileDescriptor")
        return builder.establish()
    }

    /**
     * Only checks that a TCP connection opens within 1500 ms to the trimmed host; it sends no
     * SOCKS handshake. Any exception, including DNS resolution failure, yields false.
     */
    private fun checkRunSock5(serverName:String,servcerPort:Int):Boolean{
        KLog.e("url:"+serverName+":port:"+servcerPort+" start tcp")
        var    isSuccessful  = false
        try {
            // 测试socks服务器能否建立TCP连接
            val   mTcpChecks = Socket()
            mTcpChecks.receiveBufferSize = 8192
            mTcpChecks.setSoTimeout(1000)
            mTcpChecks.connect(InetSocketAddress(serverName.trim(),servcerPort),1500)
            isSuccessful = true
            mTcpChecks.close()
        } catch (e: Exception) {
            //连接失败
        }finally {
            KLog.e("url:"+serverName+":port:"+servcerPort+" end  tcp")
        }

      return  isSuccessful
    }

    /**
     * Kills by pid file rather than by the stored ids; the ids only say whether a launch happened.
     * Each id is reset to -1 even when no kill was needed, so a second call does nothing.
     */
    private  fun   killProcesses() {
        // 根据pid文件结束pdnsd、udpgw、tun2socks进程
        KLog.e("停止操作 killProcesses:start")
        if (proessPdnsId != -1) {
            Utility.killPidFile("/data/data/com.fennotix.vpn/files/pdnsd.pid")
        }
        proessPdnsId = -1

        if (proessudpgw != -1) {
            Utility.killPidFile("/data/data/com.fennotix.vpn/files/udpgw.pid")
        }
        proessudpgw= -1


        if (proesstun2Socks != -1) {
            Utility.killPidFile("/data/data/com.fennotix.vpn/files/tun2socks.pid")
        }
        proesstun2Socks= -1

        KLog.e("停止操作 killProcesses:end")
    }


    /**
     * 停止vpn
     */
    internal   fun   stopVpnBare(stopService: Boolean = true){
        // Stops the UDP watchdog first so it does not see the teardown as a tunnel failure and
        // start a restart. It then kills the processes, closes the descriptor and interface, and
        // drops the foreground state.
        KLog.e("停止操作 stopVpnBare")
        closeUdpCheckForTun2socks()
        killProcesses()
        try {
            if(mFd !=-1) {
                // The raw descriptor is closed by native code before the ParcelFileDescriptor;
                // both are reset so a repeated stop skips them.
                System.jniclose(mFd)
                mFd = -1
            }
            if (mInterface != null) {
                mInterface!!.close()
            }
            mInterface = null
        } catch (connectException: Exception) {
            connectException.printStackTrace()
        }
        KLog.e("停止操作 stopSelf")
        // Drops the foreground state only if startForeground was called during this run.
        if (isShowNoticatio){
            isShowNoticatio =false
            stopForeground(true)
        }

        // startVpnBare passes false so a new run can follow in the same service instance.
        if (stopService) stopSelf()
    }

    // 转发fd给tun2socks的尝试次数
    var   restartTimeNumber = 1

    /**
     * Restart used by the UDP watchdog after it has killed the processes. It repeats
     * handleConnection's pipeline but leaves runingKcpConfig and the restart budget unchanged and
     * does not call updateServiceSuccessful, so clients see no new start.
     */
    private fun handleConnectionForReast(config: VpnBareConfig) {
        KLog.d("handleConnectionForReast 异常停止tun2socks后重新启动")
        if (config.dnsServers ==null || config.dnsServers.isEmpty()) {
            isRunVpn = false
            stopVpnBare()
            updateServiceStopInfo(ERROR_DNS_NOHAVE,ERROR_DNS_NOHAVE.toString())
            return
        }
        KLog.d("pdnsd是否存在检查" )
        val pdnsdFile = File(applicationInfo.nativeLibraryDir, "libpdnsd.so")
        if (!pdnsdFile.exists()) {
            isRunVpn = false
            stopVpnBare()
            updateServiceStopInfo(ERROR_PDNSD_FALUTE_LOCAL_NOHAVE,ERROR_PDNSD_FALUTE_LOCAL_NOHAVE.toString())
            return
        }
        KLog.d("udpgw是否存在检查")
        if (config.isUdp) {
            val pudpgwFile = File(applicationInfo.nativeLibraryDir, "libudpgw.so")
            if (!pudpgwFile.exists()) {
                isRunVpn = false
                stopVpnBare()
                updateServiceStopInfo(ERROR_UDPGW_FALUTE_LOCAL_NOHAVE,ERROR_UDPGW_FALUTE_LOCAL_NOHAVE.toString())
                return
            }
        }
        KLog.d("tun2socks是否存在检查")
        val tun2socksFile = File(applicationInfo.nativeLibraryDir, "libtun2socks.so")
        if (!tun2socksFile.exists()) {
            isRunVpn = false
            stopVpnBare()
            updateServiceStopInfo(ERROR_TUN2SOCKS_FALUTE_LOCAL_NOHAVE,ERROR_TUN2SOCKS_FALUTE_LOCAL_NOHAVE.toString())
            return
        }

        //创建vpn服务，并且设置os的vpn
        mInterface = startvpn(config)
        KLog.d("获取ParcelFileDescriptor后")

        if (mInterface == null ) {
            isRunVpn = false
            stopVpnBare()
            updateServiceStopInfo(ERROR_VPN_FILE_BUILDER_FALUTE,ERROR_VPN_FILE_BUILDER_FALUTE.toString())
            return
        }

        mFd = mInterface!!.getFd()
        //Build the command line options based on the native path and user settings
        Utility.makePdnsdConf(this, config.dns, config.dnsPort)
        val pdnsdCmd = String.format(
            "%s -c %s/pdnsd.conf",
            pdnsdFile.absolutePath,
            "/data/data/com.fennotix.vpn/files"
        )
        proessPdnsId = Utility.exec(pdnsdCmd)
        KLog.d("执行pdnsd后")
        if (proessPdnsId == -1 ) {
            isRunVpn = false
            stopVpnBare()
            updateServiceStopInfo(ERROR_PDNSD_FALUTE_START,ERROR_PDNSD_FALUTE_START.toString())
            return
        }
        if (config.isUdp) {
            KLog.d("执行udpgw后")
            var pudpgwCmd = String.format(
                "%s  --loglevel 2  --listen-addr 127.0.0.1:20800 --udp-mtu 1480  --max-clients 5  --max-connections-for-client 50  --kcp-server-addr %s:%d --pid %s/udpgw.pid",
                File(applicationInfo.nativeLibraryDir, "libudpgw.so").absolutePath,
                config.udpHost, config.udpPort,
                "/data/data/com.fennotix.vpn/files"
            )

            pudpgwCmd = if (checkIsHaveIpFileUpdate()) {
                pudpgwCmd + "  --ipset_file  " + String.format(
                    "%s/china_addr_new",
                    "/data/data/com.fennotix.vpn/files"
                )
            } else {
                pudpgwCmd + "  --ipset_file  " + String.format(
                    "%s/china_addr",
                    "/data/data/com.fennotix.vpn/files"
                )
            }

            if (config.userId.toInt() != 0) {
                pudpgwCmd += " --uid-int  ";
                pudpgwCmd += config.userId
            }
            if (!TextUtils.isEmpty(config.typeId)) {
                pudpgwCmd += " --utype  ";
                pudpgwCmd += config.typeId
            }
            proessudpgw = Utility.exec(pudpgwCmd)
            KLog.d("当前upd启动的线程编号：$proessudpgw")
            if (proessudpgw == -1) {
                isRunVpn = false
                stopVpnBare()
                updateServiceStopInfo(ERROR_UDPGW_FALUTE_START,ERROR_UDPGW_FALUTE_START.toString())
                return
            }
        }


        KLog.d("开始执行tun2cosk后")

        //Build the command line options based on the native path and user settings
        var cmd = String.format(
            "%s --netif-ipaddr 26.26.26.2 --netif-netmask 255.255.255.0 --socks-server-addr %s:%d --tunfd %d --tunmtu 1500 --loglevel 2 --pid %s/tun2socks.pid",
            tun2socksFile.absolutePath,
            config.mServerName,
            config.mServerPort,
            mFd,
            "/data/data/com.fennotix.vpn/files"
        )


        cmd = if (checkIsHaveIpFileUpdate()) {
            cmd + "  --ipset_file  " + String.format(
                "%s/china_addr_new",
                "/data/data/com.fennotix.vpn/files"
            )
        } else {
            cmd + "  --ipset_file  " + String.format(
                "%s/china_addr",
                "/data/data/com.fennotix.vpn/files"
            )
        }

        if (!TextUtils.isEmpty(config.userName)) {
            cmd += " --username "
            cmd += config.userName
        }
        if (!TextUtils.isEmpty(config.password)) {
            cmd += " --password "
            cmd += config.password
        }
        if (!TextUtils.isEmpty(config.acount)) {
            cmd += " --uid  ";
            cmd += config.acount
        }
        if (config.userId.toInt() != 0) {
            cmd += " --uid-int  ";
            cmd += config.userId
        }
        if (!TextUtils.isEmpty(config.typeId)) {
            cmd += " --utype  ";
            cmd += config.typeId
        }

        if (config.ipv6 == true) {
            cmd += " --netif-ip6addr "
            cmd += String.format("fdfe:dcba:9876::2")
        }
        cmd += " --dnsgw "
        cmd += String.format("26.26.26.1:8091")
        if ( config.isUdp == true) {
            cmd += " --udpgw-remote-server-addr "
            cmd += String.format("127.0.0.1:20800 ")
            cmd += " --udpgw-max-connections 50 "
        }

        proesstun2Socks = Utility.exec(cmd)
        KLog.d("执行tun2socks后")
        if (proesstun2Socks == -1) {
            isRunVpn = false
            stopVpnBare()
            updateServiceStopInfo(ERROR_TUN2SOCKS_FALUTE_START,ERROR_TUN2SOCKS_FALUTE_START.toString())
            return
        }

        // Same three-attempt handoff as handleConnection, reusing the shared counter.
        restartTimeNumber = 1
        Observable.just(mFd)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                while (restartTimeNumber <4){
                    val  state = System.sendfd(mFd)
                    if (state !=-1){
                        KLog.d("启动tun2socks成功")
                        return@flatMap Observable.just(true)
                    }
                    try {
                        Thread.sleep(1000)
                    } catch (e: Exception) {

                    }
                    restartTimeNumber++
                }
                Observable.just(false)
            }.compose(RxUtils.schedulersTransformer())
            .subscribe({state ->
                KLog.d("当前vpn启动状态:$state")
                // On success the watchdog is started again; the notification is skipped when it is
                // already showing.
                if (state){
                    isRunVpn = true
                    if (!isShowNoticatio){
                        isShowNoticatio =true
                        startForeground(notificationId(), createNotification())
                    }
                    startCheckUdpForTun2socks()
                }else{
                    isRunVpn = false
                    stopVpnBare()
                    updateServiceStopInfo(ERROR_TUN2SOCKS_FALUTE_RUNING,ERROR_TUN2SOCKS_FALUTE_RUNING.toString())
                }

            },{
                    throwable ->
                isRunVpn = false
                stopVpnBare()
                updateServiceStopInfo(ERROR_TUN2SOCKS_FALUTE_RUNING,ERROR_TUN2SOCKS_FALUTE_RUNING.toString())
            })
    }

    /**
     * Open so a subclass can use a different foreground notification id.
     */
    open  protected fun  notificationId() = 100

    /**
     * Inner class so it can be created from the service; a null context means no intent is sent.
     */
    inner class  NetworkChangeReceiver : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {

            // The package is set so the intent reaches this app's service only.
            val   intent = Intent(ACTION_CHECK_RUNING)
            intent.setPackage(context?.packageName)
            context?.startService(intent)
        }
    }

    /**
     * Counts watchdog restarts during the current run; reset to 0 only after a successful start in
     * handleConnection.
     */
    var   checkUdpTestSize = 0

    var    udpThread :Tun2scoskCheckUdp ?= null;

    /**
     * Always discards the old checker and builds a new one, since closeUdpCheckForTun2socks clears
     * the field, and then starts it with the shared callback.
     */
    private  fun startCheckUdpForTun2socks(){
        closeUdpCheckForTun2socks()
        if (udpThread == null){
            udpThread = Tun2scoskCheckUdp()
        }
        udpThread!!.setCallbackResult(udpCallback)
        udpThread!!.start()

    }

    /**
     * Acts only on a false result while a run is live. With a saved config it stops the checker,
     * kills the processes and restarts while the budget is below 4. Counts 0 to 3 restart, so the
     * fifth failure stops the service with ERROR_NET_FALUTE_STOP_TUN2SOCKS_UDP.
     */
    val   udpCallback = object : Tun2scoskCheckUdp.StateCallbackResult{
        @SuppressLint("CheckResult")
        override fun Tun2socksState(state: Boolean) {
            KLog.d("当前tun2socks状态："+state)
            // 当前服务开启当中,同时结果为false.
            if (state == false && isRunVpn){
                if (runingKcpConfig != null){
                    closeUdpCheckForTun2socks()
                    KLog.d("异常停止 tun2socks")
                    killProcesses()
                    if (checkUdpTestSize <4){
                        checkUdpTestSize++
                        handleConnectionForReast(runingKcpConfig!!)
                    }else{
                        isRunVpn = false
                        stopVpnBare()
                        // The message carries the code of ERROR_TUN2SOCKS_FALUTE_RUNING, while the
                        // state passed is ERROR_NET_FALUTE_STOP_TUN2SOCKS_UDP.
                        updateServiceStopInfo(ERROR_NET_FALUTE_STOP_TUN2SOCKS_UDP,
                            ERROR_TUN2SOCKS_FALUTE_RUNING.toString())
                    }
                }else{
                    isRunVpn = false
                    stopVpnBare()
                    updateServiceStopInfo(ERROR_NET_FALUTE_STOP_TUN2SOCKS_UDP,
                        ERROR_TUN2SOCKS_FALUTE_RUNING.toString())

                }
            }
        }

    }
    /**
     * Closes any running checker and clears the field so the next start creates a fresh instance.
     */
    private  fun closeUdpCheckForTun2socks(){
        if (udpThread != null){
            udpThread!!.closeThead()
        }
        udpThread = null
    }
}
