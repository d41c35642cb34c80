/*
 * Maps three view ids to slots 1 to 3, has mapBindings fill a four-slot array, and passes it to
 * the parent constructor. The binding holds no variables, so setVariable refuses every id by
 * returning false.
 */
package com.fennotix.vpn.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.fennotix.vpn.R;

public class ActivityAgentinfoBindingImpl extends ActivityAgentinfoBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.tv_user, 2);
        sViewsWithIds.put(R.id.logo, 3);
    }

    public ActivityAgentinfoBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        // Four slots, because the highest slot in sViewsWithIds is 3; slot 0 goes unused by the
        // fields.
        super(component, root, mapBindings(component, root, 4, null, sViewsWithIds));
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
