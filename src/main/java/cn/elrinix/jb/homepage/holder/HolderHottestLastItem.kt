/*
 * Holder for the "view full ranking" row of the hottest list; tapping it opens the full hottest
 * ranking.
 */
package cn.elrinix.jb.homepage.holder

import android.content.Context
import android.view.View
import cn.elrinix.jb.common.intentHottestMore
import cn.elrinix.jb.homepage.adapter.HottestListAdapter
import cn.elrinix.jb.http.bean.RankingListData

/**
 * 最热应用rcv holder-"查看完整榜单"部分
 */
class HolderHottestLastItem(val context: Context,view: View):HottestListAdapter.HottestListHolder(view){

    /**
     * The row shows no data from listData; binding only sets the click.
     */
    override fun bind(listData: RankingListData) {
        itemView.setOnClickListener {
            context.intentHottestMore()
        }
    }
}
