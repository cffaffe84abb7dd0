/*
 * Binds a top-three row of the hottest list: a crown, the app image and name, and a tap that opens
 * the ranking.
 */
package cn.elrinix.jb.homepage.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.elrinix.jb.R
import cn.elrinix.jb.common.intentToRankingBrand
import cn.elrinix.jb.homepage.adapter.HottestListAdapter
import cn.elrinix.jb.http.bean.RankingListData
import com.qualevio.appbase.extension.loadImageFit

/**
 * 最热应用rcv holder-第一、二、三名
 */
class HolderHottestTopItem(val context: Context, view: View) : HottestListAdapter.HottestListHolder(view) {
    private val crowns = intArrayOf(R.drawable.gold_crown, R.drawable.silver_crown, R.drawable.copper_crown)

    override fun bind(listData: RankingListData) {
        // The adapter gives this holder only positions 0 to 2, so the index stays inside the
        // array; for example, position 1 shows silver_crown.
        itemView.findViewById<ImageView>(R.id.crown).setImageResource(crowns[adapterPosition])
        itemView.findViewById<ImageView>(R.id.img).loadImageFit(listData.imgUrl)
        itemView.findViewById<TextView>(R.id.name).text = listData.appName
        itemView.setOnClickListener { context.intentToRankingBrand(listData.id.toInt()) }
    }
}
