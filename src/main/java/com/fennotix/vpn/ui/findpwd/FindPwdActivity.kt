/*
 * Sends a password-recovery request for an email address. The click handler trims and checks the
 * address locally and stops with a toast if it fails. Otherwise it shows a loading dialog and
 * posts a UserTokenRequest through UserService.forget. Every outcome dismisses that dialog and
 * hands its message to the dismiss call.
 */
package com.fennotix.vpn.ui.findpwd

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.fennotix.vpn.R
import com.fennotix.vpn.databinding.ActivityFindPasswordBinding
import com.fennotix.vpn.http.RetrofitClient
import com.fennotix.vpn.http.api.UserService
import com.fennotix.vpn.http.bean.UserTokenRequest
import com.fennotix.vpn.utils.DeviceIdUtil
import com.fennotix.vpn.utils.DialogUtils
import com.fennotix.vpn.utils.MyShowMsgUtils
import com.fennotix.vpn.utils.RegexUtils
import com.fennotix.vpn.utils.RxUtils
import com.fennotix.vpn.utils.ToastUtils

class FindPwdActivity : AppCompatActivity() {
    lateinit var binding: ActivityFindPasswordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_find_password)
        binding.tvTitle.setText(R.string.tv_find_password)
        binding.ivBack.setOnClickListener { finish() }
        binding.btFindpwd.setOnClickListener {
            val editableEmail = binding.username.text
            // Trimming an Editable yields a CharSequence, and the safe call leaves it null when
            // the field has no text.
            val email = editableEmail?.trim()
            // TextUtils.isEmpty is true for null and for zero length, so blank input like "   " is
            // rejected here.
            if (TextUtils.isEmpty(email)) {
                ToastUtils.showShort(R.string.toat_error_emial_no_data_login)
                return@setOnClickListener
            }

            // By this point email is non-empty, so only its format is checked.
            if (!RegexUtils.isEmail(email)) {
                ToastUtils.showShort(R.string.toat_error_emial_no_regex)
                return@setOnClickListener
            }
            DialogUtils.showLoadingDialog(this, getString(R.string.loading_msg))
            // The second field is left null because recovery needs only the email and the device
            // id.
            val body = UserTokenRequest(email.toString(), null, DeviceIdUtil.getDeviceId(this))
            RetrofitClient.getInstance().create(UserService::class.java)
                .forget(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe({
                    // A response that arrives can still report failure, which goes through isOk
                    // rather than the error callback.
                    if (it.isOk) {
                        DialogUtils.dismissLoadingDialog(this) {
                            ToastUtils.showShort(R.string.toast_send_pwd_to_email)
                        }
                    } else {
                        DialogUtils.dismissLoadingDialog(this) {
                            MyShowMsgUtils.showOtherMsg(it.code, it.msg)
                        }
                    }
                }, {
                    // Failures raised in the stream, after exceptionTransformer, arrive here.
                    DialogUtils.dismissLoadingDialog(this) {
                        MyShowMsgUtils.showErrorMsgForService(it)
                    }
                })
        }
    }
}
