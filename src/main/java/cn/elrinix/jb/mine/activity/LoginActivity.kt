/*
 * Login screen for phone and password, with links to registration and password recovery and
 * buttons for WeChat, QQ and SINA login through RetrofitHelper. login checks the inputs and sends
 * the phone with an MD5 hash of the password. On success it stores the user in ELS, rebuilds the
 * collection table and closes the screen.
 */
package cn.elrinix.jb.mine.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.elrinix.jb.R
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.RetrofitHelper
import cn.elrinix.jb.http.then

import com.qualevio.appbase.base.BaseActivity
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.utils.ELS
import com.qualevio.appbase.utils.EncryptUtil
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), View.OnClickListener {
    private val api: APIConstants = RequestEngine.createService(APIConstants::class.java)
    private val els: ELS = ELS.getInstance()

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.setNavigationOnClickListener { finish() }
        for (v in listOf(btn_login, tv_register, tv_forget, ll_wechat, ll_qq, ll_weibo)) v.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_login -> login()
            R.id.tv_register -> startActivity(Intent(this, RegisterActivity::class.java))
            R.id.tv_forget -> startActivity(Intent(this, ForgetPasswordActivity::class.java))
            // Each tap makes a new helper bound to this activity, and the helper finishes the
            // activity after a successful third-party login.
            R.id.ll_wechat -> RetrofitHelper(this).loginUM(SHARE_MEDIA.WEIXIN)
            R.id.ll_qq -> RetrofitHelper(this).loginUM(SHARE_MEDIA.QQ)
            R.id.ll_weibo -> RetrofitHelper(this).loginUM(SHARE_MEDIA.SINA)
        }
    }

    private fun login() {
        val phone = et_phone.text.toString()
        val psw = et_psw.text.toString()
        // Both error lines are hidden first so that only the current error shows.
        phone_error.visibility = View.GONE
        psw_error.visibility = View.GONE
        // The first failed check picks the error line and its message; null to 0 means every check
        // passed.
        val (tv, error) = when {
            phone.isEmpty() -> phone_error to R.string.phone_empty
            // Accepts an 11-digit number: a prefix from the pattern, such as 138, then eight
            // digits, so 13812345678 matches.
            !phone.matches("^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,1,3,5-8])|(18[0-9])|(147))\\d{8}$".toRegex()) -> phone_error to R.string.phone_not_match
            psw.isEmpty() -> psw_error to R.string.password_not_match
            else -> null to 0
        }
        if (tv != null) {
            tv.visibility = View.VISIBLE
            tv.text = getString(error)
            return
        }
        showLoadingDialog()
        api.login(phone, EncryptUtil.makeMD5(psw), els.getStringData("imei")).then { bean ->
            dismissLoadingDialog()
            when (bean?.code) {
                "1" -> {
                    els.saveBoolData("user_onland", true)
                    els.saveStringData("user_id", bean.userId)
                    // An empty or missing nickname falls back to the phone number, and a missing
                    // image is stored as an empty string.
                    els.saveStringData("UserName", bean.nickname?.toString().takeUnless { it.isNullOrEmpty() } ?: phone)
                    els.saveStringData("user_img", bean.img?.toString() ?: "")
                    els.saveStringData("Phone", phone)
                    // Runs after user_id is saved, because it sends the stored user_id.
                    RetrofitHelper(this).initCollectDatabase()
                    finish()
                }
                "2" -> showToast(getString(R.string.pls_register))
                "4" -> showToast("密码错误")
                "-1" -> showToast(getString(R.string.server_error))
                else -> showToast(getString(R.string.login_fail))
            }
        }
    }
}
