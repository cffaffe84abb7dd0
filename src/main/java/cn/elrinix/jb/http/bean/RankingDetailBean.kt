/*
 * Answer for one ranking's header: a text status code plus its name, description, image URL and
 * numeric update time.
 */
package cn.elrinix.jb.http.bean

data class RankingDetailBean(val code: String,
                             val data: RankingDetailData
)

data class RankingDetailData(val name: String,
                             val description: String,
                             val imgUrl: String,
                             val updateTime: Number
)
