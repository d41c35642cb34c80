/*
 * Lets callbacks receive a dialog they can only dismiss, and defines the click, build and dismiss
 * callbacks that CustomDialog's builder accepts.
 */
package com.fennotix.vpn.utils.dialog;

import android.view.View;

/**
 * 自定义弹窗的接口与回调
 */
public interface IDialog {
    void dismiss();

    interface OnClickListener {
        void onClick(IDialog dialog);
    }

    interface OnBuildListener {
        void onBuildChildView(IDialog dialog, View view, int layoutRes);
    }

    interface OnDismissListener {
        void onDismiss(IDialog dialog);
    }
}
