package cn.elrinix.jb.classify

import android.os.Bundle
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.elrinix.jb.FakeServer
import cn.elrinix.jb.MainActivity
import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.rankingBrand.BrandDetailActivity
import cn.elrinix.jb.rankingBrand.RankingBrandActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import vip.frendy.tablayout.CommonTabLayout
import java.time.Duration

private const val HOT = """{"code":1,"msg":"","data":[{"brandname":"甲","colorLogo":"","id":3},{"brandname":"乙","colorLogo":"","id":4}]}"""
private const val ONE = """{"code":1,"resuleList":[[5,"手机"],[6,"家电"]]}"""

fun settleUi() {
    FakeServer.settle()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}

fun <T : View> Fragment.v(id: Int): T = view!!.findViewById(id)
fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView

@RunWith(RobolectricTestRunner::class)
class ClassifyTest {
    private val s = FakeServer().start().on("api/brand/hotlist", HOT).on("api/type/OneLevelType", ONE)
    private lateinit var act: MainActivity

    @After fun end() = s.shutdown()

    private fun open(): FragmentClassify {
        act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        act.findViewById<CommonTabLayout>(R.id.bottom_tab).currentTab = 1
        settleUi()
        return act.supportFragmentManager.fragments.filterIsInstance<FragmentClassify>()[0]
    }

    private fun tabs(c: FragmentClassify) = c.v<LinearLayout>(R.id.ll_one_level)

    private fun openCategory(c: FragmentClassify): View {
        s.on("api/type/getChildType", """{"code":1,"resuleList":[[11,"手机子类"]]}""")
                .on("api/rankInfo/ranklist/11", """{"code":1,"data":[{"id":7,"appName":"榜一","imgUrl":"","updateTime":1}]}""")
        tabs(c).getChildAt(2).performClick()
        settleUi()
        return c.fragmentTwoLevel!!.v<RecyclerView>(R.id.two_level_list).row(0)
    }

    @Test fun opensOnHotBrandsAndCategories() {
        val c = open()
        assertEquals(listOf("推荐品牌", "手机", "家电"), (0..2).map { (tabs(c).getChildAt(it) as TextView).text.toString() })
        val list = c.fragmentHotBrand!!.v<RecyclerView>(R.id.hot_brand_list)
        assertEquals(3, (list.layoutManager as GridLayoutManager).spanCount)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("乙", list.row(1).findViewById<TextView>(R.id.name).text)
        list.row(1).performClick()
        val i = shadowOf(act).nextStartedActivity
        assertEquals(BrandDetailActivity::class.java.name, i.component!!.className)
        assertEquals(4, i.getIntExtra(Config.BRAND_ID, 0))
    }

    @Test fun categoryTapShowsItsRowsAndBrandsTabGoesBack() {
        val c = open()
        val row = openCategory(c)
        assertTrue(s.calls("api/type/getChildType")[0].path.contains("id=6"))
        assertEquals("手机子类", row.findViewById<TextView>(R.id.title).text)
        assertTrue(c.fragmentHotBrand!!.isHidden && !c.fragmentTwoLevel!!.isHidden)
        tabs(c).getChildAt(0).performClick()
        settleUi()
        assertTrue(!c.fragmentHotBrand!!.isHidden && c.fragmentTwoLevel!!.isHidden)
        assertEquals(2, s.calls("api/brand/hotlist").size)
    }

    @Test fun rankingCellShowsNameAndOpensRanking() {
        val cell = openCategory(open()).findViewById<RecyclerView>(R.id.three_level_list).row(0)
        assertEquals("榜一", cell.findViewById<TextView>(R.id.name).text)
        cell.performClick()
        val i = shadowOf(act).nextStartedActivity
        assertEquals(RankingBrandActivity::class.java.name, i.component!!.className)
        assertEquals(7, i.getIntExtra(Config.RANK_INFO_ID, 0))
    }

    @Test fun refusedCategoriesShowFailureAndRefreshLoadsAgain() {
        s.on("api/type/OneLevelType", """{"code":0,"resuleList":[]}""")
        val c = open()
        assertEquals(View.VISIBLE, c.v<View>(R.id.load_failure_layout).visibility)
        assertEquals(View.GONE, c.v<View>(R.id.data_layout).visibility)
        s.on("api/type/OneLevelType", ONE)
        c.v<View>(R.id.btn_refresh).performClick()
        settleUi()
        assertEquals(View.GONE, c.v<View>(R.id.load_failure_layout).visibility)
        assertEquals(View.VISIBLE, c.v<View>(R.id.data_layout).visibility)
        assertEquals(3, tabs(c).childCount)
    }

    @Test fun answersArrivingBeforeTheViewsFillThemLater() {
        s.on("api/type/getChildType", """{"code":1,"resuleList":[[11,"子类"],[12,"子类2"]]}""")
        act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val hot = FragmentHotBrand()
        val two = FragmentTwoLevel().apply { arguments = Bundle().apply { putInt(Config.TWO_LEVEL_ID, 6) } }
        hot.getHotBrand()
        two.getTwoLevelData()
        settleUi()
        act.supportFragmentManager.beginTransaction().add(R.id.container, hot).add(R.id.container, two).commitNow()
        assertEquals(2, hot.v<RecyclerView>(R.id.hot_brand_list).adapter!!.itemCount)
        assertEquals(2, two.v<RecyclerView>(R.id.two_level_list).adapter!!.itemCount)
    }
}
