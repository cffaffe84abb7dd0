package cn.elrinix.jb.http.bean

/**
 *@describe(热门话题的bean)
 * */
data class TopicRankInfo(val title: Any,
                         val sType: Int,
                         val img: String,
                         val rankType: String,
                         val time: Long,
                         val bgId: Int)
