/*
 * Holds a list of DgList entries with a string code and message.
 */
package cn.elrinix.jb.http.bean

data class BrandDetailDgBean(val dgList: ArrayList<DgList>,
                             val code: String,
                             val msg: String
)
