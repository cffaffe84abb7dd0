/*
 * Shows one brand's detail screen. onCreate takes the brand id from the intent extras and starts
 * three separate Retrofit requests: the detail, the rankings the brand was selected into, and the
 * guide list. Each callback fills only its own views, so the requests can finish in any order. The
 * favourite state is kept in mFavor; it is first read from the local CollectDatabase table and is
 * flipped only after the server accepts a collect request, and updateFavorButton redraws the
 * button from it. The share button stays disabled until the detail request succeeds, because that
 * callback is what fills title, content and imgUrl.
 */
package cn.elrinix.jb.rankingBrand

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View

import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.common.intentToContactUs
import cn.elrinix.jb.common.intentToLogin
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.bean.BrandDetailBean
import cn.elrinix.jb.http.bean.BrandDetailDgBean
import cn.elrinix.jb.http.bean.CollectDatabase
import cn.elrinix.jb.http.bean.CommonCodeBean
import cn.elrinix.jb.http.bean.RankingSelectBean
import cn.elrinix.jb.rankingBrand.adapter.BrandDgListAdapter
import cn.elrinix.jb.rankingBrand.adapter.BrandSelectRankingAdapter

import com.qualevio.appbase.base.BaseActivity
import com.qualevio.appbase.custom.LinearLayoutManagerWrapper
import com.qualevio.appbase.extension.addDivider
import com.qualevio.appbase.extension.addGridDivider
import com.qualevio.appbase.extension.loadImageFit
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.social.SocialShareActivity
import com.qualevio.appbase.utils.DLog
import com.qualevio.appbase.utils.ELS
import com.qualevio.appbase.utils.MyUtils

import kotlinx.android.synthetic.main.activity_brand_detail.*

import org.litepal.crud.DataSupport

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is its own click listener for the collect, share and expose views, and onClick
 * tells them apart by view id.
 */
class BrandDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Goes into every request and into the local favourite query; Bundle.getInt gives 0 when the
     * key is missing.
     */
    private var brandId = 0
    /**
     * True while the brand counts as collected; it picks the doType sent by requestCollectAction
     * and the look chosen by updateFavorButton.
     */
    private var mFavor = false
    private val mActivity = this
    private val els = ELS.getInstance()
    /**
     * Set once in onCreate; every call goes through api?., so if this were null each request would
     * be skipped without any callback.
     */
    private var api: APIConstants? = null

    /**
     * These three stay empty until getDetail succeeds, and the share click passes them on to
     * SocialShareActivity.
     */
    private var imgUrl = ""
    private var content = ""
    private var title = ""

    override fun getLayoutId(): Int = R.layout.activity_brand_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        api = RequestEngine.createService(APIConstants::class.java)

        // The !! throws if the activity was started with no extras at all.
        brandId = intent.extras!!.getInt(Config.BRAND_ID)

        // The small toolbar logo starts hidden and is revealed only by the scroll listener below.
        top_img_logo.visibility = View.GONE
        share?.isEnabled = false

        // The three requests are enqueued one after another without waiting, and none of them
        // depends on another's result.
        getDetail()
        getSelectList()
        getDg()

        // Nested scrolling is turned off so the two-column grid scrolls together with the outer
        // NestedScrollView.
        dg_list?.layoutManager = GridLayoutManager(mActivity, 2)
        dg_list?.isNestedScrollingEnabled = false
        dg_list?.addGridDivider(mActivity, MyUtils.dp2px(16f))

        // Any row matching both the brand id and type "0" marks the brand as collected, so
        // duplicate rows still just give true.
        val databaseList = DataSupport.where("project_id=? and type=?", "$brandId", "0").find(CollectDatabase::class.java)
        mFavor = !databaseList.isEmpty()
        updateFavorButton()

        toolbar.setNavigationOnClickListener { finish() }
        share?.setOnClickListener(this)
        collect?.setOnClickListener(this)

        expose_layout?.setOnClickListener(this)

        // Fade in the toolbar logo while the large logo scrolls out of view
        scroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val cursor = img_logo.bottom / 2
            // Example: with img_logo.bottom = 400 the cursor is 200, and scrollY 300 gives alpha
            // (300 - 200) / (400 - 200) = 0.5; past 400 neither branch runs, so the last
            // visibility and alpha stay as they were.
            val imgLogoHeight = img_logo.bottom
            if (scrollY < cursor) {
                top_img_logo.visibility = View.GONE
            } else if (scrollY in cursor..imgLogoHeight) {
                top_img_logo.visibility = View.VISIBLE
                top_img_logo.alpha = (scrollY - cursor).toFloat() / (imgLogoHeight - cursor)
            }
        })

        select_list?.layoutManager = LinearLayoutManagerWrapper(mActivity)
        select_list?.isNestedScrollingEnabled = false
        select_list?.addDivider(mActivity, R.drawable.vertical_white_divider_8dp)
    }

    /**
     * 获取品牌详情
     */
    private fun getDetail() {
        // The dialog is dismissed in both callbacks, whatever the response code.
        showLoadingDialog()
        val call: Call<BrandDetailBean>? = api?.getBrandDetail(brandId, els.getStringData("imei"))
        call?.enqueue(object : Callback<BrandDetailBean> {
            override fun onFailure(call: Call<BrandDetailBean>?, t: Throwable?) {
                DLog.w(Config.HTTP_LOG_TAG, "品牌详情获取失败")
                dismissLoadingDialog()
            }

            override fun onResponse(call: Call<BrandDetailBean>?, response: Response<BrandDetailBean>?) {
                val body = response?.body()
                // This endpoint's code is compared as an Int after toInt, while getDg and
                // requestCollectAction compare theirs with the string "1".
                if (body != null && body.code.toInt() == 1) {
                    val data = body.data

                    title = data.brandName
                    content = data.description
                    imgUrl = data.colorLogo

                    img_logo?.loadImageFit(imgUrl)
                    top_img_logo?.loadImageFit(imgUrl)
                    brand_name?.text = title
                    desc?.text = content

                    // Example: estTime "1998" becomes "始于1998年", and "1998年" is kept as it is so
                    // the suffix is not doubled.
                    if (data.estTime.contains("年")) {
                        brand_year.text = "始于${data.estTime}"
                    } else {
                        brand_year.text = "始于${data.estTime}年"
                    }

                    // This is the only place that enables sharing, so a failed or non-1 response
                    // leaves it disabled.
                    share?.isEnabled = true
                }
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 入选榜单
     */
    private fun getSelectList() {
        val call: Call<RankingSelectBean>? = api?.getBrandSelect(brandId, 0, 10, els.getStringData("imei"))
        call?.enqueue(object : Callback<RankingSelectBean> {
            override fun onResponse(call: Call<RankingSelectBean>?, response: Response<RankingSelectBean>?) {
                val body = response?.body()
                if (body != null && body.code == 1) {
                    val dataList = body.data
                    // A non-empty list shows both the heading and the list; an empty list, a non-1
                    // code or a failure hides only tv_select and leaves select_list's visibility
                    // alone.
                    if (!dataList.isEmpty()) {
                        tv_select?.visibility = View.VISIBLE
                        setSelectLayoutVisible(true)
                        select_list?.adapter = BrandSelectRankingAdapter(mActivity, dataList, brandId)
                    } else {
                        tv_select?.visibility = View.GONE
                    }
                } else {
                    tv_select?.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<RankingSelectBean>?, t: Throwable?) {
                DLog.w(Config.HTTP_LOG_TAG, "入选榜单获取失败")
                tv_select?.visibility = View.GONE
            }
        })
    }

    private fun getDg() {
        // The stored imei value is passed as both of the first two arguments.
        val call: Call<BrandDetailDgBean>? = api?.getBrandDg(els.getStringData("imei"), els.getStringData("imei"), brandId)
        call?.enqueue(object : Callback<BrandDetailDgBean> {
            override fun onFailure(call: Call<BrandDetailDgBean>?, t: Throwable?) {
                DLog.w(Config.HTTP_LOG_TAG, "获取导购信息失败")
                tv_on_list?.visibility = View.GONE
            }

            override fun onResponse(call: Call<BrandDetailDgBean>?, response: Response<BrandDetailDgBean>?) {
                val body = response?.body()
                // With a null body the safe call gives null, equals("1") is false, and the section
                // heading is hidden.
                if (body?.code.equals("1")) {
                    if (body?.dgList != null && !body.dgList.isEmpty()) {
                        tv_on_list?.visibility = View.VISIBLE
                        dg_list?.adapter = BrandDgListAdapter(mActivity, body.dgList)
                    } else {
                        tv_on_list?.visibility = View.GONE
                    }
                } else {
                    tv_on_list?.visibility = View.GONE
                }
            }
        })
    }

    private fun requestCollectAction() {
        // 1 asks the server to remove the current collection and 0 asks it to add one, based on
        // the state before the toggle.
        val doType = if (mFavor) 1 else 0
        val call: Call<CommonCodeBean>? = api?.collectAction(0, brandId, els.getStringData("user_id"), doType, els.getStringData("imei"))
        call?.enqueue(object : Callback<CommonCodeBean> {
            override fun onFailure(call: Call<CommonCodeBean>?, t: Throwable?) {
                DLog.w(Config.HTTP_LOG_TAG, "收藏/取消收藏失败")
            }

            override fun onResponse(call: Call<CommonCodeBean>?, response: Response<CommonCodeBean>?) {
                val body = response?.body()
                // Codes other than "1", "2", "3" and "-1", and a null body, show nothing and leave
                // the state as it was.
                when (body?.code) {
                    "1" -> {
                        // mFavor still holds the old state here; the local row is deleted or saved
                        // first, and the flag is flipped after.
                        if (mFavor) {
                            // The local CollectDatabase row keyed by project_id and type mirrors
                            // the collected state and is what onCreate reads to restore it.
                            DataSupport.deleteAll(CollectDatabase::class.java, "project_id=? and type=?", "$brandId", "0")
                            showToast(resources.getString(R.string.cancel_collect))
                        } else {
                            showToast(resources.getString(R.string.collect_success))
                            val database = CollectDatabase()
                            database.setProject_id(brandId)
                            database.save()
                        }
                        // The flag flips only on a confirmed success, so the button always shows
                        // the last state the server accepted.
                        mFavor = !mFavor
                        updateFavorButton()
                    }
                    "2" -> showToast(resources.getString(R.string.pls_register))
                    "3" -> showToast("品牌不存在")
                    "-1" -> showToast(resources.getString(R.string.server_error))
                }
            }
        })
    }

    /**
     * Called from onCreate after the local lookup and again after each successful toggle.
     */
    private fun updateFavorButton() {
        if (!mFavor) {
            collect.text = resources.getString(R.string.not_collect)
            collect.setTextColor(ContextCompat.getColor(mActivity, R.color.text_color2))
            collect.setBackgroundResource(R.drawable.ranking_btn_drawable)
        } else {
            collect.text = resources.getString(R.string.has_collect)
            collect.setTextColor(ContextCompat.getColor(mActivity, R.color.white))
            collect.setBackgroundResource(R.drawable.ranking_btn_drawable2)
        }
    }

    /**
     * The default argument is false, but the only call in this class passes true.
     */
    private fun setSelectLayoutVisible(flag: Boolean = false) {
        if (flag) {
            tv_select?.visibility = View.VISIBLE
            select_list?.visibility = View.VISIBLE
        } else {
            tv_select?.visibility = View.GONE
            select_list?.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.collect -> {
                // If neither login flag is set, the user is sent to login and no request is made.
                if (!els.getBoolData("user_onland") && !els.getBoolData("user_onland_third_party")) {
                    intentToLogin(mActivity)
                } else {
                    requestCollectAction()
                }
            }
            R.id.share -> {
                // brand_name gets its text only when getDetail succeeds, so an empty name skips
                // the share.
                if (!TextUtils.isEmpty(brand_name?.text.toString())) {
                    SocialShareActivity.intentTo(mActivity, title, content, imgUrl, 0, brandId, SocialShareActivity.TYPE_BRAND)
                }
            }
            // The expose layout opens the contact-us screen.
            R.id.expose_layout -> intentToContactUs(mActivity)
        }
    }
}
