/*
 * Each toast call posts its work to a main-looper handler, so callers may be on any thread. The
 * shared toast field is therefore read and written only on the main thread. Resource ids with
 * arguments are resolved through the app context's getString before posting.
 */
package com.fennotix.vpn.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * showShort/showLong 只留最新一条；showShortForApp 每次单独弹出
 */
public class ToastUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast;

    public static void showShort(int resId) {
        show(Utils.getContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId, Object... args) {
        show(Utils.getContext().getString(resId, args), Toast.LENGTH_SHORT);
    }

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLong(int resId, Object... args) {
        show(Utils.getContext().getString(resId, args), Toast.LENGTH_LONG);
    }

    public static void showShortForApp(int resId) {
        // Nothing is stored here, so these toasts never cancel or replace the shared one.
        handler.post(() -> Toast.makeText(Utils.getContext(), resId, Toast.LENGTH_SHORT).show());
    }

    private static void show(String text, int duration) {
        handler.post(() -> {
            // The previous toast is cancelled before the field is reassigned, which is what drops
            // a still-visible toast when a newer one arrives.
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(Utils.getContext(), text, duration);
            toast.show();
        });
    }
}
