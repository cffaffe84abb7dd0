/*
 * Holds shared string constants in one object: log tags, keys for passing ids, a phone, a code, a
 * URL and a title, two web page addresses with their titles, two app package names, and event ids
 * with parameter values. Nothing here is computed, and callers only read these values.
 */
package cn.elrinix.jb.common

object Config {

    val HTTP_LOG_TAG = "http_request"

    val DATABASE_TAG = "database_tag"

    // 个人榜id
    val RANK_INFO_ID = "rankInfoId"

    // 品牌id
    val BRAND_ID = "brandId"

    // 话题id
    val TOPIC_ID = "topicId"

    // 打开详情页面id
    val INFO_ID = "infoId"

    // 信息对应position 用于刷新
    val INFO_POSITION_ID = "infoPositionId"

    // 榜单二级分类id
    val TWO_LEVEL_ID = "two_level_id"

    // 重置密码手机
    val RESET_PSW_PHONE = "reset_psw_phone"

    // 重置密码验证码
    val RESET_PSW_CODE = "reset_psw_code"

    // 网页url
    val WEB_URL = "web_url"

    // 网页title
    val WEB_TITLE = "web_title"

    // 关于我们
    val ABOUT_US_URL = "http://www.site.example/about.html"


    //用户协议
    val USER_PROTOCOL = "http://www.site.example/agreement.html"

    // 关于我们
    val ABOUT_US_TITLE = "关于我们"

    // 导购详情
    val DG_TITLE = "导购详情"

    // 用户协议
    val PROTOCOL_TITLE = "用户协议"

    val TMALL_PAKAGE = "com.tmall.wireless"

    val JD_PACKAGE = "com.jingdong.app.mall"

    val RANKING_UM_ID = "rankingDg"//个人排行

    val BRAND_UM_ID = "brandDg"//品牌库

    /**
     * Key that goes with the UM_PLAT_JD and UM_PLAT_TM values that follow.
     */
    val UM_CLICK_PLAT = "platform"//跳转的平台

    val UM_PLAT_JD = "jing_dong"//京东

    val UM_PLAT_TM = "tian_mao"//天猫

}
