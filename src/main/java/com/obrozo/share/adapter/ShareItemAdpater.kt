/*
 * Shows a list of share items as RecyclerView rows, each inflated from the share_item layout with
 * an icon and a name. The click callback given to the adapter is passed to every view holder and
 * called with a row's item when that row is tapped.
 */
package com.obrozo.share.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.obrozo.share.entity.ShareItem
import com.qualevio.appbase.R

import java.util.ArrayList

class ShareItemAdpater(val list: ArrayList<ShareItem>,
                       val itemClickListener: ((ShareItem) -> Unit)) : RecyclerView.Adapter<ShareItemAdpater.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows read the list by position, so the adapter must be notified after the list changes.
        holder.bind(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.share_item, parent, false), itemClickListener)

    override fun getItemCount(): Int = list.size

    class ViewHolder(view: View,
                     val itemClickListener: ((ShareItem) -> Unit)): RecyclerView.ViewHolder(view) {


        fun bind(item: ShareItem) {
            itemView.findViewById<ImageView>(R.id.shareIcon).setImageResource(item.iconId)
            itemView.findViewById<TextView>(R.id.name).apply {
                text = item.name
            }

            // The listener is set again on each bind, so a recycled row reports the item it now
            // shows.
            itemView.setOnClickListener {
                itemClickListener.invoke(item)
            }
        }
    }
}
