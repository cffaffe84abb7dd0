/*
 * Profile tab that shows either a login button or the stored avatar and name, depending on two
 * login flags read from ELS. showUser re-reads those values on each path by which the fragment
 * becomes visible: onResume, onHiddenChanged when shown, and setUserVisibleHint when visible.
 * Changes made on other screens therefore appear on return. Clicks on the five entry views go
 * through onClick. Collection and user info go through open, which sends a logged-out user to
 * login instead, while settings opens either way.
 */
package cn.elrinix.jb.mine.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.elrinix.jb.R
import cn.elrinix.jb.common.intentToContactUs
import cn.elrinix.jb.common.intentToLogin
import cn.elrinix.jb.mine.activity.CollectActivity
import cn.elrinix.jb.mine.activity.SettingActivity
import cn.elrinix.jb.mine.activity.UserInfoActivity

import com.qualevio.appbase.base.BaseFragment
import com.qualevio.appbase.extension.loadAvatarFit
import com.qualevio.appbase.utils.ELS

import kotlinx.android.synthetic.main.fragment_mine.*

class FragmentMine : BaseFragment(), View.OnClickListener {

    companion object {
        fun getInstance(): FragmentMine = FragmentMine()
    }

    private val els: ELS = ELS.getInstance()

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A single listener serves all five views, and onClick tells them apart by id.
        for (v in arrayOf(login, collect_layout, user_info_layout, contact_us_layout, setting_layout)) {
            v.setOnClickListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        showUser()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) showUser()
    }

    // In a pager this can be called before the view exists, which is why showUser checks view
    // first.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) showUser()
    }

    // Either stored flag being true counts as logged in.
    private fun isLogin() = els.getBoolData("user_onland") || els.getBoolData("user_onland_third_party")

    //每次显示时重新读取用户信息
    private fun showUser() {
        // Synthetic properties such as login look their views up through the fragment's view, so
        // an early call would otherwise fail on null.
        if (view == null) return
        val on = isLogin()
        login.visibility = if (on) View.GONE else View.VISIBLE
        user_layout.visibility = if (on) View.VISIBLE else View.GONE
        // Avatar and name load only when logged in. While logged out, user_layout is hidden and
        // keeps whatever it showed before.
        if (on) {
            avatar.loadAvatarFit(els.getStringData("user_img"))
            user_name.text = els.getStringData("UserName")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.login -> intentToLogin(mActivity)
            R.id.collect_layout -> open(CollectActivity::class.java)
            R.id.user_info_layout -> open(UserInfoActivity::class.java)
            R.id.contact_us_layout -> intentToContactUs(mActivity)
            // Settings is the one entry opened without the login check.
            R.id.setting_layout -> startActivity(Intent(mActivity, SettingActivity::class.java))
        }
    }

    // Starts cls when logged in, otherwise goes to login.
    private fun open(cls: Class<*>) {
        if (isLogin()) startActivity(Intent(mActivity, cls)) else intentToLogin(mActivity)
    }
}
