/*
 * Shows one ranking's detail header and its brand list on a two-page scrolling container, and lets
 * the user share the ranking or toggle whether it is favoured. onCreate reads the ranking id,
 * seeds the favour state from local DataSupport rows and installs the grade-list fragment. It then
 * fires two Retrofit requests whose callbacks fill the header and the brand list. isTop records
 * which page is showing; page-change callbacks, the two top tabs and gradeClickListener all update
 * it, then setTopEnabled and setPullPush mirror it in the UI. mFavor is the shared favour state:
 * requestCollectAction reports it to the server, and only a "1" reply flips it and syncs the local
 * table.
 */
package cn.elrinix.jb.rankingBrand

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View

import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.common.intentToContactUs
import cn.elrinix.jb.common.intentToLogin
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.bean.CollectDatabase
import cn.elrinix.jb.http.bean.CommonCodeBean
import cn.elrinix.jb.http.bean.RankingBrandListBean
import cn.elrinix.jb.http.bean.RankingDetailBean
import cn.elrinix.jb.rankingBrand.adapter.BrandListAdapter
import cn.elrinix.jb.rankingBrand.adapter.RankingPagerAdapter
import cn.elrinix.jb.rankingBrand.fragment.FragmentGradeList
import cn.elrinix.jb.rankingBrand.fragment.OnGradeClickListener
import cn.elrinix.jb.rankingBrand.scrollPage.PageBehavior

import com.qualevio.appbase.base.BaseActivity
import com.qualevio.appbase.custom.LinearLayoutManagerWrapper
import com.qualevio.appbase.extension.addDivider
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.social.SocialShareActivity
import com.qualevio.appbase.utils.DLog
import com.qualevio.appbase.utils.ELS
import com.qualevio.appbase.utils.MyUtils
import com.qualevio.appbase.utils.TimeTypeUtils

import kotlinx.android.synthetic.main.activity_ranking_brand.*

