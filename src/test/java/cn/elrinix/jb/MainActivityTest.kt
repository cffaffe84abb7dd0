/*
 * Robolectric tests of the main screen: the four bottom tabs and which fragment each shows, the
 * tab kept across recreation, the double back press to exit, and storing the phone's IMEI. Each
 * test starts a FakeServer first so the app's requests get answers. It then builds MainActivity
 * and runs FakeServer.settle wherever loading must finish before asserting.
 */
package cn.elrinix.jb

import android.Manifest
import android.content.Context
import android.telephony.TelephonyManager
import android.widget.LinearLayout
import android.widget.TextView
import cn.elrinix.jb.homepage.FragmentHome
import cn.elrinix.jb.information.FragmentInformation
import cn.elrinix.jb.mine.fragment.FragmentMine
import com.qualevio.appbase.utils.ELS
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import vip.frendy.tablayout.CommonTabLayout

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = FakeServer()

    @Before
    fun setUp() {
        server.start()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * The selected tab's fragment is the only one added and not hidden, so tests expect exactly
     * one.
     */
    private fun shown(activity: MainActivity) =
            activity.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden }

    /**
     * Child i of the bottom bar is tab i; its child 1 holds the title text read in the first test.
     */
    private fun tab(activity: MainActivity, i: Int) =
            activity.findViewById<CommonTabLayout>(R.id.bottom_tab).getChildAt(i) as LinearLayout

    @Test
    fun startsOnHomeAndSwitchesTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        FakeServer.settle()
        val bar = activity.findViewById<CommonTabLayout>(R.id.bottom_tab)
        assertEquals(listOf("首页", "分类", "资讯", "我的"), (0 until 4).map { (tab(activity, it).getChildAt(1) as TextView).text.toString() })
        assertTrue(shown(activity).single() is FragmentHome)

        tab(activity, 2).performClick()
        FakeServer.settle()
        assertEquals(2, bar.currentTab)
        assertTrue(shown(activity).single() is FragmentInformation)
        // The visibility hint must follow the switch too: fragment 2 gains it and fragment 0 loses
        // it.
        assertTrue(activity.supportFragmentManager.fragments[2].userVisibleHint)
        assertFalse(activity.supportFragmentManager.fragments[0].userVisibleHint)
    }

    @Test
    fun selectedTabSurvivesRecreate() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        tab(controller.get(), 3).performClick()
        // recreate destroys and rebuilds the activity through saved state, so tab 3 must come back
        // from that state rather than falling back to home.
        controller.recreate()
        FakeServer.settle()
        assertEquals(3, controller.get().findViewById<CommonTabLayout>(R.id.bottom_tab).currentTab)
        assertTrue(shown(controller.get()).single() is FragmentMine)
    }

    @Test
    fun backOnceWarnsAndTwiceWithinTwoSecondsCloses() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.onBackPressed()
        assertEquals("快速按两次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backPressesFurtherApartDoNotClose() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.onBackPressed()
        // Advancing the main looper clock by 2.1 seconds puts the second press outside the
        // two-second window.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100))
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun storesDeviceIdWhenPhonePermissionIsGranted() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // The device id and the IMEI get different values, so the assertion tells which one the
        // app stores under "imei".
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).run { setDeviceId("00000000"); setImei("861234567890123") }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals("861234567890123", ELS.getInstance().getStringData("imei"))
    }
}
