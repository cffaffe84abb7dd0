/*
 * Search answer: a text status code and the matching rankings.
 */
package cn.elrinix.jb.http.bean

data class SearchBean(val code: String,
                      val data: ArrayList<RankInfo>
)
