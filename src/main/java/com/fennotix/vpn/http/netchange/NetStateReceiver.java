/*
 * Listens for connectivity broadcasts and passes each one to a static list of observers,
 * classifying the active network first. registerNetworkStateReceiver clears that list before
 * registering, so observers added earlier are dropped. registerObserver and removeRegisterObserver
 * manage the list, and unRegisterNetworkStateReceiver detaches the receiver.
 */
package com.fennotix.vpn.http.netchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络变化广播，转给注册的界面
 */
public class NetStateReceiver extends BroadcastReceiver {
    /**
     * CopyOnWriteArrayList lets an observer remove itself inside a callback without disturbing the
     * loop in onReceive.
     */
    private static final List<NetChangeObserver> observers = new CopyOnWriteArrayList<>();
    private static NetStateReceiver receiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The type is read once per broadcast, so every observer sees the same value.
        NetType type = getNetType(context);
        for (NetChangeObserver observer : observers) {
            if (type == NetType.NONE) {
                observer.onNetDisConnect();
            } else {
                observer.onNetConnected(type);
            }
        }
    }

    private static NetType getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as NONE.
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        // Any connected type other than Wi-Fi or mobile, such as Ethernet, becomes OTHER.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetType.MOBILE : NetType.OTHER;
    }

    public static void registerNetworkStateReceiver(Context context) {
        observers.clear();
        receiver = new NetStateReceiver();
        // The same Context must later be passed to unRegisterNetworkStateReceiver.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unRegisterNetworkStateReceiver(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Cleared so that a second unregister call does nothing.
            receiver = null;
        }
    }

    public static void registerObserver(NetChangeObserver observer) {
        observers.add(observer);
    }

    public static void removeRegisterObserver(NetChangeObserver observer) {
        observers.remove(observer);
    }
}
