/*
 * Shows an introduction page for one service type and then opens the next screen. InitActionBar
 * reads the type, target package, fragment name and long-service flag from the fragment arguments
 * and sets the title from Comments.ServiceTypeMap. InitContent shows an optional header image,
 * sets up the WebView and loads an info page whose typeId is mInServiceType. If InitContent ran
 * before InitActionBar, string concatenation would put the text "null" into that URL. The next
 * button builds a fragment from the stored package and fragment names and hands it the same
 * arguments.
 */
package com.ralbelio.careworker.fragments.service

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.ralbelio.base.ui.fragments.BaseFragment
import com.ralbelio.base.ui.fragments.FragmentFactory
import com.ralbelio.base.utils.ToastShow
import com.ralbelio.base.utils.glidetransform.GlideRoundTransform
import com.ralbelio.base.utils.network.httplibslc.HttpRequest
import com.ralbelio.careworker.R
import com.ralbelio.careworker.utils.Comments

import java.util.HashMap

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.Event
import org.xutils.view.annotation.ViewInject

/**
 * 服务介绍界面
 */
@ContentView(R.layout.fg_service_introduce)
class ServiceIntroduceFragment : BaseFragment() {
    /**
     * 服务类型
     */
    protected var mInServiceType: String? = null
    /**
     * 服务包名
     */
    protected var mPackageName: String? = null
    /**
     * 跳转的 Fragment 名称
     */
    protected var mFragmentName: String? = null

    @ViewInject(R.id.iv_header)
    protected lateinit var mIvHeader: ImageView

    @ViewInject(R.id.wb_info_head)
    protected lateinit var mInfoHeadWV: WebView

    @ViewInject(R.id.btn_next)
    protected var mConfirm: Button? = null

    internal var mIsLongService = false

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun InitActionBar() {
        super.InitActionBar()

        // When no serviceType argument exists, the fixed default code is used, so the title lookup
        // and the page URL still get a value.
        mInServiceType = arguments.getString("serviceType", "0931002001")
        mPackageName = arguments.getString("packageName")
        mFragmentName = arguments.getString("fragmentName")
        // toBoolean is true only for "true" in any letter case, so a missing key gives true, while
        // a value such as "yes" gives false.
        mIsLongService = arguments.getString("businessTypeIsLong", "true").toBoolean()

        // A service type that is absent from the map makes the lookup return null for the title.
        mTitle.text = Comments.ServiceTypeMap[mInServiceType]
    }

    @SuppressLint("JavascriptInterface")
    override fun InitContent() {
        super.InitContent()

        // 服务介绍界面头部封面
        // 加载图片
        if (arguments.getString("headImg") != null) {
            // The header is shown only when a headImg argument exists. Glide applies the rounded
            // transform and fitCenter, then cross-fades the image into the view.
            mIvHeader.visibility = View.VISIBLE
            Glide.with(activity)
                    .load(arguments.getString("headImg"))
                    .apply(RequestOptions().transform(GlideRoundTransform()).fitCenter())
                    .transition(DrawableTransitionOptions().crossFade())
                    .into(mIvHeader)
        } else {
            mIvHeader.visibility = View.GONE
        }

        // 加载网页
        initWebView(mInfoHeadWV)
        val headurl = "https://www.nurse-portal.example/nurse/recharge/recharge.html?typeId=" + mInServiceType
        val url = "https://www.nurse-portal.example/nurse/recharge/infor.html?typeId=" + mInServiceType
        // The page goes through loadUrl so that the session cookie headers travel with the
        // request.
        loadUrl(url, mInfoHeadWV)
        // Page scripts can reach this fragment under the name js.
        mInfoHeadWV.addJavascriptInterface(this, "js")
    }

    @Event(R.id.btn_next)
    private fun onCommitClick(in_view: View) {
        // 根据传入的包名和界面名创建下一个界面
        val fg = FragmentFactory.getInstance()
                .createFragment(mPackageName, mFragmentName)
        // The same Bundle is passed on, so serviceType, packageName and the other keys reach the
        // next fragment unchanged.
        fg.arguments = arguments
        changeMainFragment(fg, true)
    }

