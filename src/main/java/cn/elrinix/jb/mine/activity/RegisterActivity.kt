/*
 * A registration screen: it checks the phone, SMS code and password, then posts them through
 * Retrofit and finishes when the server accepts them. Text typed into the phone field sets the
 * verification button's phone-match and verify states from a mainland mobile-number regex. Tapping
 * that button opens an image-code dialog, and the dialog's result triggers the SMS request. The
 * WeChat, QQ and Weibo rows start third-party login through RetrofitHelper, and the activity
 * forwards saved state and activity results to UMShareAPI. The button's onCreate in onCreate is
 * paired with its onDestroy in onDestroy.
 */
package cn.elrinix.jb.mine.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.RetrofitHelper
import cn.elrinix.jb.http.bean.RegisterBean
import cn.elrinix.jb.mine.fragment.ImgCodeDialog

import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.qualevio.appbase.base.BaseActivity
import com.qualevio.appbase.custom.CustomTextWatcher
import com.qualevio.appbase.extension.setVerify
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.utils.DLog
import com.qualevio.appbase.utils.ELS
import com.qualevio.appbase.utils.EncryptUtil

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_register.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterActivity : BaseActivity(), View.OnClickListener {
    private val TAG = "RegisterActivity"

    /**
     * The API service is built when the activity is constructed, and register() uses it.
     */
    private val api: APIConstants = RequestEngine.createService(APIConstants::class.java)

    override fun getLayoutId(): Int = R.layout.activity_register

    private val els: ELS = ELS.getInstance()

    /**
     * Starts true, so registration goes ahead unless the user unchecks cb_protocol; only that
     * checkbox listener changes it.
     */
    private var protocolChecked: Boolean = true//协议是否同意

    private val mActivity: RegisterActivity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar?.setNavigationOnClickListener {
            finish()
        }
        btn_verification?.setOnClickListener(this)
        btn_register?.setOnClickListener(this)
        ll_wechat?.setOnClickListener(this)
        ll_qq?.setOnClickListener(this)
        ll_weibo?.setOnClickListener(this)
        //设置是否同意协议
        cb_protocol?.setOnCheckedChangeListener { _, isChecked ->
            protocolChecked = isChecked
            DLog.w(TAG, "isChecked:" + isChecked)
        }
        // The button is set up and then disabled (no phone match, not verifiable) until a valid
        // number is typed.
        btn_verification.onCreate()
        btn_verification.setPhoneMatch(false)
        btn_verification.setVerify(false)
        //动态监听账号影响验证码
        et_phone.addTextChangedListener(object : CustomTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty field clears both flags. A null s falls to the else branch, where
                // "null" fails the regex and the button stays disabled.
                if (s != null && s.length == 0) {
                    btn_verification.setPhoneMatch(false)
                    btn_verification.setVerify(false)
                } else {
                    // While isCounting() is true, only the phone-match flag follows the text and
                    // setVerify is not called; otherwise both follow the regex result.
                    if (!btn_verification.isCounting()) {
                        // The regex takes exactly 11 digits: an allowed three-digit prefix, then 8
                        // more. "13812345678" passes through 13[0-9]; "12812345678" fails.
                        if ((s.toString()).matches("^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,1,3,5-8])|(18[0-9])|(147))\\d{8}$".toRegex())) {
                            btn_verification.setPhoneMatch(true)
                            btn_verification.setVerify()
                            phone_error.visibility = View.GONE
                        } else {
                            btn_verification.setPhoneMatch(false)
                            btn_verification.setVerify(false)
                        }
                    } else {
                        if ((s.toString()).matches("^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,1,3,5-8])|(18[0-9])|(147))\\d{8}$".toRegex())) {
                            btn_verification.setPhoneMatch(true)
                            phone_error.visibility = View.GONE
                        } else {
                            btn_verification.setPhoneMatch(false)
                        }
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //发送验证码
            R.id.btn_verification -> {
                var phone = et_phone.text.toString()
                // The phone is read at click time. The dialog's callback passes its value as the
                // second argument of the SMS-code request, which also receives the button.
                val imgCodeDialog = ImgCodeDialog(phone) { it ->
                    RetrofitHelper(mActivity).verificationCode(phone, it, btn_verification) {
                    }
                }
                imgCodeDialog.show(supportFragmentManager, "imgDialog")
            }
            //注册
            R.id.btn_register -> {
                register()
            }
            //微信登陆
            R.id.ll_wechat -> {
                // The login result comes back through onActivityResult, which forwards it to
                // UMShareAPI.
                RetrofitHelper(mActivity).loginUM(SHARE_MEDIA.WEIXIN)
            }
            //QQ登陆
            R.id.ll_qq -> {
                RetrofitHelper(mActivity).loginUM(SHARE_MEDIA.QQ)
            }
            //微博登陆
            R.id.ll_weibo -> {
                RetrofitHelper(mActivity).loginUM(SHARE_MEDIA.SINA)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Lets the UMShareAPI SDK keep its state across activity recreation during third-party
        // login.
        UMShareAPI.get(mActivity).onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding, a third-party login started from this screen would not receive
        // its result.
        UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Checks run in a fixed order, and only the first failure is shown. An empty code with a short
     * password shows only code_error.
     */
    private fun register() {
        DLog.w(TAG, "protocolChecked:" + protocolChecked)
        var phone = et_phone.text.toString()
        val pc = et_verification.text.toString()
        val passWd = et_psw.text.toString()

        // Hides messages from a previous attempt before revalidating.
        phone_error.visibility = View.GONE
        code_error.visibility = View.GONE
        psw_error.visibility = View.GONE

        if (TextUtils.isEmpty(phone)) {
            phone_error.visibility = View.VISIBLE
            phone_error.text = resources.getString(R.string.phone_empty)
        } else if (!phone.matches("^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,1,3,5-8])|(18[0-9])|(147))\\d{8}$".toRegex())) {
            phone_error.visibility = View.VISIBLE
            phone_error.text = resources.getString(R.string.phone_not_match)
        } else if (TextUtils.isEmpty(pc)) {
            code_error.visibility = View.VISIBLE
            code_error.text = resources.getString(R.string.code_empty)
        } else if (passWd.length < 6 || passWd.length > 12) {
            psw_error.visibility = View.VISIBLE
            psw_error.text = resources.getString(R.string.password_not_match)
        } else {
            // The protocol is checked only after all field checks pass, and it gives a toast
            // rather than an inline error.
            if (!protocolChecked) {
                showToast(resources.getString(R.string.protocol_false))
            } else {
                showLoadingDialog()
                // The phone number doubles as tempKey and nickname. The password is sent as its
                // MD5 hash, and imei is read from ELS storage.
                var map: HashMap<String, Any> = HashMap()
                map.put("pc", pc)
                map.put("ltype", 0)
                map.put("phone", phone)
                map.put("imei", els.getStringData("imei"))
                map.put("tempKey", phone)
                map.put("device", 1)
                map.put("passWd", EncryptUtil.makeMD5(passWd))
                map.put("nickname", phone)

                val registerCall: Call<RegisterBean> = api.register(map)
                registerCall.enqueue(object : Callback<RegisterBean> {
                    // Only code "1" stores user_id and closes the screen. For a null body or an
                    // unlisted code nothing is shown, but the loading dialog is still dismissed.
                    override fun onResponse(call: Call<RegisterBean>?, response: Response<RegisterBean>?) {
                        val body = response?.body()
                        when (body?.code) {
                            "1" -> {
                                els.saveStringData("user_id", body.userId)
                                showToast(resources.getString(R.string.register_success))
                                finish()
                            }
                            "3" -> {
                                showToast(resources.getString(R.string.parameter_error))
                                DLog.w(Config.HTTP_LOG_TAG, "参数错误" + body.msg)
                            }
                            "9" -> {
                                showToast(resources.getString(R.string.phone_registered))
                            }
                            "-1" -> {
                                showToast(resources.getString(R.string.server_error))
                            }
                        }
                        dismissLoadingDialog()
                    }

                    // A transport failure logs and shows register_fail and dismisses the loading
                    // dialog, so the screen stays usable for another try.
                    override fun onFailure(call: Call<RegisterBean>?, t: Throwable?) {
                        DLog.w(Config.HTTP_LOG_TAG, resources.getString(R.string.register_fail))
                        showToast(resources.getString(R.string.register_fail))
                        dismissLoadingDialog()
                    }
                })
            }
        }
    }

    override fun onDestroy() {
        // Releases the button's resources and the UMShareAPI instance before the base activity is
        // destroyed.
        btn_verification.onDestroy()
        UMShareAPI.get(mActivity).release()
        super.onDestroy()
    }

}
