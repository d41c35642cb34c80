/*
 * Keeps the app's logged-in user, current package details and running acceleration session in one
 * lazily created singleton, backed by Room DAOs from MyRoomDatabase, SPUtils preferences and
 * in-memory fields. Login goes through initCurrntInfo: it inserts the user row, stores that local
 * row id under SP_LOGIN_USER_ID, saves the menu and caches the user in an ObservableField. Later
 * reads try memory first, then that stored id, then the database. A session row is inserted when
 * createOrStopUserKcpInfo starts it, refreshed by updateKcpUserInfo and closed when it stops.
 * uploadUserKcpInfo sends the rows that findNoUpdateData returns and deletes them once the server
 * accepts them, and clearData undoes the login state.
 */
package com.fennotix.vpn.db

import android.text.TextUtils

import androidx.databinding.ObservableField

import com.fennotix.vpn.comon.Const
import com.fennotix.vpn.db.bean.KcpProfile
import com.fennotix.vpn.db.bean.PackageDetailsInfo
import com.fennotix.vpn.db.bean.PackageInfo
import com.fennotix.vpn.db.bean.UserInfo
import com.fennotix.vpn.db.bean.UserKcpVpnInfo
import com.fennotix.vpn.db.bean.UserOrderInfo
import com.fennotix.vpn.http.GsonUtils
import com.fennotix.vpn.http.RetrofitClient
import com.fennotix.vpn.http.api.HttpService
import com.fennotix.vpn.http.bean.MenuListBean
import com.fennotix.vpn.http.bean.ServiceStateRequest
import com.fennotix.vpn.http.bean.SpeedInfoRespon
import com.fennotix.vpn.http.bean.UserKcpInfoUserListRequest
import com.fennotix.vpn.http.bean.UserKcpInfoUserRequest
import com.fennotix.vpn.utils.DeviceIdUtil
import com.fennotix.vpn.utils.KLog
import com.fennotix.vpn.utils.SPUtils
import com.fennotix.vpn.utils.Utils

import org.json.JSONArray
import org.json.JSONObject

/**
 * The private constructor leaves INSTANCE as the only way to get an object.
 */
class UserCache private constructor() {
    companion object {
        // 懒加载单例
        val INSTANCE : UserCache by lazy {
            UserCache()
        }
        /**
         * These companion forwarders let callers write UserCache.currnUserInfo and similar calls
         * without INSTANCE; each one acts on the same singleton.
         */
        val currnUserInfo: UserInfo? get() = INSTANCE.currnUserInfo
        fun updateKcpUserInfo() = INSTANCE.updateKcpUserInfo()
        fun isEquelOldUserInfo(data: UserInfo?) = INSTANCE.isEquelOldUserInfo(data)
        fun updateCurrntUserInfo(oldUseId: Long, data: UserInfo?) = INSTANCE.updateCurrntUserInfo(oldUseId, data)
        fun saveCurrntPackageInfo(data: PackageDetailsInfo?) = INSTANCE.saveCurrntPackageInfo(data)
    }


    // 登陆监听器
    private var listener: Listener? = null



    /**
     * In-memory copy of the current package; getCurrnPackageInfo rebuilds it from the
     * CURRN_PACKAGE_INFO preference when this is null.
     */
    private var packageInfo: PackageDetailsInfo? = null

    /**
     * The session currently running; it is set by a start call of createOrStopUserKcpInfo and
     * cleared by the matching stop, and updateKcpUserInfo does nothing while it is null.
     */
    private var userKcpVpnInfo: UserKcpVpnInfo? = null

    /**
     * saveCurrntUserInfo calls onLogin with the inserted user, which by then carries its new row
     * id.
     */
    interface Listener {
        fun onLogin(user: UserInfo)
    }

    fun getListener(): Listener? {
        return listener
    }

    /**
     * 当前登陆用户
     */
    private val currntUserInfo :ObservableField<UserInfo> = ObservableField<UserInfo>()

    /**
     * Held only in memory, so it is lost when the process ends; clearData resets it to empty.
     */
    var webUrl :String? = ""

    /**
     * Keeps uploadUserKcpInfo from starting another upload while one is waiting for the server;
     * both subscribe callbacks clear it.
     */
    var isRuning : Boolean = false

