/*
 * Robolectric tests of the home tab and the screens it opens: the banner, hottest, latest, brand
 * and topic lists, the failure and retry path, reloading on reselection, the full hottest list and
 * the topic detail. The class-level server answers every home endpoint; a test replaces a route
 * with on, or removes it with fail, before building the activity. Clicks are checked through the
 * started-activity queue with the helpers at the top, which read the shadow activity's next
 * intent.
 */
package cn.elrinix.jb.homepage

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import cn.elrinix.jb.FakeServer
import cn.elrinix.jb.MainActivity
import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.homepage.holder.HolderHottestLastItem
import cn.elrinix.jb.homepage.holder.HolderHottestOthersItem
import cn.elrinix.jb.homepage.holder.HolderHottestTopItem
import cn.elrinix.jb.rankingBrand.RankingBrandActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

fun rank(id: Int) = """{"id":$id,"appName":"榜$id","imgUrl":"","updateTime":1700000000000}"""
/**
 * Builds a reply whose data holds rank(1) to rank(n). code goes in unquoted, so ranks(2) yields
 * {"code":1,"data":[...]} with ids 1 and 2, and ranks(5, "0") gives a refused reply.
 */
fun ranks(n: Int, code: String = "1") = """{"code":$code,"data":[${(1..n).joinToString(",") { rank(it) }}]}"""

fun Activity.list(id: Int) = findViewById<RecyclerView>(id)
fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView
/**
 * Counts 0 when no adapter is set yet.
 */
fun RecyclerView.count() = adapter?.itemCount ?: 0
fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
/**
 * Removes the next started intent from the queue, whereas openedName only peeks at it.
 */
fun Activity.opened(): Intent = shadowOf(this).nextStartedActivity
fun Activity.openedName() = shadowOf(this).peekNextStartedActivity().component!!.className
/**
 * Peeks to check the class first, then consumes the intent to read its ranking id, which is -1
 * when absent.
 */
