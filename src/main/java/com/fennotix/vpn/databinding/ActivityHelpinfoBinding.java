/*
 * Typed fields for the help-info layout's back view, title and content container, read from slots
 * 1, 2 and 3 of the mapped array; slot 0 is left untouched.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityHelpinfoBinding extends ViewDataBinding {
    @NonNull public final TextView ivBack;
    @NonNull public final TextView tvTitle;
    @NonNull public final LinearLayout container;

    protected ActivityHelpinfoBinding(DataBindingComponent component, View root, Object[] b) {
        super(component, root, 0);
        ivBack = (TextView) b[1];
        tvTitle = (TextView) b[2];
        container = (LinearLayout) b[3];
    }
}
