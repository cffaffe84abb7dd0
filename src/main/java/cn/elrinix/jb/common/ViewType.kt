/*
 * Distinct integer constants 0 through 5, one for each named item type.
 */
package cn.elrinix.jb.common

object ViewType {

    val TYPE_HOT_LABEL = 0

    val TYPE_SEARCH_HEADER = 1

    val TYPE_SEARCH_ITEM = 2

    val TYPE_SEARCH_MORE = 3

    val COLLECT_FIRST_OR_LAST = 4

    val COLLECT_OTHERS  = 5
}
