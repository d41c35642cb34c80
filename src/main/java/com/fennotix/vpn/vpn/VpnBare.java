/*
 * A process-wide singleton that binds to VpnBareService, mirrors its running state in the active
 * flag, and passes its start and stop events to registered listeners on the main thread.
 * attachActivity must come first, because it sets the context that prepare, start and the unbind
 * in releaseActivity all use. stop goes through the remote interface, so it does nothing until the
 * connection has arrived.
 */
package com.fennotix.vpn.vpn;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.fennotix.vpn.aidl.IVpnService;
import com.fennotix.vpn.aidl.VpnSateCallback;
import com.fennotix.vpn.bus.Messenger;
import com.fennotix.vpn.comon.Const;
import com.fennotix.vpn.utils.KLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 绑定VpnBareService，转发服务状态给界面
 */
public class VpnBare {

    public static final VpnBare INSTANCE = new VpnBare();

    /**
     * Copy-on-write lets listeners register or unregister while a callback loop is iterating.
     */
    private final List<VpnBareListener> listeners = new CopyOnWriteArrayList<>();

    private Context context;

    private IVpnService service;

    private VpnBareConfig config;

    private volatile boolean active;

    /**
     * Records whether bindService succeeded, so releaseActivity unbinds only a real binding and
     * only once.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IVpnService.Stub.asInterface(binder);
            if (service == null) {
                return;
            }
            try {
                // Registering before reading isRunning means any state change after this point
                // still arrives as a callback.
                service.registerCallback(stateCallback);
                active = service.isRunning();
            } catch (RemoteException e) {
                KLog.e(e);
            }
            // Sent whether or not the remote calls threw, so the UI refreshes from whatever state
            // was read.
            Messenger.getDefault().sendNoMsg(Const.INSTANCE.getUPDATE_APP_STATE());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the handle is dropped. bound stays true, so releaseActivity still unbinds.
            service = null;
        }
    };

    private final VpnSateCallback stateCallback = new VpnSateCallback.Stub() {
        @Override
        public void onServiceStarted() {
            // The callback may arrive off the main thread, so the flag change and listener calls
            // are moved to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                active = true;
                for (VpnBareListener listener : listeners) {
                    listener.onServiceStarted();
                }
            });
        }

        @Override
        public void onServiceStopped(int errorState, String errMsg) {
            new Handler(Looper.getMainLooper()).post(() -> {
                active = false;
                for (VpnBareListener listener : listeners) {
                    listener.onServiceStopped(errorState, errMsg);
                }
            });
        }
    };

    private VpnBare() {
    }

    public void attachActivity(Activity activity) {
        context = activity.getApplicationContext();
        // The application context is kept rather than the activity, and BIND_AUTO_CREATE creates
        // the service if it is not already running.
        bound = context.bindService(new Intent(context, VpnBareService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 释放：停止vpn并解除绑定
     */
    public void releaseActivity() {
        // Stopping needs the remote handle, so it must happen before the handle is cleared below.
        if (active) {
            stop();
        }
        if (service != null) {
            try {
                service.unregisterCallback(stateCallback);
            } catch (RemoteException e) {
                KLog.e(e);
            }
            service = null;
        }
        if (bound) {
            bound = false;
            context.unbindService(connection);
        }
    }

    public void registerNetBareListener(VpnBareListener listener) {
        listeners.add(listener);
    }

    public void unregisterNetBareListener(VpnBareListener listener) {
        listeners.remove(listener);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public VpnBareConfig getConfig() {
        return config;
    }

    /**
     * 需要用户授权时返回授权界面的Intent
     */
    public Intent prepare() {
        // Returns null when consent is already given. Otherwise the returned intent must be
        // launched for the user's consent before the VPN can be established.
        return VpnService.prepare(context);
    }

    public void start(VpnBareConfig config) {
        this.config = config;
        // The intent carries only the action. The config reaches the service through this object
        // and getConfig.
        context.startService(new Intent(context, VpnBareService.class).setAction(VpnBareService.Companion.getACTION_START()));
    }

    public void stop() {
        if (service == null) {
            return;
        }
        try {
            service.stop();
        } catch (RemoteException e) {
            KLog.e(e);
        }
    }
}
