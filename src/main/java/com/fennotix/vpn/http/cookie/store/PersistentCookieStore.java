/*
 * Stores cookies in a private SharedPreferences file keyed by URL host. saveCookie merges new
 * cookies into the stored set and rewrites it, and loadCookie filters the stored set by the
 * request URL. Both go through read, which reparses the strings and drops expired ones. Both are
 * synchronized on the store, so one merge cannot interleave with another.
 */
package com.fennotix.vpn.http.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies of each host in SharedPreferences, one set of Set-Cookie strings per host.
 */
public class PersistentCookieStore {
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
    }

    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> all = read(url);
        for (Cookie cookie : cookies) {
            // Walks backward so that remove(i) does not shift entries not yet visited. A stored
            // cookie with the same name and path is replaced, so cookies named "a" on "/" and on
            // "/x" both survive.
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).name().equals(cookie.name()) && all.get(i).path().equals(cookie.path())) {
                    all.remove(i);
                }
            }
            all.add(cookie);
        }
        // Expired cookies, including ones that arrived already expired, are left out of what gets
        // written.
        Set<String> values = new HashSet<>();
        for (Cookie cookie : all) {
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                values.add(cookie.toString());
            }
        }
        // Replaces the host's whole set. When every cookie has expired, an empty set is still
        // written.
        prefs.edit().putStringSet(url.host(), values).apply();
    }

    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Cookie cookie : read(url)) {
            // Storage is by host only, so Cookie.matches applies the path, secure and domain rules
            // here.
            if (cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    private List<Cookie> read(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (String value : prefs.getStringSet(url.host(), new HashSet<>())) {
            // Parsing against the current url supplies defaults for domain and path. Strings that
            // fail to parse give null and are skipped.
            Cookie cookie = Cookie.parse(url, value);
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
