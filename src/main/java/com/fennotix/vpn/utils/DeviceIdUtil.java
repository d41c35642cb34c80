/*
 * Supplies a device identifier and a readable device description. getDeviceId prefers the system
 * ANDROID_ID. Failing that, it falls back to a random UUID kept in SPUtils under "device_uuid", so
 * the same fallback comes back on later calls while that preference exists.
 */
package com.fennotix.vpn.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdUtil {
    /**
     * ANDROID_ID；取不到时用一次生成并保存的 UUID
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = SPUtils.getInstance().getString("device_uuid", "");
        if (TextUtils.isEmpty(id)) {
            // Removing the dashes leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            SPUtils.getInstance().put("device_uuid", id);
        }
        return id;
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
