/*
 * Shows a web page whose URL and toolbar title come from the launching intent. Back first walks
 * the web view's history and only then closes the activity, and the web view is destroyed with the
 * activity.
 */
package cn.elrinix.jb

import android.os.Bundle

import cn.elrinix.jb.common.Config

import com.elrinix.appbase.view.webview.KWebViewExt
import com.qualevio.appbase.base.BaseActivity
import com.qualevio.appbase.utils.DLog

import kotlinx.android.synthetic.main.activity_web.*

/**
 * 公共跳转Activity
 */
class WebActivity : BaseActivity() {
    val TAG = "WebActivity"
    var url = ""
    var title = ""
    override fun getLayoutId(): Int = R.layout.activity_web

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent must carry extras, or the !! throws. A missing key falls back to an empty
        // string.
        url = intent.extras!!.getString(Config.WEB_URL, "")!!
        title = intent.extras!!.getString(Config.WEB_TITLE,"")!!
        toolbar.setNavigationOnClickListener {
            finish()
        }
        tv_title.text=title
        DLog.w(TAG, "加载的url:" + url)
        web?.loadUrl(url)
    }

    override fun onBackPressedSupport() {
        // The default back handling runs only when goBack returns false.
        if (!web.goBack()) {
            super.onBackPressedSupport()
        }
    }

    override fun onDestroy() {
        // The web view is destroyed before super.onDestroy runs.
        web?.destroy()
        super.onDestroy()
    }
}
