/*
 * Shows the subcategories of one category in a vertical list. The category id comes from the
 * fragment arguments under Config.TWO_LEVEL_ID. getTwoLevelData fetches that category's groups and
 * swaps them into dataList, the list the adapter was given in onViewCreated. Failures are only
 * logged, so the list keeps its earlier content.
 */
package cn.elrinix.jb.classify

import android.os.Bundle
import android.view.View

import cn.elrinix.jb.R
import cn.elrinix.jb.classify.adapter.TwoLevelAdapter
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.bean.ClassifyLevelBean

import com.qualevio.appbase.base.BaseFragment
import com.qualevio.appbase.custom.LinearLayoutManagerWrapper
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.utils.DLog
import com.qualevio.appbase.utils.ELS

import kotlinx.android.synthetic.main.fragment_two_level.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 二级分类
 */
class FragmentTwoLevel : BaseFragment() {

    val api: APIConstants = RequestEngine.createService(APIConstants::class.java)
    /**
     * Each element is one group of rows for TwoLevelAdapter. The list object is shared with that
     * adapter and refilled in place.
     */
    val dataList = ArrayList<ArrayList<Any>>()

    override fun getLayoutId(): Int = R.layout.fragment_two_level

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        two_level_list.layoutManager = LinearLayoutManagerWrapper(mActivity)
        two_level_list.adapter = TwoLevelAdapter(mActivity, dataList)
    }

    fun getTwoLevelData() {
        // Without arguments nothing is requested. A missing id key reads as 0 from the Bundle and
        // is still sent.
        val id = arguments?.getInt(Config.TWO_LEVEL_ID) ?: return
        api.getTwoLevel(id, ELS.getInstance().getStringData("imei")).enqueue(object : Callback<ClassifyLevelBean> {
            override fun onFailure(call: Call<ClassifyLevelBean>?, t: Throwable?) {
                DLog.w(Config.HTTP_LOG_TAG, "二级分类请求失败")
            }

            override fun onResponse(call: Call<ClassifyLevelBean>?, response: Response<ClassifyLevelBean>?) {
                val bean = response?.body()
                // An answer for a category that is no longer selected is dropped.
                if (bean != null && bean.code.toInt() == 1 && arguments?.getInt(Config.TWO_LEVEL_ID) == id) {
                    dataList.clear()
                    dataList.addAll(bean.resuleList)
                    two_level_list?.adapter?.notifyDataSetChanged()
                    // Returns to the top, because the new category's rows replace the old ones
                    // while the old scroll offset would otherwise remain.
                    two_level_list?.scrollToPosition(0)
                }
            }
        })
    }
}
