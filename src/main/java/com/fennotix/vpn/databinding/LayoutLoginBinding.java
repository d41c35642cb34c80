/*
 * Holds the login form's views as typed fields: username and password editors, a checkbox, a
 * find-password text, the login button and a message text. The subclass supplies them in slots 1
 * to 6, in that order.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutLoginBinding extends ViewDataBinding {
    @NonNull public final EditText username;
    @NonNull public final EditText password;
    @NonNull public final CheckBox checkbox;
    @NonNull public final TextView tvFindPwd;
    @NonNull public final Button login;
    @NonNull public final TextView tvMsg;

    protected LayoutLoginBinding(DataBindingComponent component, View root, Object[] b) {
        super(component, root, 0);
        // The slot order here must match the numbers in the subclass id table.
        username = (EditText) b[1];
        password = (EditText) b[2];
        checkbox = (CheckBox) b[3];
        tvFindPwd = (TextView) b[4];
        login = (Button) b[5];
        tvMsg = (TextView) b[6];
    }
}
