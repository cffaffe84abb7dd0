/*
 * Exercises the mine area: the mine tab of MainActivity, the collection list, settings, profile
 * editing and the contact form, all against FakeServer and the ELS preference store. login()
 * writes the keys the app reads to decide whether a user is signed in, so tests can start logged
 * in without going through LoginActivity. Each test gets a fresh server from up(), which down()
 * shuts down. Most tests follow one order: stub an answer, open an activity, tap, confirm a
 * MaterialDialog if one appears, settle, then check preferences, stored rows, toasts, started
 * intents and whether the activity is finishing.
 */
package cn.elrinix.jb.mine

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.elrinix.jb.FakeServer
import cn.elrinix.jb.MainActivity
import cn.elrinix.jb.R
import cn.elrinix.jb.WebActivity
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.http.bean.CollectDatabase
import cn.elrinix.jb.mine.activity.*
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.qualevio.appbase.utils.ELS
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.crud.DataSupport
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MineTest {
    private lateinit var s: FakeServer
    /**
     * A getter, so each access goes to ELS.getInstance() instead of a value captured when the test
     * was built.
     */
    private val els get() = ELS.getInstance()

    @Before fun up() { s = FakeServer().start() }
    @After fun down() = s.shutdown()

    /**
     * A phone login sets "user_onland" and a third-party one sets "user_onland_third_party"; both
     * store the user id "7" and the name that later assertions expect.
     */
    private fun login(third: Boolean = false) {
        els.saveBoolData(if (third) "user_onland_third_party" else "user_onland", true)
        els.saveStringData("user_id", "7")
        els.saveStringData("UserName", "小明")
    }

    /**
     * Null when nothing has been started since the last read, because each read takes the next
     * queued intent.
     */
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className
    /**
     * Presses the positive button of the most recently shown dialog, which must be a
     * MaterialDialog.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    @Test fun mineTabReadsUserEachTimeItShows() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.findViewById<ViewGroup>(R.id.bottom_tab)
        // Child 3 of the bottom tab bar is the mine tab and child 0 another tab; switching away
        // and back is what makes the fragment read the login state again.
        tabs.getChildAt(3).performClick()
        val v = main.supportFragmentManager.fragments.first { it.javaClass.simpleName == "FragmentMine" }.view!!
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.login).visibility)
        v.findViewById<View>(R.id.user_info_layout).performClick()
        assertEquals(LoginActivity::class.java.name, next(main))
        // The login is written while the fragment is alive, so the name can only appear if the
        // fragment rereads preferences when it is shown again.
        login()
        tabs.getChildAt(0).performClick()
        tabs.getChildAt(3).performClick()
        assertEquals(View.GONE, v.findViewById<View>(R.id.login).visibility)
        assertEquals("小明", v.findViewById<TextView>(R.id.user_name).text.toString())
        v.findViewById<View>(R.id.collect_layout).performClick()
        assertEquals(CollectActivity::class.java.name, next(main))
        v.findViewById<View>(R.id.contact_us_layout).performClick()
        assertEquals(ContactUsActivity::class.java.name, next(main))
    }

    @Test fun collectionsListAndReloadOnReturn() {
        login()
        s.on("u/i/ugc", """{"code":"1","msg":"","result":[{"id":5,"appName":"榜A","imgUrl":"","updateTime":1700000000000,"brandName":"牌B","colorLogo":""}]}""")
        val c = Robolectric.buildActivity(CollectActivity::class.java).setup()
        FakeServer.settle()
        // Both collection types, "1" and "2", must be requested, each for the stored user id.
        val types = s.calls("u/i/ugc").map { it.requestUrl.queryParameter("type") }.toSet()
        assertEquals(setOf("1", "2"), types)
        assertEquals("7", s.calls("u/i/ugc")[0].requestUrl.queryParameter("userId"))
        val lists = c.get().mFragments.map { (it as Fragment).view as RecyclerView }
        // One result row gives an item count of 2 in each list and an empty result later gives 1,
        // so each adapter holds one item besides the results.
        assertEquals(listOf(2, 2), lists.map { it.adapter!!.itemCount })
        s.on("u/i/ugc", """{"code":"1","msg":"","result":[]}""")
        // Pausing and resuming must send a new request whose answer replaces the lists.
        c.pause().resume()
        FakeServer.settle()
        assertEquals(listOf(1, 1), lists.map { it.adapter!!.itemCount })
    }

    @Test fun settingsLinksAndPhoneLogout() {
        login()
        // A locally saved collection row that logout must delete.
        CollectDatabase().apply { project_id = 3 }.save()
        val a = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        click(a, R.id.change_password_layout)
        assertEquals(ModifyPasswordActivity::class.java.name, next(a))
        click(a, R.id.about_us_layout)
        val web = shadowOf(a).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals(Config.ABOUT_US_URL, web.getStringExtra(Config.WEB_URL))
        click(a, R.id.logout)
        confirm()
        FakeServer.settle()
        assertFalse(els.getBoolData("user_onland"))
        // Logout empties the user id instead of leaving the old value.
        assertEquals("", els.getStringData("user_id"))
        assertTrue(DataSupport.findAll(CollectDatabase::class.java).isEmpty())
        assertTrue(a.isFinishing)
    }

    @Test fun settingsThirdPartyLogoutRevokesAuthorisation() {
        login(third = true)
        // 2 is the platform value that QQ login stores in AccountTest, matching the QQ account
        // registered on the next line.
        els.saveIntData("third_party_platform", 2)
        val ctx = RuntimeEnvironment.getApplication()
        UMShareAPI.setAccount(ctx, SHARE_MEDIA.QQ, "q1", "Q", "")
        val a = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        click(a, R.id.change_password_layout)
        // For a third-party user the password screen is not started, and a toast gives the reason.
        assertNull(next(a))
        assertEquals("第三方登录不可修改密码", ShadowToast.getTextOfLatestToast())
        click(a, R.id.logout)
        confirm()
        FakeServer.settle()
        assertFalse(els.getBoolData("user_onland_third_party"))
        var failed = false
        // Asking the platform for user info after logout must fail, which shows the authorisation
        // was removed.
        UMShareAPI.get(ctx).getPlatformInfo(a, SHARE_MEDIA.QQ, object : UMAuthListener {
            override fun onStart(p: SHARE_MEDIA?) {}
            override fun onComplete(p: SHARE_MEDIA?, i: Int, m: MutableMap<String, String>?) {}
            override fun onError(p: SHARE_MEDIA?, i: Int, t: Throwable?) { failed = true }
            override fun onCancel(p: SHARE_MEDIA?, i: Int) {}
        })
        FakeServer.settle()
        assertTrue(failed)
        assertTrue(a.isFinishing)
        // A new settings screen with no user logged in hides the logout button.
        assertTrue(Robolectric.buildActivity(SettingActivity::class.java).setup().get().findViewById<View>(R.id.logout).visibility == View.GONE)
    }

    @Test fun profileNameAndUploadedAvatar() {
        login()
        // on returns the server, so both answers are set in one chain; the upload answer is an
        // HTML link with a relative path.
        s.on("u/b/mu", """{"userId":"7","code":"1","msg":""}""").on("upload", """<a href="/img/p.jpg">p</a>""")
        val a = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        // Opens the name dialog, whose input then receives the new name.
        click(a, R.id.name_layout)
        (ShadowDialog.getLatestDialog() as MaterialDialog).inputEditText!!.setText("新名字")
        confirm()
        FakeServer.settle()
        assertEquals("新名字", els.getStringData("UserName"))
        assertEquals("新名字", a.findViewById<TextView>(R.id.name).text.toString())
        click(a, R.id.img_layout)
        val pick = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // Three bytes written to a cache file are returned as the picked image's URI.
        val f = File(a.cacheDir, "a.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
        FakeServer.settle()
        // The relative link from the upload answer, resolved against the server's URL, must be
        // sent as the profile's img and saved as user_img.
        val img = s.server.url("/img/p.jpg").toString()
        assertEquals(img, s.calls("u/b/mu").last().requestUrl.queryParameter("img"))
        assertEquals(img, els.getStringData("user_img"))
    }

    @Test fun profileRejectedOrThirdPartyKeepsUser() {
        login()
        // Code "2" rejects the update, and the app answers with the pls_register text.
        s.on("u/b/mu", """{"userId":"","code":"2","msg":""}""")
        val a = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        click(a, R.id.name_layout)
        (ShadowDialog.getLatestDialog() as MaterialDialog).inputEditText!!.setText("新名字")
        confirm()
        FakeServer.settle()
        assertEquals("小明", els.getStringData("UserName"))
        assertEquals(a.getString(R.string.pls_register), ShadowToast.getTextOfLatestToast())
        // Clears the phone login before setting the third-party one, so only the third-party flag
        // is true.
        els.saveBoolData("user_onland", false)
        login(third = true)
        val b = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        click(b, R.id.img_layout)
        // No picker is started for a third-party user.
        assertNull(shadowOf(b).nextStartedActivityForResult)
        assertEquals("第三方信息不可修改哦", ShadowToast.getTextOfLatestToast())
    }

    @Test fun contactUsSendsOnlyAMessage() {
        s.on("api/contacts/", """{"code":1,"data":null,"msg":"ok"}""")
        val a = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        // Submitting with an empty message sets an error on the message field and sends nothing.
        click(a, R.id.btn_submit)
        assertNotNull(a.findViewById<EditText>(R.id.et_message).error)
        assertTrue(s.calls("api/contacts/").isEmpty())
        a.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        a.findViewById<EditText>(R.id.et_message).setText("你好")
        click(a, R.id.btn_submit)
        FakeServer.settle()
        // single() also checks that exactly one request was sent.
        val q = s.calls("api/contacts/").single().requestUrl
        assertEquals("你好", q.queryParameter("message"))
        assertEquals("13800000000", q.queryParameter("phone"))
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test fun contactUsFailureKeepsScreen() {
        // A numeric code 0 counts as failure.
        s.on("api/contacts/", """{"code":0,"data":null,"msg":"empty"}""")
        val a = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.et_message).setText("你好")
        click(a, R.id.btn_submit)
        FakeServer.settle()
        assertEquals("提交失败，请稍后再试", ShadowToast.getTextOfLatestToast())
        // Makes the same path fail at the transport level; ShadowToast.reset makes the next check
        // see a new toast and not the earlier one.
        s.fail("api/contacts/")
        ShadowToast.reset()
        click(a, R.id.btn_submit)
        FakeServer.settle()
        assertEquals("提交失败，请稍后再试", ShadowToast.getTextOfLatestToast())
        // Neither kind of failure closes the screen.
        assertFalse(a.isFinishing)
    }
}
