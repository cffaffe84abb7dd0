/*
 * Registration answer: a text status code, the new user id, and a message.
 */
package cn.elrinix.jb.http.bean

data class RegisterBean(val code: String,
                        val userId: String,
                        val msg: String
)
