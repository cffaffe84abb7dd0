/*
 * Holds one brand's name, two logo strings, a numeric id and a rankInfoId.
 */
package cn.elrinix.jb.http.bean

data class BrandListData(val brandname: String,
                         val colorLogo: String,
                         val grepLogo: String,
                         val id: Number,
                         val rankInfoId: Number
)
