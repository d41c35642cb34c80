/*
 * Finds the About screen's views by id once, stores them in the parent's fields, and attaches the
 * binding to the root view. With no variables, every rebind does nothing.
 */
package com.fennotix.vpn.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.fennotix.vpn.R;

public class ActivityAboutBindingImpl extends ActivityAboutBinding {
    /**
     * Maps view ids to array slots for mapBindings; these slots must match the casts in the parent
     * constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.tvshow_msg, 2);
        sViewsWithIds.put(R.id.tv_version, 3);
        sViewsWithIds.put(R.id.layout_help, 4);
        sViewsWithIds.put(R.id.layout_user, 5);
        sViewsWithIds.put(R.id.layout_privacy, 6);
        sViewsWithIds.put(R.id.layout_qq, 7);
        sViewsWithIds.put(R.id.layout_update, 8);
    }

    public ActivityAboutBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        // Array length 9 must exceed the highest slot, 8, so slots 0 to 8 all exist.
        super(component, root, mapBindings(component, root, 9, null, sViewsWithIds));
        // The root tag is cleared after mapping, and setRootTag then links this binding to the
        // root view.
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
