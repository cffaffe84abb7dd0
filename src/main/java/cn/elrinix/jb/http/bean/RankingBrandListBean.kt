/*
 * Server answer that wraps the brands of a ranking, with a text status code.
 */
package cn.elrinix.jb.http.bean

data class RankingBrandListBean(val code: String,
                                val data: RankingBrandListData
)

data class RankingBrandListData(val brands: ArrayList<RankingBrandsList>)
