package cn.elrinix.jb.classify.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.elrinix.jb.R
import cn.elrinix.jb.common.intentToBrandDetail
import cn.elrinix.jb.http.bean.BrandListData

import com.qualevio.appbase.extension.loadImageFit

import kotlinx.android.synthetic.main.hot_brand_item.view.*

/**
 * 推荐品牌的适配器
 */
class HotBrandAdapter(val context: Context, val dataList: ArrayList<BrandListData>) : RecyclerView.Adapter<HotBrandAdapter.HotBrandHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotBrandHolder =
            HotBrandHolder(context, LayoutInflater.from(context).inflate(R.layout.hot_brand_item, parent, false))

    override fun onBindViewHolder(holder: HotBrandHolder, position: Int) = holder.bind(dataList[position])

    override fun getItemCount(): Int = dataList.size

    class HotBrandHolder(val context: Context, v: View) : RecyclerView.ViewHolder(v) {
        fun bind(data: BrandListData) {
            itemView.img.loadImageFit(data.colorLogo)
            itemView.name.text = data.brandname
            itemView.setOnClickListener { context.intentToBrandDetail(data.id.toInt()) }
        }
    }
}
