/*
 * Exposes the single banner view of the guide layout, cast from slot 1; the welcome screen binding
 * holds this type for its included guide layout.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import cn.bingoogolapple.bgabanner.BGABanner;

public abstract class LayoutGuilderBinding extends ViewDataBinding {
    @NonNull public final BGABanner bannerGuideContent;

    protected LayoutGuilderBinding(DataBindingComponent component, View root, Object[] b) {
        super(component, root, 0);
        bannerGuideContent = (BGABanner) b[1];
    }
}
