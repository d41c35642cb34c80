/*
 * Shows the last cached account and a QR code for registering under it: the account is put into a
 * QrBean as reseller with location "register", serialized to JSON, and drawn as the logo image.
 */
package com.fennotix.vpn.ui.agentinfo

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import cn.bertsir.zbar.utils.QRUtils
import com.fennotix.vpn.R
import com.fennotix.vpn.databinding.ActivityAgentinfoBinding
import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.http.GsonUtils
import com.fennotix.vpn.http.bean.QrBean

class AgenInfoActivity : AppCompatActivity() {

    lateinit var binding: ActivityAgentinfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_agentinfo)

        binding.ivBack.setOnClickListener { finish() }
        val account = UserCache.INSTANCE.getLastAccount()
        // The string template turns any value into text, so a null account appears as "null".
        binding.tvUser.text = "$account"

        val qrBean = QrBean().apply {
            location = "register"
            reseller = account
        }
        // The QR code holds the bean's JSON text.
        val bitmap = QRUtils.getInstance().createQRCode(GsonUtils.toJson(qrBean))
        binding.logo.setImageBitmap(bitmap)
    }
}
