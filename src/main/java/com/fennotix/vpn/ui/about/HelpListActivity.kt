/*
 * Shows a list of help topics fetched from the server and opens a detail screen for the one the
 * user taps. onCreate sets up the RecyclerView with an empty adapter, then requests the topics,
 * and a successful reply's data is appended to that adapter. Two flags coordinate requests:
 * isRuningHelpRequest blocks overlapping requests, and isLoadHelpConfig, set after a successful
 * reply, stops network-change callbacks from fetching again. A login-invalid reply leads to a
 * delayed toast and an app-wide exit message.
 */
package com.fennotix.vpn.ui.about

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.fennotix.vpn.R
import com.fennotix.vpn.base.BaseActivity
import com.fennotix.vpn.bus.Messenger
import com.fennotix.vpn.comon.Const
import com.fennotix.vpn.databinding.ActivityHelplistBinding
import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.http.RetrofitClient
import com.fennotix.vpn.http.api.HelpService
import com.fennotix.vpn.http.bean.HelpInfoResponse
import com.fennotix.vpn.http.bean.TypeTokenRequest
import com.fennotix.vpn.http.common.NetConst
import com.fennotix.vpn.http.netchange.NetType
import com.fennotix.vpn.ui.about.help.HelpInfoActivity
import com.fennotix.vpn.utils.MyShowMsgUtils
import com.fennotix.vpn.utils.RxUtils
import com.fennotix.vpn.utils.ToastUtils
import io.reactivex.Observable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class HelpListActivity : BaseActivity() {
    lateinit var binging: ActivityHelplistBinding
    lateinit var adapter: HelpInfoListAdapter
    /**
     * Set while a request is in flight, so a network change during onCreate's request does not
     * start a second one; it is cleared on success, on a non-ok reply and on error.
     */
    var isRuningHelpRequest = false
    var isLoadHelpConfig = false


    /**
     * Fetches again whenever connectivity returns, but only until one request has succeeded.
     */
    override fun onNetChangeState(netType: NetType) {
        if (netType != NetType.NONE) {
            if (!isLoadHelpConfig) {
                getAppHelpConfig()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binging = DataBindingUtil.setContentView<ActivityHelplistBinding>(this, R.layout.activity_helplist)
        binging.ivBack.setOnClickListener {
            finish()
        }
        adapter = HelpInfoListAdapter(ArrayList<HelpInfoResponse>())
        binging.recyclerview.setLayoutManager(LinearLayoutManager(this))
        binging.recyclerview.adapter = adapter
        // Only clicks on a row's child views open the detail screen; the position indexes the
        // adapter's current data list.
        adapter.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.data[position] as HelpInfoResponse
            goToNextInfo(item)
        }
        getAppHelpConfig()
    }

    fun goToNextInfo(item: HelpInfoResponse) {
        var intent = Intent(this, HelpInfoActivity::class.java)
        // The id goes in as a string because HelpInfoActivity reads it with getStringExtra and
        // finishes if it is empty.
        intent.putExtra(HelpInfoActivity.HELP_IDS, "${item.id}")
        intent.putExtra(HelpInfoActivity.HELP_TITLE, item.title)
        startActivity(intent)
    }

    private fun getAppHelpConfig() {
        if (isRuningHelpRequest) {
            return
        }
        isRuningHelpRequest = true

        val currnUserInfo = UserCache.INSTANCE.currnUserInfo
        var observable = RetrofitClient.getInstance()
            .create(HelpService::class.java)
            .getHelpInfoList(TypeTokenRequest(currnUserInfo?.userToken, "Android Phone"))
        observable
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ response ->
                if (response.isOk()) {
                    isLoadHelpConfig = true
                    // Appends rather than replaces, which is safe here only because
                    // isLoadHelpConfig stops any later fetch from adding the same list again.
                    adapter.addNewList(response.data)
                } else {
                    if (response.code == NetConst.NET_ERROR_USER_LOGIN_INVALID) { //登陆过期或者被人登陆
                        // Waits one second, then shows the toast and sends EXIT_APP; the timer's
                        // error handler is empty, so any failure there is dropped.
                        Observable.timer(1, TimeUnit.SECONDS)
                            .compose(RxUtils.schedulersTransformer())
                            .subscribe({
                                ToastUtils.showShort(R.string.toast_login_invalid)
                                Messenger.getDefault().sendNoMsg(Const.EXIT_APP)
                            }, {

                            })
                    }
                }
                // Cleared for non-ok replies too, and since isLoadHelpConfig stays false, a later
                // network change can retry.
                isRuningHelpRequest = false
            }, { e ->
                isRuningHelpRequest = false
                MyShowMsgUtils.showErrorMsgForService(e)
            })
    }
}
