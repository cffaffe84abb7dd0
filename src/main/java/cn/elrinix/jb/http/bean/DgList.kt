/*
 * Immutable list entry; vId is untyped but cannot be null.
 */
package cn.elrinix.jb.http.bean

data class DgList(
    val img: String,
    val platform: Int,
    val title: String,
    val type: Int,
    val url: String,
    val vId: Any
)