    /**
     * id is set to 0 before create, and the id that create returns is written back, so the caller
     * gets the stored row id; exceptions from create reach the caller, and initCurrntInfo catches
     * them.
     */
    fun saveCurrntUserInfo(user: UserInfo): UserInfo {
        //新建一条数据
        user.id = 0L
        val userInfoId = MyRoomDatabase.getUserInfoDao().create(user)
        user.id = userInfoId
        // 登陆成功回调
        if (listener != null) {
            listener!!.onLogin(user)
        }
        return user
    }

    /**
     * Returns true only if at least one row was removed, so an already empty table gives false.
     */
    fun deleteUserInfoAll() : Boolean{
        val delteCount = MyRoomDatabase.getUserInfoDao().deleteAll()
        return delteCount > 0
    }

    fun deleteUserInfo(user: UserInfo) : Boolean{
        val delteCount = MyRoomDatabase.getUserInfoDao().delete(user.id)
        return delteCount > 0
    }

    fun updateUserInfo(user: UserInfo) : Boolean{
        val countUpdate = MyRoomDatabase.getUserInfoDao().update(user)
        return countUpdate > 0
    }

    /**
     * Deletes every stored profile for all users, not just user_id, then inserts the new list
     * tagged with user_id and reads it back so the result holds the database's ids; an empty list
     * leaves the table empty.
     */
    fun addNewProfiles(user_id :Int,list : List<KcpProfile>) : List<KcpProfile> {
        MyRoomDatabase.getServicesDao().deleteAll()
        for (item in list) {
            item.userId = user_id
            MyRoomDatabase.getServicesDao().insertNewKcpService(item)
        }
        return MyRoomDatabase.getServicesDao().getListForUserId(user_id);
    }

    /**
     * Profiles store the user id as Int, so the Long is narrowed before the query.
     */
    fun getKcpServiceInfo(userId: Long) : List<KcpProfile>{
        return MyRoomDatabase.getServicesDao().getListForUserId(userId.toInt())
    }

    fun delteProfilesAll() : Boolean {
        val deleteCount = MyRoomDatabase.getServicesDao().deleteAll()
        return deleteCount > 0
    }

    fun delteProfiles(user_id: Int) :Boolean {
        val deleteCount = MyRoomDatabase.getServicesDao().deleteForUser(user_id)
        return deleteCount > 0
    }


    fun getUserInfo(userId : Long) : UserInfo? {
        return MyRoomDatabase.getUserInfoDao().get(userId)
    }

    /**
     * 是否登陆
     *
     * @return
     */
    val isLogin: Boolean get() {
        // -1 is the logged-out marker that clearData writes; a found row is also cached as the
        // current user, so later getCurrnUserInfo calls are answered from memory, and any database
        // error counts as not logged in.
        val userId: Int = SPUtils.getInstance().getInt(Const.SP_LOGIN_USER_ID, -1);
        if (userId == -1) {
            return false
        }
        try {
            val userInfo: UserInfo? = getUserInfo(userId.toLong())
            if (null == userInfo) {
                return false
            }
            setCurrntUserInfo(userInfo)
            return true
        } catch (e: Exception){
            return false
        }
    }

    /**
     * Checks memory only, with no fallback to preferences or database, so it can be false right
     * after a restart even while isLogin would be true.
     */
    fun isHaveUserInfo() : Boolean{
        return currntUserInfo.get() != null;
    }
    fun setCurrntUserInfo(userInfo: UserInfo){
        currntUserInfo.set(userInfo);
    }

    /**
     * The JvmName is needed because this property's default getter would have the same JVM
     * signature as the getCurrnUserInfo() function below.
     */
    val currnUserInfo: UserInfo? @JvmName("currnUserInfoProp") get() = getCurrnUserInfo()

    /**
     * 获取当前用户信息
     *
     * @return
     */
    fun getCurrnUserInfo(): UserInfo? {
        // Lookup goes memory, then stored row id, then database; after a restart with 5 stored,
        // row 5 is loaded, cached and returned, while -1 or a missing row gives null.
        if (currntUserInfo.get() != null){
            return currntUserInfo.get();
        }
        val userId: Int = SPUtils.getInstance().getInt(Const.SP_LOGIN_USER_ID, -1)
        if (userId == -1) {
            return null;
        }
        try {
            val userInfo = getUserInfo(userId.toLong())
            if (null == userInfo) {
                return null;
            }
            setCurrntUserInfo(userInfo);
            return currntUserInfo.get();
        } catch (e: Exception){
            return null
        }
    }

