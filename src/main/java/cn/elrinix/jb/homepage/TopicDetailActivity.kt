/*
 * Shows one topic: its title, image, description and the rankings it contains. The topic id comes
 * from the intent under Config.TOPIC_ID, or 0 if absent, and is sent with the stored imei and user
 * id. Only a code "1" answer fills the page; otherwise the header and list stay empty. The rank
 * list does not scroll on its own, since nested scrolling is off.
 */
package cn.elrinix.jb.homepage

import android.os.Bundle
import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.homepage.adapter.TopicDetailAdapter
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.then
import com.qualevio.appbase.base.BaseActivity
import com.qualevio.appbase.custom.LinearLayoutManagerWrapper
import com.qualevio.appbase.extension.loadImageFit
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.utils.ELS
import kotlinx.android.synthetic.main.activity_topic_detail.*

/**
 * 专题详情
 */
class TopicDetailActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_topic_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.setNavigationOnClickListener { finish() }
        rank_list.layoutManager = LinearLayoutManagerWrapper(this)
        rank_list.isNestedScrollingEnabled = false
        val els = ELS.getInstance()
        RequestEngine.createService(APIConstants::class.java).getTopicDetail(els.getStringData("imei"),
                els.getStringData("user_id"), intent.getIntExtra(Config.TOPIC_ID, 0)).then { bean ->
            if (bean?.code == "1") {
                topic_title?.text = bean.specialInfo.title
                topic_img?.loadImageFit(bean.specialInfo.img)
                topic_desc?.text = bean.specialInfo.sdesc
                rank_list?.adapter = TopicDetailAdapter(this, bean.rankInfoList)
            }
        }
    }
}
