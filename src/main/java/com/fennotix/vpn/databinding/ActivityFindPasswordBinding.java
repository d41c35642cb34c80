/*
 * Exposes the back view, title, username input and find-password button of its layout, each cast
 * from the slot array in index order 1 to 4. A slot whose view has a different type fails the cast
 * during construction.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityFindPasswordBinding extends ViewDataBinding {
    @NonNull public final TextView ivBack;
    @NonNull public final TextView tvTitle;
    @NonNull public final EditText username;
    @NonNull public final Button btFindpwd;

    protected ActivityFindPasswordBinding(DataBindingComponent component, View root, Object[] b) {
        super(component, root, 0);
        ivBack = (TextView) b[1];
        tvTitle = (TextView) b[2];
        username = (EditText) b[3];
        btFindpwd = (Button) b[4];
    }
}
