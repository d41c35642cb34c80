/*
 * Gives typed access to the work-order detail screen: a back control, title, time and content
 * texts, a RecyclerView list, and a row holding reply and finish buttons. Every field is cast from
 * the array the subclass passes, using slots 1 through 8.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityWorkorderinfoBinding extends ViewDataBinding {
    @NonNull public final TextView ivBack;
    @NonNull public final TextView tvTitle;
    @NonNull public final TextView orderTime;
    @NonNull public final TextView orderContent;
    @NonNull public final RecyclerView recyclerview;
    @NonNull public final LinearLayout layoutShowButton;
    @NonNull public final Button btReplay;
    @NonNull public final Button btFinsh;

    protected ActivityWorkorderinfoBinding(DataBindingComponent component, View root, Object[] b) {
        super(component, root, 0);
        // If a slot holds a view of another type, the cast throws ClassCastException here, during
        // construction.
        ivBack = (TextView) b[1];
        tvTitle = (TextView) b[2];
        orderTime = (TextView) b[3];
        orderContent = (TextView) b[4];
        recyclerview = (RecyclerView) b[5];
        layoutShowButton = (LinearLayout) b[6];
        btReplay = (Button) b[7];
        btFinsh = (Button) b[8];
    }
}
