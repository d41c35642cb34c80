/*
 * Loads the server list into the activity's TCP test task. On an ok reply it clears
 * activity.kcpTestList, adds each entry's id, address and port to activity.testTcpTask, and starts
 * the task. A reply that is not ok changes nothing.
 */
package com.fennotix.vpn.ui.main

import com.fennotix.vpn.http.BaseResponse
import com.fennotix.vpn.http.bean.TestKcpBean
import com.fennotix.vpn.utils.KLog

import io.reactivex.functions.Consumer

//开始获取服务器tcp信息
class TestKcpServicesListConsumer internal constructor(private val parent: TestKcpServicesConsumer) : Consumer<BaseResponse<List<TestKcpBean>>> {

    @Throws(Exception::class)
    override fun accept(response: BaseResponse<List<TestKcpBean>>) {
        if (response.isOk) {
            val data = response.data
            // The list is cleared on every ok reply, even when data is null or empty; in those
            // cases the task is not started.
            parent.activity.kcpTestList.clear()
            if (data != null) {
                if (data.size > 0) {
                    for (bean in data) {
                        // Entries are added in list order; a list of three beans makes three
                        // addUrlAddress calls before the single start.
                        parent.activity.testTcpTask.addUrlAddress(bean.id, bean.address, bean.port)
                    }
                    KLog.d("tcp测试结果开始")
                    parent.activity.testTcpTask.start()
                }
            }
        }
    }
}
