/*
 * Tests RankingBrandActivity for ranking 7: the header detail, the grade and brand lists, moving
 * between its two stacked pages, brand and shop links, collecting, and sharing. open() builds the
 * activity with the ranking id and settles, after stubs set in up(). Which page is shown is
 * checked through the scroll of page_container together with four indicator views whose visibility
 * flips with the page. The helpers v and row fail at once when a view or row is missing.
 */
package cn.elrinix.jb.rankingBrand

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import cn.elrinix.jb.FakeServer
import cn.elrinix.jb.R
import cn.elrinix.jb.WebActivity
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.http.bean.CollectDatabase
import cn.elrinix.jb.mine.activity.*
import com.qualevio.appbase.social.SocialShareActivity
import com.qualevio.appbase.utils.*
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.litepal.crud.DataSupport
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RankingBrandTest {
    private lateinit var s: FakeServer

    /**
     * Stubs ranking 7's detail, ten brands and ten grades named B0 to B9, valued 90 down to 81.
     */
    @Before fun up() {
        s = FakeServer().start()
            .on("api/rankInfo/7", """{"code":"1","data":{"name":"空调榜","description":"好空调","imgUrl":"","updateTime":1700000000000}}""")
            .on("api/brand/list", """{"code":"1","data":{"brands":[${(0..9).joinToString { brand(it) }}]}}""")
            .on("api/propertyValue/list/property/0", """{"code":"1","data":[${(0..9).joinToString { """{"name":"B$it","propertyValue":${90 - it}}""" }}]}""")
    }

    @After fun down() = s.shutdown()

    /**
     * Brand i gets id i + 3 and score 90 - i; only brand 0 has the rank description "top" and one
     * shop guide entry with vId "55".
     */
    private fun brand(i: Int) = """{"id":${i + 3},"brandName":"B$i","colorLogo":"","description":"d$i","brand_rank_desc":${if (i == 0) "\"top\"" else "null"},"score":${90 - i},""" +
            """"dgList":${if (i == 0) """[{"img":"","platform":1,"title":"京东","type":1,"url":"http://jd/s","vId":"55"}]""" else "null"}}"""

    private fun open() = Robolectric.buildActivity(RankingBrandActivity::class.java, Intent().putExtra(Config.RANK_INFO_ID, 7)).setup().get()
        .also { FakeServer.settle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    private fun <T : View> Activity.v(id: Int) = findViewById<T>(id)!!
    private fun row(list: RecyclerView, p: Int) = list.findViewHolderForAdapterPosition(p)!!.itemView
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity
    private fun Activity.click(id: Int) = v<View>(id).performClick()
    /**
     * Pairs the favor label with the number of stored rows for project 7 of type 1.
     */
    private fun favor(a: Activity) = a.v<TextView>(R.id.favor).text.toString() to DataSupport.where("project_id=? and type=?", "7", "1").find(CollectDatabase::class.java).size

    private fun assertPage(a: Activity, top: Boolean) {
        val c = a.v<View>(R.id.page_container)
        // The first page sits at scroll 0 and the second at one container height, so a container
        // 800 high scrolls to 800 on page two.
        assertEquals(if (top) 0 else c.height, c.scrollY)
        // The top-ranking icon and push-up hint show only on the first page; the top-brand icon
        // and push-down hint only on the second.
        assertEquals(listOf(top, !top, top, !top), listOf(R.id.iv_top_ranking, R.id.iv_top_brand, R.id.rl_push_up, R.id.rl_push_down).map { a.v<View>(it).visibility == View.VISIBLE })
    }

    @Test fun showsNameDateGradesAndBrandsInOrder() {
        val a = open()
        assertEquals("空调榜", a.v<TextView>(R.id.ranking_name).text.toString())
        assertEquals(TimeTypeUtils.timestamp2yyyyMMdd(1700000000000), a.v<TextView>(R.id.tv_ranking_time).text.toString())
        assertTrue(a.v<View>(R.id.share).isEnabled)
        val grades = a.v<RecyclerView>(R.id.grade_list)
        assertEquals(10, grades.adapter!!.itemCount)
        assertEquals("B1", text(row(grades, 1), R.id.name))
        // Value 89 is shown with two decimals.
        assertEquals("89.00", text(row(grades, 1), R.id.ratio))
        val brands = a.v<RecyclerView>(R.id.brand_list)
        assertEquals((0..9).map { "B$it" }, (0..9).map { text(row(brands, it), R.id.tv_brand_name) })
        // Brand 0 shows its rank description; brand 1 has none and falls back to its description
        // "d1".
        assertEquals(listOf("top", "d1"), (0..1).map { text(row(brands, it), R.id.tv_desc) })
    }

    @Test fun tabsGradeTapAndPullsMoveBetweenPages() {
        val a = open()
        assertPage(a, true)
        a.click(R.id.fl_top_brand); idle()
        assertPage(a, false)
        a.click(R.id.fl_top_ranking); idle()
        assertPage(a, true)
        // Tapping grade row 3 moves to page two and scrolls pageTwo to brand row 3.
        row(a.v(R.id.grade_list), 3).performClick(); idle()
        assertPage(a, false)
        val pageTwo = a.v<View>(R.id.pageTwo)
        // The expected offset is that row's top plus 44.
        assertEquals(row(a.v(R.id.brand_list), 3).top + 44, pageTwo.scrollY)
        // pageTwo must be at its own top before a downward pull can return to page one.
        pageTwo.scrollTo(0, 0)
        pull(pageTwo, 200); idle()
        assertPage(a, true)
        // Pulling up by 600 on the grade list moves on to page two.
        pull(a.v(R.id.grade_list), -600); idle()
        assertPage(a, false)
    }

    /**
     * Sends a drag from y 300: a down event, 20 evenly spaced moves and an up at 300 + dy; for dy
     * 200 the moves run 310, 320 and so on to 500. Each event's time equals its distance in
     * milliseconds.
     */
    private fun pull(v: View, dy: Int) {
        fun ev(action: Int, y: Int) = v.dispatchTouchEvent(MotionEvent.obtain(0, Math.abs(y).toLong(), action, 50f, 300f + y, 0))
        ev(MotionEvent.ACTION_DOWN, 0)
        for (i in 1..20) ev(MotionEvent.ACTION_MOVE, dy * i / 20)
        ev(MotionEvent.ACTION_UP, dy)
    }

    @Test fun brandRowOpensBrandAndShopIconOpensAppOrWeb() {
        val a = open()
        val first = row(a.v(R.id.brand_list), 0)
        first.performClick()
        // Brand 0 has id 3.
        assertEquals(3, next(a).getIntExtra(Config.BRAND_ID, 0))
        // Without the shop's app installed, the guide URL opens in WebActivity.
        first.findViewById<View>(R.id.iv_dg).performClick()
        assertEquals(listOf(WebActivity::class.java.name, "http://jd/s", Config.DG_TITLE),
            next(a).run { listOf(component!!.className, getStringExtra(Config.WEB_URL), getStringExtra(Config.WEB_TITLE)) })
        // Once Config.JD_PACKAGE is installed, the same tap sends an ACTION_VIEW intent whose data
        // carries the guide's vId "55".
        shadowOf(a.packageManager).installPackage(PackageInfo().apply { packageName = Config.JD_PACKAGE })
        first.findViewById<View>(R.id.iv_dg).performClick()
        next(a).let { assertEquals(Intent.ACTION_VIEW, it.action); assertTrue(it.dataString!!.contains("55")) }
    }

    @Test fun collectNeedsLoginThenTogglesAndIsKept() {
        s.on("u/i/uc", """{"code":"1"}""")
        // A row for project 7 saved without setting a type; it is the one row left at the end, so
        // uncollecting removes only the type 1 row.
        CollectDatabase().apply { project_id = 7 }.save()
        var a = open()
        // When no user is logged in, the tap opens LoginActivity instead of collecting.
        a.click(R.id.favor)
        assertEquals(LoginActivity::class.java.name, next(a).component!!.className)
        ELS.getInstance().saveBoolData("user_onland", true)
        a.click(R.id.favor); FakeServer.settle()
        // Reopening shows the collected state from the stored row.
        a = open()
        assertEquals("已收藏" to 1, favor(a))
        // Code "3" leaves the collection unchanged.
        s.on("u/i/uc", """{"code":"3"}""")
        a.click(R.id.favor); FakeServer.settle()
        assertEquals("已收藏" to 1, favor(a))
        s.on("u/i/uc", """{"code":"1"}""")
        a.click(R.id.favor); FakeServer.settle()
        assertEquals("收藏" to 0, favor(a))
        assertEquals(1, DataSupport.findAll(CollectDatabase::class.java).size)
        // The removing request is sent with dotype=1.
        assertTrue(s.calls("u/i/uc").last().path!!.contains("dotype=1"))
    }

    @Test fun shareSendsLinkAndShowsResult() {
        val a = open()
        a.click(R.id.share)
        val intent = next(a)
        // The share intent is fed to SocialShareActivity, which is built directly so its grid can
        // be tapped.
        val share = Robolectric.buildActivity(SocialShareActivity::class.java, intent).setup().get()
        val grid = share.v<RecyclerView>(R.id.share_list)
        assertEquals(listOf("微信", "朋友圈", "QQ", "微博"), (0..3).map { text(row(grid, it), R.id.name) })
        // Position 2 is QQ; with no account registered the share fails.
        row(grid, 2).performClick(); idle()
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast())
        UMShareAPI.setAccount(share, SHARE_MEDIA.QQ, "u1", "n", "")
        row(grid, 2).performClick(); idle()
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
        // The logged share text joins the ranking name, its description and a link ending in
        // ranking id 7.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").last().msg.contains("空调榜 | 好空调 | http://127.0.0.1:8765/share/ranking/7"))
    }

    @Test fun failedDetailKeepsShareOffAndExposeOpensContactUs() {
        // A transport failure for the detail keeps sharing disabled, while the contact link still
        // works.
        s.fail("api/rankInfo/7")
        val a = open()
        assertFalse(a.v<View>(R.id.share).isEnabled)
        a.click(R.id.expose_layout)
        assertEquals(ContactUsActivity::class.java.name, next(a).component!!.className)
    }
}
