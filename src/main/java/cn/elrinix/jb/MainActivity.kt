/*
 * Hosts a four-tab bottom bar whose tabs swap the home, classify, information and mine fragments
 * inside R.id.container. It also stores the phone's IMEI after asking for the phone permission,
 * and sets up the collect database when a login flag is set. It keeps the selected tab in
 * currentTab, saves it with the instance state and restores it on recreation. A back press needs a
 * second press within two seconds to exit.
 */
package cn.elrinix.jb

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.telephony.TelephonyManager

import cn.elrinix.jb.classify.FragmentClassify
import cn.elrinix.jb.homepage.FragmentHome
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.RetrofitHelper
import cn.elrinix.jb.information.FragmentInformation
import cn.elrinix.jb.mine.fragment.FragmentMine

import com.qualevio.appbase.base.BaseActivity
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.utils.DLog
import com.qualevio.appbase.utils.ELS

import kotlinx.android.synthetic.main.activity_main.*

import vip.frendy.tablayout.entity.TabEntity
import vip.frendy.tablayout.listener.CustomTabEntity
import vip.frendy.tablayout.listener.OnTabSelectListener

class MainActivity : BaseActivity() {
    private val TAG = "MainActivity"
    private val mActivity = this
    /**
     * Set by the first back press and cleared by a delayed reset, so only a second press inside
     * that window exits.
     */
    private var clickTwiceFlag = false
    private val mFragments = ArrayList<Fragment>()
    /**
     * Titles, unselected icons and selected icons are matched by index, so the two icon arrays
     * must hold at least as many entries as mTitles.
     */
    private val mTitles = arrayListOf("首页", "分类", "资讯", "我的")
    private val mIconUnselectIds = intArrayOf(R.mipmap.label_home, R.mipmap.label_class, R.mipmap.label_information, R.mipmap.label_personal)
    private val mIconSelectIds = intArrayOf(R.mipmap.label_home_pre, R.mipmap.label_class_pre, R.mipmap.label_information_pre, R.mipmap.label_personal_pre)
    private val mTabEntities = ArrayList<CustomTabEntity>()
    var fragmentHome: FragmentHome? = null //首页
    var els: ELS = ELS.getInstance()
    var tm: TelephonyManager? = null
    /**
     * Updated only in onTabSelect, then written out in onSaveInstanceState.
     */
    var currentTab = 0
    val api: APIConstants = RequestEngine.createService(APIConstants::class.java)

    override fun getLayoutId(): Int = R.layout.activity_main


    private val TAB_POSITION = "tab_position"

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putInt(TAB_POSITION, currentTab)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // The home fragment is also kept in its own field so that reselecting tab 0 can call
        // tabRefresh on it.
        fragmentHome = FragmentHome.getInstance()
        mFragments.add(fragmentHome as FragmentHome)
        mFragments.add(FragmentClassify.getInstance())
        mFragments.add(FragmentInformation.getInstance())
        mFragments.add(FragmentMine.getInstance())
        // mFragments must follow the same order as mTitles, because the listener indexes both
        // lists with the same tab position.
        for (i in 0 until mTitles.size) {
            mTabEntities.add(TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]))
        }

        bottom_tab.setTabData(mTabEntities, this, R.id.container, mFragments)
        bottom_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(current: Int) {
                DLog.w(TAG, "点击了Tab:$current")
                // lastTab is read here to find the fragment that is losing focus; for example,
                // moving from tab 0 to 2 sets fragment 2 visible and fragment 0 hidden.
                val last: Int = bottom_tab.lastTab
                mFragments[current].userVisibleHint = true
                mFragments[last].userVisibleHint = false
                currentTab = current
            }

            override fun onTabReselect(position: Int) {
                if (position == 0) {
                    fragmentHome?.tabRefresh()
                }
                DLog.w(TAG, "onTabReselect:$position")
            }
        })
        //恢复之前选中的Tab
        if (savedInstanceState != null) {
            // The listener is attached before this line.
            bottom_tab.currentTab = savedInstanceState.getInt(TAB_POSITION)
        }
        //获取手机唯一标识IMEI，需要用户授予电话权限
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(
                    mActivity,
                    Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Request code 1 is the value that onRequestPermissionsResult checks before it
                // reads the IMEI.
                ActivityCompat.requestPermissions(
                    mActivity,
                    arrayOf(Manifest.permission.READ_PHONE_STATE),
                    1
                )
            } else {
                getImei()
            }
        } else {
            getImei()
        }

        // The collect database is set up only if either login flag is true in ELS storage.
        if (els.getBoolData("user_onland") || els.getBoolData("user_onland_third_party")) {
            RetrofitHelper(mActivity).initCollectDatabase()
        }
    }

    //获取手机IMEI 授权回调
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // An empty result array is treated as not granted, so getImei is not called.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getImei()
            }
        }
    }

    //获取手机唯一标识[IMEI码]
    @SuppressLint("MissingPermission")
    private fun getImei() {
        // Callers reach this only with READ_PHONE_STATE granted, or below API 23. API 26 and later
        // store the IMEI, older versions the device id. A null tm stores null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            els.saveStringData("imei", tm?.imei)
        } else {
            els.saveStringData("imei", tm?.deviceId)
        }
    }

    override fun onBackPressedSupport() {
        if (clickTwiceFlag) {
            super.onBackPressedSupport()
            mApp.finishApplication()
        } else {
            clickTwiceFlag = true
            showToast("快速按两次退出程序")
        }
        // Every press posts its own 2000 ms reset. For example, a press at 0 s sets the flag, and
        // a second press at 1.5 s finishes the app.
        Handler().postDelayed({
            clickTwiceFlag = false
        }, 2000)
    }
}
