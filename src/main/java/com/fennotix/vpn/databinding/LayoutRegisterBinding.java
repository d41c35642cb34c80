/*
 * Holds the registration form's views as typed fields: username and password editors, a proxy row
 * with its info text, the register button and a message text. The subclass passes them in slots 1
 * to 6.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutRegisterBinding extends ViewDataBinding {
    @NonNull public final EditText edUsername;
    @NonNull public final EditText edPassword;
    @NonNull public final LinearLayout layoutRegisterProxy;
    @NonNull public final TextView tvParnetinfo;
    @NonNull public final Button register;
    @NonNull public final TextView tvMsg;

    protected LayoutRegisterBinding(DataBindingComponent component, View root, Object[] b) {
        super(component, root, 0);
        edUsername = (EditText) b[1];
        edPassword = (EditText) b[2];
        // The proxy row is cast to LinearLayout, so the layout must use that class or a subclass
        // of it under this id.
        layoutRegisterProxy = (LinearLayout) b[3];
        tvParnetinfo = (TextView) b[4];
        register = (Button) b[5];
        tvMsg = (TextView) b[6];
    }
}
