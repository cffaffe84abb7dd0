/*
 * Shows recommended brands in a three-column grid. onViewCreated gives the grid an adapter over
 * dataList once. getHotBrand later refills that same list in place from the server and notifies
 * the adapter, so the grid shows brands only after getHotBrand has run while the view exists. A
 * failed or non-1 answer leaves the grid as it was and only logs a warning.
 */
package cn.elrinix.jb.classify

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View

import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.homepage.adapter.brandAdapter
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.then
import cn.elrinix.jb.http.bean.BrandListData

import com.qualevio.appbase.base.BaseFragment
import com.qualevio.appbase.extension.addGridDivider
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.utils.DLog
import com.qualevio.appbase.utils.ELS

import kotlinx.android.synthetic.main.fragment_hot_brand.*

/**
 * 推荐品牌
 */
class FragmentHotBrand : BaseFragment() {

    val api: APIConstants = RequestEngine.createService(APIConstants::class.java)
    // Shared with the adapter. It is refilled in place and never replaced, so the adapter keeps
    // seeing the current items.
    val dataList = ArrayList<BrandListData>()

    override fun getLayoutId(): Int = R.layout.fragment_hot_brand

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hot_brand_list.layoutManager = GridLayoutManager(mActivity, 3)
        hot_brand_list.addGridDivider(mActivity, 16)
        hot_brand_list.adapter = brandAdapter(mActivity, R.layout.hot_brand_item, dataList)
    }

    fun getHotBrand() {
        api.getHotBrandList(ELS.getInstance().getStringData("imei")).then { bean ->
            if (bean != null && bean.code.toInt() == 1) {
                dataList.clear()
                dataList.addAll(bean.data)
                hot_brand_list?.adapter?.notifyDataSetChanged()
            } else {
                DLog.w(Config.HTTP_LOG_TAG, "推荐品牌请求失败")
            }
        }
    }
}
