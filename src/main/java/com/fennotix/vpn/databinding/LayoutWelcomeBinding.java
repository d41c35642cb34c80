/*
 * Exposes the gradient text view of the welcome layout from slot 1; the welcome screen binding
 * holds an instance of this type for its included welcome layout.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.fennotix.vpn.compents.gradientextview.GradientTextView;

public abstract class LayoutWelcomeBinding extends ViewDataBinding {
    @NonNull public final GradientTextView gradienTextView;

    protected LayoutWelcomeBinding(DataBindingComponent component, View root, Object[] b) {
        super(component, root, 0);
        gradienTextView = (GradientTextView) b[1];
    }
}
