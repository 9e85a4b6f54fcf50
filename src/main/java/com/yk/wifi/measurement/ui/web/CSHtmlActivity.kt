/*
 * Shows one agreement page in a WebView, picked by a cache key passed in the launch intent.
 * onCreate sets the layout, locks portrait, styles the status bar, then initData reads the extras
 * and initViewsAndEvents sets up the WebView. When type is 0, or the cached address for the key is
 * empty, getAgreementList fetches the agreement config, stores each protocol URL in MMKV, then
 * loadWebView reads that cache. Otherwise the cached URL loads at once. Titles reported by the
 * loaded page fill the header title view.
 */
package com.yk.wifi.measurement.ui.web

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.net.NEW_URL
import com.yk.wifi.measurement.net.RetrofitClient
import com.yk.wifi.measurement.util.ActivityUtil
import com.yk.wifi.measurement.util.MmkvUtil
import com.yk.wifi.measurement.util.StatusBarUtil
import kotlinx.coroutines.launch

class CSHtmlActivity : AppCompatActivity() {

    /**
     * Holds a cache key, not an address: "user_agreement", "privacy_agreement",
     * "sdk_list_agreement" or "detailed_list_agreement".
     */
    var mUrl: String? = null
    var mInitTitle: String? = null
    /**
     * 0 forces a network refresh before loading; any other value tries the MMKV cache first.
     */
    var mType: Int = 0
    /**
     * Resolved on first use, which has to come after setContentView in onCreate or the view lookup
     * finds nothing.
     */
    private val webView: WebView by lazy { findViewById(R.id.webView) }

    // 从接口获取各协议地址并缓存，之后加载网页
    private fun getAgreementList() {
        // lifecycleScope ties the request to this activity, so it is cancelled when the activity
        // is destroyed.
        lifecycleScope.launch {
            try {
                val response = RetrofitClient(NEW_URL).service.getAgreementConfig()
                // Only code 200 rewrites the cache; other codes skip straight to loadWebView with
                // whatever was cached before.
                if (response.code == 200) {
                    response.data?.forEach { data ->
                        if (data != null) {
                            // Maps type to key, e.g. protocolType 2 with protocolUrl X stores X
                            // under "user_agreement"; types other than 1, 2, 7 and 8 are ignored.
                            when (data.protocolType) {
                                1 -> {
                                    MmkvUtil.set("privacy_agreement", data.protocolUrl)
                                }
                                2 -> {
                                    MmkvUtil.set("user_agreement", data.protocolUrl)
                                }
                                7 -> {
                                    MmkvUtil.set("sdk_list_agreement", data.protocolUrl)
                                }
                                8 -> {
                                    MmkvUtil.set("detailed_list_agreement", data.protocolUrl)
                                }
                            }
                        }
                    }
                }
                // Runs after the cache writes so loadWebView sees the new addresses.
                loadWebView()
            } catch (e: Exception) {
                // A failed request still loads a page, from an older cached address or the error
                // address.
                loadWebView()
            }
        }
    }

    /**
     * Unlike the type-based path, this never calls getAgreementList again, so an empty cache or an
     * unknown key ends at the error address instead of fetching in a loop.
     */
    private fun loadWebView() {
        // 根据 mUrl 加载对应的 URL
        when (mUrl) {
            "user_agreement" -> {
                MobclickAgent.onEvent(this@CSHtmlActivity, "yhxy")
                val url = MmkvUtil.getString("user_agreement")
                if (!url.isNullOrEmpty()) {
                    webView?.loadUrl(MmkvUtil.getString("user_agreement"))
                } else {
                    webView?.loadUrl("https://error/")
                }
            }
            "privacy_agreement" -> {
                MobclickAgent.onEvent(this@CSHtmlActivity, "ysxy")
                val url = MmkvUtil.getString("privacy_agreement")
                if (!url.isNullOrEmpty()) {
                    webView?.loadUrl(MmkvUtil.getString("privacy_agreement"))
                } else {
                    webView?.loadUrl("https://error/")
                }
            }
            "sdk_list_agreement" -> {
                val url = MmkvUtil.getString("sdk_list_agreement")
                if (!url.isNullOrEmpty()) {
                    webView?.loadUrl(MmkvUtil.getString("sdk_list_agreement"))
                } else {
                    webView?.loadUrl("https://error/")
                }
            }
            "detailed_list_agreement" -> {
                val url = MmkvUtil.getString("detailed_list_agreement")
                if (!url.isNullOrEmpty()) {
                    webView?.loadUrl(MmkvUtil.getString("detailed_list_agreement"))
                } else {
                    webView?.loadUrl("https://error/")
                }
            }
            else -> webView?.loadUrl("https://error/")
        }
    }

