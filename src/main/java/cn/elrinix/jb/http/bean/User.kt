package cn.elrinix.jb.http.bean

/**
 *@describe(第三方登录以后返回的用户基本信息)
 * */
data class User(val nickname: String,
                val avatarUrl: String,
                val platformUid: String,
                val platformType: Int
)
