/*
 * One ranking as shown in lists; id and updateTime are plain Numbers.
 */
package cn.elrinix.jb.http.bean

/**
 * 榜单，RankingListData 是它的另一个名字
 */
data class RankInfo(
    val id: Number,
    val appName: String,
    val imgUrl: String,
    val updateTime: Number
)

typealias RankingListData = RankInfo
