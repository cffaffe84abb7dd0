/*
 * Groups a list of Special entries with a code and message string.
 */
package cn.elrinix.jb.http.bean

import java.util.ArrayList

data class TopicBean(
    val specialList: ArrayList<Special>,
    val code: String,
    val msg: String
)