    /**
     * 登陆成功初始化用户信息
     *
     * @param data
     * @return
     */
    fun initCurrntInfo(data: UserInfo): Boolean {
        KLog.d("添加用户信息："+data.toString());
        var info:UserInfo
        try {
            // If the insert fails, false is returned before any preference or memory state
            // changes, so the previous login state stays intact.
            info = saveCurrntUserInfo(data)
        } catch (e: Exception){
            return false;
        }
        // SP_LOGIN_USER_ID holds the local row id, whereas the menu below is keyed by info.userId.
        SPUtils.getInstance().put(Const.SP_LOGIN_USER_ID, info.id.toInt());
        saveCurrntMenuInfo(info.userId,info.usermenu);
        setCurrntUserInfo(info);
        // Saves the account name for the login screen; null or empty names are skipped.
        setLastLoginfInfo(info.name);
        return true;
    }

    fun getIsFirst(): Boolean {
        // Defaults to true, so a fresh install reports a first launch until ensureFirst writes
        // false.
        return SPUtils.getInstance().getBoolean(Const.SP_IS_FIST_JOIN, true);
    }

    fun ensureFirst() {
        SPUtils.getInstance().put(Const.SP_IS_FIST_JOIN, false);
    }

    /**
     * 用户退出清除数据
     */
    fun  clearData() {
        webUrl = "";
        // The menu is stored under the server's user id, not the local row id.
        val userId: Long = getCurrnUserInfo()?.userId ?: -1L;
        // Runs before the cached user and stored id are cleared; afterwards getCurrnUserInfo would
        // return null and the menu key would end in -1.
        cleanCurrntMenuInfo(userId);
        SPUtils.getInstance().put(Const.LAST_GET_SERVICE_TIME, -1L);
        SPUtils.getInstance().put(Const.SP_LOGIN_USER_ID, -1);
        currntUserInfo.set(null);
        saveCurrntPackageInfo(null);
        // Each delete has its own try, so a failure in the profile table does not skip the user
        // table; errors are ignored.
        try {
            delteProfilesAll()
        }catch (e: Exception){}
        try {
            deleteUserInfoAll()
        }catch (e: Exception){}
    }

    fun updateCurrntUserInfoForSpeedInfo(olduserInfo: UserInfo, data : SpeedInfoRespon?): Boolean {
        if (data == null) return false;
        if (data.user == null) return false;

        // A null in any required server field throws at its !!, which returns false; fields
        // already copied stay changed on olduserInfo, but nothing is written to the database or
        // cache.
        try {
            olduserInfo.name = data.user?.username;
            olduserInfo.usercontrol = data.user?.usercontrol!!;
            olduserInfo.packageId = data.user?.meal_id!!;
            olduserInfo.expireTime = data.user?.endTime!!;
            olduserInfo.userId = data.user?.user_id!!;
            olduserInfo.showAutoButton = data.user?.btn_status!!;
            olduserInfo.autoKcpStart = data.user?.is_autostart!!;
            updateUserInfo(olduserInfo);
            setCurrntUserInfo(olduserInfo);
            return true
        } catch (e: Exception){
            return false
        }
    }

    fun updateCurrntUserInfo(oldUseId: Long, data: UserInfo?): Boolean {
        if (data == null) return false;
        try {
            // The private overload puts oldUseId into data's id, so the update targets the
            // existing row instead of inserting a new one.
            val info: UserInfo? = updateUserInfo(oldUseId, data)
            if (info == null) {
                return false
            }
            SPUtils.getInstance().put(Const.SP_LOGIN_USER_ID, info.id.toInt());
            saveCurrntMenuInfo(data.userId,data.usermenu);
            setCurrntUserInfo(info);
            return true
        } catch (e: Exception){
            return false
        }
    }

    /**
     * Returns data with the new id whether or not any row was updated; null data returns null, and
     * an exception also gives null.
     */
    private fun updateUserInfo(id: Long, data: UserInfo?): UserInfo? {
        try {
            data?.apply {
            this.id = id
            updateUserInfo(this)
            return this
            }
            return data
        } catch (e: Exception){
            return null
        }
    }

