/*
 * Wraps Retrofit calls in a then helper and groups account requests made for one BaseActivity:
 * sending a verification code, third-party login through UMShareAPI, and rebuilding the local
 * collection table. Third-party login runs loginUM, then loginThirdParty. loginThirdParty stores
 * the user in ELS and calls initCollectDatabase before closing the activity. Results reach the
 * user as toasts or through a callback.
 */
package cn.elrinix.jb.http

import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.http.bean.CollectDatabase
import cn.elrinix.jb.http.bean.User
import cn.elrinix.jb.mine.activity.RegisterActivity

import com.qualevio.appbase.base.BaseActivity
import com.qualevio.appbase.custom.VerificationButton
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.utils.DLog
import com.qualevio.appbase.utils.ELS
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import org.litepal.crud.DataSupport

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Enqueues the call and hands block the body on a response, or null on failure. Retrofit's body is
 * also null for an unsuccessful HTTP status, so callers treat null as any failure.
 */
fun <T> Call<T>.then(block: (T?) -> Unit) = enqueue(object : Callback<T> {
    override fun onResponse(call: Call<T>?, response: Response<T>?) = block(response?.body())
    override fun onFailure(call: Call<T>?, t: Throwable?) = block(null)
})

class RetrofitHelper(private val activity: BaseActivity) {
    private val api: APIConstants = RequestEngine.createService(APIConstants::class.java)
    private val els: ELS = ELS.getInstance()

    fun verificationCode(phone: String, imgCode: String, button: VerificationButton, callback: (Boolean) -> Unit) {
        // 0 when called from the register screen, 1 from every other screen.
        val pus = if (activity is RegisterActivity) 0 else 1
        api.sendCode(phone, pus, imgCode, els.getStringData("imei")).then { bean ->
            if (bean?.code == "1") {
                // The countdown starts only after the server accepts, so the button counts down
                // only for a code that was sent.
                button.startCountdown()
                callback(true)
            } else {
                activity.showToast(when (bean?.code) {
                    "2" -> activity.getString(R.string.pls_register)
                    "3" -> "图形验证码错误"
                    "9" -> activity.getString(R.string.phone_registered)
                    else -> activity.getString(R.string.server_error)
                })
                callback(false)
            }
        }
    }

    fun loginUM(platform: SHARE_MEDIA) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, object : UMAuthListener {
            override fun onStart(p0: SHARE_MEDIA?) {}

            override fun onComplete(p0: SHARE_MEDIA?, p1: Int, map: MutableMap<String, String>?) {
                // The type follows the platform that was requested, not the one reported back:
                // WeChat is 1, QQ is 2, and any other platform is 3.
                val type = when (platform) {
                    SHARE_MEDIA.WEIXIN -> 1
                    SHARE_MEDIA.QQ -> 2
                    else -> 3
                }
                // A missing map or key becomes an empty string, so the login request is still
                // sent.
                val m = map.orEmpty()
                loginThirdParty(User(m["name"] ?: "", m["iconurl"] ?: "", m["uid"] ?: "", type))
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Int, t: Throwable?) = activity.showToast("授权失败")

            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) = activity.showToast("授权已取消")
        })
    }

    private fun loginThirdParty(user: User) {
        val map: HashMap<String, Any> = hashMapOf("uid" to user.platformUid, "nickname" to user.nickname,
                "img" to user.avatarUrl, "platform" to user.platformType, "imei" to els.getStringData("imei"))
        activity.showLoadingDialog()
        api.loginThirdParty(map).then { bean ->
            activity.dismissLoadingDialog()
            if (bean?.code == "1") {
                // Values are saved before initCollectDatabase, which reads user_id, so the
                // collection request uses the new account.
                els.saveBoolData("user_onland_third_party", true)
                els.saveIntData("third_party_platform", user.platformType)
                els.saveStringData("third_party_user_id", user.platformUid)
                els.saveStringData("user_id", bean.userId)
                els.saveStringData("UserName", user.nickname)
                els.saveStringData("user_img", user.avatarUrl)
                initCollectDatabase()
                // The collection request keeps running after the activity closes; its callback
                // touches only the database and the log.
                activity.finish()
            } else {
                activity.showToast(activity.getString(R.string.login_fail))
            }
        }
    }

    fun initCollectDatabase() {
        api.initCollectData(0, els.getStringData("user_id"), els.getStringData("imei")).then { bean ->
            if (bean?.code != "1") {
                DLog.w(Config.DATABASE_TAG, "收藏初始化失败")
                return@then
            }
            // Success rebuilds the table. For example, brandList [3, 5] and rankList [7] give the
            // rows (3, type 0), (5, type 0) and (7, type 1).
            DataSupport.deleteAll(CollectDatabase::class.java)
            for (id in bean.brandList) CollectDatabase().apply { project_id = id }.save()
            for (id in bean.rankList) CollectDatabase().apply { project_id = id; type = 1 }.save()
            DLog.w(Config.DATABASE_TAG, "收藏表: ${bean.brandList} ${bean.rankList}")
        }
    }
}
