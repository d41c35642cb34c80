/*
 * Adapter that shows each help entry's title in an item_help_title row and registers the row root
 * for clicks. addNewList replaces the current contents rather than appending to them.
 */
package com.fennotix.vpn.ui.about;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennotix.vpn.R;
import com.fennotix.vpn.http.bean.HelpInfoResponse;

import java.util.List;

public class HelpInfoListAdapter extends BaseQuickAdapter<HelpInfoResponse, BaseViewHolder> {
    private String str01;
    private String str02;

    public HelpInfoListAdapter(List<HelpInfoResponse> list) {
        super(R.layout.item_help_title, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HelpInfoResponse item) {
        // Registering the root id routes row taps through the adapter's child-click listener, not
        // the plain item-click listener.
        helper.addOnClickListener(R.id.layout_root);
        helper.setText(R.id.tv_head, item.getTitle());
    }


    /**
     * 清空数据
     */
    public void cleareData() {
        getData().clear();
        notifyDataSetChanged();
    }

    /**
     * 刷新数据
     */
    public void addNewList(List<HelpInfoResponse> datas) {
        // Clearing first makes repeated refreshes replace the rows instead of stacking duplicates.
        cleareData();
        // A null or empty list leaves the adapter empty after the clear.
        if (datas != null && datas.size() > 0) {
            addData(datas);
        }
    }

}
