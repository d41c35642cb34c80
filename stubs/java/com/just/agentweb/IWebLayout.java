// Stand-in for AgentWeb's IWebLayout (AgentWeb 4.x, not served): a layout that holds the WebView.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {
    ViewGroup getLayout();

    WebView getWebView();
}
