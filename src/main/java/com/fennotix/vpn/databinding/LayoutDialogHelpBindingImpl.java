/*
 * Creates the help dialog binding from its root view alone, since no ids or included layouts are
 * mapped. Each override either does nothing or returns false.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class LayoutDialogHelpBindingImpl extends LayoutDialogHelpBinding {

    public LayoutDialogHelpBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        // With no include table and no id table, the one-slot array holds only the root, which the
        // superclass does not read.
        super(component, root, mapBindings(component, root, 1, null, null));
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() { requestRebind(); }
    @Override public boolean hasPendingBindings() { return false; }
    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override protected void executeBindings() { }
}
