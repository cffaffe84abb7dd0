package cn.elrinix.jb.http.bean

/**
 * 品牌入选的榜单
 */
data class RankingSelectBean(val code: Int,
                             val data: ArrayList<RankInfo>
)