    /**
     * 初始化 WebView 属性
     */
    @SuppressLint("NewApi", "SetJavaScriptEnabled")
    private fun initWebView(wv: WebView?) {
        // The page starts at 25 percent scale, which works together with the wide viewport and
        // overview mode set below.
        wv!!.setInitialScale(25)
        wv.setVerticalScrollbarOverlay(true)
        val webSettings = wv.settings
        webSettings.setUseWideViewPort(true)
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.javaScriptEnabled = true
        webSettings.pluginState = WebSettings.PluginState.ON

        // The geolocation database and the WebView database both use the app-private "database"
        // directory, which getDir creates if it is missing.
        val appCachePath = activity.applicationContext.getDir("database", Context.MODE_PRIVATE).path
        webSettings.setGeolocationDatabasePath(appCachePath)
        webSettings.blockNetworkImage = false
        webSettings.blockNetworkLoads = false
        webSettings.setDomStorageEnabled(true)
        // 1024 * 1024 * 8 is 8388608 bytes, so the app cache gets an 8 MiB limit.
        webSettings.setAppCacheMaxSize((1024 * 1024 * 8).toLong())

        val appCacheDir = activity.getDir("cache", Context.MODE_PRIVATE).path
        webSettings.setAppCachePath(appCacheDir)
        webSettings.allowFileAccess = true
        webSettings.setAppCacheEnabled(true)
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.loadWithOverviewMode = true
        webSettings.databaseEnabled = true

        val databasePath = activity.getDir("database", Context.MODE_PRIVATE).path
        webSettings.setDatabasePath(databasePath)

        webSettings.setGeolocationEnabled(true)
        wv.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                val builder = AlertDialog.Builder(activity)
                builder.setMessage("是否允许访问您的地理位置信息？")
                // Allow grants the origin and remembers the choice, and Cancel denies without
                // remembering it. Any other button reaches neither branch, so callback is not
                // invoked there.
                val onClickListener = DialogInterface.OnClickListener { dialog, clickedButton ->
                    if (DialogInterface.BUTTON_POSITIVE == clickedButton) {
                        callback.invoke(origin, true, true)
                    } else if (DialogInterface.BUTTON_NEGATIVE == clickedButton) {
                        callback.invoke(origin, false, false)
                    }
                }
                builder.setPositiveButton("允许", onClickListener)
                builder.setNegativeButton("取消", onClickListener)
                builder.show()
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onReceivedTitle(view: WebView, s: String) {
                super.onReceivedTitle(view, s)
            }

            override fun onReachedMaxAppCacheSize(requiredStorage: Long, quota: Long,
                                                  quotaUpdater: WebStorage.QuotaUpdater) {
                // Grants twice the storage the page asked for. For example, a request of 3 MB sets
                // a 6 MB quota.
                quotaUpdater.updateQuota(requiredStorage * 2)
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun onExceededDatabaseQuota(url: String, databaseIdentifier: String, currentQuota: Long,
                                                 estimatedSize: Long, totalUsedQuota: Long, quotaUpdater: WebStorage.QuotaUpdater) {
                // Always grants a fixed 5242880 bytes (5 MiB), whatever estimatedSize is.
                quotaUpdater.updateQuota(5 * 1024 * 1024)
            }


            // The alert text is shown as a short toast and confirmed at once, so the script
            // continues. Returning true tells the WebView not to show its own dialog.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                ToastShow.toastShow(message, Toast.LENGTH_SHORT)
                result.confirm()
                return true
            }
        }
    }

    /**
     * 给 WebView 加载网页并保存 cookie
     */
    protected fun loadUrl(in_url: String, in_webview: WebView?) {
        val headerMap = HashMap<String, String>()
        // Both headers carry HttpRequest.JSESSIONID. The Cookie header sends it under both the SID
        // and the JSESSIONID names.
        headerMap["VITOCookie"] = "SID=" + HttpRequest.JSESSIONID
        headerMap["Cookie"] = "SID=" + HttpRequest.JSESSIONID + ";JSESSIONID=" + HttpRequest.JSESSIONID

        // createInstance must come before CookieSyncManager.getInstance, which the branch below
        // uses on older API levels.
        CookieSyncManager.createInstance(activity)
        val cookieManager = CookieManager.getInstance()
        cookieManager.getCookie(in_url)
        // Below API 21, cookies are synced through CookieSyncManager. From API 21 on,
        // CookieManager.flush writes them to storage.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync()
        } else {
            CookieManager.getInstance().flush()
        }
        cookieManager.getCookie(in_url)

        // The extra headers apply only to this request, not to links the page follows later.
        in_webview!!.loadUrl(in_url, headerMap)
    }
}
