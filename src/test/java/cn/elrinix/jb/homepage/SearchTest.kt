/*
 * Robolectric tests of the search screen: the request a search sends, results versus the no-result
 * line, and the history list kept newest first with one row per text. The server field is built
 * before the activity field, so the server already answers when the activity starts.
 */
package cn.elrinix.jb.homepage

import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.elrinix.jb.FakeServer
import cn.elrinix.jb.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val s = FakeServer().start().on("u/i/us", ranks(2))
    private val a = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
    private val history = a.list(R.id.history_list)

    @After
    fun stop() = s.shutdown()

    private fun search(key: String) {
        type(key)
        a.findViewById<View>(R.id.tv_search).performClick()
        FakeServer.settle()
    }

    private fun type(key: String) = a.findViewById<EditText>(R.id.et_search).setText(key)

    /**
     * Row 0 of the history list carries the clear button, so entries start at row 1.
     */
    private fun shown(): List<String> {
        FakeServer.settle()
        return (1 until history.count()).map { history.row(it).findViewById<TextView>(R.id.name).text.toString() }
    }

    private fun visible(id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun searchShowsRankingsOrNoResultLine() {
        search("手机")
        val q = s.calls("u/i/us")[0].requestUrl
        // The query carries the key, an empty value, type 1, page 1 and page size 20.
        assertEquals(listOf("手机", "", "1", "1", "20"), listOf("key", "value", "type", "pageNum", "size").map { q.queryParameter(it) })
        assertEquals(listOf(true, false, false), listOf(R.id.result_list, R.id.history_list, R.id.no_result).map(::visible))
        a.list(R.id.result_list).row(1).performClick()
        assertEquals(2, a.openedRanking())
        s.on("u/i/us", """{"code":"1","data":[]}""")
        search("无")
        assertEquals(listOf(false, true), listOf(R.id.result_list, R.id.no_result).map(::visible))
    }

    @Test
    fun historyNewestFirstOneRowPerTextWithDeleteAndClear() {
        // Searching 甲, 乙, 甲 moves the repeated text to the front instead of adding a row, giving 甲
        // then 乙.
        search("甲"); search("乙"); search("甲")
        // Emptying the box shows the history again.
        type("")
        assertEquals(listOf("甲", "乙"), shown())
        // Row 2 is 乙; tapping it searches that text and moves it to the front.
        history.row(2).performClick()
        FakeServer.settle()
        assertEquals("乙", s.calls("u/i/us").last().requestUrl.queryParameter("key"))
        type("")
        assertEquals(listOf("乙", "甲"), shown())
        history.row(1).findViewById<View>(R.id.delete).performClick()
        assertEquals(listOf("甲"), shown())
        history.row(0).findViewById<View>(R.id.clear_history).performClick()
        assertEquals(emptyList<String>(), shown())
        assertEquals(View.GONE, history.row(0).findViewById<View>(R.id.clear_history).visibility)
    }
}
