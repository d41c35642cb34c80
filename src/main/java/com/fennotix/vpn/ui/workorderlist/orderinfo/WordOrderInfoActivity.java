/*
 * Shows one work order with its replies and lets the signed-in user reply to it or close it. The
 * order passed in the intent is shown at once, then getOrderAllInfo refetches it by id and
 * replaces orderInfoAll with the server copy. Replies go through a CustomDialogFragment whose
 * click listener reads the typed text from a view tag. Closing sends the order id on the
 * UPDATE_ORDER Messenger channel so the list screen can mark that row, and both actions end by
 * refetching. A closed order, state 0, hides the reply and finish buttons.
 */
package com.fennotix.vpn.ui.workorderlist.orderinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fennotix.vpn.R;
import com.fennotix.vpn.bus.Messenger;
import com.fennotix.vpn.comon.Const;
import com.fennotix.vpn.compents.CustomDialogFragment;
import com.fennotix.vpn.databinding.ActivityWorkorderinfoBinding;
import com.fennotix.vpn.db.UserCache;
import com.fennotix.vpn.db.bean.UserInfo;
import com.fennotix.vpn.http.RetrofitClient;
import com.fennotix.vpn.http.api.OrderService;
import com.fennotix.vpn.http.bean.OrderInfoRequest;
import com.fennotix.vpn.http.bean.OrderInfoResponse;
import com.fennotix.vpn.http.bean.OrderReplayBean;
import com.fennotix.vpn.http.bean.OrderUserRequest;
import com.fennotix.vpn.utils.DialogUtils;
import com.fennotix.vpn.utils.MyAlertDialogUtil;
import com.fennotix.vpn.utils.MyShowMsgUtils;
import com.fennotix.vpn.utils.RxUtils;
import com.fennotix.vpn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class WordOrderInfoActivity extends AppCompatActivity {
    private ActivityWorkorderinfoBinding binding;
    private UserInfo currnUserInfo;
    private OrderService orderService;
    private OrderReplayListAdapter adapter;
    /**
     * Created before showBaseInfo first runs, so a closed order can dismiss it even on the first
     * display.
     */
    private CustomDialogFragment popEditTextWindow;
    /**
     * Starts as the copy from the intent and is replaced by each successful fetch; its id keys
     * every request.
     */
    private OrderInfoResponse orderInfoAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currnUserInfo= UserCache.Companion.getINSTANCE().getCurrnUserInfo();//当前用户
        if(currnUserInfo==null){
            finish();
            return;
        }
        // The order arrives serialized under ORDER_INFO; a missing extra, like a missing user,
        // closes the screen before the layout is set.
        orderInfoAll=(OrderInfoResponse)getIntent().getSerializableExtra(Const.INSTANCE.getORDER_INFO());
        if(orderInfoAll==null){
            finish();
            return;
        }
        binding= DataBindingUtil.setContentView(this,R.layout.activity_workorderinfo);
        binding.recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter=new OrderReplayListAdapter(new ArrayList<>(),currnUserInfo.getName());
        binding.recyclerview.setAdapter(adapter);
        popEditTextWindow =
                new CustomDialogFragment(
                        this,
                        clicklistener);
        showBaseInfo(orderInfoAll);
        binding.ivBack.setOnClickListener((view)->{finish();});
        // The reply dialog can only be opened while the button row is visible, and showBaseInfo
        // hides that row for closed orders.
        binding.btReplay.setOnClickListener((view)->{if(popEditTextWindow!=null){
            popEditTextWindow.show();
        }});
        // Asks for confirmation first; the dialog's first callback does nothing, and only the
        // second closes the order.
        binding.btFinsh.setOnClickListener((view)->{
            MyAlertDialogUtil.INSTANCE.showIosAll(WordOrderInfoActivity.this, getString(R.string.dialog_order_is_finsh), () -> {
                return null;
            },
                    () -> {
                        closeReplayInfo();
                        return null;
                    }, (dialog) -> {}, false,getString(R.string.dialog_help_title), getString(R.string.bt_cancle), getString(R.string.bt_ok));
        });
        orderService = RetrofitClient.getInstance().create(OrderService.class);
        getOrderAllInfo();
    }
    /**
     * Null input leaves the views as they are. The ""+ concatenations show a null title or time as
     * the text null, and the content is indented with a tab.
     */
    private void showBaseInfo(OrderInfoResponse orderInfo){
        if(orderInfo!=null){
            binding.tvTitle.setText(""+orderInfo.getTitle());
            binding.orderTime.setText(""+orderInfo.getTime());
            binding.orderContent.setText("\t"+orderInfo.getContent());
            // State 0 means closed: any open reply dialog is dismissed and the button row is
            // hidden; any other state shows the row again.
            if(orderInfo.getState()==0){
                if(popEditTextWindow!=null){
                    popEditTextWindow.dismiss();
                }
                binding.layoutShowButton.setVisibility(View.GONE);
            }else{
                binding.layoutShowButton.setVisibility(View.VISIBLE);
            }
        }
    }
    private void getOrderAllInfo(){
        // The list endpoint is reused with the order id added, and only the first returned element
        // is taken as this order's details.
        OrderUserRequest request=new OrderUserRequest(currnUserInfo.getName(),currnUserInfo.getUserToken(),orderInfoAll.getId());
        orderService.getOrderListForUser(request).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe((disposable) -> {
                    DialogUtils.showLoadingDialog(WordOrderInfoActivity.this, getResources().getString(R.string.loading_msg));
                })
                .subscribe((data) -> {
                            DialogUtils.dismissLoadingDialogForStart(this);
                            if (data.isOk()) {
                                // An ok response with no orders clears the replies but leaves the
                                // header showing the previous copy.
                                if(data.getData()!=null&&data.getData().size()>0){
                                    orderInfoAll=data.getData().get(0);//取第一条作为工单详情
                                    showBaseInfo(orderInfoAll);
                                    List<OrderReplayBean> list=orderInfoAll.getReplay();
                                    if(list==null||list.size()<=0){
                                        if(adapter!=null){
                                            adapter.cleareData();
                                        }
                                    }else{
                                        if(adapter!=null){
                                            adapter.updateOldData(list);
                                        }
                                    }
                                }else{
                                    if(adapter!=null){
                                        adapter.cleareData();
                                    }
                                }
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
     * On success the loading dialog is not dismissed here; getOrderAllInfo is called right after,
     * and its handlers dismiss it.
     */
    private void closeReplayInfo(){
        OrderUserRequest request=new OrderUserRequest(currnUserInfo.getName(),currnUserInfo.getUserToken(),orderInfoAll.getId());
        orderService.coloseOrderReplay(request).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe((disposable) -> {
                    DialogUtils.showLoadingDialog(WordOrderInfoActivity.this, getResources().getString(R.string.loading_msg));
                })
                .subscribe((data) -> {
                            if (data.isOk()) {
                                // Sent before the refetch, so WorkOrderListActivity marks the row
                                // closed even if the refetch fails.
                                Messenger.getDefault().send(orderInfoAll.getId(), Const.INSTANCE.getUPDATE_ORDER());
                                getOrderAllInfo();
                            } else {
                                DialogUtils.dismissLoadingDialogForStart(this);
                                MyShowMsgUtils.INSTANCE.showOtherMsg(data.getCode(), data.getMsg());
                            }
                        },
                        (throwable) -> {
                            DialogUtils.dismissLoadingDialogForStart(this);
                            MyShowMsgUtils.INSTANCE.showErrorMsgForService(throwable);
                        });
    }
    private void sendReplayMsg(String replayMsg){
        // Replies reuse the create endpoint, with the constructor that also carries the order id
        // and the order's title alongside the message.
        OrderInfoRequest request=new OrderInfoRequest(currnUserInfo.getName(),orderInfoAll.getId(),currnUserInfo.getUserToken(),orderInfoAll.getTitle(),replayMsg);
        orderService.createAndReplyOrder(request).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe((disposable) -> {
                    DialogUtils.showLoadingDialog(WordOrderInfoActivity.this, getResources().getString(R.string.loading_msg));
                })
                .subscribe((data) -> {
                            // As with closing, success leaves the loading dialog for
                            // getOrderAllInfo to dismiss, and the refetch brings in the new reply.
                            if (data.isOk()) {
                                ToastUtils.showShort(R.string.toast_replay_order_succesful);
                                getOrderAllInfo();
                            } else {
                                DialogUtils.dismissLoadingDialogForStart(this);
                                MyShowMsgUtils.INSTANCE.showOtherMsg(data.getCode(), data.getMsg());
                            }
                        },
                        (throwable) -> {
                            DialogUtils.dismissLoadingDialogForStart(this);
                            MyShowMsgUtils.INSTANCE.showErrorMsgForService(throwable);
                        });
    }
    /**
     * The reply text is read from the clicked view's tag under order_replay_msg; a null or empty
     * tag sends nothing, and this listener does not dismiss the dialog.
     */
    private View.OnClickListener clicklistener = (view -> {
        String content = (String) view.getTag(R.id.order_replay_msg);
        if (!TextUtils.isEmpty(content)) {
            sendReplayMsg(content);
        }
    });
}