    fun setLayoutId(): Int {
        return R.layout.cs_html_v1_activity
    }

    /**
     * Missing keys fall back to "" and 0, so an intent without a type takes the network path.
     */
    fun getBundleExtras(extras: Bundle) {
        mUrl = extras.getString(WebHelper.ARG_URL, "")
        mInitTitle = extras.getString(WebHelper.ARG_TITLE, "")
        mType = extras.getInt(WebHelper.ARG_TYPE, 0)
    }

    fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
    }

    fun initData() {
        // With no extras, mUrl stays null and mType 0, so the fetch runs and loadWebView, matching
        // no key, loads the error address.
        val extras = intent.extras
        if (extras != null) {
            getBundleExtras(extras)
        }
        initViewsAndEvents()
    }

    fun initViewsAndEvents() {
        val rlTop: RelativeLayout = findViewById(R.id.rl_top)
        StatusBarUtil.setPaddingSmart(this, rlTop)
        StatusBarUtil.darkMode(this, true)
        // Settings and clients are applied before any loadUrl so the first page already uses them.
        initWebView()
        
        // 如果 type 为 0，需要通过接口获取URL
        if (mType == 0) {
            getAgreementList()
        } else {
            // A non-empty cached URL loads with no network call; an empty one triggers the fetch,
            // which ends in loadWebView. An unknown key loads nothing here.
            when (mUrl) {
                "user_agreement" -> {
                    MobclickAgent.onEvent(this@CSHtmlActivity, "yhxy")
                    val url = MmkvUtil.getString("user_agreement")
                    if (!url.isNullOrEmpty()) {
                        webView?.loadUrl(MmkvUtil.getString("user_agreement"))
                    } else {
                        getAgreementList()
                    }
                }
                "privacy_agreement" -> {
                    MobclickAgent.onEvent(this@CSHtmlActivity, "ysxy")
                    val url = MmkvUtil.getString("privacy_agreement")
                    if (!url.isNullOrEmpty()) {
                        webView?.loadUrl(MmkvUtil.getString("privacy_agreement"))
                    } else {
                        getAgreementList()
                    }
                }
                "sdk_list_agreement" -> {
                    val url = MmkvUtil.getString("sdk_list_agreement")
                    if (!url.isNullOrEmpty()) {
                        webView?.loadUrl(MmkvUtil.getString("sdk_list_agreement"))
                    } else {
                        getAgreementList()
                    }
                }
                "detailed_list_agreement" -> {
                    val url = MmkvUtil.getString("detailed_list_agreement")
                    if (!url.isNullOrEmpty()) {
                        webView?.loadUrl(MmkvUtil.getString("detailed_list_agreement"))
                    } else {
                        getAgreementList()
                    }
                }
                else -> {
                }
            }
        }
        initLisenter()
        
    }

    fun initLisenter() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
           finish()
        }
    }

    /**
     * Setting any WebViewClient keeps link navigation inside this WebView instead of handing it to
     * a browser.
     */
    val webClien = object : WebViewClient() {
    }

    val webChomrClient = object : WebChromeClient() {
        // Each page that reports a title replaces the header text.
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = title
        }
    }

    private fun initWebView() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webView.webViewClient = webClien
        webView.webChromeClient = webChomrClient
        // Pages are always fetched from the network, so edited agreement text shows up on the next
        // open.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.setSupportZoom(true)
        webSettings.useWideViewPort = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.displayZoomControls = true
        webSettings.defaultFontSize = 12
    }

    /**
     * The layout must be set before initData, because the lazy webView and every findViewById
     * depend on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // Exceptions from locking orientation are swallowed so the page still opens.
        try {
            //设置该activity只支持竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        ActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Errors while tearing down the WebView are ignored.
        try {
            webView?.removeAllViews()
            webView?.destroy()
        } catch (e: Exception) {
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key closes the page rather than stepping back through WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers affects every WebView in the process, restarting JavaScript timers.
        webView.resumeTimers()
        webView.onResume()
    }
}
