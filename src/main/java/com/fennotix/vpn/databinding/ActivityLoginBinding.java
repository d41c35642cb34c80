/*
 * Holds the bindings of the three layouts included in the login screen, not plain views. Slots 1
 * to 3 carry the binding objects for the header, login and register parts.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityLoginBinding extends ViewDataBinding {
    @NonNull public final LayoutLoginHeaderBinding layoutLoginHead;
    @NonNull public final LayoutLoginBinding layoutLogin;
    @NonNull public final LayoutRegisterBinding layoutRegister;

    protected ActivityLoginBinding(DataBindingComponent component, View root, Object[] b) {
        // No observable fields are tracked.
        super(component, root, 0);
        layoutLoginHead = (LayoutLoginHeaderBinding) b[1];
        layoutLogin = (LayoutLoginBinding) b[2];
        layoutRegister = (LayoutRegisterBinding) b[3];
    }
}
