/*
 * Holds the user-info screen's views, all cast from slots 1 to 8: back and title, three text views
 * for name, package and expiry, and three buttons. A misplaced id between a text view and a button
 * fails at construction, while one within a group only swaps fields.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityUserinfoBinding extends ViewDataBinding {
    @NonNull public final TextView ivBack;
    @NonNull public final TextView tvTitle;
    @NonNull public final TextView tvName;
    @NonNull public final TextView tvPackageInfo;
    @NonNull public final TextView tvExpriedTime;
    @NonNull public final Button btShareOption;
    @NonNull public final Button btUpdatePwd;
    @NonNull public final Button btLogout;

    protected ActivityUserinfoBinding(DataBindingComponent component, View root, Object[] b) {
        super(component, root, 0);
        ivBack = (TextView) b[1];
        tvTitle = (TextView) b[2];
        tvName = (TextView) b[3];
        tvPackageInfo = (TextView) b[4];
        tvExpriedTime = (TextView) b[5];
        btShareOption = (Button) b[6];
        btUpdatePwd = (Button) b[7];
        btLogout = (Button) b[8];
    }
}
