/*
 * Collects a phone number and SMS code before a password reset. The phone field's watcher keeps
 * btn_verification's phone-match and verify state in step with the phone regex. Tapping that
 * button shows an image-code dialog, and the code it returns goes to RetrofitHelper to request the
 * SMS code. btn_next validates both fields and forwards them in a Bundle to the reset screen. A
 * local broadcast receiver, registered in onCreate and removed in onDestroy, closes this screen
 * once ACTION_RESET is sent.
 */
package cn.elrinix.jb.mine.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.View

import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.common.intentToResetPassword
import cn.elrinix.jb.http.RetrofitHelper
import cn.elrinix.jb.mine.fragment.ImgCodeDialog

import com.qualevio.appbase.base.BaseActivity
import com.qualevio.appbase.custom.CustomTextWatcher
import com.qualevio.appbase.extension.setVerify

import kotlinx.android.synthetic.main.activity_forget_password.*

class ForgetPasswordActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_forget_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbar.setNavigationOnClickListener {
            finish()
        }

        btn_verification.setOnClickListener(this)
        btn_next.setOnClickListener(this)
        // Paired with the unregister in onDestroy, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(closer, IntentFilter(ResetPasswordActivity.ACTION_RESET))

        // The button's onCreate and onDestroy calls bracket the activity's own lifecycle, and it
        // starts with phone match and verify both false.
        btn_verification.onCreate()
        btn_verification.setPhoneMatch(false)
        btn_verification.setVerify(false)

        et_phone.addTextChangedListener(object : CustomTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isEmpty()) {
                    btn_verification?.setPhoneMatch(false)
                    btn_verification?.setVerify(false)
                }
                else if (!btn_verification.isCounting) {
                    // The pattern needs a three-digit prefix from the listed groups plus eight
                    // digits, eleven digits in all. For example, "12345678901" fails because 12 is
                    // not listed.
                    if (Regex("^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,1,3,5-8])|(18[0-9])|(147))\\d{8}$").matches(s.toString())) {
                        btn_verification?.setPhoneMatch(true)
                        btn_verification?.setVerify()
                    }
                    else {
                        btn_verification?.setPhoneMatch(false)
                        btn_verification?.setVerify(false)
                    }
                }
                else {
                    if (Regex("^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,1,3,5-8])|(18[0-9])|(147))\\d{8}$").matches(s.toString())) {
                        btn_verification?.setPhoneMatch(true)
                    }
                    else {
                        btn_verification?.setPhoneMatch(false)
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_verification -> {
                // 获取验证码
                val phone = et_phone.text.toString()
                val dialog = ImgCodeDialog(phone) { code ->
                    RetrofitHelper(mActivity).verificationCode(phone, code, btn_verification) {
                        // The result of the request callback is kept in nextFlag.
                        this@ForgetPasswordActivity.nextFlag = it
                    }
                }
                dialog.show(supportFragmentManager, "imgDialog")
            }
            R.id.btn_next -> next()
        }
    }

    var nextFlag = false

    /**
     * 下一步
     */
    private fun next() {
        val phone = et_phone.text.toString()
        val code = et_verification.text.toString()

        // Both errors are hidden first, so only the first failed check below shows a message; the
        // phone is checked before the code.
        phone_error.visibility = View.GONE
        code_error.visibility = View.GONE
        if (phone.isNullOrEmpty()) {
            phone_error.visibility = View.VISIBLE
            phone_error.text = resources.getString(R.string.phone_empty)
        }
        else if (!Regex("^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,1,3,5-8])|(18[0-9])|(147))\\d{8}$").matches(phone)) {
            phone_error.visibility = View.VISIBLE
            phone_error.text = resources.getString(R.string.phone_not_match)
        }
        else if (code.isNullOrEmpty()) {
            code_error.visibility = View.VISIBLE
            code_error.text = resources.getString(R.string.code_empty)
        }
        else {
            // Phone and code travel to the reset screen under these Config keys.
            val bundle = Bundle()
            bundle.putString(Config.RESET_PSW_PHONE, phone)
            bundle.putString(Config.RESET_PSW_CODE, code)
            mActivity.intentToResetPassword(bundle)
        }
    }

    private val mActivity = this

    private val closer = object : BroadcastReceiver() {
        // Fires on ACTION_RESET and closes this screen.
        override fun onReceive(context: Context?, intent: Intent?) = finish()
    }


    override fun onDestroy() {
        btn_verification.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closer)
        super.onDestroy()
    }
}
