/*
 * Shows the rankings a brand was selected into, one row each with image and name, plus the brand's
 * place in that ranking. Each bind clears the place text and starts its own getRankingIndex
 * request for brandId and the row's ranking id. Rows are recycled, so the row's tag holds that id,
 * and a reply writes only while the tag still matches. Tapping a row opens that ranking through
 * intentToRankingBrand.
 */
package cn.elrinix.jb.rankingBrand.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.common.intentToRankingBrand
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.bean.RankInfo
import cn.elrinix.jb.http.bean.RankingIndexBean

import com.qualevio.appbase.extension.loadImageFit
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.utils.DLog
import com.qualevio.appbase.utils.ELS

import kotlinx.android.synthetic.main.brand_select_item.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 品牌入选的榜单，每行显示品牌在该榜单中的名次
 */
class BrandSelectRankingAdapter(val ctx: Context, val rankings: ArrayList<RankInfo>, val brandId: Int) : RecyclerView.Adapter<BrandSelectRankingAdapter.ViewHolder>() {
    private val api = RequestEngine.createService(APIConstants::class.java)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.brand_select_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.itemView.run {
        val data = rankings[position]
        val rankId = data.id.toInt()
        // Marks which ranking this row currently shows; the callback compares the tag with its own
        // rankId.
        tag = rankId
        img.loadImageFit(data.imgUrl)
        name.text = data.appName
        // Cleared so a recycled row doesn't show the previous ranking's place while the new
        // request runs.
        index.text = ""
        // A request goes out on every bind, including a rebind of the same position after
        // scrolling; replies are not cached.
        api.getRankingIndex(brandId, rankId, ELS.getInstance().getStringData("imei")).enqueue(object : Callback<RankingIndexBean> {
            override fun onResponse(call: Call<RankingIndexBean>?, response: Response<RankingIndexBean>?) {
                val body = response?.body()
                // Runs on the main thread through RequestEngine's callback executor, so the view
                // is written directly. Example: a row bound to ranking 7 is rebound to ranking 9
                // before the first reply. Its tag is now 9, so the late reply for 7 is dropped.
                if (body?.code == "1" && tag == rankId) index.text = "第${body.data}名"
            }

            override fun onFailure(call: Call<RankingIndexBean>?, t: Throwable?) {
                // On failure the place stays blank.
                DLog.w(Config.HTTP_LOG_TAG, "品牌名次获取失败")
            }
        })
        setOnClickListener { ctx.intentToRankingBrand(rankId) }
    }

    override fun getItemCount(): Int = rankings.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
