/*
 * Typed access to the change-password form: the back view, the old, new and repeated new password
 * inputs, and the update button, from slots 1 to 5. The cast cannot tell the three EditText slots
 * apart, so their order must follow the id table in the subclass.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityUpdatePwdBinding extends ViewDataBinding {
    @NonNull public final TextView ivBack;
    @NonNull public final EditText edOldPwd;
    @NonNull public final EditText edNewPwd;
    @NonNull public final EditText edReNewPwd;
    @NonNull public final Button update;

    protected ActivityUpdatePwdBinding(DataBindingComponent component, View root, Object[] b) {
        super(component, root, 0);
        ivBack = (TextView) b[1];
        edOldPwd = (EditText) b[2];
        edNewPwd = (EditText) b[3];
        edReNewPwd = (EditText) b[4];
        update = (Button) b[5];
    }
}
