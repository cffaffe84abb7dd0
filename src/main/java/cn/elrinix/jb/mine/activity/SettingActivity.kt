/*
 * Builds the settings screen and routes taps on its rows: password change, two web pages, and
 * logout. Login state comes from the two boolean flags in ELS, which are read once in onCreate to
 * set the logout row's visibility and again on each tap. Logout waits for a confirmation dialog.
 * Its positive button calls logout(), which clears user info, revokes third-party authorization
 * when that flag is set, starts an async wipe of the saved collection table, and closes the
 * activity.
 */
package cn.elrinix.jb.mine.activity

import android.os.Bundle
import android.view.View

import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.common.intentToModifyPassword
import cn.elrinix.jb.common.intentToWeb
import cn.elrinix.jb.http.bean.CollectDatabase

import com.afollestad.materialdialogs.DialogAction
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.qualevio.appbase.base.BaseActivity
import com.qualevio.appbase.utils.DialogUtils
import com.qualevio.appbase.utils.ELS

import kotlinx.android.synthetic.main.activity_setting.*

import org.litepal.crud.DataSupport
import org.litepal.crud.callback.FindMultiCallback

class SettingActivity : BaseActivity(), View.OnClickListener {
    private val els: ELS = ELS.getInstance()
    private val mActivity = this

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbar?.setNavigationOnClickListener {
            finish()
        }

        change_password_layout?.setOnClickListener(this)

        about_us_layout?.setOnClickListener(this)
        protocol_layout?.setOnClickListener(this)
        logout?.setOnClickListener(this)

        // Either login flag is enough to show the logout row; with neither set, logout is not
        // offered.
        if (els.getBoolData("user_onland") || els.getBoolData("user_onland_third_party")) {
            logout.visibility = View.VISIBLE
        } else {
            logout.visibility = View.GONE
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.change_password_layout -> {
                when {
                    // When both flags are set, the third-party branch wins, so only a user with
                    // the plain flag alone reaches the password screen.
                    els.getBoolData("user_onland") || els.getBoolData("user_onland_third_party") -> if (els.getBoolData("user_onland_third_party")) showToast("第三方登录不可修改密码") else if (els.getBoolData("user_onland")) {
                        intentToModifyPassword(mActivity)
                    }
                    else -> showToast("你尚未登录，不能修改")
                }
            }
            R.id.about_us_layout -> {
                intentToWeb(mActivity, Config.ABOUT_US_URL, Config.ABOUT_US_TITLE)
            }
            R.id.protocol_layout -> {
                intentToWeb(mActivity, Config.USER_PROTOCOL, Config.PROTOCOL_TITLE)
            }
            R.id.logout -> {
                //确认退出
                val logoutDialog = DialogUtils.showPositiveNegativeContent(mActivity, "确定要退出登录吗?", { dialog, which ->
                    when (which) {
                        DialogAction.POSITIVE -> {
                            logout()
                            dialog.dismiss()
                        }
                        else -> dialog.dismiss()
                    }
                })
                logoutDialog.show()
            }
        }
    }

    private fun logout() {
        //退出登录
        if (els.getBoolData("user_onland")) {
            els.clearUserInfo()
        }
        if (els.getBoolData("user_onland_third_party")) {
            // The stored code picks the provider: 1 gives WEIXIN, 2 gives QQ, and any other value
            // falls to SINA.
            val platform: SHARE_MEDIA = when (els.getIntData("third_party_platform")) {
                1 -> SHARE_MEDIA.WEIXIN
                2 -> SHARE_MEDIA.QQ
                else -> SHARE_MEDIA.SINA
            }
            // All four callbacks are empty, so the revoke result is ignored and clearUserInfo
            // below runs without waiting for it.
            UMShareAPI.get(mActivity).deleteOauth(mActivity, platform, object : UMAuthListener {
                override fun onStart(p0: SHARE_MEDIA?) {
                }

                override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
                }

                override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                }

                override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                }
            })
            els.clearUserInfo()
        }
        //清空收藏表
        DataSupport.findAllAsync(CollectDatabase::class.java).listen(object : FindMultiCallback {
            override fun <T> onFinish(t: MutableList<T>?) {
                val list = t as ArrayList<CollectDatabase>
                for (l in list) {
                    l.delete()
                }
            }
        })
        finish()
    }
}