    /**
     * 记住登录时候的手机号/邮箱
     *
     * @param name
     */
    fun setLastLoginfInfo(name: String?) {
        if (!TextUtils.isEmpty(name)) {
            SPUtils.getInstance().put(Const.SP_LAST_USER_ACCOUNT, name!!);
        }
    }

    /**
     * 获取记住登录时候的手机号/邮箱
     */
    fun getLastAccount(): String {
        // Returns "" when no account was saved.
        val accouont: String? = SPUtils.getInstance().getString(Const.SP_LAST_USER_ACCOUNT, "");
        return accouont!!;
    }


    fun getPackageInfo(): PackageDetailsInfo? {
        return packageInfo
    }

    fun setPackageInfo(packageInfo: PackageDetailsInfo?) {
        this.packageInfo = packageInfo
    }

    /**
     * Null clears the preference to "", which getCurrnPackageInfo then fails to parse and reports
     * as null.
     */
    fun saveCurrntPackageInfo(data: PackageDetailsInfo?) {
        this.packageInfo = data;
        if (data != null){
            SPUtils.getInstance().put(Const.CURRN_PACKAGE_INFO, GsonUtils.toJson(data));
        } else {
            SPUtils.getInstance().put(Const.CURRN_PACKAGE_INFO, "");
        }
    }

    fun saveCurrntPackageInfoForSpeedInfo(data: SpeedInfoRespon.UserBean?){
        if (data  !=  null) {
            // meal_id 0 means no package, so memory and preference are both cleared, as they are
            // for a null bean.
            if (data.meal_id != 0) {
                this.packageInfo = PackageDetailsInfo();
                this.packageInfo?.mealId = data.meal_id;
                this.packageInfo?.name = data.meal_name;
                val apps = data.apps;
                this.packageInfo?.list = getListForDataForSpeedInfo(apps);
                SPUtils.getInstance().put(Const.CURRN_PACKAGE_INFO, GsonUtils.toJson(this.packageInfo));
            } else {
                this.packageInfo = null;
                SPUtils.getInstance().put(Const.CURRN_PACKAGE_INFO, "");
            }
        } else {
            this.packageInfo = null;
            SPUtils.getInstance().put(Const.CURRN_PACKAGE_INFO, "");
        }
    }

    private fun getListForDataForSpeedInfo(apps :List<SpeedInfoRespon.UserBean.AppsBean>?) : MutableList<PackageInfo>? {
        // A null or empty app list gives null, not an empty list.
        if (apps != null && apps.size > 0){
            val size :Int = apps.size;
            val list : MutableList<PackageInfo> = ArrayList<PackageInfo>(size);
            for (i in 0 until size) {
                list.add(PackageInfo(apps[i].name,apps[i].packagename));
            }
            return list;
        }
        return null;
    }

    fun getCurrnPackageInfo(): PackageDetailsInfo? {
        if (packageInfo != null){
            return packageInfo;
        }
        try {
            // An empty preference makes JSONObject throw, so the result is null; missing name or
            // mealId also gives null, while a missing list only leaves info.list null. The parsed
            // result is not cached in packageInfo, so each call parses again.
            val accouontJson: String? = SPUtils.getInstance().getString(Const.CURRN_PACKAGE_INFO, "");
            val jsonObject = JSONObject(accouontJson);
            val info = PackageDetailsInfo();
            info.name = jsonObject.getString("name");
            info.mealId = jsonObject.getInt("mealId");
            val jsonArray = jsonObject.optJSONArray("list");
            info.list = getListForData(jsonArray);
            return info;
        } catch (e : Exception){
            return null;
        }
    }

    private fun getListForData(list : JSONArray?) : MutableList<PackageInfo>? {
        if (list != null && list.length() > 0){
            val length : Int = list.length();
            val dataList :MutableList<PackageInfo> = ArrayList<PackageInfo>(length);
            for (i in 0 until length){
                // Each element's string form is parsed by Gson into a PackageInfo.
                val packageInfo : PackageInfo = GsonUtils.fromJson(list.getString(i), PackageInfo::class.java);
                dataList.add(packageInfo);
            }
            return dataList;
        }
        return null;
    }

