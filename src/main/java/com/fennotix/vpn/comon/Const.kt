/*
 * Holds app-wide constants: preference keys, broadcast actions, intent extra names, activity
 * request codes, payment channel names and result codes, and file and binary names. These are
 * plain vals, not const vals. Renaming a preference key strands values already saved under the old
 * key. Sender and receiver of a broadcast must share the same string.
 */
package com.fennotix.vpn.comon

object Const {
    val NO_USER_TYPE = 0
    val PERMANNET_TIME = -2
    val REQUEST_SETTING_NOTIFICATION = 5658

    val SSL_FILE_NAME = "nginx-self.crt"
    val IS_REGISTER_SATE = " is_register_state"
    val IS_SAVE_USER_PWD = "is_save_user_pwd"
    val LOCAL_USER_VPN_SETING = "user_vpn_seting_"//用户选择的vpn配置
    val IS_FIST_SHOW_PEMISSSS_DIALOG = "is_first_show_permission_dialog"//ture fist
    val AGREMENT_TYPE = "web_agrementg_type"
    val CHECK_UPDATE_APP_TIME = "check_app_time"
    val ADMIN_NAME = "admin@admin.example"
    val LAST_VPN_STATE = "last_save_state_vpn"
    //微支付宝
    val WECHAT_APPID = "YOUR_WECHAT_APPID"
    val PAY_WECHAT = "wechat"
    val PAY_AIRPAY = "alipay"
    val PALPAY_AIRPAY = "paypal"
    val PALPAY_STATE_CANCLE = "canceled"
    val HELP_QQ_NUMBER = "help_qq_number"

    /**
     * Three consecutive distinct codes (0x79, 0x7A, 0x7B), so one result handler can tell success,
     * cancel and failure apart.
     */
    val PAY_SUCCEFUL = 0X79
    val PAY_CANCALE = 0X7A
    val PAY_FALUTE = 0X7B
    /************广播**************/
    val  UPDATE_USER_INFO = "oreder_after_get_userInfo"
    val  LOCAL_LOCATION_REGISTER = "register" //广播监听 注册事件
    /************广播**************/

    val VPN_USER_KCP_RUNING = "user_kcp_runing_info"

    val EXIT_APP = "exit_app"//广播退出 APP

    val  UPDATE_ORDER = "update_oreder_infi_list"

    val  UPDATE_USER_PAY_STATE = "get_user_pay_for_order_info"
    val  CHECK_IPFILE_INFO = "check_ipfile_issuccful"

    val  UPDATE_APP_STATE = "update_vpn_button_state" //vpn状态改变
    val UPDATA_URL = "api/apk/upgrade" //更新 升级 地址
    val USER_EXPIRE = 0X01  //用户过期
    val CURRN_PACKAGE_INFO = "currnt_data" //当前所选 套餐
    val WEBVIEW_TITLE = "web_show_title"
    val WEBVIEW_LOAD_URL = "web_show_url"
    val WEBVIEW_USERNAME = "username"
    val WEBVIEW_TOKEN = "token"
    // 请求码
    val REQUEST_FIND_PWD_CODE = 2001
    val REQUEST_WEB_SERVICE = 2002
    val REQUEST_OPEN_VPN = 2003
    val REQUEST_USER_INFO = 2004
    val REQUEST_WEB_PLAY = 2005
    val REQUEST_ADD_ORDER = 2006
    val REQUEST_PERMISSION = 0X1618

    val ORDER_INFO = "watch_order_info"
    val SP_LAST_USER_ACCOUNT = "last_user_email"//最新登录用户 账户信息
    val SP_LOGIN_USER_ID = "last_login_info"//最新登录用户 信息
    val SP_CURRNT_USER_MENU_INFO = "currnt_user_menulist_"//当前用户 菜单列表
    val SP_IS_FIST_JOIN = "is_first_join_app" // 是否是第一次进入 APP
    val LAST_GET_SERVICE_TIME = "get_last_get_serviceTime"

    //分隔符 App
    val APPS_SPLIT = ","
    //数据库
    val DB_PUBLIC = "mytest.db"
    val TUN2SOCKS: String = "tun2socks"
    val PDNSD: String = "pdnsd"
}
