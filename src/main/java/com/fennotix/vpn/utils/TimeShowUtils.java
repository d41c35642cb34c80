/*
 * Provides a shared formatter for expiry times and a same-day check for dates. The formatter reads
 * its permanent-time text through the context stored in Utils.
 */
package com.fennotix.vpn.utils;

import com.fennotix.vpn.R;
import com.fennotix.vpn.comon.Const;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeShowUtils {
    private static final TimeShowUtils instance = new TimeShowUtils();

    public static TimeShowUtils getInstance() {
        return instance;
    }

    /**
     * 到期时间（秒）的显示文字：空为 ""，永久标记为“永久”文字，其余为 yyyy-MM-dd HH:mm
     */
    public String getTimeForUserShow(Long expireTime) {
        if (expireTime == null) {
            return "";
        }
        // The permanent marker is checked before formatting, so it shows as the localized text
        // rather than as a date.
        if (expireTime == Const.INSTANCE.getPERMANNET_TIME()) {
            return Utils.getContext().getString(R.string.permannet_time);
        }
        // Seconds are scaled to milliseconds. For example, 86400 is 1970-01-02 00:00 UTC, shown in
        // the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(expireTime * 1000));
    }

    public static boolean isToday(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar now = Calendar.getInstance();
        // Matching both year and day-of-year means the same calendar day, not merely within 24
        // hours.
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
