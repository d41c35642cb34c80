/*
 * Custom AgentWeb layout that inflates layout_web once in the constructor and finds its WebView.
 * Both getters return those same instances every time.
 */
package com.fennotix.vpn.ui.webview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.just.agentweb.IWebLayout;
import com.fennotix.vpn.R;

public class WebLayout implements IWebLayout {
    private Activity mActivity;
    private final LinearLayout mTwinklingRefreshLayout;
    private WebView mWebView = null;

    public WebLayout(Activity activity) {
        this.mActivity = activity;
        // With a null parent, the view is not attached here, and its root layout params wait until
        // a parent adds it.
        mTwinklingRefreshLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_web, null);
        // The cast requires R.id.webView in layout_web to be a WebView; if that id is absent,
        // getWebView returns null.
        mWebView = (WebView) mTwinklingRefreshLayout.findViewById(R.id.webView);
    }

    @Override
    public ViewGroup getLayout() {
        return mTwinklingRefreshLayout;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }
}
