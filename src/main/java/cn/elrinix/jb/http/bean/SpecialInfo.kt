/*
 * Holds a single topic's header, paired in TopicDetailBean with its rank entries.
 */
package cn.elrinix.jb.http.bean

/**
 * Fields match Special except rankInfoName, which is untyped here.
 */
data class SpecialInfo(
    val id: Int,
    val title: String,
    val img: String,
    val stat: Int,
    val authorId: Int,
    val createTime: Long,
    val updateTime: Long,
    val colorOne: Any,
    val colorTwo: Any,
    val rankInfoName: Any,
    val sdesc: String
)
