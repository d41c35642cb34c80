/*
 * Shows the user agreement or the privacy policy in a WebView added to the layout's container. The
 * Const.AGREMENT_TYPE extra picks the document, and the title follows the same choice.
 */
package com.fennotix.vpn.ui.webhelp

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.fennotix.vpn.BuildConfig
import com.fennotix.vpn.R
import com.fennotix.vpn.comon.Const
import com.fennotix.vpn.databinding.ActivityAgrementBinding
import com.fennotix.vpn.utils.UrlInfo

class AgrementWebActivity : AppCompatActivity() {
    lateinit var binging: ActivityAgrementBinding

    /**
     * TYPE_MSG has no branch of its own, so like TYPE_USER it shows the user agreement.
     */
    companion object {
        const val TYPE_MSG = 1
        const val TYPE_SERVICE = 2
        const val TYPE_USER = 3
        const val TYPE_PRIVACE = 4
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binging = DataBindingUtil.setContentView(this, R.layout.activity_agrement)
        binging.ivBack.setOnClickListener { finish() }
        // A missing extra defaults to TYPE_USER. Only TYPE_SERVICE and TYPE_PRIVACE lead to the
        // privacy policy.
        val type = intent.getIntExtra(Const.AGREMENT_TYPE, TYPE_USER)
        val isPrivacy = type == TYPE_SERVICE || type == TYPE_PRIVACE
        binging.tvTitle.setText(if (isPrivacy) R.string.help_item_privace else R.string.help_item_useragment)
        binging.container.addView(WebView(this).apply {
            // A plain WebViewClient keeps link navigation inside this WebView rather than handing
            // it to a browser.
            webViewClient = WebViewClient()
            // The document path is joined to UrlInfo.requestUrl by plain string concatenation.
            loadUrl(UrlInfo.requestUrl + if (isPrivacy) BuildConfig.PRIVACY_POLICY else BuildConfig.USER_AGREEMENT)
        })
    }
}
