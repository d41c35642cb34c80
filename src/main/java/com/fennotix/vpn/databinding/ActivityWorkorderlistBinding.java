/*
 * Exposes the back and add controls and the RecyclerView of the work-order list screen, cast from
 * slots 1 to 3 supplied by the subclass.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityWorkorderlistBinding extends ViewDataBinding {
    @NonNull public final TextView ivBack;
    @NonNull public final TextView ivAdd;
    @NonNull public final RecyclerView recyclerview;

    protected ActivityWorkorderlistBinding(DataBindingComponent component, View root, Object[] b) {
        // No observable fields are watched.
        super(component, root, 0);
        ivBack = (TextView) b[1];
        ivAdd = (TextView) b[2];
        recyclerview = (RecyclerView) b[3];
    }
}
