/*
 * Lists the brands the stored user has collected. onViewCreated attaches a vertical list whose
 * CollectBrandAdapter holds dataList itself. Every onResume requests getCollectBrandData and
 * replaces the contents of dataList in place, then notifies the adapter. A reply whose code isn't
 * "1" only logs a warning and leaves the old rows shown.
 */
package cn.elrinix.jb.mine.fragment

import android.os.Bundle
import android.view.View

import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.then
import cn.elrinix.jb.http.bean.RankingBrandsList
import cn.elrinix.jb.mine.adapter.CollectBrandAdapter

import com.qualevio.appbase.base.BaseFragment
import com.qualevio.appbase.custom.LinearLayoutManagerWrapper
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.utils.DLog
import com.qualevio.appbase.utils.ELS

import kotlinx.android.synthetic.main.fragment_collect_list.*

/**
 * 收藏的品牌
 */
class FragmentCollectBrand : BaseFragment() {

    companion object {
        fun getInstance(): FragmentCollectBrand = FragmentCollectBrand()
    }

    private val api = RequestEngine.createService(APIConstants::class.java)
    private val els = ELS.getInstance()
    // The adapter keeps this exact list, so updates go through clear and addAll on it.
    private val dataList = ArrayList<RankingBrandsList>()

    override fun getLayoutId(): Int = R.layout.fragment_collect_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        collect_list.layoutManager = LinearLayoutManagerWrapper(mActivity)
        collect_list.adapter = CollectBrandAdapter(mActivity, dataList)
    }

    //回到页面时重新加载，详情页取消的收藏随之消失
    override fun onResume() {
        super.onResume()
        // The request fires on every resume, including the first, so there is no separate initial
        // load.
        api.getCollectBrandData(2, els.getStringData("user_id"), 1, 20, els.getStringData("imei")).then { bean ->
            if (bean?.code == "1") {
                dataList.clear()
                // orEmpty turns a null result into an empty list, so the rows are cleared rather
                // than the call failing.
                dataList.addAll(bean.result.orEmpty())
                // The ?. chain skips the refresh when the reply arrives after the view is gone and
                // collect_list resolves to null.
                collect_list?.adapter?.notifyDataSetChanged()
            } else {
                DLog.w(Config.HTTP_LOG_TAG, "收藏品牌请求失败")
            }
        }
    }
}
