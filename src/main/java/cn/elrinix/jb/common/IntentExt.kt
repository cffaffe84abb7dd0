/*
 * Helpers that start each screen of the app with an explicit Intent. They put ids and page data
 * under the Config keys the target screens read, such as TOPIC_ID, which TopicDetailActivity reads
 * with a default of 0. The extension forms serve Kotlin callers, and the plain functions take the
 * Context as an ordinary argument.
 */
package cn.elrinix.jb.common

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.elrinix.jb.WebActivity
import cn.elrinix.jb.homepage.MoreHottestActivity
import cn.elrinix.jb.homepage.TopicDetailActivity
import cn.elrinix.jb.mine.activity.ContactUsActivity
import cn.elrinix.jb.mine.activity.LoginActivity
import cn.elrinix.jb.mine.activity.ModifyPasswordActivity
import cn.elrinix.jb.mine.activity.ResetPasswordActivity
import cn.elrinix.jb.rankingBrand.BrandDetailActivity
import cn.elrinix.jb.rankingBrand.RankingBrandActivity

/**
 * 各页面的跳转
 */
fun Context.intentToRankingBrand(id: Int) =
        startActivity(Intent(this, RankingBrandActivity::class.java).putExtra(Config.RANK_INFO_ID, id))

fun Context.intentToTopicDetail(id: Int) =
        startActivity(Intent(this, TopicDetailActivity::class.java).putExtra(Config.TOPIC_ID, id))

fun Context.intentHottestMore() = startActivity(Intent(this, MoreHottestActivity::class.java))

fun Context.intentToWeb(url: String, title: String) =
        startActivity(Intent(this, WebActivity::class.java).putExtra(Config.WEB_URL, url).putExtra(Config.WEB_TITLE, title))

/**
 * An extension on Context compiles to a static method whose first parameter is the Context. That
 * is the same JVM signature as this function, so one of the two needs another JVM name, and Java
 * callers see openWeb.
 */
@JvmName("openWeb")
fun intentToWeb(ctx: Context, url: String, title: String) = ctx.intentToWeb(url, title)

fun Context.intentToBrandDetail(id: Int) =
        startActivity(Intent(this, BrandDetailActivity::class.java).putExtra(Config.BRAND_ID, id))

@JvmName("openBrandDetail")
fun intentToBrandDetail(ctx: Context, id: Int) = ctx.intentToBrandDetail(id)

fun intentToContactUs(ctx: Context) = ctx.startActivity(Intent(ctx, ContactUsActivity::class.java))

fun intentToLogin(ctx: Context) = ctx.startActivity(Intent(ctx, LoginActivity::class.java))

fun intentToModifyPassword(ctx: Context) = ctx.startActivity(Intent(ctx, ModifyPasswordActivity::class.java))

fun Context.intentToResetPassword(bundle: Bundle) =
        startActivity(Intent(this, ResetPasswordActivity::class.java).putExtras(bundle))
