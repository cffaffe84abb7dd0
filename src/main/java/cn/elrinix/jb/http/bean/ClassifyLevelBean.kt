package cn.elrinix.jb.http.bean

/**
 * 获取分类等级
 */
data class ClassifyLevelBean(val code: Number,
                             val resuleList: ArrayList<ArrayList<Any>>
)
