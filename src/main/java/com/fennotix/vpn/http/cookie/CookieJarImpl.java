/*
 * Connects OkHttp's cookie hooks to PersistentCookieStore. Cookies from each response are handed
 * to saveCookie, and each outgoing request carries whatever loadCookie returns for its URL, so
 * cookies live in preferences rather than in memory.
 */
package com.fennotix.vpn.http.cookie;

import com.fennotix.vpn.http.cookie.store.PersistentCookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieJarImpl implements CookieJar {
    private final PersistentCookieStore cookieStore;

    public CookieJarImpl(PersistentCookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.saveCookie(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.loadCookie(url);
    }
}
