/*
 * Feeds a RecyclerView with ranked brand rows. onCreateViewHolder inflates brand_item, and
 * onBindViewHolder passes the list entry at each position to ViewHolder.bind. bind fills in the
 * rank, score, name and description, then sets up the platform icon. Every bind replaces the
 * icon's and the row's click listeners, so their lambdas capture that bind's data and dg. An icon
 * tap logs an analytics event, then opens the platform app or falls back to a web page at dg.url.
 * A row tap opens brand detail.
 */
package cn.elrinix.jb.rankingBrand.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.common.intentToBrandDetail
import cn.elrinix.jb.common.intentToWeb
import cn.elrinix.jb.http.bean.DgList
import cn.elrinix.jb.http.bean.RankingBrandsList

import com.umeng.analytics.MobclickAgent
import com.qualevio.appbase.extension.loadImageFit
import com.qualevio.appbase.utils.MyUtils

import kotlinx.android.synthetic.main.brand_item.view.*

class BrandListAdapter(val ctx: Context, val brandList: ArrayList<RankingBrandsList>) : RecyclerView.Adapter<BrandListAdapter.ViewHolder>() {
    // Passing parent with attachToRoot false gives the row the parent's layout params, while
    // RecyclerView attaches the view itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(ctx, LayoutInflater.from(ctx).inflate(R.layout.brand_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
            holder.bind(brandList[position])

    // The count tracks brandList directly, so any change to that list must be followed by a notify
    // call on this adapter.
    override fun getItemCount(): Int = brandList.size

    // ctx is kept so that click handlers can start navigation and log events long after bind has
    // returned.
    class ViewHolder(val ctx: Context, view: View) : RecyclerView.ViewHolder(view) {
        /**
         * with(itemView) lets the synthetic view ids such as tv_index resolve against this row's
         * view.
         */
        fun bind(data: RankingBrandsList) = with(itemView) {
            var iv_slash: ImageView = findViewById<ImageView>(R.id.iv_slash)
            // The slash drawable's level is set to 0 on every bind, so a recycled row starts from
            // the same state.
            iv_slash.drawable.level = 0
            // The rank is one-based, so for example adapterPosition 0 shows "1".
            tv_index.text = (adapterPosition + 1).toString()
            tv_value.text = MyUtils.formatDouble2(data.score.toDouble())
            tv_brand_name.text = data.brandName
            // brand_rank_desc is used only when its trimmed text is non-empty. For example, "  "
            // falls back to description.
            if (data.brand_rank_desc != null && !TextUtils.isEmpty(data.brand_rank_desc.toString().trim())) {
                tv_desc.text = data.brand_rank_desc.toString()
            } else {
                tv_desc.text = data.description
            }
            // Only the first dgList entry drives the icon. A null or empty list, or another
            // platform, hides the icon instead.
            if (data.dgList != null && !data.dgList.isEmpty()) {
                val dg: DgList = data.dgList[0]
                findViewById<ImageView>(R.id.iv_dg).visibility = View.VISIBLE
                // platform: 1 = JD, 2 = Tmall
                when (dg.platform) {
                    1 -> {
                        // A non-blank remote image URL takes priority, and the bundled platform
                        // image is used otherwise.
                        if (dg.img != null && !TextUtils.isEmpty(dg.img.trim()))
                            findViewById<ImageView>(R.id.iv_dg).loadImageFit(dg.img)
                        else
                            findViewById<ImageView>(R.id.iv_dg).setImageResource(R.mipmap.img_jd)

                        // Clicking first records an event tagged with this platform, then
                        // navigates according to dg.type.
                        findViewById<ImageView>(R.id.iv_dg).setOnClickListener(View.OnClickListener {
                            val map = HashMap<String, String>()
                            map[Config.UM_CLICK_PLAT] = Config.UM_PLAT_JD
                            MobclickAgent.onEvent(ctx, Config.RANKING_UM_ID, map)
                            // type: 1 = shop, 2 = goods
                            when (dg.type) {
                                1 -> {
                                    // The app route needs both the app installed and a non-null
                                    // vId. Missing either one leads to the web page with
                                    // Config.DG_TITLE.
                                    if (MyUtils.isAppInstalled(ctx, Config.JD_PACKAGE)) {
                                        if (dg.vId != null)
                                            MyUtils.gotoJdAppShop(ctx, dg.vId.toString().trim())
                                        else
                                            intentToWeb(ctx, dg.url, Config.DG_TITLE)
                                    } else
                                        intentToWeb(ctx, dg.url, Config.DG_TITLE)
                                }
                                // Goods links follow the same checks as shops but call the goods
                                // entry point.
                                2 -> {
                                    if (MyUtils.isAppInstalled(ctx, Config.JD_PACKAGE)) {
                                        if (dg.vId != null)
                                            MyUtils.gotoJdAppGoods(ctx, dg.vId.toString().trim())
                                        else
                                            intentToWeb(ctx, dg.url, Config.DG_TITLE)
                                    } else
                                        intentToWeb(ctx, dg.url, Config.DG_TITLE)
                                }
                                else -> {
                                }
                            }
                        })
                    }
                    2 -> {
                        if (dg.img != null && !TextUtils.isEmpty(dg.img.trim()))
                            findViewById<ImageView>(R.id.iv_dg).loadImageFit(dg.img)
                        else
                            findViewById<ImageView>(R.id.iv_dg).setImageResource(R.mipmap.img_tmall)

                        // This listener has the same flow as platform 1, but with the other
                        // platform's tag, package check and app entry points.
                        findViewById<ImageView>(R.id.iv_dg).setOnClickListener(View.OnClickListener {
                            val map = HashMap<String, String>()
                            map[Config.UM_CLICK_PLAT] = Config.UM_PLAT_TM
                            MobclickAgent.onEvent(ctx, Config.RANKING_UM_ID, map)
                            // type: 1 = shop, 2 = goods
                            when (dg.type) {
                                1 -> {
                                    if (MyUtils.isAppInstalled(ctx, Config.TMALL_PAKAGE)) {
                                        if (dg.vId != null)
                                            MyUtils.gotoTmAppShop(ctx, dg.vId.toString().trim())
                                        else
                                            intentToWeb(ctx, dg.url, Config.DG_TITLE)
                                    } else
                                        intentToWeb(ctx, dg.url, Config.DG_TITLE)
                                }
                                // Any dg.type other than 1 or 2 still logs the event but navigates
                                // nowhere.
                                2 -> {
                                    if (MyUtils.isAppInstalled(ctx, Config.TMALL_PAKAGE)) {
                                        if (dg.vId != null)
                                            MyUtils.gotoTmAppGoods(ctx, dg.vId.toString().trim())
                                        else
                                            intentToWeb(ctx, dg.url, Config.DG_TITLE)
                                    } else
                                        intentToWeb(ctx, dg.url, Config.DG_TITLE)
                                }
                                else -> {
                                }
                            }
                        })
                    }
                    else -> findViewById<ImageView>(R.id.iv_dg).visibility = View.GONE
                }
            } else {
                // The icon is hidden without clearing its image or listener.
                findViewById<ImageView>(R.id.iv_dg).visibility = View.GONE
            }
            this.setOnClickListener {
                // The whole row opens brand detail, converting data.id with toInt().
                intentToBrandDetail(ctx, data.id.toInt())
            }
        }
    }
}
