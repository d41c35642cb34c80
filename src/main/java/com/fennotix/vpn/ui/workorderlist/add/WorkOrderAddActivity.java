/*
 * Lets the signed-in user create a new work order by picking a type from a spinner and typing its
 * content, then sends it to the order service. crateNewOrder checks the content, builds the
 * request from the cached user's name and token, and on success returns RESULT_OK so the list
 * screen reloads.
 */
package com.fennotix.vpn.ui.workorderlist.add;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.fennotix.vpn.R;
import com.fennotix.vpn.databinding.ActivityWorkorderAddBinding;
import com.fennotix.vpn.db.UserCache;
import com.fennotix.vpn.db.bean.UserInfo;
import com.fennotix.vpn.http.RetrofitClient;
import com.fennotix.vpn.http.api.OrderService;
import com.fennotix.vpn.http.bean.OrderInfoRequest;
import com.fennotix.vpn.utils.DialogUtils;
import com.fennotix.vpn.utils.MyShowMsgUtils;
import com.fennotix.vpn.utils.RxUtils;
import com.fennotix.vpn.utils.ToastUtils;

public class WorkOrderAddActivity extends AppCompatActivity {

    private ActivityWorkorderAddBinding binding;
    private UserInfo currnUserInfo;

    /**
     * Loaded from the order_type_list array in onCreate and used to fill the spinner, so a spinner
     * position indexes straight into it.
     */
    private String[] orderTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currnUserInfo= UserCache.Companion.getINSTANCE().getCurrnUserInfo();//当前用户
        // Without a cached user the screen closes before any view is bound.
        if(currnUserInfo==null){
            finish();
            return;
        }
        binding= DataBindingUtil.setContentView(this,R.layout.activity_workorder_add);
        binding.ivBack.setOnClickListener((view)->{finish();});
        binding.btCreate.setOnClickListener((view)->{crateNewOrder();});
        orderTypes=getResources().getStringArray(R.array.order_type_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,orderTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spinnerType.setAdapter(adapter);
        binding.spinnerType.setSelection(0);//默认第一条
    }

    private void crateNewOrder(){
        // The type sent is the array entry at the spinner's selected position; position 0 sends
        // the first entry of order_type_list.
        String orderType=orderTypes[binding.spinnerType.getSelectedItemPosition()];
        String orderContent=binding.edContent.getText().toString().trim();
        // The content is trimmed first, so whitespace-only input counts as empty and no request is
        // made.
        if(TextUtils.isEmpty(orderContent)){
            ToastUtils.showShort(R.string.toast_order_content_not_empty);
            return;
        }
        OrderInfoRequest request=new OrderInfoRequest(currnUserInfo.getName(),currnUserInfo.getUserToken(),orderType,orderContent);
        RetrofitClient.getInstance().create(OrderService.class).createAndReplyOrder(request).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe((disposable)-> {DialogUtils.showLoadingDialog(WorkOrderAddActivity.this, getResources().getString(R.string.loading_msg));})
                .subscribe((data) -> {
                            DialogUtils.dismissLoadingDialogForStart(this);
                            // On success the result code tells WorkOrderListActivity to refetch;
                            // on a server error the screen stays open with the input kept, so the
                            // user can try again.
                            if (data.isOk()) {
                                ToastUtils.showShort(R.string.toast_create_order_succesful);
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                MyShowMsgUtils.INSTANCE.showOtherMsg(data.getCode(), data.getMsg());
                            }
                        },
                        (throwable) -> {
                            DialogUtils.dismissLoadingDialogForStart(this);
                            MyShowMsgUtils.INSTANCE.showErrorMsgForService(throwable);
                        });
    }
}
