/*
 * Adapter that lists the rankings under a category, one three_level_item row per RankingListData
 * in dataList. Each row shows the ranking's image and name. A tap opens RankingBrandActivity for
 * that ranking's id through intentToRankingBrand.
 */
package cn.elrinix.jb.classify.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.elrinix.jb.R
import cn.elrinix.jb.common.intentToRankingBrand
import cn.elrinix.jb.http.bean.RankingListData

import com.qualevio.appbase.extension.loadImageFit

import kotlinx.android.synthetic.main.three_level_item.view.*

/**
 * 分类下榜单的适配器
 */
class ThreeLevelAdapter(val context: Context, val dataList: ArrayList<RankingListData>) : RecyclerView.Adapter<ThreeLevelAdapter.ThreeLevelHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThreeLevelHolder =
            ThreeLevelHolder(context, LayoutInflater.from(context).inflate(R.layout.three_level_item, parent, false))

    override fun onBindViewHolder(holder: ThreeLevelHolder, position: Int) = holder.bind(dataList[position])

    override fun getItemCount(): Int = dataList.size

    // Keeps the adapter's context so a tap can start the activity. bind sets the click listener
    // again on every bind, so a recycled row opens its new item.
    class ThreeLevelHolder(val context: Context, v: View) : RecyclerView.ViewHolder(v) {
        fun bind(data: RankingListData) {
            itemView.img.loadImageFit(data.imgUrl)
            itemView.name.text = data.appName
            itemView.setOnClickListener { context.intentToRankingBrand(data.id.toInt()) }
        }
    }
}
