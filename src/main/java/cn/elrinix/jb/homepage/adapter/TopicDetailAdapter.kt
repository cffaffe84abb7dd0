/*
 * Shows one row per TopicRankInfo, using a single layout for every row. Each row shows the entry's
 * image, title and a date formatted from its time field. Tapping a row opens the ranking brand
 * screen for that entry's bgId. The adapter passes its Context into each holder so that the click
 * handler can start that screen.
 */
package cn.elrinix.jb.homepage.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.elrinix.jb.R
import cn.elrinix.jb.common.intentToRankingBrand
import cn.elrinix.jb.http.bean.TopicRankInfo

import com.qualevio.appbase.extension.loadImageFit
import com.qualevio.appbase.utils.TimeTypeUtils

import java.util.ArrayList

class TopicDetailAdapter(val context : Context, val rankInfoList : ArrayList<TopicRankInfo>) : RecyclerView.Adapter<TopicDetailAdapter.TopicHolder>() {
    override fun getItemCount() : Int {
        return rankInfoList.size
    }

    /**
     * The position maps straight to rankInfoList with no offset, because this list has no header
     * or footer row.
     */
    override fun onBindViewHolder(holder : TopicHolder, position : Int) {
        holder.bind(rankInfoList[position])
    }

    override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : TopicHolder {
        return TopicHolder(context, LayoutInflater.from(context).inflate(R.layout.latest_list_item, parent, false))
    }


    class TopicHolder(val context : Context, view : View) : RecyclerView.ViewHolder(view) {
        fun bind(data : TopicRankInfo) {
            val mImg = itemView.findViewById<ImageView>(R.id.img)
            mImg.loadImageFit(data.img)
            val mName = itemView.findViewById<TextView>(R.id.name)
            mName.text = data.title.toString()
            val mTime = itemView.findViewById<TextView>(R.id.time)
            mTime.text = TimeTypeUtils.timestamp2yyyyMMdd(data.time)
            // The listener is set again on every bind, and the lambda captures that bind's data. A
            // recycled holder therefore navigates with the bgId of the entry it currently shows,
            // not an earlier one.
            itemView.setOnClickListener {
                context.intentToRankingBrand(data.bgId)
            }
        }
    }
}
