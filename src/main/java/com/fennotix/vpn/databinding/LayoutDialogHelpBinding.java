/*
 * Binding for the help dialog layout, which exposes no child views and keeps only the root held by
 * the base class.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutDialogHelpBinding extends ViewDataBinding {
    protected LayoutDialogHelpBinding(DataBindingComponent component, View root, Object[] b) {
        super(component, root, 0);
    }
}
