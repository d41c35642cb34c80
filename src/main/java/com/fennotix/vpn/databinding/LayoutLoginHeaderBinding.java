/*
 * Exposes the login header's views: a logo image, login and register selector rows that each have
 * a plain View flag, and a scan-proxy text. The fields are cast from slots 1 to 6 passed by the
 * subclass.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutLoginHeaderBinding extends ViewDataBinding {
    @NonNull public final ImageView ivLogo;
    @NonNull public final LinearLayout idLlSelectLogin;
    @NonNull public final View idIvFlagLogin;
    @NonNull public final LinearLayout idLlSelectRegister;
    @NonNull public final View idIvFlagRegister;
    @NonNull public final TextView ivScanProxy;

    protected LayoutLoginHeaderBinding(DataBindingComponent component, View root, Object[] b) {
        super(component, root, 0);
        ivLogo = (ImageView) b[1];
        idLlSelectLogin = (LinearLayout) b[2];
        // The flags are typed as plain View, so any view type under those ids casts without error.
        idIvFlagLogin = (View) b[3];
        idLlSelectRegister = (LinearLayout) b[4];
        idIvFlagRegister = (View) b[5];
        ivScanProxy = (TextView) b[6];
    }
}
