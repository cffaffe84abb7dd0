/*
 * Ranking list answer with a numeric code. data may be null, so callers check both.
 */
package cn.elrinix.jb.http.bean

data class RankingListBean(val code: Int,
                           val data: ArrayList<RankingListData>?
)
