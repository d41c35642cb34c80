/*
 * Shows a text-input dialog anchored to the bottom of the screen. The layout is inflated in the
 * constructor and bound in onCreate. The create button trims the text; if it is empty, a toast is
 * shown and the dialog stays open. Otherwise the text is attached as a tag on the clicked view,
 * the view is passed to the caller's listener, and the dialog closes. The window is full width,
 * 140 dp high, with a transparent background.
 */
package com.fennotix.vpn.compents;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.fennotix.vpn.R;
import com.fennotix.vpn.databinding.PopWindowEditextBinding;
import com.fennotix.vpn.utils.ToastUtils;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class CustomDialogFragment extends Dialog {


    private PopWindowEditextBinding binding;
    private AppCompatActivity mContext;
    private View.OnClickListener mOnClickListener;

    private View view;
    public CustomDialogFragment(AppCompatActivity context, View.OnClickListener onClickListener) {
        super(context, R.style.MyDialog);
        mContext = context;
        mOnClickListener = onClickListener;
        // Inflated without a parent so that onCreate can set it as the content view and bind it.
        view = LayoutInflater.from(context).inflate(R.layout.pop_window_editext, null, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // 使用工具类去绑定
        binding = DataBindingUtil.bind(view);
        binding.btCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               String content = binding.edContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort(R.string.toast_order_replau_not_empty);
                    return;
                }
                if (mOnClickListener != null) {
                    // The tag is set before onClick so the listener can read the text with
                    // v.getTag(R.id.order_replay_msg).
                    v.setTag(R.id.order_replay_msg,content);
                    mOnClickListener.onClick(v);
                }

                // Reached for any non-empty input, so the dialog closes even when no listener was
                // given.
                dismiss();
            }
        });

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // AutoSizeUtils converts 140 dp to pixels for this activity.
        lp.height = AutoSizeUtils.dp2px(mContext, 140.0f);
        dialogWindow.setAttributes(lp);
        // With a transparent window background, only the layout's own drawing shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
