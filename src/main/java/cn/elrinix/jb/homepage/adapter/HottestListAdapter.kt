/*
 * Lists the hottest rankings with three row kinds: crowned rows for places one to three, plain
 * rows after them, and one extra closing row past the data. getItemViewType picks the kind, and
 * onCreateViewHolder creates the matching holder, which binds itself from a RankingListData.
 */
package cn.elrinix.jb.homepage.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.elrinix.jb.R
import cn.elrinix.jb.homepage.holder.HolderHottestLastItem
import cn.elrinix.jb.homepage.holder.HolderHottestOthersItem
import cn.elrinix.jb.homepage.holder.HolderHottestTopItem
import cn.elrinix.jb.http.bean.RankingListData

/**
 * 最热榜单adapter: 第一、二、三名，其余名次，最后一行"查看完整榜单"
 */
class HottestListAdapter(val context: Context, val dataList: ArrayList<RankingListData>) :
        RecyclerView.Adapter<HottestListAdapter.HottestListHolder>() {

    abstract class HottestListHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(listData: RankingListData)
    }

    /**
     * One row more than the data, for the closing row. With no data the closing row is left out
     * too.
     */
    override fun getItemCount() = if (dataList.isEmpty()) 0 else dataList.size + 1

    override fun getItemViewType(position: Int) = when {
        // Tested first, so with 2 items position 2 is the closing row rather than a third crowned
        // row.
        position == dataList.size -> TYPE_LAST
        position < 3 -> TYPE_TOP
        else -> TYPE_OTHERS
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HottestListHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            TYPE_TOP -> HolderHottestTopItem(context, inflater.inflate(R.layout.hottest_top_item, parent, false))
            TYPE_OTHERS -> HolderHottestOthersItem(context, inflater.inflate(R.layout.hottest_others_item, parent, false))
            else -> HolderHottestLastItem(context, inflater.inflate(R.layout.hottest_last_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: HottestListHolder, position: Int) =
            holder.bind(dataList[minOf(position, dataList.size - 1)])

    companion object {
        const val TYPE_TOP = 0
        const val TYPE_OTHERS = 1
        const val TYPE_LAST = 2
    }
}
