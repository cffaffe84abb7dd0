/*
 * Shows the search history as a list with a header row at position 0, followed by one row for each
 * SearchDatabase entry. getItemViewType picks the header type for position 0 and the item type for
 * every other position. onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * shifts the index down by one when it reads from dataList. Tapping a row and tapping its delete
 * icon both call clickListener, which tells them apart by the View passed to it. The header's
 * clear control calls clearAllListener, and the header holder reads the same dataList the adapter
 * uses.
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
import cn.elrinix.jb.common.ViewType
import cn.elrinix.jb.http.bean.SearchDatabase

import java.util.ArrayList

class SearchPreviewAdapter(val context : Context, val dataList : ArrayList<SearchDatabase>
                            , val clickListener : (database : SearchDatabase, position : Int, view : View) -> Unit
                            , val clearAllListener : () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : RecyclerView.ViewHolder {
        return when {
            viewType == ViewType.TYPE_SEARCH_HEADER -> {
                HistoryHeadHolder(LayoutInflater.from(context).inflate(R.layout.search_history_head, parent, false), dataList, clearAllListener)
            }
            else -> {
                HistoryHolder(LayoutInflater.from(context).inflate(R.layout.search_history_item, parent, false), clickListener)
            }
        }
    }

    override fun onBindViewHolder(holder : RecyclerView.ViewHolder, position : Int) {
        // position 0 is the header, so items are shifted by one
        if (holder is HistoryHolder && position > 0) {
            holder.bind(dataList[position - 1])
        }
        if (holder is HistoryHeadHolder && position == 0) {
            holder.setClear()
        }
    }

    override fun getItemCount() : Int {
        // The extra row is the header, so an empty history still gives one row (the header alone),
        // and three entries give four rows.
        return dataList.size + 1
    }

    override fun getItemViewType(position : Int) : Int {
        return when (position) {
            0 -> ViewType.TYPE_SEARCH_HEADER
            else -> ViewType.TYPE_SEARCH_ITEM
        }
    }

    class HistoryHolder(view : View, val clickListener : (database : SearchDatabase, position : Int, view : View) -> Unit) : RecyclerView.ViewHolder(view) {
        fun bind(data : SearchDatabase) {
            itemView.findViewById<TextView>(R.id.name).text = data.searchName
            itemView.findViewById<ImageView>(R.id.delete).setOnClickListener {
                // adapterPosition counts the header row, so the entry at dataList[k] reports
                // position k + 1. Receivers must subtract one to index into dataList.
                clickListener.invoke(data, adapterPosition, itemView.findViewById<ImageView>(R.id.delete))
            }
            // Both listeners are replaced on every bind, so a recycled holder always reports the
            // entry it currently shows.
            itemView.setOnClickListener {
                clickListener.invoke(data, adapterPosition, itemView)
            }
        }
    }

    class HistoryHeadHolder(view : View, val dataList : ArrayList<SearchDatabase>
                             , val clearALlListener : () -> Unit) : RecyclerView.ViewHolder(view) {
        fun setClear() {
            // Visibility is decided only here, from the list's size at bind time. If the list
            // later becomes empty or non-empty, the header must be rebound to show or hide the
            // clear control.
            if (dataList.isEmpty()) {
                itemView.findViewById<TextView>(R.id.clear_history)?.visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.clear_history)?.visibility = View.VISIBLE
            }
            itemView.findViewById<TextView>(R.id.clear_history)?.setOnClickListener {
                clearALlListener.invoke()
            }
        }
    }
}
