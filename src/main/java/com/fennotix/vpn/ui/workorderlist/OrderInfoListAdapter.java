/*
 * Binds work order rows into a RecyclerView list and keeps that list in step with fresh server
 * results. convert fills the title, content, time and a state label, and registers a child click
 * on layout_root that the hosting activity handles. updateOldData merges a fetched list into the
 * backing data, cleareData empties it, and updateOneIdCloseOrder switches one row to the closed
 * state.
 */
package com.fennotix.vpn.ui.workorderlist;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennotix.vpn.R;
import com.fennotix.vpn.http.bean.OrderInfoResponse;
import com.fennotix.vpn.utils.Utils;

import java.util.List;

public class OrderInfoListAdapter extends BaseQuickAdapter<OrderInfoResponse, BaseViewHolder> {

    private String orderTitleMsg,orderContentMsg;
    public OrderInfoListAdapter(List<OrderInfoResponse> data) {
        super(R.layout.item_layout_order,data);
        orderTitleMsg=Utils.getContext().getResources().getString(R.string.order_title_msg);
        orderContentMsg=Utils.getContext().getResources().getString(R.string.order_content_msg);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfoResponse item) {
        helper.addOnClickListener(R.id.layout_root);
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_content,item.getContent());
        helper.setText(R.id.tv_time,item.getTime());
        // State 0 shows the tv_order_state_off label in title_layout_color; any other value shows
        // tv_order_state_on in text_warce_color.
        if(item.getState()==0){
            helper.setTextColor(R.id.tv_state, Utils.getContext().getResources().getColor(R.color.title_layout_color));
            helper.setText(R.id.tv_state,R.string.tv_order_state_off);
        }else {
            helper.setTextColor(R.id.tv_state, Utils.getContext().getResources().getColor(R.color.text_warce_color));
            helper.setText(R.id.tv_state,R.string.tv_order_state_on);
        }
    }

    public void cleareData(){
        getData().clear();
        notifyDataSetChanged();
    }
    /**
     * A longer new list updates the existing items in place and appends the tail: 3 old and 5 new
     * updates items 0..2 and adds 3 and 4. An equal or shorter list, such as 5 old and 3 new, is
     * cleared and refilled.
     */
    public void updateOldData(List<OrderInfoResponse> newData){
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

    /**
     * Marks the first row whose id matches as state 0 and refreshes only that row; no match or an
     * empty list changes nothing.
     */
    public void updateOneIdCloseOrder(Integer id){
        if(getData()!=null&&getData().size()>0){
            for(int i=0;i<getData().size();i++){
                OrderInfoResponse item=getData().get(i);
                if(item.getId()==id){
                    item.setState(0);
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

}
