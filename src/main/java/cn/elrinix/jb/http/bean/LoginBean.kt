/*
 * Login result where img and nickname are untyped and may be null.
 */
package cn.elrinix.jb.http.bean

data class LoginBean(
    val code: String,
    val img: Any?,
    val msg: String,
    val nickname: Any?,
    val userId: String
)
