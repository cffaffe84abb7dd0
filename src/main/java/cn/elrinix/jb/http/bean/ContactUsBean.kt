/*
 * Response holder whose numeric code and nullable, untyped data payload accept any value.
 */
package cn.elrinix.jb.http.bean

data class ContactUsBean(
    val code: Number,
    val `data`: Any?,
    val msg: String
)
