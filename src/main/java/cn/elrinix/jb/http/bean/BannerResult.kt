/*
 * Describes one banner entry; its numeric fields are typed as Number, nesting a RankInfo.
 */
package cn.elrinix.jb.http.bean

data class BannerResult(
    val posi: Number,
    val rankInfo: RankInfo,
    val skipway: Number,
    val type: Number,
    val vId: Number
)
