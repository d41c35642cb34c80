/*
 * Turns server error codes and messages into toasts and sends EXIT_APP over the Messenger bus when
 * a code marks the login as invalid. It also formats user-type text, splits app lists and checks
 * expiry times. The methods keep no shared state.
 */
package com.fennotix.vpn.utils

import android.content.Context
import android.text.TextUtils
import com.fennotix.vpn.R
import com.fennotix.vpn.bus.Messenger
import com.fennotix.vpn.comon.Const
import com.fennotix.vpn.http.common.NetConst

object MyShowMsgUtils {
    fun showErrorMsgForService(err: Throwable) {
        KLog.d("error:" + err.localizedMessage)
        ToastUtils.showShort(R.string.toast_no_connect_service)
    }

    fun showOtherMsg(code: Int, msg: String?) {
        KLog.d("showOtherMsg:$code,,msg:$msg")
        // A null or empty message falls back to the generic no-connection toast, and in that case
        // a login-invalid code does not send EXIT_APP.
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.showShort(R.string.toast_no_connect_service)
        } else {
            if(code==NetConst.NET_ERROR_USER_LOGIN_INVALID){
                Messenger.getDefault().sendNoMsg(Const.EXIT_APP)
            }

            ToastUtils.showShort(msg)
        }
    }

    fun showOtherLogin(code: Int): Boolean {
        KLog.d("showOtherLogin:$code")
        if (code == NetConst.NET_ERROR_USER_LOGIN_INVALID) {
            ToastUtils.showShort(R.string.toast_login_invalid)
            Messenger.getDefault().sendNoMsg(Const.EXIT_APP)
            return true
        }
        return false
    }

    fun showUserType(context: Context, type: Int,msgName:String?,expireTime:Long?): String? {
        if (type == Const.NO_USER_TYPE) {
            return ""
        } else {
            return String.format(context.getString(R.string.user_type_info01),msgName,TimeShowUtils.getInstance().getTimeForUserShow(expireTime))
        }
    }

    fun converList(apps: String): MutableList<String?>? {
        try {
            val dataList = ArrayList<String?>()
            // The separator is treated as a regex, and trailing empty pieces are dropped. If no
            // piece remains, the raw string is added, so an empty input gives a one-element list.
            val array = apps.split(Const.APPS_SPLIT.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (array.size > 0) {
                dataList.addAll(array)
            }else{
                dataList.add(apps)
            }
            return dataList
        }catch (e:Exception){
            return ArrayList<String?>()
        }
    }

    fun isHaveUserTime(expireTime: Long?): Boolean {
        KLog.d("当前结束时间:$expireTime")
        // A permanent marker counts as valid without any clock check. toInt() truncates the Long
        // before the comparison.
        if(expireTime?.toInt()==Const.PERMANNET_TIME){
            return true
        }

       return expireTime?.let {
            // expireTime is in seconds, so it is scaled to milliseconds before it is compared with
            // the clock. A null value gives false.
            return@let it*1000>System.currentTimeMillis()
       } ?: false

    }

    fun showOtherMsgForPay(msgState:Int,code: Int, msg: String?) {
        // For -1 and for any code other than login-invalid, msgState decides the toast:
        // PAY_CANCALE shows the cancel toast, and anything else shows the no-connection toast.
        if(code==-1){
            if(msgState==Const.PAY_CANCALE){
                ToastUtils.showShortForApp(R.string.toast_msg_cancle)
            }else{
                ToastUtils.showShortForApp(R.string.toast_no_connect_service)
            }
        }else if(code==NetConst.NET_ERROR_USER_LOGIN_INVALID){
            ToastUtils.showShortForApp(R.string.toast_login_invalid)
            Messenger.getDefault().sendNoMsg(Const.EXIT_APP)
        }else if(msgState==Const.PAY_CANCALE){
            ToastUtils.showShortForApp(R.string.toast_msg_cancle)
        }else{
            ToastUtils.showShortForApp(R.string.toast_no_connect_service)
        }
    }
}
