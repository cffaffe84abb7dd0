package com.obrozo.share.entity

/**
 * 分享条目
 */
data class ShareItem(val type: Int, val name: String, val iconId: Int)
