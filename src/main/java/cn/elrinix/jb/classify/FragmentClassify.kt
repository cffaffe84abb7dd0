/*
 * Builds a two-pane category screen: a left column of level-one entries and a right area that
 * hosts either a hot-brand fragment or a level-two fragment. The left column always starts with
 * one fixed entry at index 0, and the entries fetched from the server are appended after it, so
 * list index i ≥ 1 maps to server row i-1. A click on a left entry re-styles the old and new
 * selection, tracked by lastCheck, then switches the right area and asks the visible child to
 * load. A failed or rejected request swaps the data layout for a failure layout, and the refresh
 * button reruns the loading.
 */
package cn.elrinix.jb.classify

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.bean.ClassifyLevelBean

import com.qualevio.appbase.base.BaseFragment
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.utils.DLog
import com.qualevio.appbase.utils.ELS
import com.qualevio.appbase.utils.MyUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentClassify : BaseFragment(), View.OnClickListener {

    val api: APIConstants = RequestEngine.createService(APIConstants::class.java)
    val els: ELS = ELS.getInstance()

    /**
     * Holds the left-column views in display order; index 0 is the fixed entry created in
     * onViewCreated.
     */
    val oneLevelTextList = ArrayList<TextView>()
    /**
     * Index into oneLevelTextList of the selected entry; it starts at 0 to match the fixed entry
     * styled as checked in onViewCreated.
     */
    var lastCheck: Int = 0
    var fragmentHotBrand: FragmentHotBrand? = null //推荐品牌
    var fragmentTwoLevel: FragmentTwoLevel? = null //分类

    //子页面，当前fragment
    var currentFragment: Fragment? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_classify
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btn_refresh)?.setOnClickListener(this)
        val textView = createText("推荐品牌")
        oneLevelTextList.add(textView)
        view.findViewById<LinearLayout>(R.id.ll_one_level).addView(textView)
        setTextCheck(oneLevelTextList[0])
        fragmentHotBrand = FragmentHotBrand()
        fragmentTwoLevel = FragmentTwoLevel()
        // Both child fragments go into two_level_content, and index 0 (the hot-brand fragment) is
        // the one shown first, matching the preselected fixed entry.
        loadMultipleRootFragment(R.id.two_level_content, 0, fragmentHotBrand, fragmentTwoLevel)
        initData()
    }

    private fun initData() {
        fragmentHotBrand?.getHotBrand()
        getOneLevelData()
    }


    /**
     * 获取一级分类
     */
    private fun getOneLevelData() {
        // The stored "imei" string from ELS is the only request parameter.
        val oneLevelCall = api.getOneLevel(els.getStringData("imei"))
        oneLevelCall.enqueue(object : Callback<ClassifyLevelBean>{
            override fun onFailure(call: Call<ClassifyLevelBean>?, t: Throwable?) {
                DLog.w(Config.HTTP_LOG_TAG, "一级分类数据请求失败")
                view?.findViewById<RelativeLayout>(R.id.load_failure_layout)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.data_layout)?.visibility = View.GONE
            }

            override fun onResponse(call: Call<ClassifyLevelBean>?, response: Response<ClassifyLevelBean>?) {
                val classifyLevelBean = response?.body()
                // Only a non-null body whose code parses to 1 counts as success; any other code
                // takes the else branch and shows the failure layout.
                if (classifyLevelBean != null && classifyLevelBean.code.toInt() == 1) {
                    view?.findViewById<RelativeLayout>(R.id.load_failure_layout)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.data_layout)?.visibility = View.VISIBLE
                    val dataList = classifyLevelBean.resuleList
                    // With an empty list no listeners are attached, so the fixed entry keeps no
                    // click handler.
                    if (!dataList.isEmpty()) {
                        for (data in dataList) {
                            // Each row is read by position: element 1 is the label shown here and
                            // element 0 is the numeric id used on click.
                            val textView = createText(data[1].toString())
                            oneLevelTextList.add(textView)
                            view?.findViewById<LinearLayout>(R.id.ll_one_level)?.addView(textView)
                        }

                        // Listeners are attached only after every row is added, so each closure's
                        // i indexes the full list. Example: 3 rows give 4 entries, and clicking
                        // index 2 sends dataList[1][0] as the level-two id.
                        for (i in oneLevelTextList.indices) {
                            oneLevelTextList[i].setOnClickListener(object : View.OnClickListener{
                                override fun onClick(v: View?) {
                                    // Clicking the already selected entry does nothing, so the
                                    // child is not reloaded.
                                    if (i != lastCheck) {
                                        setTextCheck(oneLevelTextList[i])
                                        setTextCheck(oneLevelTextList[lastCheck], false)
                                        lastCheck = i
                                        if (i == 0) {
                                            showHideFragment(fragmentHotBrand, fragmentTwoLevel)
                                            fragmentHotBrand?.getHotBrand()
                                        } else {
                                            showHideFragment(fragmentTwoLevel, fragmentHotBrand)
                                            // The id arrives as a generic Number, so it is cast
                                            // and converted rather than read as an Int directly.
                                            val twoLevelId = (dataList[i-1][0] as Number).toInt()
                                            notifyLevelTwo(twoLevelId)
                                        }
                                    }
                                }
                            })
                        }
                    }
                } else {
                    view?.findViewById<RelativeLayout>(R.id.load_failure_layout)?.visibility = View.VISIBLE
                    view?.findViewById<LinearLayout>(R.id.data_layout)?.visibility = View.GONE
                }
            }
        })
    }


    fun createText(text : String): TextView {
        val textView = TextView(mActivity)
        // Each entry is one thirteenth of the screen height, e.g. 1920 px gives 147 px rows.
        textView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MyUtils.getScreenHeight() / 13)
        textView.text = text
        textView.setBackgroundResource(R.drawable.classify_left_bg_normal)
        textView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_color5))
        textView.textSize = 13f
        textView.gravity = Gravity.CENTER
        return textView
    }

    /**
     * With check false, the normal background and colour are restored, the same ones createText
     * applies.
     */
    fun setTextCheck(view: TextView, check: Boolean = true) {
        if (check) {
            view.setBackgroundResource(R.drawable.classify_left_bg_sel)
            view.setTextColor(ContextCompat.getColor(mActivity, R.color.text_color2))
        } else {
            view.setTextColor(ContextCompat.getColor(mActivity, R.color.text_color5))
            view.setBackgroundResource(R.drawable.classify_left_bg_normal)
        }
    }

    /**
     * 一级分类选中后通知二级分类改变数据
     */
    fun notifyLevelTwo(twoLevelId: Int) {
        // A new Bundle replaces any earlier arguments, so only the latest level-two id is present
        // when getTwoLevelData runs.
        val bundle = Bundle()
        bundle.putInt(Config.TWO_LEVEL_ID, twoLevelId)
        fragmentTwoLevel?.arguments = bundle
        fragmentTwoLevel?.getTwoLevelData()
    }


    /**
     * If a fragment with this tag already exists in the activity's manager, that instance is used;
     * if it is already added, showing is left to addOrShowFragment, otherwise the current fragment
     * is hidden before the add.
     */
    private fun add(fragment: Fragment, tag: String) {
        val fragmentManager = baseActivity?.supportFragmentManager
        val transaction = fragmentManager?.beginTransaction()
        var f = fragment
        val tempFragment = fragmentManager?.findFragmentByTag(tag)
        if (tempFragment != null) {
            f = tempFragment
        }
        if (f.isAdded) {
            addOrShowFragment(transaction!!, f, tag)
        } else {
            if (currentFragment != null && currentFragment!!.isAdded) {
                transaction?.hide(currentFragment!!)?.add(R.id.two_level_content, f, tag)?.commitAllowingStateLoss()
            } else {
                transaction?.add(R.id.two_level_content, f, tag)?.commitAllowingStateLoss()
            }
            currentFragment = fragment
        }
    }

    /**
     * Requires currentFragment to be non-null whenever a different fragment is passed, since it is
     * hidden with a non-null assertion. The visibility hints are updated after the commit call so
     * the old fragment is marked hidden and the new one visible.
     */
    private fun addOrShowFragment(transaction: FragmentTransaction, fragment: Fragment, tag: String) {
        if (currentFragment == fragment) {
            return
        }
        if (!fragment.isAdded) {
            transaction.hide(currentFragment!!).add(R.id.two_level_content, fragment, tag).commitAllowingStateLoss()
        } else {
            transaction.hide(currentFragment!!).show(fragment).commitAllowingStateLoss()
        }
        currentFragment?.userVisibleHint = false // 隐藏当前fragment
        currentFragment = fragment // 更新当前fragment
        currentFragment?.userVisibleHint = true // 显示当前fragment
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btn_refresh -> {
                // The failure layout is hidden before reloading so a new failure can show it
                // again.
                view?.findViewById<RelativeLayout>(R.id.load_failure_layout)?.visibility = View.GONE
                initData()
            }
        }
    }

    companion object {
        /**
         * Each call returns a new, argument-free instance.
         */
        fun getInstance(): FragmentClassify {
            return FragmentClassify()
        }
    }
}
