/*
 * Renders RankingProperties as ranked bar rows, each showing a one-based index, a name, a value
 * formatted by MyUtils and a bar whose width scales with that value. The adapter passes
 * screenWidth and the click callback into every holder it creates. bind uses the holder's position
 * to number the rows and to crown the first three. Taps are reported through itemClickListener as
 * a position, not as the data item.
 */
package cn.elrinix.jb.rankingBrand.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.elrinix.jb.R
import cn.elrinix.jb.http.bean.RankingProperties
import com.qualevio.appbase.utils.MyUtils
import kotlinx.android.synthetic.main.ranking_item.view.*

class RankingGradeAdapter(val ctx: Context, val screenWidth: Int, val propertisList: ArrayList<RankingProperties>, val itemClickListener: (position: Int) -> Unit) : RecyclerView.Adapter<RankingGradeAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(view = LayoutInflater.from(ctx).inflate(R.layout.ranking_item, parent, false), screenWidth = screenWidth, itemClickListener = itemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(propertisList[position])
    }

    override fun getItemCount(): Int {
        return propertisList.size
    }


    class ViewHolder(view: View, val screenWidth: Int, val itemClickListener: (position: Int) -> Unit) : RecyclerView.ViewHolder(view) {
        fun bind(property: RankingProperties) {
            itemView.apply {
                index.text = "" + (adapterPosition + 1)
                val bgLayout = itemView.grade_bg
                val lp = bgLayout.layoutParams

                // Bar width is the property's percentage of the screen width
                lp.width = (screenWidth.toDouble() * property.propertyValue.toDouble() / 100).toInt()
                // For screenWidth 1080 and propertyValue 25, the bar is 270 px wide. Reassigning
                // layoutParams makes the view lay out again with that width.
                itemView.grade_bg.layoutParams = lp
                // The crown is hidden first because holders are recycled. Without this, a row
                // below the top three could still show a crown from an earlier binding.
                itemView.crown.visibility = View.GONE
                ratio.text = MyUtils.formatDouble2(property.propertyValue.toDouble())
                name.text = property.name
                when (adapterPosition) {
                    0 -> {
                        itemView.crown.visibility = View.VISIBLE
                        itemView.crown.setImageResource(R.drawable.gold_crown)
                    }
                    1 -> {
                        itemView.crown.visibility = View.VISIBLE
                        itemView.crown.setImageResource(R.drawable.silver_crown)
                    }
                    2 -> {
                        itemView.crown.visibility = View.VISIBLE
                        itemView.crown.setImageResource(R.drawable.copper_crown)
                    }
                }
                // position is read when the click happens, not captured when the row is bound.
                setOnClickListener {
                    itemClickListener(position)
                }
            }
        }

    }

}
