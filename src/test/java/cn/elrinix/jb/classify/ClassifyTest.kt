/*
 * Robolectric tests of the classify tab: the category strip headed by recommended brands,
 * sub-category rows with nested ranking cells, failure and refresh, and the two child fragments
 * filling their views when data arrives before they are shown. The server and its routes are set
 * up when the test instance is built, before the lazily built MainActivity sends any request.
 * Tests reach views through the helpers at the top, which throw if a view or row is absent.
 */
package cn.elrinix.jb.classify

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.*
import android.view.*
import android.widget.TextView
import cn.elrinix.jb.*
import cn.elrinix.jb.classify.adapter.TwoLevelAdapter
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.rankingBrand.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import vip.frendy.tablayout.CommonTabLayout

fun <T : View> Fragment.v(id: Int): T = view!!.findViewById(id)!!
fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView
/**
 * Sets the selected tab directly instead of clicking it, then waits for loading to finish.
 */
fun MainActivity.tab(i: Int) = apply { findViewById<CommonTabLayout>(R.id.bottom_tab).currentTab = i; FakeServer.settle() }
fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * Each resuleList entry is an id and a name: id 5 and id 6 become the strip's second and third
 * tabs, after the recommended brands tab.
 */
private const val ONE = """{"code":1,"resuleList":[[5,"手机"],[6,"家电"]]}"""

@RunWith(RobolectricTestRunner::class)
class ClassifyTest {
    private val s = FakeServer().start().on("api/type/OneLevelType", ONE)
            .on("api/brand/hotlist", """{"code":1,"data":[{"brandname":"甲","colorLogo":"","id":3},{"brandname":"乙","colorLogo":"","id":4}]}""")
            .on("api/type/getChildType", """{"code":1,"resuleList":[[11,"子类"],[12,"子类2"]]}""")
            .on("api/rankInfo/ranklist/11", """{"code":1,"data":[{"id":7,"appName":"榜一","imgUrl":""}]}""")
    private val act by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    @After fun end() = s.shutdown()

    private fun open() = act.tab(1).supportFragmentManager.fragments.filterIsInstance<FragmentClassify>()[0]
    /**
     * Child 0 of the strip is the recommended brands tab and child i from 1 is category i; tap(2)
     * picks id 6, which a later test finds in the getChildType query.
     */
    private fun FragmentClassify.tap(i: Int) = apply { v<ViewGroup>(R.id.ll_one_level).getChildAt(i).performClick(); FakeServer.settle() }
    /**
     * Reads the next started activity, checks its class, and returns the int extra under key, or 0
     * if it is absent.
     */
    private fun opened(cls: Class<*>, key: String) = shadowOf(act).nextStartedActivity.run {
        assertEquals(cls.name, component!!.className)
        getIntExtra(key, 0)
    }

    @Test fun opensOnHotBrandsAndCategories() {
        val c = open()
        val tabs = c.v<ViewGroup>(R.id.ll_one_level)
        assertEquals(listOf("推荐品牌", "手机", "家电"), (0..2).map { (tabs.getChildAt(it) as TextView).text.toString() })
        val list = c.fragmentHotBrand!!.v<RecyclerView>(R.id.hot_brand_list)
        assertEquals(3, (list.layoutManager as GridLayoutManager).spanCount)
        assertEquals("乙", list.row(1).text(R.id.name))
        list.row(1).performClick()
        assertEquals(4, opened(BrandDetailActivity::class.java, Config.BRAND_ID))
    }

    @Test fun categoryShowsRowsAndBrandsTabGoesBack() {
        val c = open().tap(2)
        assertTrue(s.calls("api/type/getChildType")[0].path.contains("id=6"))
        assertEquals("子类", c.fragmentTwoLevel!!.v<RecyclerView>(R.id.two_level_list).row(0).text(R.id.title))
        assertTrue(c.fragmentHotBrand!!.isHidden && !c.fragmentTwoLevel!!.isHidden)
        c.tap(0)
        assertTrue(!c.fragmentHotBrand!!.isHidden && c.fragmentTwoLevel!!.isHidden)
        // The hot brand list is fetched once on opening and again when the brands tab is tapped.
        assertEquals(2, s.calls("api/brand/hotlist").size)
    }

    @Test fun rankingCellShowsNameAndOpensRanking() {
        // Category 5's first row is sub-category 11, whose cells come from the ranklist/11 route;
        // cell 0 is the ranking with id 7.
        val cell = open().tap(1).fragmentTwoLevel!!.v<RecyclerView>(R.id.two_level_list).row(0)
                .findViewById<RecyclerView>(R.id.three_level_list).row(0)
        assertEquals("榜一", cell.text(R.id.name))
        cell.performClick()
        assertEquals(7, opened(RankingBrandActivity::class.java, Config.RANK_INFO_ID))
    }

    @Test fun rowBoundTwiceShowsItsCellsOnce() {
        val two = open().tap(1).fragmentTwoLevel!!.v<RecyclerView>(R.id.two_level_list)
        val adapter = two.adapter as TwoLevelAdapter
        val h = two.findViewHolderForAdapterPosition(0) as TwoLevelAdapter.TwoLevelHolder
        // Binding the same position twice must not add its cells a second time, so the nested list
        // still holds one.
        repeat(2) { adapter.bindViewHolder(h, 0) }
        FakeServer.settle()
        assertEquals(1, h.itemView.findViewById<RecyclerView>(R.id.three_level_list).adapter!!.itemCount)
    }

    @Test fun refusedCategoriesShowFailureAndRefreshLoadsAgain() {
        // A reply with code 0 counts as refused, so the failure layout shows instead of the data.
        s.on("api/type/OneLevelType", """{"code":0,"resuleList":[]}""")
        val c = open()
        assertEquals(View.VISIBLE, c.v<View>(R.id.load_failure_layout).visibility)
        assertEquals(View.GONE, c.v<View>(R.id.data_layout).visibility)
        s.on("api/type/OneLevelType", ONE)
        c.v<View>(R.id.btn_refresh).performClick()
        FakeServer.settle()
        assertEquals(View.GONE, c.v<View>(R.id.load_failure_layout).visibility)
        assertEquals(3, c.v<ViewGroup>(R.id.ll_one_level).childCount)
    }

    @Test fun earlyAnswersFillViewsLater() {
        // Both fragments send their requests before being attached, and the answers arrive first;
        // attaching afterwards must still show both items in each list.
        val hot = FragmentHotBrand()
        val two = FragmentTwoLevel().apply { arguments = Bundle().apply { putInt(Config.TWO_LEVEL_ID, 6) } }
        hot.getHotBrand()
        two.getTwoLevelData()
        FakeServer.settle()
        act.supportFragmentManager.beginTransaction().add(R.id.container, hot).add(R.id.container, two).commitNow()
        assertEquals(2, hot.v<RecyclerView>(R.id.hot_brand_list).adapter!!.itemCount)
        assertEquals(2, two.v<RecyclerView>(R.id.two_level_list).adapter!!.itemCount)
    }
}