fun Activity.openedRanking(): Int {
    assertEquals(RankingBrandActivity::class.java.name, openedName())
    return opened().getIntExtra(Config.RANK_INFO_ID, -1)
}

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val s = FakeServer().start()
        .on("posi/gpli", """{"code":"1","result":[{"rankInfo":${rank(9)}}]}""")
        .on("api/rankInfo/hotlist", ranks(5)).on("api/rankInfo/newlist", ranks(2))
        .on("api/brand/minlist", """{"code":1,"data":[{"brandname":"甲","colorLogo":"","id":3}]}""")
        .on("api/sp/specinfoList", """{"code":"1","specialList":[{"id":4,"title":"专题","img":"","colorOne":"#FF0000","rankInfoName":["A","B"]}]}""")

    @After
    fun stop() = s.shutdown()

    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { FakeServer.settle() }

    @Test
    fun homeShowsEveryPartAndOpensIt() {
        val a = home()
        // The query is cut at the imei parameter, which the app adds after page and size.
        assertEquals("page=0&size=10", s.calls("api/rankInfo/hotlist")[0].requestUrl.query()!!.substringBefore("&imei"))
        assertEquals("1", s.calls("posi/gpli")[0].requestUrl.queryParameter("position"))
        // The hottest list holds the five rankings plus one extra row, so six; the other counts
        // match their one- or two-item replies.
        assertEquals(listOf(1, 6, 2, 1, 1), listOf(R.id.banner_list, R.id.hottest_list, R.id.latest_list, R.id.brand_list,
            R.id.topic_list).map { a.list(it).count() })
        // The topic's ranking names A and B are joined with a slash.
        assertEquals("A/B", a.text(R.id.topic_content))
        a.list(R.id.banner_list).row(0).performClick()
        assertEquals(9, a.openedRanking())
        a.list(R.id.latest_list).row(1).performClick()
        assertEquals(2, a.openedRanking())
        a.list(R.id.brand_list).row(0).performClick()
        assertEquals(3, a.opened().getIntExtra(Config.BRAND_ID, -1))
        a.findViewById<View>(R.id.search_bar).performClick()
        assertEquals(SearchActivity::class.java.name, a.openedName())
    }

    @Test
    fun hottestRowsTopThreeOthersAndFullListRow() {
        val hot = home().list(R.id.hottest_list)
        // Positions 0 to 2 use the top holder, 3 and 4 the others holder, and the last row the
        // full-list holder.
        assertEquals(listOf(HolderHottestTopItem::class, HolderHottestTopItem::class, HolderHottestTopItem::class,
            HolderHottestOthersItem::class, HolderHottestOthersItem::class, HolderHottestLastItem::class),
            (0..5).map { hot.findViewHolderForAdapterPosition(it)!!::class })
        assertEquals(R.drawable.silver_crown, shadowOf(hot.row(1).findViewById<ImageView>(R.id.crown).drawable).createdFromResId)
        // Rows keep reply order, so row 3 is the ranking with id 4.
        hot.row(3).performClick()
        assertEquals(4, (hot.context as Activity).openedRanking())
        hot.row(5).performClick()
        assertEquals(MoreHottestActivity::class.java.name, (hot.context as Activity).openedName())
    }

    @Test
    fun failedHottestShowsRetryThatLoadsAgain() {
        // With no route the server answers 404, which the home screen treats as a failure.
        s.fail("api/rankInfo/hotlist")
        val a = home()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.load_failure_layout).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.scroll_view).visibility)
        // A reply with code 0 is still a failure, so the retry must leave the failure layout up.
        s.on("api/rankInfo/hotlist", ranks(5, "0"))
        a.findViewById<View>(R.id.btn_refresh).performClick()
        FakeServer.settle()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.load_failure_layout).visibility)
        s.on("api/rankInfo/hotlist", ranks(5))
        a.findViewById<View>(R.id.btn_refresh).performClick()
        FakeServer.settle()
        assertEquals(View.GONE, a.findViewById<View>(R.id.load_failure_layout).visibility)
        assertEquals(6, a.list(R.id.hottest_list).count())
    }

    @Test
    fun reselectingHomeTabReloadsAllAndScrollsToTop() {
        val a = home()
        val scroll = a.findViewById<View>(R.id.scroll_view)
        scroll.scrollTo(0, 300)
        assertTrue(scroll.scrollY > 0)
        // Clicking the already selected home tab must scroll to the top and query every endpoint
        // again, so each is called twice.
        a.findViewById<ViewGroup>(R.id.bottom_tab).getChildAt(0).performClick()
        FakeServer.settle()
        assertEquals(0, scroll.scrollY)
        for (p in listOf("posi/gpli", "api/rankInfo/hotlist", "api/rankInfo/newlist", "api/brand/minlist", "api/sp/specinfoList"))
            assertEquals(p, 2, s.calls(p).size)
    }

    @Test
    fun fullHottestListOpensRankingsAndCloses() {
        s.on("api/rankInfo/hotlist", ranks(3))
        val a = Robolectric.buildActivity(MoreHottestActivity::class.java).setup().get().also { FakeServer.settle() }
        // The full list asks for 50 at once, and its row indices show two digits, as in "01".
        assertEquals("50", s.calls("api/rankInfo/hotlist")[0].requestUrl.queryParameter("size"))
        val rows = a.list(R.id.more_list)
        assertEquals("01", rows.row(0).findViewById<TextView>(R.id.index).text.toString())
        assertEquals("榜3", rows.row(2).findViewById<TextView>(R.id.ranking_type).text.toString())
        rows.row(2).performClick()
        assertEquals(3, a.openedRanking())
        a.closeByToolbar()
    }

    @Test
    fun topicDetailShowsTopicAndItsRankings() {
        // Each ranking's bgId is the id opened on click, so row 1 opens 8.
        s.on("api/sp/specRankList", """{"code":"1","specialInfo":{"title":"好物","img":"","sdesc":"说明"},"rankInfoList":[
            {"title":"甲榜","img":"","bgId":7},{"title":"乙榜","img":"","bgId":8}]}""")
        val a = Robolectric.buildActivity(TopicDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity::class.java).putExtra(Config.TOPIC_ID, 4)).setup().get()
        FakeServer.settle()
        assertEquals("4", s.calls("api/sp/specRankList")[0].requestUrl.queryParameter("sId"))
        assertEquals(listOf("好物", "说明"), listOf(a.text(R.id.topic_title), a.text(R.id.topic_desc)))
        assertEquals(2, a.list(R.id.rank_list).count())
        a.list(R.id.rank_list).row(1).performClick()
        assertEquals(8, a.openedRanking())
        a.closeByToolbar()
    }
}

/**
 * The toolbar's first ImageButton child is taken as its navigation button; clicking it must finish
 * the activity.
 */
fun Activity.closeByToolbar() {
    val bar = findViewById<Toolbar>(R.id.toolbar)
    (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is ImageButton }.performClick()
    assertTrue(isFinishing)
}
