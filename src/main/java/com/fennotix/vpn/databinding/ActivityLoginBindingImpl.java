/*
 * Maps the login screen through its includes instead of view ids. The include table tells
 * mapBindings to bind three included layouts at slots 1 to 3, inside the view at slot 0.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.fennotix.vpn.R;

public class ActivityLoginBindingImpl extends ActivityLoginBinding {
    /**
     * Size 4 matches the bindings array length passed to mapBindings.
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(4);
    static {
        // The name, slot and layout arrays line up by position; for example, layout_login goes to
        // slot 2 and becomes the LayoutLoginBinding field.
        sIncludes.setIncludes(0, new String[] {"layout_login_header", "layout_login", "layout_register"},
                new int[] {1, 2, 3},
                new int[] {R.layout.layout_login_header, R.layout.layout_login, R.layout.layout_register});
    }

    public ActivityLoginBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        // No id table is passed, because every bound slot comes from an include.
        super(component, root, mapBindings(component, root, 4, sIncludes, null));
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
