/*
 * Exposes the back control, type spinner, content editor and create button of the work-order
 * creation screen as typed fields, cast from slots 1 to 4.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityWorkorderAddBinding extends ViewDataBinding {
    @NonNull public final TextView ivBack;
    @NonNull public final Spinner spinnerType;
    @NonNull public final EditText edContent;
    @NonNull public final Button btCreate;

    protected ActivityWorkorderAddBinding(DataBindingComponent component, View root, Object[] b) {
        // Passes zero as the count of observed fields, because this layout watches no observable
        // data.
        super(component, root, 0);
        ivBack = (TextView) b[1];
        spinnerType = (Spinner) b[2];
        edContent = (EditText) b[3];
        btCreate = (Button) b[4];
    }
}
