/*
 * Recycler adapter that shows one row per DgList entry, with its image and title. A tap passes the
 * entry's url and Config.DG_TITLE to intentToWeb.
 */
package cn.elrinix.jb.rankingBrand.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.common.intentToWeb
import cn.elrinix.jb.http.bean.DgList

import com.qualevio.appbase.extension.loadImageFit

import kotlinx.android.synthetic.main.brand_dg_item.view.*

/**
 * 品牌导购
 */
class BrandDgListAdapter(val ctx: Context, val dgList: ArrayList<DgList>) : RecyclerView.Adapter<BrandDgListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.brand_dg_item, parent, false))

    // run makes the row view the receiver, so img, title and setOnClickListener refer to that row.
    // The listener is replaced on every bind, so a recycled row opens the entry now at its
    // position.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.itemView.run {
        val dg = dgList[position]
        img.loadImageFit(dg.img)
        title.text = dg.title
        setOnClickListener { intentToWeb(ctx, dg.url, Config.DG_TITLE) }
    }

    // Reads the list size on each call, so callers that change dgList must notify the adapter.
    override fun getItemCount(): Int = dgList.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
