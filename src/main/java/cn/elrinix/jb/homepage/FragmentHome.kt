/*
 * Builds the home page: a paged banner, a horizontal row of featured brands, and vertical lists of
 * the hottest rankings, latest rankings and topics. loadData sends five independent requests, and
 * each answer sets a fresh adapter on its own list, so the lists fill in whatever order the
 * answers arrive. Only the hottest-list answer switches between the content and the load-failure
 * layout, whose refresh button runs loadData again.
 */
package cn.elrinix.jb.homepage

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.view.View
import android.widget.ImageView
import cn.elrinix.jb.R
import cn.elrinix.jb.common.intentToRankingBrand
import cn.elrinix.jb.homepage.adapter.HottestListAdapter
import cn.elrinix.jb.homepage.adapter.ItemAdapter
import cn.elrinix.jb.homepage.adapter.TopicListAdapter
import cn.elrinix.jb.homepage.adapter.brandAdapter
import cn.elrinix.jb.homepage.adapter.rankingAdapter
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.then
import com.qualevio.appbase.base.BaseFragment
import com.qualevio.appbase.custom.LinearLayoutManagerWrapper
import com.qualevio.appbase.extension.loadImageFit
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.utils.ELS
import kotlinx.android.synthetic.main.fragment_home.*

class FragmentHome : BaseFragment() {
    val api: APIConstants = RequestEngine.createService(APIConstants::class.java)
    val els: ELS = ELS.getInstance()

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        search_bar.setOnClickListener { startActivity(Intent(mActivity, SearchActivity::class.java)) }
        btn_refresh.setOnClickListener { loadData() }
        banner_list.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        // Snaps the horizontal banner so that one item settles centred after a fling, like a
        // pager.
        PagerSnapHelper().attachToRecyclerView(banner_list)
        brand_list.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        for (list in arrayOf(hottest_list, latest_list, topic_list)) {
            list.layoutManager = LinearLayoutManagerWrapper(mActivity)
            // Nested scrolling is turned off so these lists do not scroll on their own inside the
            // outer scroll_view.
            list.isNestedScrollingEnabled = false
        }
        loadData()
    }

    fun tabRefresh() {
        // Scrolls first so the refreshed content is seen from its top.
        scroll_view?.scrollTo(0, 0)
        loadData()
    }

    private fun loadData() {
        val imei = els.getStringData("imei")
        api.getBanner(1, imei).then { bean ->
            if (bean?.code == "1") banner_list?.adapter = ItemAdapter(mActivity, R.layout.banner_item, bean.result) { v, d ->
                v.findViewById<ImageView>(R.id.img).loadImageFit(d.rankInfo.imgUrl)
                v.setOnClickListener { v.context.intentToRankingBrand(d.rankInfo.id.toInt()) }
            }
        }
        api.getHottestList(0, 10, imei).then { bean ->
            val data = bean?.data
            // This answer alone decides failure. With code 1 and data the content shows.
            // Otherwise, including a network error that yields null, the failure layout replaces
            // the whole scroll view.
            val ok = bean?.code == 1 && data != null
            load_failure_layout?.visibility = if (ok) View.GONE else View.VISIBLE
            scroll_view?.visibility = if (ok) View.VISIBLE else View.GONE
            // data is checked again because ok is a plain Boolean and does not smart-cast data to
            // non-null.
            if (data != null && ok) hottest_list?.adapter = HottestListAdapter(mActivity, data)
        }
        api.getLatestList(0, 10, imei).then { bean ->
            val data = bean?.data
            if (bean?.code == 1 && data != null) latest_list?.adapter = rankingAdapter(mActivity, data)
        }
        api.getFeatruedList(imei).then { bean ->
            if (bean?.code?.toInt() == 1) brand_list?.adapter = brandAdapter(mActivity, R.layout.featured_brand_item, bean.data)
        }
        api.getTopicList(imei, els.getStringData("user_id")).then { bean ->
            if (bean?.code == "1") topic_list?.adapter = TopicListAdapter(mActivity, bean.specialList)
        }
    }

    companion object {
        fun getInstance(): FragmentHome = FragmentHome()
    }
}
