/*
 * Holds a banner response: a string code plus a mutable list of BannerResult entries.
 */
package cn.elrinix.jb.http.bean

import java.util.ArrayList

data class BannerBean(
    val code: String,
    val result: ArrayList<BannerResult>
)
