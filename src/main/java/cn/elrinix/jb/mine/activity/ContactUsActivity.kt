/*
 * Contact form that sends phone, email, name and a message together with the stored imei. Only the
 * message is required; an empty one marks the field with an error and sends nothing. Code 1 thanks
 * the user and closes the screen. Any other answer, or a failed request, shows a toast and keeps
 * the form filled for another try.
 */
package cn.elrinix.jb.mine.activity

import android.os.Bundle

import cn.elrinix.jb.R
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.then

import com.qualevio.appbase.base.BaseActivity
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.utils.ELS

import kotlinx.android.synthetic.main.activity_contact_us.*

/**
 * 联系我们
 */
class ContactUsActivity : BaseActivity() {
    private val api = RequestEngine.createService(APIConstants::class.java)

    override fun getLayoutId(): Int = R.layout.activity_contact_us

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.setNavigationOnClickListener { finish() }
        btn_submit.setOnClickListener { submit() }
    }

    private fun submit() {
        val message = et_message.text.toString().trim()
        if (message.isEmpty()) {
            et_message.error = "请填写留言内容"
            return
        }
        api.contactUs(et_phone.text.toString().trim(), et_email.text.toString().trim(), et_name.text.toString().trim(),
                message, ELS.getInstance().getStringData("imei")).then { bean ->
            if (bean?.code?.toInt() == 1) {
                showToast("感谢您的反馈")
                finish()
            } else {
                showToast("提交失败，请稍后再试")
            }
        }
    }
}
