/*
 * Binds the replies of one work order into a list, showing the author of each reply, its content
 * and its time. The author label comes from comparing the reply's email against ADMIN_NAME,
 * falling back to the name passed to the constructor. cleareData and updateOldData work like those
 * of the work order list adapter, replacing or merging the backing list after each fetch.
 */
package com.fennotix.vpn.ui.workorderlist.orderinfo;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennotix.vpn.R;
import com.fennotix.vpn.comon.Const;
import com.fennotix.vpn.http.bean.OrderReplayBean;
import com.fennotix.vpn.utils.Utils;

import java.util.List;

public class OrderReplayListAdapter extends BaseQuickAdapter<OrderReplayBean, BaseViewHolder> {

    /**
     * Name of the signed-in user, shown as the author of every reply whose email is not
     * ADMIN_NAME.
     */
    private String userName;

    public OrderReplayListAdapter(List<OrderReplayBean> data,String userName) {
        super(R.layout.item_layout_order_replay,data);
        this.userName=userName;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderReplayBean item) {
        helper.addOnClickListener(R.id.layout_root);
        // Only an email equal to ADMIN_NAME is shown as-is, in
        // text_warce_color. An empty or any other email shows the current user's name in
        // text_color. ""+ turns a null name into "null".
        String userEmail=item.getUserEmail();
        if(TextUtils.isEmpty(userEmail)){
            helper.setText(R.id.tv_title,""+this.userName);
            ((TextView) helper.getView(R.id.tv_title)).setTextColor(Utils.getContext().getResources().getColor(R.color.text_color));
        }else {
            if(userEmail.equals(Const.INSTANCE.getADMIN_NAME())){
                helper.setText(R.id.tv_title,item.getUserEmail());
                ((TextView) helper.getView(R.id.tv_title)).setTextColor(Utils.getContext().getResources().getColor(R.color.text_warce_color));
            }else {
                helper.setText(R.id.tv_title,""+this.userName);
                ((TextView) helper.getView(R.id.tv_title)).setTextColor(Utils.getContext().getResources().getColor(R.color.text_color));
            }
        }
        helper.setText(R.id.tv_content,item.getContent());
        helper.setText(R.id.tv_time,item.getTime());
    }
    public void cleareData(){
        getData().clear();
        notifyDataSetChanged();
    }
    /**
     * A longer new list updates the existing replies in place and appends the rest: 2 shown and 4
     * fetched updates items 0..1 and appends 2 and 3. An equal or shorter list replaces
     * everything.
     */
    public void updateOldData(List<OrderReplayBean> newData){
        if(newData.size()>getData().size()){
            //需要更新
            for(int i=0;i<getData().size();i++){
                getData().get(i).updateData(newData.get(i));
            }
            //再加上新的数据
            for(int j=getData().size();j<newData.size();j++){
                getData().add(newData.get(j));
            }
        }else{
            getData().clear();
            for(int i=0;i<newData.size();i++){
                getData().add(newData.get(i));
            }
        }
        notifyDataSetChanged();
    }

}
