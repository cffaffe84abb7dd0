/*
 * Holder for two integer lists; the references are fixed but the lists remain mutable.
 */
package cn.elrinix.jb.http.bean

data class InitCollectBean(
    val code: String,
    val msg: String,
    val brandList: ArrayList<Int>,
    val rankList: ArrayList<Int>
)
