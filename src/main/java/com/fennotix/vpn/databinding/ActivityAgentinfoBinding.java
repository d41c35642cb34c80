/*
 * Holds three views of the Agentinfo layout, cast from slots 1 to 3 of the mapped-view array. Each
 * cast must match the view type under that id, or construction throws ClassCastException.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityAgentinfoBinding extends ViewDataBinding {
    @NonNull public final TextView ivBack;
    @NonNull public final TextView tvUser;
    @NonNull public final ImageView logo;

    protected ActivityAgentinfoBinding(DataBindingComponent component, View root, Object[] b) {
        super(component, root, 0);
        ivBack = (TextView) b[1];
        tvUser = (TextView) b[2];
        logo = (ImageView) b[3];
    }
}
