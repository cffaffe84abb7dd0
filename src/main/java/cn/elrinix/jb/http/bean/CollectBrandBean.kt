package cn.elrinix.jb.http.bean

/**
 * 获取收藏品牌列表
 */
data class CollectBrandBean(val code: String,
                            val msg: String,
                            val result: ArrayList<RankingBrandsList>
)
