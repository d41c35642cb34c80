/*
 * Shows the signed-in user's work orders, loaded from the order service, and opens screens to add
 * an order or to view one. getOrderList fetches the list and hands it to loadNewOrderList, which
 * merges it into the adapter. isInitShowList records whether a response has arrived, so that a
 * later network recovery can retry. A Messenger subscription on UPDATE_ORDER receives the id of an
 * order closed elsewhere and marks that row closed without refetching, and a RESULT_OK from the
 * add screen triggers a full reload.
 */
package com.fennotix.vpn.ui.workorderlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fennotix.vpn.R;
import com.fennotix.vpn.base.BaseActivity;
import com.fennotix.vpn.bus.Messenger;
import com.fennotix.vpn.comon.Const;
import com.fennotix.vpn.databinding.ActivityWorkorderlistBinding;
import com.fennotix.vpn.db.UserCache;
import com.fennotix.vpn.db.bean.UserInfo;
import com.fennotix.vpn.http.RetrofitClient;
import com.fennotix.vpn.http.api.OrderService;
import com.fennotix.vpn.http.bean.OrderInfoResponse;
import com.fennotix.vpn.http.bean.OrderUserRequest;
import com.fennotix.vpn.http.netchange.NetType;
import com.fennotix.vpn.ui.workorderlist.add.WorkOrderAddActivity;
import com.fennotix.vpn.ui.workorderlist.orderinfo.WordOrderInfoActivity;
import com.fennotix.vpn.utils.DialogUtils;
import com.fennotix.vpn.utils.MyShowMsgUtils;
import com.fennotix.vpn.utils.NetworkUtil;
import com.fennotix.vpn.utils.RxUtils;
import com.fennotix.vpn.utils.ToastUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderListActivity extends BaseActivity {

    private ActivityWorkorderlistBinding binding;
    private UserInfo currnUserInfo;
    private OrderService orderService;
    private OrderInfoListAdapter adapter;
    /**
     * Becomes true once any response body arrives, successful or not; it stays false after a
     * missing network or a request error, which lets onNetChangeState retry.
     */
    private boolean isInitShowList=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currnUserInfo= UserCache.Companion.getINSTANCE().getCurrnUserInfo();//当前用户
        // Without a cached user there is nothing to request, so the screen closes before the
        // layout is set.
        if(currnUserInfo==null){
            finish();
            return;
        }
        binding= DataBindingUtil.setContentView(this,R.layout.activity_workorderlist);
        binding.recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter=new OrderInfoListAdapter(new ArrayList<>());
        binding.recyclerview.setAdapter(adapter);
        binding.ivBack.setOnClickListener((view)->{finish();});
        binding.ivAdd.setOnClickListener((view)->{
            startActivityForResult(new Intent(this,WorkOrderAddActivity.class), Const.INSTANCE.getREQUEST_ADD_ORDER());
        });
        // A row tap carries the whole order to the detail screen as an intent extra under
        // ORDER_INFO, which WordOrderInfoActivity reads back.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if(view.getId()==R.id.layout_root){
                OrderInfoResponse item=(OrderInfoResponse)(adapter.getData().get(position));
                Intent intent=new Intent(this, WordOrderInfoActivity.class);
                intent.putExtra(Const.INSTANCE.getORDER_INFO(),item);
                startActivity(intent);
            }
        });
        orderService = RetrofitClient.getInstance().create(OrderService.class);
        isInitShowList=false;
        getOrderList();
        // An id of 0 is ignored; any other id passes through the same scheduler transformer as the
        // network calls before the row is updated, and errors are dropped.
        Messenger.getDefault().register(this, Const.INSTANCE.getUPDATE_ORDER(), Integer.class, (id) -> {
            if(id!=0){
                Observable.just(id)
                        .compose(RxUtils.schedulersTransformer()).subscribe(
                        (t)-> {
                            if(adapter!=null){
                                adapter.updateOneIdCloseOrder(t);//标记已关闭的订单
                            }
                        },
                        (e)->{}
                );
            }

        });
    }

    @Override
    protected void onNetChangeState(NetType netType) {
        // Only a change to a connected network type, and only while no list response has arrived,
        // starts a fetch.
        if(netType!=NetType.NONE){
            if(!isInitShowList){
                getOrderList();
            }
        }
    }

    private void getOrderList(){
        // With no connection the user gets a toast and isInitShowList is left unchanged, so the
        // next network change triggers the retry.
        if(!NetworkUtil.isNetworkConnected(this)){
            ToastUtils.showShortForApp(R.string.toast_no_network);
            return;
        }
        OrderUserRequest request=new OrderUserRequest(currnUserInfo.getName(),currnUserInfo.getUserToken());
        orderService.getOrderListForUser(request).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe((disposable) -> {
                    DialogUtils.showLoadingDialog(WorkOrderListActivity.this, getResources().getString(R.string.loading_msg));
                })
                .subscribe((data) -> {
                            DialogUtils.dismissLoadingDialogForStart(this);
                            // Set before isOk is checked, so a server-side error message also
                            // counts as shown and stops automatic retries.
                            isInitShowList = true;
                            if (data.isOk()) {
                                loadNewOrderList(data.getData());
                            } else {
                                MyShowMsgUtils.INSTANCE.showOtherMsg(data.getCode(), data.getMsg());
                            }
                        },
                        (throwable) -> {
                            DialogUtils.dismissLoadingDialogForStart(this);
                            MyShowMsgUtils.INSTANCE.showErrorMsgForService(throwable);
                        });
    }

    /**
     * A null or empty list clears the rows; anything else is merged by updateOldData.
     */
    private void loadNewOrderList(List<OrderInfoResponse> list){
        if(list==null||list.size()<=0){
            if(adapter!=null){
                adapter.cleareData();
            }
        }else{
            if(adapter!=null){
                adapter.updateOldData(list);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A newly created order exists only on the server, so the whole list is fetched again.
        if(requestCode==Const.INSTANCE.getREQUEST_ADD_ORDER()&&resultCode== Activity.RESULT_OK){
            isInitShowList=false;
            getOrderList();
        }
    }
}
