/*
 * Wraps BrandDetailData with a message; unlike BannerBean, its code is a Number, not a String.
 */
package cn.elrinix.jb.http.bean

data class BrandDetailBean(
    val code: Number,
    val data: BrandDetailData,
    val msg: String
)
