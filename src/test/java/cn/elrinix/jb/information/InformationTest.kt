package cn.elrinix.jb.information

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import cn.elrinix.jb.FakeServer
import cn.elrinix.jb.MainActivity
import cn.elrinix.jb.R
import cn.elrinix.jb.WebActivity
import cn.elrinix.jb.classify.row
import cn.elrinix.jb.classify.settleUi
import cn.elrinix.jb.classify.v
import cn.elrinix.jb.common.Config
import com.elrinix.appbase.view.webview.KWebViewExt
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vip.frendy.tablayout.CommonTabLayout

private const val NEWS = "report_inter.jsp"

private fun page(from: Int, n: Int) = (from until from + n).joinToString(",", "[", "]") { """{"no":$it,"title":"新闻$it","coverImg":""}""" }

@RunWith(RobolectricTestRunner::class)
class InformationTest {
    private val s = FakeServer().start()
    private lateinit var act: MainActivity

    @After fun end() = s.shutdown()

    private fun open(answer: String): FragmentInformation {
        s.on(NEWS, answer)
        act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        act.findViewById<CommonTabLayout>(R.id.bottom_tab).currentTab = 2
        settleUi()
        return act.supportFragmentManager.fragments.filterIsInstance<FragmentInformation>()[0]
    }

    private fun lastPage() = s.calls(NEWS).last().path.substringAfter("page_num=").substringBefore('&')

    private fun scrollToEnd(list: RecyclerView) {
        list.scrollBy(0, 100000)
        settleUi()
    }

    @Test fun listsPagesLoadsMoreAndPullReloads() {
        val f = open(page(1, 10))
        val list = f.v<RecyclerView>(R.id.info_list)
        assertTrue(s.calls(NEWS)[0].path.contains("type=880&page_num=1&page_count=10"))
        assertEquals(10, list.adapter!!.itemCount)
        assertEquals("VOL.002", list.row(1).findViewById<TextView>(R.id.info_id).text)
        s.on(NEWS, page(10, 3))
        scrollToEnd(list)
        assertEquals("2", lastPage())
        assertEquals(12, list.adapter!!.itemCount)
        scrollToEnd(list)
        assertEquals(2, s.calls(NEWS).size)
        s.on(NEWS, page(1, 10))
        list.scrollToPosition(0)
        settleUi()
        val refresh = f.v<View>(R.id.refresh_layout)
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)
                .forEach { (a, y) -> refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 10f, y, 0)) }
        settleUi()
        assertEquals("1", lastPage())
        assertEquals(10, list.adapter!!.itemCount)
        scrollToEnd(list)
        assertEquals("2", lastPage())
    }

    @Test fun failedOrEmptyAnswerShowsFailureAndRefreshRetries() {
        val f = open("{")
        assertEquals(View.VISIBLE, f.v<View>(R.id.load_failure_layout).visibility)
        assertEquals(View.GONE, f.v<View>(R.id.refresh_layout).visibility)
        s.on(NEWS, "[]")
        f.v<View>(R.id.btn_refresh).performClick()
        settleUi()
        assertEquals(View.VISIBLE, f.v<View>(R.id.load_failure_layout).visibility)
        s.on(NEWS, page(1, 2))
        f.v<View>(R.id.btn_refresh).performClick()
        settleUi()
        assertEquals(View.GONE, f.v<View>(R.id.load_failure_layout).visibility)
        assertEquals(2, f.v<RecyclerView>(R.id.info_list).adapter!!.itemCount)
    }

    @Test fun rowOpensArticleWithItsVolumeTitle() {
        open(page(1, 2)).v<RecyclerView>(R.id.info_list).row(1).performClick()
        val i = shadowOf(act).nextStartedActivity
        assertEquals(WebActivity::class.java.name, i.component!!.className)
        assertEquals("http://www.company.example/mobile2.html", i.getStringExtra(Config.WEB_URL))
        assertEquals("VOL.002", i.getStringExtra(Config.WEB_TITLE))
    }

    @Test fun webScreenLoadsGoesBackInHistoryThenCloses() {
        val url = s.server.url("/a").toString()
        val intent = Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java)
                .putExtra(Config.WEB_URL, url).putExtra(Config.WEB_TITLE, "VOL.001")
        val c = Robolectric.buildActivity(WebActivity::class.java, intent).setup()
        val a = c.get()
        assertEquals("VOL.001", a.findViewById<TextView>(R.id.tv_title).text)
        val w = shadowOf(a.findViewById<KWebViewExt>(R.id.web).webView)
        assertEquals(url, w.lastLoadedUrl)
        w.pushEntryToHistory(url)
        w.pushEntryToHistory("$url/b")
        a.onBackPressed()
        assertEquals(1, w.goBackInvocations)
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
        c.destroy()
        assertTrue(w.wasDestroyCalled())
        val b = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val tb = b.findViewById<Toolbar>(R.id.toolbar)
        (0 until tb.childCount).map { tb.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(b.isFinishing)
    }
}
