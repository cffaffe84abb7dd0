/*
 * Checks BrandDetailActivity for brand id 3: the brand detail, the rankings the brand appears in
 * with its place in each, and the shop guide list. The stubs for the detail and the ranking list
 * are set when the test instance is built. Each test overrides or adds answers before open(),
 * which builds the activity with the brand id and settles.
 */
package cn.elrinix.jb.rankingBrand

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.elrinix.jb.FakeServer
import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.mine.activity.ContactUsActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrandDetailTest {
    private val s = FakeServer().start()
        .on("api/brand/3", """{"code":1,"data":{"brandName":"格力","description":"空调","colorLogo":"","estTime":"1990"},"msg":""}""")
        .on("api/rankInfo/brand/3", """{"code":1,"data":[{"id":7,"appName":"空调榜","imgUrl":"","updateTime":0}]}""")

    @After fun down() = s.shutdown()

    /**
     * Settles right after setup so the first round of requests has been answered.
     */
    private fun open() = Robolectric.buildActivity(BrandDetailActivity::class.java, Intent().putExtra(Config.BRAND_ID, 3)).setup().get().also { FakeServer.settle() }

    private fun BrandDetailActivity.text(id: Int) = window.decorView.text(id)
    private fun BrandDetailActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun BrandDetailActivity.row(list: Int) = findViewById<RecyclerView>(list)!!.findViewHolderForAdapterPosition(0)!!.itemView
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test fun showsDetailRankingsWithPlaceAndGuides() {
        // The place request answers 2 and the guide request one shop entry.
        s.on("api/brand/getBrandRank", """{"code":"1","data":2}""")
            .on("api/brand/qbs", """{"code":"1","msg":"","dgList":[{"img":"","platform":2,"title":"天猫店","type":1,"url":"http://tm/s","vId":null}]}""")
        val a = open()
        // estTime "1990" is shown as "始于1990年".
        assertEquals(listOf("格力", "始于1990年", "空调"), listOf(a.text(R.id.brand_name), a.text(R.id.brand_year), a.text(R.id.desc)))
        assertTrue(a.findViewById<View>(R.id.share).isEnabled)
        assertTrue(a.shown(R.id.tv_select) && a.shown(R.id.select_list) && a.shown(R.id.tv_on_list))
        assertEquals("空调榜" to "第2名", a.row(R.id.select_list).let { it.text(R.id.name) to it.text(R.id.index) })
        // The place is requested with brand id 3 and the id 7 taken from the ranking list.
        assertTrue(s.calls("api/brand/getBrandRank")[0].path!!.contains("id=3&rankId=7"))
        a.row(R.id.select_list).performClick()
        // Tapping a ranking passes its id to the next screen.
        assertEquals(7, shadowOf(a).nextStartedActivity.getIntExtra(Config.RANK_INFO_ID, 0))
        val dg = a.row(R.id.dg_list)
        assertEquals("天猫店", dg.text(R.id.title))
        dg.performClick()
        // A guide row opens its url with the fixed Config.DG_TITLE as title.
        assertEquals(listOf("http://tm/s", Config.DG_TITLE), shadowOf(a).nextStartedActivity.run { listOf(getStringExtra(Config.WEB_URL), getStringExtra(Config.WEB_TITLE)) })
        a.findViewById<View>(R.id.expose_layout).performClick()
        assertEquals(ContactUsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test fun failedPartsStayHidden() {
        // Code 0 for the detail and an empty ranking list.
        s.on("api/brand/3", """{"code":0,"msg":"无"}""").on("api/rankInfo/brand/3", """{"code":1,"data":[]}""")
        val a = open()
        // A failed detail leaves the name empty and sharing disabled; an empty ranking list hides
        // the heading, the list and the place label.
        assertEquals("", a.text(R.id.brand_name))
        assertFalse(a.findViewById<View>(R.id.share).isEnabled)
        assertFalse(a.shown(R.id.tv_select) || a.shown(R.id.select_list) || a.shown(R.id.tv_on_list))
    }
}
