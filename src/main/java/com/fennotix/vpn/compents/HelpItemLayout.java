/*
 * A compound row that inflates item_help_head into itself. It exposes a setter for the text in
 * tv_head and forwards clicks anywhere on the row to an optional listener. All four constructors
 * go through initContext.
 */
package com.fennotix.vpn.compents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotix.vpn.R;
import com.fennotix.vpn.utils.KLog;

public class HelpItemLayout extends LinearLayout {

    private View root;
    private TextView tvMsg;
    private OnClickListener clickListener;



    public HelpItemLayout(Context context) {
        super(context);
        initContext(context);
    }

    public HelpItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public HelpItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    public HelpItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initContext(context);
    }


    private void initContext(Context context) {
        // 创建父容器,并将父容器作为子容器添加到视图中去
        root = LayoutInflater.from(context).inflate(R.layout.item_help_head, this, true);
        tvMsg = root.findViewById(R.id.tv_head);
        // The listener is looked up at click time, so setClickListener can be called or changed
        // after construction.
        root.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * tvMsg is set in initContext, so this works right after construction.
     */
    public void setShowMsg(String msg) {
        KLog.d("当前 显示qq" + msg);
        tvMsg.setText(msg);
    }
}
