package cn.elrinix.jb.http.bean

/**
 * data 是品牌在榜单中的名次，从1开始
 */
data class RankingIndexBean(val code: String,
                            val data: Int
)