    fun getKcpService(userId: Long) : KcpProfile?{
        try {
            val datalist = getKcpServiceInfo(userId);
            // Returns the first stored profile for the user; none, or a query error, gives null.
            if (datalist != null && !datalist.isEmpty()) {
                return datalist[0];
            }
            return null;
        }catch (e: Exception){
            return null;
        }
    }



    // 保存用户订单信息数据
    fun  saveUserOrderFalutMsg(id :Long?, name :String?, userToken: String?, payType: String, opendId: String?, state: Boolean){
        // Replaces any order record for name by deleting, then creating. The two tries let a
        // failed delete still attempt the create, while a null userToken, opendId or id throws
        // inside the second try, leaving no record for name.
        if (!TextUtils.isEmpty(name)){
            try {
                val userOrderIntance = MyRoomDatabase.getUserOrderDao();
                userOrderIntance.delete(name!!);
            }catch (e: Exception){
                e.printStackTrace()
            }
            try {
                val userOrderIntance = MyRoomDatabase.getUserOrderDao();
                userOrderIntance.create(
                    UserOrderInfo(0,name!!,userToken!!,payType,
                        opendId!!,state,id!!.toInt()));
            }catch (e: java.lang.Exception){
                e.printStackTrace()
            }
        }
    }

    //删除用户订单信息数据
    fun deleteaUserOrderAll(name :String?){
        // Null or empty names are ignored, and errors are only printed.
        if (!TextUtils.isEmpty(name)) {
            try {
                val userOrderIntance = MyRoomDatabase.getUserOrderDao();
                userOrderIntance.delete(name!!);
            } catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    // 查询用户订单信息数据
    fun  getUserOrderisHave(name :String?): Boolean {
        // False for an empty name or a query error; otherwise the DAO's isNotEmpty result.
        if (!TextUtils.isEmpty(name)) {
            try {
                val userOrderIntance = MyRoomDatabase.getUserOrderDao();
                val count: Boolean = userOrderIntance.isNotEmpty(name!!);
                return count;
            } catch (e: java.lang.Exception) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    // 查询用户订单信息数据
    fun getUSerOrderInfo(name :String?): UserOrderInfo? {
        // Null for an empty name, no match or a query error.
        if (!TextUtils.isEmpty(name)) {
            try {
                val userOrderIntance = MyRoomDatabase.getUserOrderDao();
                val info: UserOrderInfo? = userOrderIntance.getUserOrderInfo(name!!);
                return info;
            } catch (e: java.lang.Exception) {
                return null
            }
        }
        return null;
    }

    fun isEquelOldUserInfo(data: UserInfo?): Boolean {
        // The current user's row id is copied into data so that a different id does not make the
        // compare fail; data is changed by this. With no current user the !! throws, the error is
        // swallowed and true is returned, which callers see as unchanged.
        var isEquel = true;
        if (data != null) {
            try {
                data.id = currntUserInfo.get()?.id!!
                isEquel = currntUserInfo.get()?.equals(data) ?: true
            } catch (e: Exception){}
        }
        return isEquel;
    }

    fun saveHelpContactBean(qq: String?) {
        // Null or empty input is stored as "".
        if (TextUtils.isEmpty(qq)){
            SPUtils.getInstance().put(Const.HELP_QQ_NUMBER, "");
        } else {
            SPUtils.getInstance().put(Const.HELP_QQ_NUMBER, qq!!);
        }
    }

    fun getUserKcpVpnInfo() : UserKcpVpnInfo? {
        return userKcpVpnInfo;
    }

    fun setUserKcpVpnInfo(userKcpVpnInfo: UserKcpVpnInfo?) {
        this.userKcpVpnInfo = userKcpVpnInfo;
    }

    fun createOrStopUserKcpInfo(request: ServiceStateRequest, isState: Boolean){
        // A start records pointTime as both start and running time, inserts the row and mirrors it
        // as JSON in VPN_USER_KCP_RUNING. A stop sets endTime, updates the row, clears the
        // preference and drops the in-memory record. A stop with no active record does nothing,
        // and a failed insert leaves the record in memory without a stored id.
        if (isState) {
            userKcpVpnInfo = UserKcpVpnInfo();
            userKcpVpnInfo?.userName = request.username;
            userKcpVpnInfo?.serverId = request.serverId;
            userKcpVpnInfo?.token = request.token;
            userKcpVpnInfo?.startTime = request.pointTime;
            userKcpVpnInfo?.runingTime = request.pointTime;
            try {
                val userKcpInfoDao = MyRoomDatabase.getUserKcpInfoDao();
                val insert = userKcpInfoDao.insert(userKcpVpnInfo!!);
                userKcpVpnInfo?.id = insert;
                val userJson = GsonUtils.toJson(userKcpVpnInfo)
                KLog.d("加速服务器用户信息："+userKcpVpnInfo?.serverId);
                SPUtils.getInstance().put(Const.VPN_USER_KCP_RUNING, userJson);
            }catch (e: Exception){
                e.printStackTrace()
                KLog.e("error"+e);
            }
        } else {
            if (userKcpVpnInfo != null) {
                try {
                    userKcpVpnInfo?.endTime = request.pointTime;
                    val userKcpInfoDao = MyRoomDatabase.getUserKcpInfoDao();
                    userKcpInfoDao.update(userKcpVpnInfo!!);
                    KLog.d("加速服务器用户信息："+userKcpVpnInfo?.serverId);
                    SPUtils.getInstance().put(Const.VPN_USER_KCP_RUNING, "");
                }catch (e: Exception){
                    e.printStackTrace()
                    KLog.e("error"+e);
                }
                userKcpVpnInfo = null;
            }
        }
    }

    fun updateKcpUserInfo(){
        if (userKcpVpnInfo != null) {
            try {
                // Running time is kept in seconds, so 1_700_000_000_123 ms becomes 1_700_000_000;
                // an unstopped session is uploaded with this value as its end.
                userKcpVpnInfo?.runingTime = System.currentTimeMillis() / 1000;
                val userKcpInfoDao = MyRoomDatabase.getUserKcpInfoDao();
                userKcpInfoDao.update(userKcpVpnInfo!!);
            }catch (e: Exception){
                e.printStackTrace()
                KLog.e("error"+e);
            }
        }
    }


    // 上传用户加速信息
    fun uploadUserKcpInfo(){
        // Returns at once if an earlier upload has not finished.
        if (isRuning){
            return;
        }
        // DAO calls run on the database executor instead of the caller's thread.
        MyRoomDatabase.databaseWriteExecutor.execute(Runnable {
            val userKcpInfoDao = MyRoomDatabase.getUserKcpInfoDao();
            val dataList = userKcpInfoDao.findNoUpdateData();
            // isRuning is set only when there are rows to send; with none, the flag stays as it
            // was.
            if (dataList != null && dataList.size > 0){
                isRuning = true;
                val deviceId :String? = DeviceIdUtil.getDeviceId(Utils.getContext());
                val listKcpInfo : MutableList<UserKcpInfoUserRequest>
                        = mutableListOf<UserKcpInfoUserRequest>();
                for (item in dataList) {
                    val info = getUserkcpInfo(deviceId!!,item);
                    if (info != null){
                        listKcpInfo.add(info);
                    }
                }
                // Rows are deleted only after isOk(), so a rejected or failed request keeps them
                // for the next call. Only the rows in dataList are deleted, so rows added after
                // the query stay queued.
                RetrofitClient.getInstance().create(HttpService::class.java).updateSpeedInfo(
                    UserKcpInfoUserListRequest(listKcpInfo))
                    .subscribe({ data->
                        if (data.isOk()) {
                            // 删除本地数据
                            userKcpInfoDao.deleteDataList(dataList);
                        }
                        isRuning = false
                    },{ error->
                        isRuning = false
                    })
            }
        });
    }

    private fun getUserkcpInfo(deviceId: String,item :UserKcpVpnInfo?) : UserKcpInfoUserRequest? {

        if (item != null) {
            val userKcp = UserKcpInfoUserRequest();
            userKcp.deviceId = deviceId;
            userKcp.username = item.userName;
            userKcp.serverId = item.serverId;
            userKcp.startTime = item.startTime;
            // endTime 0 marks a session that never stopped; for example start 1000, running 1600
            // and end 0 upload with end 1600.
            if (item.endTime.toInt() != 0){
                userKcp.endTime = item.endTime;
            } else {
                userKcp.endTime = item.runingTime;
            }
            return userKcp;
        }
        return null;
    }

    fun saveWebInfoUrl(website : String?) {
        webUrl = website;
    }

    fun getWebUrlForLoad(): String {
        // Null or empty gives "".
        if (TextUtils.isEmpty(webUrl)) return "";
        return webUrl!!;
    }

    fun isSaveUserPwd(isSave : Boolean) {
        SPUtils.getInstance().put(Const.IS_SAVE_USER_PWD, isSave);
    }

    val saveUserPwd: Boolean get() {
        return SPUtils.getInstance().getBoolean(Const.IS_SAVE_USER_PWD, false);
    }

    /**
     * The password is stored under the email itself as the preference key; errors are ignored.
     */
    fun saveEmailAndPwd(email: String,pwd: String){
        try {
            SPUtils.getInstance().put(email, pwd);
        }catch (e: Exception) {

        }
    }

    fun getPwdForEmail(email: String): String {
        // Returns "" when nothing was saved for that email.
        return SPUtils.getInstance().getString(email, "");
    }

    fun getAutoKcpStart(): Boolean {
        var isCanAutoStart = false;
        if (currntUserInfo.get() != null) {
            // True only when both flags equal 1, and false when no user is cached.
            if (currntUserInfo.get()?.showAutoButton == 1 && currntUserInfo.get()?.autoKcpStart == 1) {
                isCanAutoStart = true;
            } else {
                isCanAutoStart = false;
            }
        }
        return isCanAutoStart;
    }

    fun saveLocalUserVpnSet(checed: Boolean)  {
        if (currntUserInfo.get() != null) {
            try {
                // The key combines LOCAL_USER_VPN_SETING and the user name, so each account keeps
                // its own setting; a null name becomes the text "null" in the key.
                SPUtils.getInstance().put(Const.LOCAL_USER_VPN_SETING+currntUserInfo.get()?.name, checed);
            }catch (e: Exception){

            }
        }
    }

    fun getLocalUserVpnSet(): Boolean {
        if (currntUserInfo.get() != null) {
            return SPUtils.getInstance().getBoolean(Const.LOCAL_USER_VPN_SETING+currntUserInfo.get()?.name, false);
        }
        return false;
    }

    fun getIsShowPemissDialog() : Boolean {
        // Returns true only after closeShowPermissDialog has written the flag.
        return SPUtils.getInstance().getBoolean(Const.IS_FIST_SHOW_PEMISSSS_DIALOG, false);
    }

    fun closeShowPermissDialog() {
        SPUtils.getInstance().put(Const.IS_FIST_SHOW_PEMISSSS_DIALOG, true);
    }

    fun saveCurrntMenuInfo(userId: Long, usermenu :MenuListBean?) {
        // The key is the prefix plus userId; a null menu leaves any saved value unchanged.
        if (usermenu != null) {
            SPUtils.getInstance().put(Const.SP_CURRNT_USER_MENU_INFO + userId, GsonUtils.toJson(usermenu));
        }
    }

    fun cleanCurrntMenuInfo(userId: Long){
        // Writes "" instead of removing the key; getCurrntMenuInfo treats "" as no menu.
        SPUtils.getInstance().put(Const.SP_CURRNT_USER_MENU_INFO + userId, "");
    }

    fun getCurrntMenuInfo(userId: Long) : MenuListBean? {
        val jsonString = SPUtils.getInstance().getString(Const.SP_CURRNT_USER_MENU_INFO + userId, "");
        // Returns null for a missing or empty entry; otherwise Gson builds the MenuListBean.
        if (!TextUtils.isEmpty(jsonString)) {
            return GsonUtils.fromJson(jsonString, MenuListBean::class.java)
        }
        return null;
    }

    fun isShowUserPrivateInfo(isSHow : Boolean) {
        // Stored under a literal key that showUserPrivateInfo reads with a default of true, so the
        // info is shown until this is called with false.
        SPUtils.getInstance().put("is_save_user_show_private_info", isSHow);
    }

    val showUserPrivateInfo: Boolean get() {
        return SPUtils.getInstance().getBoolean("is_save_user_show_private_info", true);
    }


}
