/*
 * Password change screen for the user whose user_id is stored in ELS. onCreate wires the toolbar
 * arrow to finish and the confirm button to modify. modify checks both fields and shows at most
 * one inline error. When both fields pass, it sends both passwords through EncryptUtil.makeMD5,
 * with the stored user_id and imei, to modifyPassword. The reply's code picks the outcome: "1"
 * shows a toast and closes the screen, "3" reports a wrong old password, and anything else shows
 * the generic server error.
 */
package cn.elrinix.jb.mine.activity

import android.os.Bundle
import android.view.View

import cn.elrinix.jb.R
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.then

import com.qualevio.appbase.base.BaseActivity
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.utils.ELS
import com.qualevio.appbase.utils.EncryptUtil

import kotlinx.android.synthetic.main.activity_modify_password.*

class ModifyPasswordActivity : BaseActivity() {
    private val api: APIConstants = RequestEngine.createService(APIConstants::class.java)
    private val els: ELS = ELS.getInstance()

    override fun getLayoutId(): Int = R.layout.activity_modify_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.setNavigationOnClickListener { finish() }
        btn_confirm.setOnClickListener { modify() }
    }

    private fun modify() {
        val old = et_old_psw.text.toString()
        val new = et_new_psw.text.toString()
        // Both errors are hidden first, so a message from an earlier attempt doesn't stay once the
        // input is corrected.
        old_psw_error.visibility = View.GONE
        new_psw_error.visibility = View.GONE
        // The when yields the error view to show, and its checks run in order. An empty old
        // password is reported before a bad new one: old "" with new "abc" shows only
        // old_psw_error.
        val error = when {
            old.isEmpty() -> old_psw_error
            // The new password must be 6 to 12 characters inclusive: 5 characters fail, 6 pass and
            // 13 fail.
            new.length !in 6..12 -> new_psw_error
            else -> {
                showLoadingDialog()
                api.modifyPassword(EncryptUtil.makeMD5(old), EncryptUtil.makeMD5(new), els.getStringData("user_id"),
                        els.getStringData("imei")).then { bean ->
                    dismissLoadingDialog()
                    when (bean?.code) {
                        "1" -> {
                            showToast("密码修改成功")
                            finish()
                        }
                        "3" -> showToast("原密码错误")
                        else -> showToast(getString(R.string.server_error))
                    }
                }
                // Returning here skips the error display below, because the request branch has no
                // view to hand back.
                return
            }
        }
        // Both failure branches show the same password_not_match text, even for an empty old
        // password.
        error.visibility = View.VISIBLE
        error.text = getString(R.string.password_not_match)
    }
}
