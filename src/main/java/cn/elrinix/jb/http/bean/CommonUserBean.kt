/*
 * Immutable data holder pairing a user id with string code and message fields.
 */
package cn.elrinix.jb.http.bean

data class CommonUserBean(
    val userId: String,
    val code: String,
    val msg: String
)
