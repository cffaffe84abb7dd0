/*
 * Holder for the hottest-list rows below the top three, showing the app's image and name; tapping
 * a row opens that entry's ranking brand page.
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
 * 最热应用rcv holder-除第一、二、三名，及"查看完整榜单"上方数据部分
 */
class HolderHottestOthersItem(val context: Context,view: View): HottestListAdapter.HottestListHolder(view){

    override fun bind(listData: RankingListData) {
        itemView.findViewById<ImageView>(R.id.img).loadImageFit(listData.imgUrl)
        itemView.findViewById<TextView>(R.id.name).text = listData.appName
        // id must be non-null: the !! operator throws NullPointerException otherwise, and the
        // value is converted to Int before navigation.
        itemView.setOnClickListener { context.intentToRankingBrand(listData.id!!.toInt()) }
    }
}
