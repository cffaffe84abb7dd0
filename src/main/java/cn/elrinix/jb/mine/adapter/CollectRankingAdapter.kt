/*
 * Lists collected rankings in a RecyclerView with the same layout rule as the brand adapter:
 * position 0 is a divider row and position n shows dataList[n - 1]. Each ranking row shows the app
 * name, an image fitted from imgUrl and a date string built from updateTime. A tap opens the
 * ranking screen for that entry's id, converted to Int.
 */
package cn.elrinix.jb.mine.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.elrinix.jb.R
import cn.elrinix.jb.common.ViewType
import cn.elrinix.jb.common.intentToRankingBrand
import cn.elrinix.jb.http.bean.RankInfo

import com.qualevio.appbase.extension.loadImageFit
import com.qualevio.appbase.utils.TimeTypeUtils

import kotlinx.android.synthetic.main.latest_list_item.view.*

import java.util.ArrayList

/**
 * 收藏商品榜单的适配器
 */

class CollectRankingAdapter(val context: Context, val dataList: ArrayList<RankInfo>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only ranking holders are bound, and the offset by one lines positions 1 and up with list
     * entries starting at 0.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is CollectRankingHolder -> {
                if (position > 0) {
                    val data = dataList[position - 1]
                    holder.bind(data)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder?
        if (viewType == ViewType.COLLECT_FIRST_OR_LAST) {
            val view = LayoutInflater.from(context).inflate(R.layout.first_last_divider, parent, false)
            holder = CollectRankingFirstLastHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.latest_list_item, parent, false)
            holder = CollectRankingHolder(context, view)
        }
        return holder
    }

    /**
     * Counts the leading divider plus one row per ranking, so two rankings give three rows.
     */
    override fun getItemCount() = dataList.size + 1

    override fun getItemViewType(position: Int): Int {
        if (position == 0 || position == dataList.size + 1) {
            return ViewType.COLLECT_FIRST_OR_LAST
        } else {
            return ViewType.COLLECT_OTHERS
        }
    }

    class CollectRankingHolder(val context: Context, v: View) : RecyclerView.ViewHolder(v) {
        fun bind(data: RankInfo) {
            itemView.name.text = data.appName
            itemView.img.loadImageFit(data.imgUrl)
            // updateTime is converted to Long because the formatting helper is called with a
            // numeric timestamp.
            itemView.time.text = TimeTypeUtils.timestamp2yyyyMMdd(data.updateTime.toLong())

            itemView.setOnClickListener {
                context.intentToRankingBrand(data.id.toInt())
            }
        }
    }

    class CollectRankingFirstLastHolder(v: View) : RecyclerView.ViewHolder(v)
}
