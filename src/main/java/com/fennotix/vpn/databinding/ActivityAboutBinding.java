/*
 * Typed holder for the About screen's views. The constructor casts each slot of the mapped-view
 * array into its field, so each index must equal the slot its view id has in
 * ActivityAboutBindingImpl.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.fennotix.vpn.compents.HelpItemLayout;

public abstract class ActivityAboutBinding extends ViewDataBinding {
    @NonNull public final TextView ivBack;
    @NonNull public final TextView tvshowMsg;
    @NonNull public final TextView tvVersion;
    @NonNull public final HelpItemLayout layoutHelp;
    @NonNull public final HelpItemLayout layoutUser;
    @NonNull public final HelpItemLayout layoutPrivacy;
    @NonNull public final HelpItemLayout layoutQq;
    @NonNull public final HelpItemLayout layoutUpdate;

    protected ActivityAboutBinding(DataBindingComponent component, View root, Object[] b) {
        // Zero observable local fields, since this binding has no variables to track.
        super(component, root, 0);
        // Slot 0 is not read by any field; the views start at slot 1.
        ivBack = (TextView) b[1];
        tvshowMsg = (TextView) b[2];
        tvVersion = (TextView) b[3];
        layoutHelp = (HelpItemLayout) b[4];
        layoutUser = (HelpItemLayout) b[5];
        layoutPrivacy = (HelpItemLayout) b[6];
        layoutQq = (HelpItemLayout) b[7];
        layoutUpdate = (HelpItemLayout) b[8];
    }
}
