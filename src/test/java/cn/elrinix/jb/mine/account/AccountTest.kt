/*
 * Covers the account screens: login, third-party login, registration, forgotten and reset
 * password, and password change, against FakeServer. Each flow fills fields with type and taps
 * with click, which also settles. It then checks the query or form body sent, the ELS keys
 * written, CollectDatabase rows, inline error labels, toasts and whether screens finish. smsCode
 * is shared by every flow that needs an SMS code and runs the image-code dialog through to the SMS
 * request, so it needs a screen that has et_phone and btn_verification. Password fields in request
 * bodies are checked against makeMD5 of the typed text.
 */
package cn.elrinix.jb.mine.account

import android.app.Activity
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import cn.elrinix.jb.FakeServer
import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.http.bean.CollectDatabase
import cn.elrinix.jb.mine.activity.*
import com.qualevio.appbase.custom.VerificationButton
import com.qualevio.appbase.utils.ELS
import com.qualevio.appbase.utils.EncryptUtil.makeMD5
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import okhttp3.HttpUrl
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var s: FakeServer
    private val els get() = ELS.getInstance()
    /**
     * Eleven-digit number that passes every phone check in these tests.
     */
    private val phone = "13812345678"
    /**
     * Success answer reused by the reset and password-change stubs.
     */
    private val ok = """{"code":"1","msg":""}"""

    @Before fun start() { s = FakeServer().start() }
    @After fun stop() = s.shutdown()

    private fun <T : Activity> open(c: Class<T>) = Robolectric.buildActivity(c).setup().get()
    private fun Activity.type(id: Int, t: String) = findViewById<TextView>(id).setText(t)
    /**
     * Settling after each tap lets requests sent by the tap finish before the next assertion.
     */
    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); FakeServer.settle() }
    /**
     * Text of an error label only while it is visible, otherwise null, so one assertion covers
     * both the message and its visibility.
     */
    private fun Activity.shown(id: Int) = findViewById<TextView>(id).run { if (visibility == View.VISIBLE) text.toString() else null }
    private fun str(id: Int) = RuntimeEnvironment.getApplication().getString(id)
    private fun q(path: String, key: String) = s.calls(path).last().requestUrl.queryParameter(key)
    /**
     * For POST requests: the query must be empty, and the body is parsed as url-encoded pairs by
     * appending it to a placeholder URL, so a body "ph=1&pw=2" gives "1" for key "ph". clone()
     * reads a copy, leaving the recorded body readable by later calls.
     */
    private fun form(path: String, key: String) = s.calls(path).last().run {
        assertNull(requestUrl.query())
        HttpUrl.get("http://h/?" + body.clone().readUtf8()).queryParameter(key)
    }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Each row as "type:project_id", sorted so insertion order does not matter.
     */
    private fun rows() = DataSupport.findAll(CollectDatabase::class.java).map { "${it.type}:${it.project_id}" }.sorted()
    /**
     * After a login, brand ids 3 and 5 are expected as type 0 rows and rank ids 5 and 7 as type 1
     * rows, giving "0:3", "0:5", "1:5", "1:7".
     */
    private fun collections() = s.on("u/i/iugc", """{"code":"1","msg":"","brandList":[3,5],"rankList":[5,7]}""")

    private fun smsCode(a: FragmentActivity, answer: String) {
        // tc/cvc returns bytes that are not an image, tc/pcvc accepts the image code, and tc/spm
        // answers the SMS request with the given code.
        s.on("tc/cvc", "not a png").on("tc/pcvc", """{"code":"1","result":"1","msg":""}""").on("tc/spm", """{"code":"$answer","msg":""}""")
        a.type(R.id.et_phone, phone)
        a.click(R.id.btn_verification)
        val d = a.supportFragmentManager.findFragmentByTag("imgDialog") as DialogFragment
        // Setting the five-character code is enough; the SMS request is checked without pressing
        // any confirm button.
        d.dialog.findViewById<TextView>(R.id.et_img_code).text = "AB12C"
        FakeServer.settle()
        assertEquals("AB12C", q("tc/spm", "vc"))
    }

    private fun counting(a: Activity) = a.findViewById<VerificationButton>(R.id.btn_verification).isCounting

    @Test fun loginStoresUserAndCollections() {
        // A row with project id 9 saved before login is gone afterwards, so login replaces
        // existing collection rows.
        CollectDatabase().apply { project_id = 9 }.save()
        s.on("u/b/upl", """{"code":"1","userId":"12","nickname":null,"img":"http://h/a.png","msg":""}""")
        collections()
        val a = open(LoginActivity::class.java)
        a.type(R.id.et_phone, phone)
        a.type(R.id.et_psw, "secret1")
        a.click(R.id.btn_login)
        assertEquals(makeMD5("secret1"), form("u/b/upl", "pw"))
        assertTrue(els.getBoolData("user_onland"))
        // With nickname null, the phone number is stored as the user name.
        assertEquals(listOf("12", phone, "http://h/a.png", phone),
                listOf("user_id", "UserName", "user_img", "Phone").map { els.getStringData(it) })
        assertEquals(listOf("0:3", "0:5", "1:5", "1:7"), rows())
        assertTrue(a.isFinishing)
    }

    @Test fun loginRejectsBadInputAndAnswers() {
        val a = open(LoginActivity::class.java)
        a.click(R.id.btn_login)
        assertEquals(str(R.string.phone_empty), a.shown(R.id.phone_error))
        // This eleven-digit number, starting with 12, fails the phone format check.
        a.type(R.id.et_phone, "12012345678")
        a.click(R.id.btn_login)
        assertEquals(str(R.string.phone_not_match), a.shown(R.id.phone_error))
        a.type(R.id.et_phone, phone)
        a.click(R.id.btn_login)
        assertNull(a.shown(R.id.phone_error))
        // An empty password shows password_not_match, and no request is sent.
        assertEquals(str(R.string.password_not_match), a.shown(R.id.psw_error))
        assertTrue(s.calls("u/b/upl").isEmpty())
        // A one-character password passes the local check at login.
        a.type(R.id.et_psw, "x")
        // Each server code maps to its own toast: 2 to pls_register, 4 to a wrong-password text,
        // -1 to server_error.
        for ((code, msg) in listOf("2" to str(R.string.pls_register), "4" to "密码错误", "-1" to str(R.string.server_error))) {
            s.on("u/b/upl", """{"code":"$code","userId":"","msg":""}""")
            a.click(R.id.btn_login)
            assertEquals(msg, toast())
        }
        assertFalse(els.getBoolData("user_onland") || a.isFinishing)
    }

    @Test fun thirdPartyLoginThroughPlatformAccount() {
        s.on("u/b/ul", """{"code":"1","userId":"30","nickname":"小明","img":null,"msg":""}""")
        collections()
        val a = open(LoginActivity::class.java)
        // Weibo has no registered account, so authorisation fails and no request is sent.
        a.click(R.id.ll_weibo)
        assertEquals("授权失败", toast())
        assertTrue(s.calls("u/b/ul").isEmpty() && !els.getBoolData("user_onland_third_party"))
        UMShareAPI.setAccount(a, SHARE_MEDIA.QQ, "qq-1", "小明", "http://h/q.png")
        a.click(R.id.ll_qq)
        // QQ is sent as platform "2" with the platform's uid and image.
        assertEquals(listOf("qq-1", "2", "http://h/q.png"), listOf("uid", "platform", "img").map { q("u/b/ul", it) })
        assertTrue(els.getBoolData("user_onland_third_party"))
        assertEquals(2, els.getIntData("third_party_platform"))
        // The server returned img null, so user_img keeps the platform's image.
        assertEquals(listOf("qq-1", "30", "小明", "http://h/q.png"),
                listOf("third_party_user_id", "user_id", "UserName", "user_img").map { els.getStringData(it) })
        assertEquals(listOf("0:3", "0:5", "1:5", "1:7"), rows())
        assertTrue(a.isFinishing)
    }

    @Test fun registerWithImageAndSmsCode() {
        s.on("u/b/ur", """{"code":"1","userId":"12","msg":""}""")
        val a = open(RegisterActivity::class.java)
        smsCode(a, "1")
        // Registration asks for the SMS with pus "0"; the forgotten-password flow uses "1".
        assertEquals("0", q("tc/spm", "pus"))
        assertTrue(counting(a))
        a.type(R.id.et_verification, "123456")
        a.type(R.id.et_psw, "abc123")
        a.click(R.id.btn_register)
        assertEquals(makeMD5("abc123"), form("u/b/ur", "passWd"))
        assertEquals("12", els.getStringData("user_id"))
        assertEquals(str(R.string.register_success), toast())
        assertTrue(a.isFinishing)
    }

    @Test fun registerShowsEachError() {
        val a = open(RegisterActivity::class.java)
        // Code "9" from the SMS request means the phone is already registered, and the countdown
        // does not start.
        smsCode(a, "9")
        assertEquals(str(R.string.phone_registered), toast())
        assertFalse(counting(a))
        a.type(R.id.et_psw, "12345")
        // With the code still empty, the code error is the one reported.
        a.click(R.id.btn_register)
        assertEquals(str(R.string.code_empty), a.shown(R.id.code_error))
        a.type(R.id.et_verification, "123456")
        // Thirteen characters are too long; six pass, and five are rejected elsewhere in these
        // tests.
        a.type(R.id.et_psw, "1234567890123")
        a.click(R.id.btn_register)
        assertEquals(str(R.string.password_not_match), a.shown(R.id.psw_error))
        a.type(R.id.et_psw, "123456")
        // The protocol box starts checked: this tap unchecks it, and the later tap checks it
        // again.
        a.click(R.id.cb_protocol)
        a.click(R.id.btn_register)
        assertEquals(str(R.string.protocol_false), toast())
        a.click(R.id.cb_protocol)
        s.on("u/b/ur", """{"code":"9","userId":"","msg":""}""")
        a.click(R.id.btn_register)
        assertEquals(str(R.string.phone_registered), toast())
        assertFalse(a.isFinishing)
    }

    @Test fun imageCodeDialogClosedOrLeftBeforeItsAnswer() {
        val c = Robolectric.buildActivity(RegisterActivity::class.java).setup()
        val a = c.get()
        // An unparseable check answer, with the dialog dismissed before settling, must not break a
        // later smsCode run.
        s.on("tc/cvc", "not a png").on("tc/pcvc", "{")
        a.type(R.id.et_phone, phone)
        a.click(R.id.btn_verification)
        val d = a.supportFragmentManager.findFragmentByTag("imgDialog") as DialogFragment
        d.dialog.findViewById<TextView>(R.id.et_img_code).text = "AB12C"
        d.dismiss()
        FakeServer.settle()
        smsCode(a, "1")
        // Stopping the screen for a second of idle time and starting it again must not bring the
        // dialog back.
        c.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        c.start().resume()
        assertNull(a.supportFragmentManager.findFragmentByTag("imgDialog"))
    }

    @Test fun forgottenPasswordResetsAndClosesBothScreens() {
        s.on("u/b/mpbp", ok)
        val f = open(ForgetPasswordActivity::class.java)
        smsCode(f, "1")
        assertEquals("1", q("tc/spm", "pus"))
        assertTrue(counting(f))
        f.type(R.id.et_verification, "654321")
        f.click(R.id.btn_next)
        val next = shadowOf(f).nextStartedActivity
        assertEquals(ResetPasswordActivity::class.java.name, next.component.className)
        // The phone and SMS code reach ResetPasswordActivity as intent extras.
        assertEquals(listOf(phone, "654321"), listOf(Config.RESET_PSW_PHONE, Config.RESET_PSW_CODE).map { next.getStringExtra(it) })
        // Built from the captured intent so the reset screen receives those extras.
        val r = Robolectric.buildActivity(ResetPasswordActivity::class.java, next).setup().get()
        r.type(R.id.et_psw, "newpw1")
        r.click(R.id.btn_confirm)
        assertEquals(listOf(phone, makeMD5("newpw1"), "654321"), listOf("ph", "pw", "phoneCode").map { form("u/b/mpbp", it) })
        // A successful reset closes both the reset screen and the forgotten-password screen.
        assertTrue(r.isFinishing && f.isFinishing)
    }

    @Test fun resetRejectsShortPasswordAndWrongCode() {
        val f = open(ForgetPasswordActivity::class.java)
        // Code "2" here means the phone has no account.
        smsCode(f, "2")
        assertEquals(str(R.string.pls_register), toast())
        assertFalse(counting(f))
        // Opened without extras, so only the password check and the server answer decide the
        // outcome.
        val r = open(ResetPasswordActivity::class.java)
        r.type(R.id.et_psw, "12345")
        r.click(R.id.btn_confirm)
        assertEquals(str(R.string.password_not_match), r.shown(R.id.psw_error))
        s.on("u/b/mpbp", """{"code":"3","msg":""}""")
        r.type(R.id.et_psw, "123456")
        r.click(R.id.btn_confirm)
        // Code 3 from the reset endpoint maps to the wrong-code toast.
        assertEquals("验证码错误", toast())
        assertFalse(r.isFinishing || f.isFinishing)
    }

    @Test fun modifyPassword() {
        els.saveStringData("user_id", "12")
        val m = open(ModifyPasswordActivity::class.java)
        m.type(R.id.et_old_psw, "oldpw1")
        m.type(R.id.et_new_psw, "12345")
        m.click(R.id.btn_confirm)
        assertEquals(str(R.string.password_not_match), m.shown(R.id.new_psw_error))
        m.type(R.id.et_new_psw, "newpw1")
        s.on("u/b/mpbpw", """{"code":"3","msg":""}""")
        m.click(R.id.btn_confirm)
        // The same code 3 from the password-change endpoint gives the wrong-old-password text
        // instead.
        assertEquals("原密码错误", toast())
        assertFalse(m.isFinishing)
        s.on("u/b/mpbpw", ok)
        m.click(R.id.btn_confirm)
        // Both passwords are sent hashed, together with the stored user id.
        assertEquals(listOf(makeMD5("oldpw1"), makeMD5("newpw1"), "12"), listOf("oldPass", "newPass", "userId").map { form("u/b/mpbpw", it) })
        assertTrue(m.isFinishing)
    }
}
