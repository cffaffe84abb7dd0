package cn.elrinix.jb.http.bean

/**
 * 只包含code和msg的实体类
 */
data class CommonCodeBean(val code: String,
                          val msg: String)
