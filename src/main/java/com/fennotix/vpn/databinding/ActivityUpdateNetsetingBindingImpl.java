/*
 * Locates the six form views by id into slots 1 to 6 of a seven-entry array and passes them up.
 * The binding declares no variables, so setVariable returns false for every id.
 */
package com.fennotix.vpn.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.fennotix.vpn.R;

public class ActivityUpdateNetsetingBindingImpl extends ActivityUpdateNetsetingBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_back, 1);
        // ed_url, ed_update_url and ed_update_are take slots 2, 3 and 4, which the parent reads as
        // edUrl, edUpdateUrl and edUpdateAre.
        sViewsWithIds.put(R.id.ed_url, 2);
        sViewsWithIds.put(R.id.ed_update_url, 3);
        sViewsWithIds.put(R.id.ed_update_are, 4);
        sViewsWithIds.put(R.id.checkbox, 5);
        sViewsWithIds.put(R.id.update, 6);
    }

    public ActivityUpdateNetsetingBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, mapBindings(component, root, 7, null, sViewsWithIds));
        // Clears the tag, then marks the root as owned by this binding.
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
