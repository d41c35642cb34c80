/*
 * A start button drawn as a circular progress ring with a label. initView sets up the idle state:
 * progress 0, determinate mode, and the start text. setShowData switches between running
 * (indeterminate spinner, clicks disabled) and idle (progress reset, clicks enabled). A click
 * passes the current running flag to the Callback.
 */
package com.fennotix.vpn.compents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotix.vpn.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class ProgressButtonView extends LinearLayout {
    private Callback callback;
    private CircularProgressBar circularProgressBar;
    private TextView tv;
    private View root;
    private boolean isRuning = false;

    public ProgressButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, -1, -1);
    }

    public ProgressButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, -1);
    }

    public ProgressButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        root = LayoutInflater.from(context).inflate(R.layout.layout_progress_button, this, true);
        circularProgressBar = root.findViewById(R.id.circularProgressBar);
        tv = root.findViewById(R.id.tv);
        circularProgressBar.setProgressWithAnimation(35, 1000L);
        circularProgressBar.setRoundBorder(true);
        circularProgressBar.setIndeterminateMode(false);
        circularProgressBar.setProgress(0f);
        tv.setText(R.string.bt_start_vpn);
        //包裹触摸事件
        root.setOnClickListener(v -> {
            // The root is disabled while running, so clicks that get here normally carry false.
            if (callback != null) {
                callback.onCallback(isRuning);
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    /**
     * showStrId is a string resource id and is shown in both states.
     */
    public void setShowData(int showStrId, boolean bruning) {
        tv.setText(showStrId);
        if (bruning) {
            isRuning = true;
            circularProgressBar.setIndeterminateMode(true);
            // Clicks stay blocked until setShowData is called with bruning false.
            root.setEnabled(false);
        }else {
            isRuning = false;
            circularProgressBar.setIndeterminateMode(false);
            circularProgressBar.setProgress(0f);
            root.setEnabled(true);
        }
    }


    public interface Callback {
        void onCallback(boolean isRunning);
    }


}
