/*
 * Shows collected brands in a RecyclerView, keeping adapter position 0 for a divider row and
 * mapping each later position to the list entry one before it. getItemViewType picks the row kind,
 * onCreateViewHolder inflates a divider or a brand layout to match, and onBindViewHolder fills
 * only brand holders. Tapping a brand row opens its detail screen by id.
 */
package cn.elrinix.jb.mine.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.elrinix.jb.R
import cn.elrinix.jb.common.ViewType
import cn.elrinix.jb.common.intentToBrandDetail
import cn.elrinix.jb.http.bean.RankingBrandsList

import com.qualevio.appbase.extension.loadImageFit
import com.qualevio.appbase.utils.DLog

import kotlinx.android.synthetic.main.collect_brand_item.view.*

import java.util.ArrayList

/**
 * 收藏品牌的适配器
 */

class CollectBrandAdapter(val context: Context, val dataList: ArrayList<RankingBrandsList>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Divider holders fall through the when untouched, and the position > 0 check keeps the offset
     * index from reaching -1.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is CollectBrandHolder -> {
                if (position > 0) {
                    val data = dataList[position - 1]
                    holder.bind(data)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        DLog.w("adapter", "$dataList")
        var holder: RecyclerView.ViewHolder? = null
        if (viewType == ViewType.COLLECT_FIRST_OR_LAST) {
            val view = LayoutInflater.from(context).inflate(R.layout.first_last_divider, parent, false)
            holder = CollectBrandFirstLastHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.collect_brand_item, parent, false)
            holder = CollectBrandHolder(context, view)
        }
        return holder
    }

    /**
     * Returns one more than the list size to make room for the leading divider, so an empty list
     * still yields a single divider row.
     */
    override fun getItemCount(): Int {
        return dataList.size + 1
    }

    /**
     * With three brands, position 0 becomes a divider and positions 1 to 3 become brand rows bound
     * to entries 0 to 2.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0 || position == dataList.size + 1) return ViewType.COLLECT_FIRST_OR_LAST
        else return ViewType.COLLECT_OTHERS
    }

    class CollectBrandHolder(val context: Context, v: View) : RecyclerView.ViewHolder(v) {
        fun bind(data: RankingBrandsList) {
            itemView.img.loadImageFit(data.colorLogo)
            itemView.name.text = data.brandName

            // The listener captures this bind's data, so a recycled view opens the brand it was
            // last bound to.
            itemView.setOnClickListener {
                context.intentToBrandDetail(data.id.toInt())
            }
        }
    }

    class CollectBrandFirstLastHolder(v: View) : RecyclerView.ViewHolder(v)
}
