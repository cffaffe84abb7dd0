/*
 * Holds a string result alongside a string code and message, all read-only.
 */
package cn.elrinix.jb.http.bean

data class CommonResultBean(val result: String,
                            val code: String,
                            val msg: String)
