/*
 * Frame that creates a single WebView filling it, with JavaScript and DOM storage on. Setting a
 * plain WebViewClient makes navigation load inside this WebView rather than being handed to
 * another app.
 */
package com.elrinix.appbase.view.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

/**
 * 承载WebView的网页控件，页面内的链接在本控件中打开
 */
class KWebViewExt @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val webView = WebView(context)

    init {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun loadUrl(url: String) = webView.loadUrl(url)

    /**
     * Returns whether a back step was taken, so a caller can fall back to its own back handling on
     * false.
     */
    fun goBack(): Boolean {
        if (!webView.canGoBack()) return false
        webView.goBack()
        return true
    }

    fun destroy() {
        // Removed from the layout before destroy, so the destroyed WebView is no longer attached.
        removeView(webView)
        webView.destroy()
    }
}
