/*
 * Exposes the main screen's views: the drawer, a menu control, a progress button, two switches
 * with the row around the second one, and the navigation view. Unlike the other bindings here, it
 * keeps the root itself by reading the drawer from slot 0.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import com.fennotix.vpn.compents.ProgressButtonView;
import com.google.android.material.navigation.NavigationView;

public abstract class NewActivityMainBinding extends ViewDataBinding {
    @NonNull public final DrawerLayout drawer;
    @NonNull public final TextView ivMenu;
    @NonNull public final ProgressButtonView progressButton;
    @NonNull public final SwitchCompat switchVpnGogal;
    @NonNull public final LinearLayout layoutAutoVpn;
    @NonNull public final SwitchCompat switchAutoVpn;
    @NonNull public final NavigationView navView;

    protected NewActivityMainBinding(DataBindingComponent component, View root, Object[] b) {
        super(component, root, 0);
        // Slot 0 is the root view, so the layout's top element must be a DrawerLayout or this cast
        // fails.
        drawer = (DrawerLayout) b[0];
        ivMenu = (TextView) b[1];
        progressButton = (ProgressButtonView) b[2];
        switchVpnGogal = (SwitchCompat) b[3];
        layoutAutoVpn = (LinearLayout) b[4];
        switchAutoVpn = (SwitchCompat) b[5];
        navView = (NavigationView) b[6];
    }
}
