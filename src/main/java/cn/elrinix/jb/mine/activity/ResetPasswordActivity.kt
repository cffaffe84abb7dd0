/*
 * Screen that sets a new password for a phone number, using the phone and the code handed in
 * through the Intent extras Config.RESET_PSW_PHONE and Config.RESET_PSW_CODE. reset checks the
 * length, then sends the phone, the makeMD5 output of the new password, the code and the stored
 * imei to resetPassword. On code "1" it sends ACTION_RESET through LocalBroadcastManager before
 * finishing, so receivers registered for it in this process learn of the reset. Codes "2" and "3"
 * show their own messages.
 */
package cn.elrinix.jb.mine.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.View

import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.then

import com.qualevio.appbase.base.BaseActivity
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.utils.ELS
import com.qualevio.appbase.utils.EncryptUtil

import kotlinx.android.synthetic.main.activity_reset_password.*

class ResetPasswordActivity : BaseActivity() {
    private val api: APIConstants = RequestEngine.createService(APIConstants::class.java)

    override fun getLayoutId(): Int = R.layout.activity_reset_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.setNavigationOnClickListener { finish() }
        btn_confirm.setOnClickListener { reset() }
    }

    private fun reset() {
        val psw = et_psw.text.toString()
        // Same 6 to 12 inclusive rule as the change screen: a 5-character password shows psw_error
        // and sends nothing.
        if (psw.length !in 6..12) {
            psw_error.visibility = View.VISIBLE
            psw_error.text = getString(R.string.password_not_match)
            return
        }
        psw_error.visibility = View.GONE
        showLoadingDialog()
        // getStringExtra returns null when the starter left an extra out, and that null is passed
        // to resetPassword unchanged.
        api.resetPassword(intent.getStringExtra(Config.RESET_PSW_PHONE), EncryptUtil.makeMD5(psw),
                intent.getStringExtra(Config.RESET_PSW_CODE), ELS.getInstance().getStringData("imei")).then { bean ->
            dismissLoadingDialog()
            when (bean?.code) {
                "1" -> {
                    showToast("密码重置成功")
                    // The broadcast goes out before finish, while this activity is still a valid
                    // context.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(ACTION_RESET))
                    finish()
                }
                "2" -> showToast(getString(R.string.pls_register))
                "3" -> showToast("验证码错误")
                else -> showToast(getString(R.string.server_error))
            }
        }
    }

    companion object {
        /**
         * Action string that receivers must register for to hear of a successful reset.
         */
        const val ACTION_RESET = "password_reset"
    }
}
