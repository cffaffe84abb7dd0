/*
 * Holds one topic entry; TopicBean carries a list of these in specialList.
 */
package cn.elrinix.jb.http.bean

import java.util.ArrayList

/**
 * rankInfoName is a list of strings here, while SpecialInfo types it as Any.
 */
data class Special(
    val id: Int,
    val title: String,
    val img: String,
    val stat: Int,
    val authorId: Int,
    val createTime: Long,
    val updateTime: Long,
    val colorOne: Any,
    val colorTwo: Any,
    val rankInfoName: ArrayList<String>,
    val sdesc: String
)
