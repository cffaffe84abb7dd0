/*
 * Shows RankingListData entries as RecyclerView rows, each with a formatted rank, the app name and
 * a background colour chosen by rank. The adapter inflates more_hottest_item for each row and
 * passes the entry at the bound position to the holder. The holder fills the views and sets a
 * click that opens the brand ranking for that entry's id.
 */
package cn.elrinix.jb.rankingBrand.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.elrinix.jb.R
import cn.elrinix.jb.common.intentToRankingBrand
import cn.elrinix.jb.http.bean.RankingListData
import com.qualevio.appbase.utils.MyUtils
import kotlinx.android.synthetic.main.more_hottest_item.view.*

class MoreHottestAdapter(val context: Context, val dataList:ArrayList<RankingListData>
) : RecyclerView.Adapter<MoreHottestAdapter.MoreHottestHolder>() {

    override fun onBindViewHolder(holder: MoreHottestHolder, position: Int) {
        holder.bind(dataList[position])

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreHottestHolder {
        return MoreHottestHolder(context, LayoutInflater.from(context).inflate(R.layout.more_hottest_item,parent,false))
    }

    override fun getItemCount() = dataList.size

    class MoreHottestHolder(val context: Context, view: View) : RecyclerView.ViewHolder(view) {

        fun bind (data: RankingListData) {
            itemView.apply {
                // The rank shown starts at one, so adapterPosition 0 is formatted as 1.
                index.text = ""+ MyUtils.formatPosition2(adapterPosition+1)
                // Every branch sets a colour, so a recycled row never keeps the previous row's
                // background. Rows 0 to 2 each get their own colour and all later rows share the
                // fourth.
                when (adapterPosition) {
                    0 -> setBackgroundColor(ContextCompat.getColor(context, R.color.more_rankingbg_color1))
                    1 -> setBackgroundColor(ContextCompat.getColor(context, R.color.more_rankingbg_color2))
                    2 -> setBackgroundColor(ContextCompat.getColor(context, R.color.more_rankingbg_color3))
                    else -> setBackgroundColor(ContextCompat.getColor(context, R.color.more_rankingbg_color4))
                }
                ranking_type.text = data.appName
                setOnClickListener {
                    context.intentToRankingBrand(data.id.toInt())
                }
            }

        }
    }

}
