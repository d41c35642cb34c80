/*
 * Gives the network-settings form its fields: a back view, three text inputs, a checkbox and an
 * update button, taken from slots 1 to 6. The slot order here and in
 * ActivityUpdateNetsetingBindingImpl must agree. A swap between two EditTexts still casts cleanly
 * and only shows up as the wrong field at runtime.
 */
package com.fennotix.vpn.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityUpdateNetsetingBinding extends ViewDataBinding {
    @NonNull public final TextView ivBack;
    @NonNull public final EditText edUrl;
    @NonNull public final EditText edUpdateUrl;
    @NonNull public final EditText edUpdateAre;
    @NonNull public final CheckBox checkbox;
    @NonNull public final Button update;

    protected ActivityUpdateNetsetingBinding(DataBindingComponent component, View root, Object[] b) {
        super(component, root, 0);
        ivBack = (TextView) b[1];
        edUrl = (EditText) b[2];
        edUpdateUrl = (EditText) b[3];
        edUpdateAre = (EditText) b[4];
        checkbox = (CheckBox) b[5];
        update = (Button) b[6];
    }
}
