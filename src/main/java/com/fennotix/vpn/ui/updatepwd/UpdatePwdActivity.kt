/*
 * Screen for a signed-in user to change their password. A tap on the update button checks the old,
 * new and repeated password fields in order and stops at the first failure. When all checks pass,
 * it shows a loading dialog and sends a request to UserService. The request carries the cached
 * user's name and token, hashed old and new passwords, and the device id. Every outcome first
 * closes the dialog, and the toast, message or field reset runs in the dismiss callback.
 */
package com.fennotix.vpn.ui.updatepwd

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.fennotix.vpn.R
import com.fennotix.vpn.databinding.ActivityUpdatePwdBinding
import com.fennotix.vpn.db.UserCache
import com.fennotix.vpn.http.RetrofitClient
import com.fennotix.vpn.http.api.UserService
import com.fennotix.vpn.http.bean.UserUpdatePwdRequest
import com.fennotix.vpn.utils.DeviceIdUtil
import com.fennotix.vpn.utils.DialogUtils
import com.fennotix.vpn.utils.MD5Utils
import com.fennotix.vpn.utils.MyShowMsgUtils
import com.fennotix.vpn.utils.RegexUtils
import com.fennotix.vpn.utils.RxUtils
import com.fennotix.vpn.utils.ToastUtils

class UpdatePwdActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before either listener can run; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityUpdatePwdBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_update_pwd)

        binding.ivBack.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })

        binding.update.setOnClickListener {
            // Each field is trimmed, so leading and trailing spaces are not part of the password
            // that gets checked or hashed.
            val oldPwd: String? =  binding.edOldPwd.text?.trim().toString()
            val newPwd: String? =  binding.edNewPwd.text?.trim().toString()
            val resNewPwd: String? =  binding.edReNewPwd.text?.trim().toString()


            // Checks run old, new, then repeat; the first failing one shows its toast and returns,
            // so one tap shows at most one message.
            if (TextUtils.isEmpty(oldPwd)) {
                ToastUtils.showShort(R.string.toat_error_password_no_data)
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(oldPwd)) {
                ToastUtils.showShort(R.string.toat_error_password_no_data)
                return@setOnClickListener
            }

            // Each field must pass both the emptiness check and RegexUtils.isPassword before the
            // next field is looked at.
            if (!RegexUtils.isPassword(oldPwd)) {
                ToastUtils.showShort(R.string.toat_error_password_no_regex)
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(newPwd)) {
                ToastUtils.showShort(R.string.toat_error_password_no_data)
                return@setOnClickListener
            }

            if (!RegexUtils.isPassword(newPwd)) {
                ToastUtils.showShort(R.string.toat_error_password_no_regex)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(resNewPwd)) {
                ToastUtils.showShort(R.string.toat_error_password_no_data)
                return@setOnClickListener
            }

            if (!RegexUtils.isPassword(resNewPwd)) {
                ToastUtils.showShort(R.string.toat_error_password_no_regex)
                return@setOnClickListener
            }

            // Kotlin != compares string content, so for example "abc123" against "abc124" stops
            // here with the mismatch toast.
            if (newPwd != resNewPwd) {
                ToastUtils.showShort(R.string.toat_error_password_eques_resplea)
                return@setOnClickListener
            }
            // The dialog appears only after every check passes, and each branch of the
            // subscription below dismisses it.
            DialogUtils.showLoadingDialog(this, resources.getString(R.string.loading_msg))

            // Both passwords go through MD5Utils.pwdMD5 before sending; name and token come from
            // UserCache and are null when no user is cached.
            val request = UserUpdatePwdRequest(UserCache.INSTANCE.getCurrnUserInfo()?.name, UserCache.INSTANCE.getCurrnUserInfo()?.userToken, MD5Utils.pwdMD5(oldPwd), MD5Utils.pwdMD5(newPwd), DeviceIdUtil.getDeviceId(this))
            val service = RetrofitClient.getInstance().create(UserService::class.java)

            // The first subscribe lambda handles a server response and the trailing lambda handles
            // errors raised by the call.
            service.updateUserPwd(request)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe({ response ->
                    if (response.isOk) {
                        // On success the three fields are cleared inside the dismiss callback, so
                        // the form is empty once the dialog has closed.
                        DialogUtils.dismissLoadingDialog(this, object : DialogUtils.UiChangeCallback {
                            override fun dissDialog() {
                                ToastUtils.showShort(R.string.toast_succesful_update_pwd)

                                binding.edNewPwd.setText("")
                                binding.edOldPwd.setText("")
                                binding.edReNewPwd.setText("")
                            }
                        })
                        return@subscribe
                    } else {
                        // The server refused the change, so its code and msg are passed to
                        // MyShowMsgUtils for display.
                        DialogUtils.dismissLoadingDialog(this, object : DialogUtils.UiChangeCallback {
                            override fun dissDialog() {
                                MyShowMsgUtils.showOtherMsg(response.code, response.msg)
                            }
                        })
                        return@subscribe
                    }
                }) {
                    // A failed call hands the throwable to showErrorMsgForService, again only
                    // after the dialog has closed.
                    DialogUtils.dismissLoadingDialog(this, object : DialogUtils.UiChangeCallback {
                        override fun dissDialog() {
                            MyShowMsgUtils.showErrorMsgForService(it)
                        }
                    })
                }

        }

    }

}
