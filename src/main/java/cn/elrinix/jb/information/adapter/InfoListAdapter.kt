/*
 * Shows a list of InfoListData items as numbered volumes in a RecyclerView. onCreateViewHolder
 * inflates one info_detail_item row per holder, and onBindViewHolder passes the item at that
 * position to InfoHolder.bind. bind fills in the number, title and cover, and sets a click that
 * opens the item's web page.
 */
package cn.elrinix.jb.information.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.elrinix.jb.R
import cn.elrinix.jb.common.intentToWeb
import cn.elrinix.jb.http.bean.InfoListData

import com.qualevio.appbase.extension.loadImageFit
import com.qualevio.appbase.utils.MyUtils

class InfoListAdapter(val context: Context, val dataList: ArrayList<InfoListData>) : RecyclerView.Adapter<InfoListAdapter.InfoHolder>() {
    override fun onBindViewHolder(holder: InfoHolder, position: Int) {
        val data = dataList[position]

        holder.bind(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoHolder =
            InfoHolder(context,
                    LayoutInflater.from(context).inflate(R.layout.info_detail_item,
                            parent,
                            false))

    override fun getItemCount(): Int = dataList.size

    class InfoHolder(val context: Context, v: View) : RecyclerView.ViewHolder(v) {
        fun bind(data: InfoListData) {
            // The number comes from the holder's current position plus one, not from the data, so
            // it follows the row's place in the list.
            val volumeId = "VOL." + MyUtils.formatPosition3((adapterPosition + 1))

            itemView.findViewById<TextView>(R.id.info_id).text = volumeId
            itemView.findViewById<TextView>(R.id.info_title).text = data.title
            itemView.findViewById<ImageView>(R.id.info_img).loadImageFit(data.coverImg)
            // The click builds the page address from data.no and hands the same volume label to
            // intentToWeb.
            itemView.setOnClickListener {
                context.intentToWeb("http://www.company.example/mobile" + data.no + ".html", volumeId)
            }
        }
    }
}
