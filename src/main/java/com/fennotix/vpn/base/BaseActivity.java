/*
 * Base activity that subscribes itself to network-change callbacks from onCreate to onDestroy. It
 * folds both callbacks into one abstract hook, onNetChangeState, which subclasses implement.
 */
package com.fennotix.vpn.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotix.vpn.http.netchange.NetChangeObserver;
import com.fennotix.vpn.http.netchange.NetStateReceiver;
import com.fennotix.vpn.http.netchange.NetType;

public abstract class BaseActivity extends AppCompatActivity implements NetChangeObserver {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetStateReceiver.registerObserver(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate; without it the destroyed
        // activity would stay registered as an observer.
        NetStateReceiver.removeRegisterObserver(this);
        super.onDestroy();
    }

    @Override
    public void onNetConnected(NetType type) {
        onNetChangeState(type);
    }

    @Override
    public void onNetDisConnect() {
        // A disconnect reaches subclasses as NetType.NONE, so they handle one callback rather than
        // two.
        onNetChangeState(NetType.NONE);
    }

    protected abstract void onNetChangeState(NetType netType);
}
