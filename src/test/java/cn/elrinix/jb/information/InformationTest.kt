/*
 * Drives the news tab of MainActivity and the WebActivity article screen under Robolectric, with
 * FakeServer answering the news path. Each test installs an answer with s.on, triggers UI work
 * such as opening the tab, scrolling, tapping or pulling, and settles. It then checks both the
 * requests the server recorded and the resulting views. A later s.on for the same path replaces
 * the earlier answer, which is how one test walks through several server states. The server
 * belongs to the test instance and is shut down after each test, so recorded calls do not carry
 * over.
 */
package cn.elrinix.jb.information

import android.content.Intent
import android.support.v7.widget.*
import android.view.*
import android.widget.ImageButton
import cn.elrinix.jb.*
import cn.elrinix.jb.classify.*
import cn.elrinix.jb.common.Config
import com.elrinix.appbase.view.webview.KWebViewExt
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/**
 * Path fragment shared by every stub and every call lookup for the news list.
 */
private const val NEWS = "report_inter.jsp"

/**
 * Builds a JSON array of n items numbered upward from `from`; page(10, 3) gives items 10, 11 and
 * 12, so it overlaps page(1, 10) by one item.
 */
private fun page(from: Int, n: Int) = (from until from + n).joinToString(",", "[", "]") { """{"no":$it,"title":"t","coverImg":""}""" }

@RunWith(RobolectricTestRunner::class)
class InformationTest {
    private val s = FakeServer().start()
    private lateinit var act: MainActivity

    @After fun end() = s.shutdown()

    /**
     * The answer is installed before the activity is built, because the tab sends its first
     * request during setup.
     */
    private fun open(answer: String): FragmentInformation {
        s.on(NEWS, answer)
        act = Robolectric.buildActivity(MainActivity::class.java).setup().get().tab(2)
        return act.supportFragmentManager.fragments.filterIsInstance<FragmentInformation>()[0]
    }

    /**
     * Reads the page_num value of the latest news request; a path holding
     * "&page_num=2&page_count=10" gives "2".
     */
    private fun lastPage() = s.calls(NEWS).last().path.substringAfter("page_num=").substringBefore('&')
    /**
     * 100000 pixels is far past the end of the lists here, so one call reaches the bottom and can
     * trigger loading the next page.
     */
    private fun RecyclerView.toEnd() = apply { scrollBy(0, 100000); FakeServer.settle() }
    private fun FragmentInformation.shown(id: Int) = v<View>(id).visibility == View.VISIBLE

    @Test fun listsPagesLoadsMoreAndPullReloads() {
        val f = open(page(1, 10))
        val list = f.v<RecyclerView>(R.id.info_list)
        assertTrue(s.calls(NEWS)[0].path.contains("type=880&page_num=1&page_count=10"))
        assertEquals("VOL.002", list.row(1).text(R.id.info_id))
        s.on(NEWS, page(10, 3))
        // The overlapping item 10 is counted once, so 10 + 3 rows become 12.
        assertEquals("2", list.toEnd().run { lastPage() })
        assertEquals(12, list.adapter!!.itemCount)
        // The second page held fewer than 10 items, and a further scroll sends no third request.
        list.toEnd()
        assertEquals(2, s.calls(NEWS).size)
        s.on(NEWS, page(1, 10))
        list.scrollToPosition(0)
        FakeServer.settle()
        // Pull-to-refresh gesture: action 0 presses at y 0, action 2 moves to 300 and then 600,
        // and action 1 lifts at 600.
        listOf(0 to 0f, 2 to 300f, 2 to 600f, 1 to 600f).forEach { (a, y) ->
            f.v<View>(R.id.refresh_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 10f, y, 0))
        }
        FakeServer.settle()
        assertEquals("1", lastPage())
        assertEquals(10, list.adapter!!.itemCount)
        // After the reload, loading more works again and asks for page 2.
        assertEquals("2", list.toEnd().run { lastPage() })
    }

    @Test fun failedOrEmptyShowsFailureRefreshRetries() {
        // "{" cannot be parsed, so the first load fails.
        val f = open("{")
        assertTrue(f.shown(R.id.load_failure_layout) && !f.shown(R.id.refresh_layout))
        // An empty array is treated like a failure; only a non-empty page hides the failure
        // layout.
        for ((answer, fails) in listOf("[]" to true, page(1, 2) to false)) {
            s.on(NEWS, answer)
            f.v<View>(R.id.btn_refresh).performClick()
            FakeServer.settle()
            assertEquals(fails, f.shown(R.id.load_failure_layout))
        }
        assertEquals(2, f.v<RecyclerView>(R.id.info_list).adapter!!.itemCount)
    }

    @Test fun repeatsShowOnceAndEmptyLastPageKeepsList() {
        // Dropping the closing bracket of one page and the opening bracket of another joins them
        // into one array in which numbers 1 to 10 each appear twice.
        val f = open(page(1, 10).dropLast(1) + "," + page(1, 10).drop(1))
        val list = f.v<RecyclerView>(R.id.info_list)
        assertEquals(10, list.adapter!!.itemCount)
        assertEquals("VOL.001", list.row(0).text(R.id.info_id))
        s.on(NEWS, "[]")
        // An empty next page keeps the ten rows and shows no failure layout, and the following
        // scroll sends no request.
        list.toEnd()
        assertTrue(f.shown(R.id.refresh_layout) && !f.shown(R.id.load_failure_layout))
        list.toEnd()
        assertEquals(2, s.calls(NEWS).size)
    }

    @Test fun rowOpensArticleWithItsVolumeTitle() {
        open(page(1, 2)).v<RecyclerView>(R.id.info_list).row(1).performClick()
        val i = shadowOf(act).nextStartedActivity
        assertEquals(WebActivity::class.java.name, i.component!!.className)
        // Both the article URL and the title follow the tapped item's number 2.
        assertEquals("http://www.company.example/mobile2.html", i.getStringExtra(Config.WEB_URL))
        assertEquals("VOL.002", i.getStringExtra(Config.WEB_TITLE))
    }

    @Test fun webLoadsGoesBackThenCloses() {
        val url = s.server.url("/a").toString()
        val intent = Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java)
                .putExtra(Config.WEB_URL, url).putExtra(Config.WEB_TITLE, "VOL.001")
        val c = Robolectric.buildActivity(WebActivity::class.java, intent).setup()
        val a = c.get()
        assertEquals("VOL.001", a.window.decorView.text(R.id.tv_title))
        val w = shadowOf(a.findViewById<KWebViewExt>(R.id.web).webView)
        assertEquals(url, w.lastLoadedUrl)
        // Two history entries let the first back press go back inside the web view instead of
        // closing the screen.
        w.pushEntryToHistory(url)
        w.pushEntryToHistory("$url/b")
        a.onBackPressed()
        assertTrue(w.goBackInvocations == 1 && !a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
        // Destroying the activity must also destroy its web view.
        c.destroy()
        assertTrue(w.wasDestroyCalled())
        val b = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        // Taps the first ImageButton among the toolbar's children and expects that to close the
        // screen.
        val tb = b.findViewById<Toolbar>(R.id.toolbar)
        (0 until tb.childCount).map { tb.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(b.isFinishing)
    }
}
