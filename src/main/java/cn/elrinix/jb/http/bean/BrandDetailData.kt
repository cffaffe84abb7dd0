/*
 * Brand detail fields: name, description, colour logo and estTime, all as strings.
 */
package cn.elrinix.jb.http.bean

data class BrandDetailData(val brandName: String,
                           val description: String,
                           val colorLogo: String,
                           val estTime: String
)
