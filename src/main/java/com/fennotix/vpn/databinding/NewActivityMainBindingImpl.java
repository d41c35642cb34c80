/*
 * Maps six ids to slots 1 to 6 and leaves slot 0 to the root, which the superclass reads as the
 * drawer. The filled seven-slot array is handed up once, in the constructor, and since no
 * variables or observed fields exist, rebind passes do nothing.
 */
package com.fennotix.vpn.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.fennotix.vpn.R;

public class NewActivityMainBindingImpl extends NewActivityMainBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // No entry targets the drawer, because the root fills slot 0 without an id mapping.
        sViewsWithIds.put(R.id.iv_menu, 1);
        sViewsWithIds.put(R.id.progress_button, 2);
        sViewsWithIds.put(R.id.switch_vpn_gogal, 3);
        sViewsWithIds.put(R.id.layout_auto_vpn, 4);
        sViewsWithIds.put(R.id.switch_auto_vpn, 5);
        sViewsWithIds.put(R.id.nav_view, 6);
    }

    public NewActivityMainBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        // Seven slots: the root, used as the drawer, plus the six mapped views.
        super(component, root, mapBindings(component, root, 7, null, sViewsWithIds));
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
