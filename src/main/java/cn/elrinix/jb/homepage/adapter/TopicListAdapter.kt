/*
 * Turns a list of Special entries into RecyclerView topic cards, inflating topic_item for each
 * holder. onCreateViewHolder gives each TopicViewHolder the adapter's context, and
 * onBindViewHolder passes it the entry at that position. bind then sizes the card from the screen
 * width and fills in the image, title and joined rank names. It also opens the topic detail for
 * the entry's id on click, and tints the label and spacer when the entry has a colour.
 */
package cn.elrinix.jb.homepage.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.elrinix.jb.R
import cn.elrinix.jb.common.intentToTopicDetail
import cn.elrinix.jb.http.bean.Special
import com.qualevio.appbase.extension.loadImageFit
import com.qualevio.appbase.utils.MyUtils

/**
 * Homepage rcv专题adapter
 *
 * 主页专题列表adapter
 */
class TopicListAdapter(val context:Context,val specialList : ArrayList<Special>):
    RecyclerView.Adapter<TopicListAdapter.TopicViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        return TopicViewHolder(context,LayoutInflater.from(context).inflate(R.layout.topic_item,parent
                ,false))
    }


    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        holder.bind(specialList[position])
    }

    override fun getItemCount(): Int = specialList.size

    class TopicViewHolder(val ctx:Context,view: View):RecyclerView.ViewHolder(view){

        fun bind(data : Special){
            val root = itemView.findViewById<FrameLayout>(R.id.root)
            val rootLp = root.layoutParams
            // Card height is half of the screen width minus 32dp; e.g. a 1080-px screen where
            // dp2px(32f) gives 96 yields (1080 - 96) / 2 = 492 px.
            rootLp.height = (MyUtils.getScreenWidth()- MyUtils.dp2px(32f))/2
            itemView.findViewById<FrameLayout>(R.id.root).layoutParams =rootLp

            val textLayout = itemView.findViewById<RelativeLayout>(R.id.rl_text)
            val lp =textLayout.layoutParams
            //文字区域占屏幕宽度一半
            lp.width = MyUtils.getScreenWidth()/2
            itemView.findViewById<RelativeLayout>(R.id.rl_text).layoutParams =lp
            // The spacer view gets the same params object as the text area, so both take half the
            // screen width.
            itemView.findViewById<View>(R.id.place_view).layoutParams = lp


            itemView.findViewById<ImageView>(R.id.bg_img).loadImageFit(data.img)
            itemView.findViewById<TextView>(R.id.topic_name).text = data.title
            val sb = StringBuilder()
            // Joins rank names with "/" but adds none after the last, so [A, B, C] becomes A/B/C;
            // an empty list leaves the text blank.
            data.rankInfoName.forEachIndexed { index, s ->
                if (index == data.rankInfoName.size-1){
                    sb.append(s)
                }
                else{
                    sb.append("$s/")
                }
            }
            itemView.findViewById<TextView>(R.id.topic_content).text = sb

            itemView.setOnClickListener{ctx.intentToTopicDetail(data.id)}

            val color = data.colorOne
            if (color != null && !TextUtils.isEmpty(color.toString())){
                val colorRes = Color.parseColor(color.toString())
                val topic = itemView.findViewById<TextView>(R.id.topic_label)
                topic?.setBackgroundColor(colorRes)

                val placeView = itemView.findViewById<View>(R.id.place_view)
                placeView?.setBackgroundColor(colorRes)
            }
        }

    }

}
