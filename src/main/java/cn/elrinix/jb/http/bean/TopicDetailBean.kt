/*
 * Groups one SpecialInfo with its TopicRankInfo entries, plus code and message strings.
 */
package cn.elrinix.jb.http.bean

import java.util.ArrayList

data class TopicDetailBean(
    val specialInfo: SpecialInfo,
    val rankInfoList: ArrayList<TopicRankInfo>,
    val code: String,
    val msg: String
)
