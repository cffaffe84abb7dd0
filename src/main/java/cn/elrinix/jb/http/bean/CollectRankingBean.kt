package cn.elrinix.jb.http.bean

/**
 * 获取收藏排行榜的实体类
 */
data class CollectRankingBean(val code: String,
                              val msg: String,
                              val result: ArrayList<RankInfo>
)
