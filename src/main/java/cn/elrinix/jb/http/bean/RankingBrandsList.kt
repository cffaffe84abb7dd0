package cn.elrinix.jb.http.bean

/**
 * 榜单下的品牌
 */
data class RankingBrandsList(val id: Number,
                             val brandName: String,
                             val colorLogo: String,
                             val description: String,
                             val brand_rank_desc: Any?,
                             val score: Number,
                             val dgList: ArrayList<DgList>?
)
