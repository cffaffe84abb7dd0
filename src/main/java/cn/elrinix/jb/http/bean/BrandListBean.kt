/*
 * Holds a numeric code, a message and a list of BrandListData entries.
 */
package cn.elrinix.jb.http.bean

data class BrandListBean(val code: Number,
                         val data: ArrayList<BrandListData>,
                         val msg: String
)
