/*
 * Answer listing named numeric properties, each a name with a Number value, under a text status
 * code.
 */
package cn.elrinix.jb.http.bean

data class RankingPropertyBean(val code: String,
                               val data: ArrayList<RankingProperties>
)

data class RankingProperties(val name: String,
                             val propertyValue: Number
)
