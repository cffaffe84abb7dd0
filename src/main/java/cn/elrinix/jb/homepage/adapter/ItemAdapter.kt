/*
 * A generic adapter that inflates one layout per item and leaves filling it to a lambda, plus two
 * builders that use it for ranking rows and brand cells. The lambda runs on every bind, including
 * for recycled views, so it must set every view it shows and the click listener again each time.
 */
package cn.elrinix.jb.homepage.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.elrinix.jb.R
import cn.elrinix.jb.common.intentToBrandDetail
import cn.elrinix.jb.common.intentToRankingBrand
import cn.elrinix.jb.http.bean.BrandListData
import cn.elrinix.jb.http.bean.RankInfo
import com.qualevio.appbase.extension.loadImageFit
import com.qualevio.appbase.utils.TimeTypeUtils

/** One row of [layoutId] per item, filled by [binder]. */
class ItemAdapter<T>(val context: Context, val layoutId: Int, val dataList: List<T>,
                     val binder: (View, T) -> Unit) : RecyclerView.Adapter<ItemAdapter.Holder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = binder(holder.itemView, dataList[position])

    override fun getItemCount() = dataList.size

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}

/** Rankings in rows of latest_list_item; a tap opens the ranking. */
fun rankingAdapter(context: Context, dataList: List<RankInfo>) = ItemAdapter(context, R.layout.latest_list_item, dataList) { v, d ->
    v.findViewById<ImageView>(R.id.img).loadImageFit(d.imgUrl)
    v.findViewById<TextView>(R.id.name).text = d.appName
    // updateTime arrives as a Number and is converted to Long before it is formatted as a
    // year-month-day date.
    v.findViewById<TextView>(R.id.time).text = TimeTypeUtils.timestamp2yyyyMMdd(d.updateTime.toLong())
    // Ranking ids are Numbers and are cut to Int for the intent extra.
    v.setOnClickListener { context.intentToRankingBrand(d.id.toInt()) }
}

/** Brands in cells of [layoutId] (img, name); a tap opens the brand. */
fun brandAdapter(context: Context, layoutId: Int, dataList: List<BrandListData>) = ItemAdapter(context, layoutId, dataList) { v, d ->
    v.findViewById<ImageView>(R.id.img).loadImageFit(d.colorLogo)
    v.findViewById<TextView>(R.id.name).text = d.brandname
    // Uses the adapter's context, not the view's, to open BrandDetailActivity with the brand id as
    // an Int.
    v.setOnClickListener { intentToBrandDetail(context, d.id.toInt()) }
}