import org.litepal.crud.DataSupport

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RankingBrandActivity : BaseActivity(), View.OnClickListener, OnGradeClickListener {
    /**
     * Backs the pager; onCreate adds exactly one fragment, a FragmentGradeList.
     */
    private val mFragments = ArrayList<Fragment>()
    private var els = ELS.getInstance()
    private var isTop = true //当前滑动位置
    private var mFavor = false //默认为未收藏
    /**
     * Used as the Context inside anonymous callbacks, where this would mean the callback object.
     */
    private val mActivity = this

    /**
     * Created in onCreate; every request goes through a safe call, so nothing is sent while it is
     * null.
     */
    private var api: APIConstants? = null
    /**
     * Ranking id from the intent, 0 when the extra is absent; the same value drives both requests,
     * the favour query and the share screen.
     */
    private var id = 0

    /**
     * imgUrl, content and title are filled by getDetailData and handed to the share screen.
     */
    private var imgUrl = ""
    private var content = ""
    private var title = ""

    override fun getLayoutId() = R.layout.activity_ranking_brand

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = RequestEngine.createService(APIConstants::class.java)
        // Sharing stays disabled until the detail request succeeds, so nothing is shared with
        // empty title, content or image.
        share?.isEnabled = false
        setPullPush()
        // Both intent and extras are asserted non-null, so starting without extras throws here.
        id = intent!!.extras!!.getInt(Config.RANK_INFO_ID, 0)

        // The screen opens on the ranking page, so the ranking tab starts highlighted.
        setTopEnabled(true, false)

        // The favourite state starts from the local table: a stored ranking row with this
        // project_id counts as favoured.
        val collect = DataSupport.where("project_id=? and type=?", "$id", "1").find(CollectDatabase::class.java)
        mFavor = !collect.isEmpty()
        updateFavorButton()

        // Keeps isTop, the tab highlight and the pull hint in step when the user drags between
        // pages.
        page_container?.setOnPageChanged(object : PageBehavior.OnPageChanged {
            override fun toTop() {
                isTop = true
                setTopEnabled(true, false)
                setPullPush()
            }

            override fun toBottom() {
                isTop = false
                setTopEnabled(false, true)
                setPullPush()
            }
        })

        // The fragment receives the same ranking id through its own argument Bundle.
        mFragments.add(FragmentGradeList.getInstance(Bundle().apply { putInt(Config.RANK_INFO_ID, id) }))
        vp.adapter = RankingPagerAdapter(supportFragmentManager, mFragments)
        tabs.setupWithViewPager(vp)

        // The two requests run independently and their callbacks may arrive in either order.
        getDetailData()
        getBrandData()

        toolbar?.setNavigationOnClickListener { finish() }
        share?.setOnClickListener(this)
        favor?.setOnClickListener(this)

        fl_top_brand?.setOnClickListener(this)
        fl_top_ranking?.setOnClickListener(this)
        expose_layout?.setOnClickListener(this)
    }

    private fun getDetailData() {
        api?.getRankingDetail(id, els.getStringData("imei"))?.enqueue(object : Callback<RankingDetailBean> {
            override fun onResponse(call: Call<RankingDetailBean>?, response: Response<RankingDetailBean>?) {
                // Only code 1 counts as success; any other code or an empty body is ignored,
                // leaving share disabled.
                if (response?.body()?.code?.toInt() == 1) {
                    val data = response.body()!!.data
                    title = data.name
                    content = data.description
                    imgUrl = data.imgUrl
                    ranking_name?.text = title
                    // updateTime goes through toLong, so a non-numeric value throws inside this
                    // callback.
                    tv_ranking_time?.text = TimeTypeUtils.timestamp2yyyyMMdd(data.updateTime.toLong())
                    share.isEnabled = true
                }
            }

            override fun onFailure(call: Call<RankingDetailBean>?, t: Throwable?) {
                DLog.w(Config.HTTP_LOG_TAG, "榜单详情获取失败")
            }
        })
    }

    private fun getBrandData() {
        // The list is configured before the request so the adapter can be attached as soon as data
        // arrives.
        val manager = LinearLayoutManagerWrapper(mActivity)

        brand_list?.layoutManager = manager
        brand_list?.addDivider(mActivity, R.drawable.vertical_gray_divider_8dp)
        // With nested scrolling off, the outer page container rather than the list reacts to
        // drags.
        brand_list?.isNestedScrollingEnabled = false
        brand_list?.setHasFixedSize(true)

        api?.getRankingBrandDetail(id, els.getStringData("imei"))?.enqueue(object : Callback<RankingBrandListBean> {
            override fun onResponse(call: Call<RankingBrandListBean>?, response: Response<RankingBrandListBean>?) {
                if (response?.body()?.code?.toInt() == 1) {
                    // The adapter is set only on code 1; a network failure shows a toast, while
                    // another code shows nothing.
                    brand_list?.adapter = BrandListAdapter(mActivity, response.body()!!.data.brands)
                }
            }

            override fun onFailure(call: Call<RankingBrandListBean>?, t: Throwable?) {
                DLog.w(Config.HTTP_LOG_TAG, "榜单品牌详情获取失败")
                showToast("数据获取失败")
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.expose_layout -> {
                intentToContactUs(mActivity)
            }
            R.id.fl_top_brand -> {
                // The guard makes a tap on the already active tab do nothing; otherwise the flag,
                // highlight, scroll and pull hint are updated together.
                if (isTop) {
                    isTop = false
                    setTopEnabled(false, true)
                    page_container?.scrollToBottom()
                    setPullPush()
                }
            }
            R.id.fl_top_ranking -> {
                if (!isTop) {
                    isTop = true
                    setTopEnabled(true, false)
                    page_container?.backToTop()
                    setPullPush()
                }
            }
            R.id.favor -> {
                // Either login flag counts as signed in; otherwise the user is sent to log in and
                // mFavor is left unchanged.
                if (els.getBoolData("user_onland") || els.getBoolData("user_onland_third_party")) {
                    requestCollectAction()
                } else {
                    intentToLogin(mActivity)
                }
            }
            R.id.share -> {
                // Sharing waits until the detail response has written a name into ranking_name.
                if (!TextUtils.isEmpty(ranking_name?.text.toString()))
                    SocialShareActivity.intentTo(mActivity, title, content, imgUrl, id, 0, SocialShareActivity.TYPE_RANKING)
            }
        }
    }

    /**
     * Called by the grade fragment with a row position: it switches to the brand page, then
     * scrolls that row into view.
     */
    override fun gradeClickListener(position: Int) {
        page_container?.scrollToBottom()
        isTop = false
        setPullPush()
        // With no rows laid out yet, for example before the brand request returns, the page still
        // switches but no scroll happens.
        if (brand_list?.childCount == 0) return
        // Scroll offset is the row's top plus 44 dp; a row at 300 px on a screen where 44 dp is
        // 132 px scrolls pageTwo by 432 px.
        val dy = brand_list?.getChildAt(position)!!.top + MyUtils.dp2px(44f)
        pageTwo?.scrollBy(0, dy)
    }

    /**
     * A true flag shows the indicator and uses text_color2, false hides it and uses text_color1;
     * callers always pass opposite values.
     */
    private fun setTopEnabled(rankingFlag: Boolean, brandFlag: Boolean) {
        if (rankingFlag) {
            iv_top_ranking?.visibility = View.VISIBLE
            tv_top_ranking?.setTextColor(ContextCompat.getColor(mActivity, R.color.text_color2))
        } else {
            iv_top_ranking?.visibility = View.GONE
            tv_top_ranking?.setTextColor(ContextCompat.getColor(mActivity, R.color.text_color1))
        }
        if (brandFlag) {
            iv_top_brand?.visibility = View.VISIBLE
            tv_top_brand?.setTextColor(ContextCompat.getColor(mActivity, R.color.text_color2))
        } else {
            iv_top_brand?.visibility = View.GONE
            tv_top_brand?.setTextColor(ContextCompat.getColor(mActivity, R.color.text_color1))
        }
    }

    /**
     * Exactly one hint is visible; INVISIBLE rather than GONE keeps both hints' layout space
     * reserved.
     */
    private fun setPullPush() {
        if (isTop) {
            rl_push_up?.visibility = View.VISIBLE
            rl_push_down?.visibility = View.INVISIBLE
        } else {
            rl_push_up?.visibility = View.INVISIBLE
            rl_push_down?.visibility = View.VISIBLE
        }
    }

    private fun requestCollectAction() {
        // The state before the tap is sent: 0 when not yet favoured, 1 when already favoured.
        val type = if (mFavor) 1 else 0
        api?.collectAction(1, id, els.getStringData("user_id"), type, els.getStringData("imei"))?.enqueue(object : Callback<CommonCodeBean> {
            override fun onResponse(call: Call<CommonCodeBean>?, response: Response<CommonCodeBean>?) {
                // Here the code is matched as a string, whereas the detail and brand callbacks
                // convert it with toInt.
                when (response?.body()?.code) {
                    "1" -> {
                        if (mFavor) {
                            // The local table changes only after the server confirms, so it
                            // follows the server's answer.
                            DataSupport.deleteAll(CollectDatabase::class.java, "project_id=? and type=?", id.toString(), "1")
                            showToast(resources.getString(R.string.cancel_collect))
                        } else {
                            showToast(resources.getString(R.string.collect_success))
                            val collectDatabase = CollectDatabase()
                            collectDatabase.project_id = id
                            collectDatabase.type = 1
                            collectDatabase.save()
                        }
                        // The flag flips after the local row changes, then the button is redrawn
                        // to match.
                        mFavor = !mFavor
                        updateFavorButton()
                    }
                    "-1" -> showToast(resources.getString(R.string.server_error))
                    "2" -> showToast(resources.getString(R.string.pls_register))
                    "3" -> showToast("榜单不存在")
                }
            }

            override fun onFailure(call: Call<CommonCodeBean>?, t: Throwable?) {
                DLog.w(Config.HTTP_LOG_TAG, "收藏/取消收藏失败")
            }
        })
    }

    /**
     * Text, text colour and background all follow mFavor, so call this after every change to it.
     */
    private fun updateFavorButton() {
        if (!mFavor) {
            favor?.text = resources.getString(R.string.not_collect)
            favor?.setTextColor(ContextCompat.getColor(mActivity, R.color.text_color2))
            favor?.setBackgroundResource(R.drawable.ranking_btn_drawable)
        } else {
            favor?.text = resources.getString(R.string.has_collect)
            favor?.setTextColor(ContextCompat.getColor(mActivity, R.color.white))
            favor?.setBackgroundResource(R.drawable.ranking_btn_drawable2)
        }
    }
}
