/*
 * Exposes the editor and create button of the pop-up text window, cast from slots 1 and 2; the
 * names match the work-order creation fields, but these refer to this pop-up's own views.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class PopWindowEditextBinding extends ViewDataBinding {
    @NonNull public final EditText edContent;
    @NonNull public final Button btCreate;

    protected PopWindowEditextBinding(DataBindingComponent component, View root, Object[] b) {
        super(component, root, 0);
        edContent = (EditText) b[1];
        btCreate = (Button) b[2];
    }
}
