/*
 * Finds the eight user-info views by id, places them at slots 1 to 8 of a nine-slot array, and
 * gives them to the parent. invalidateAll runs during construction, but executeBindings is empty
 * and sets no text, so view contents come from outside this class.
 */
package com.fennotix.vpn.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.fennotix.vpn.R;

public class ActivityUserinfoBindingImpl extends ActivityUserinfoBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tv_name, 3);
        sViewsWithIds.put(R.id.tv_package_info, 4);
        sViewsWithIds.put(R.id.tv_expried_time, 5);
        sViewsWithIds.put(R.id.bt_share_option, 6);
        sViewsWithIds.put(R.id.bt_update_pwd, 7);
        sViewsWithIds.put(R.id.bt_logout, 8);
    }

    public ActivityUserinfoBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        // Nine covers slots 0 through 8.
        super(component, root, mapBindings(component, root, 9, null, sViewsWithIds));
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() { requestRebind(); }
    @Override public boolean hasPendingBindings() { return false; }
    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }
    /**
     * No observable fields exist, so a change is never handled.
     */
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override protected void executeBindings() { }
}
