/*
 * Holds typed references to the bindings of the two layouts included in the welcome screen, read
 * from the array that the subclass passes in.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityWelcomeBinding extends ViewDataBinding {
    @NonNull public final LayoutWelcomeBinding layoutWelcome;
    @NonNull public final LayoutGuilderBinding layoutGuilder;

    protected ActivityWelcomeBinding(DataBindingComponent component, View root, Object[] b) {
        super(component, root, 0);
        // Slot 0 belongs to the root view, so the included bindings start at slot 1.
        layoutWelcome = (LayoutWelcomeBinding) b[1];
        layoutGuilder = (LayoutGuilderBinding) b[2];
    }
}
