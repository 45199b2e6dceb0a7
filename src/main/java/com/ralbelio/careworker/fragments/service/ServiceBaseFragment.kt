/*
 * Base screen for placing a service order: it picks an input layout from the service-type
 * argument, shows an info page in a WebView with a JavaScript bridge and, for long services,
 * builds level radio buttons, a fee label, a start date and a benefit row. Server calls go through
 * mJsonLoader, each tagged with a request code, and their replies come back into doThingsByJsonOk.
 * Child pages for address, worker and benefit are opened with changeMainFragment, and their
 * results return through OnFragmentBackDataEvent under the same codes. Most of these paths end in
 * updateCountCharge, which reprices from the dates, the chosen level or worker, and the discount.
 * InitActionBar must run before InitContent, because it sets the service type and long flag that
 * InitContent reads; subclasses supply validation and the actual commit.
 */
package com.ralbelio.careworker.fragments.service

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.mixiaoxiao.smoothcompoundbutton.SmoothRadioButton
import com.mixiaoxiao.smoothcompoundbutton.SmoothRadioGroup
import com.ralbelio.base.action.ActionParser
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean
import com.ralbelio.base.jsonbean.VitoListJsonTempBean
import com.ralbelio.base.ui.fragments.BaseFragment
import com.ralbelio.base.ui.fragments.FragmentFactory
import com.ralbelio.base.utils.DateTimeUtil
import com.ralbelio.base.utils.StringUtil
import com.ralbelio.base.utils.ToastShow
import com.ralbelio.base.utils.Util
import com.ralbelio.base.utils.ViewFindUtils
import com.ralbelio.base.utils.network.httplibslc.HttpRequest
import com.ralbelio.base.utils.network.httplibslc.RequestVo
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader
import com.ralbelio.careworker.R
import com.ralbelio.careworker.account.LoginResult
import com.ralbelio.careworker.controller.AddressHelper
import com.ralbelio.careworker.data.AreaBean
import com.ralbelio.careworker.data.CaregiversBean
import com.ralbelio.careworker.data.NurseBean
import com.ralbelio.careworker.data.ServiceDetailBean
import com.ralbelio.careworker.data.UserBenefitData
import com.ralbelio.careworker.fragments.AddressManageFragment
import com.ralbelio.careworker.fragments.UserBenefitListFragment
import com.ralbelio.careworker.fragments.WorkerListFragment
import com.ralbelio.careworker.helpers.HomeMoreFunHelper
import com.ralbelio.careworker.utils.Comments
import com.ralbelio.careworker.widget.DateTimeSelectDialog
import com.ralbelio.careworker.widget.PayFeeDialog

import java.util.Calendar
import java.util.Date
import java.util.HashMap

import org.codehaus.jackson.type.TypeReference
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.Event
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.fg_sevice_base)
abstract class ServiceBaseFragment : BaseFragment(), BaseFragment.ICustomFragmentBackListener, PayFeeDialog.PayDialogListener {

    /**
     * Looked up in both branches of InitContent, so it is the only lateinit view here that exists
     * for short services too.
     */
    protected lateinit var mStartView: TextView
    /**
     * This field and the other lateinit views below, except mInputLayout and mInfoFootWV, are
     * assigned only in the long-service branch of InitContent, so reading them when mIsLongService
     * is false throws.
     */
    protected lateinit var mTypeRG: SmoothRadioGroup
    protected lateinit var mFeeView: TextView
    protected lateinit var mEndView: EditText
    /**
     * Container that receives the per-type content layout chosen from ServiceTypeLayout.
     */
    @ViewInject(R.id.ll_input)
    protected lateinit var mInputLayout: LinearLayout
    @ViewInject(R.id.btn_next)
    protected var mConfirm: Button? = null
    /**
     * Shows the type-specific info page and exposes this fragment to page scripts under the name
     * "js".
     */
    @ViewInject(R.id.wb_info_foot)
    protected lateinit var mInfoFootWV: WebView
    protected lateinit var mBenefitView: TextView
    protected lateinit var mLlBenefit: LinearLayout
    /**
     * Read from the arguments in InitActionBar; used as the key into ServiceTypeLayout and the
     * title map, and sent as typId/typeId in every request.
     */
    protected var mInServiceType: String? = null
    /**
     * Payment choice: null until picked, "0" for online and "1" for offline. It is set by the pay
     * dialog rows and by online()/offline(), and it is not reset between dialogs.
     */
    protected var mIsOnLine: String? = null
    protected var mJsonLoader: JsonLoader? = null
    /**
     * Set from the worker list result or the system-worker reply, and cleared when the address or
     * level changes. While it is non-null, the fee uses levelPrice instead of the checked radio
     * button.
     */
    protected var mSelectedWorkerBean: NurseBean? = null
    /**
     * Level rows from the service-detail replies; the index of each row equals the id of its radio
     * button.
     */
    protected var mServiceDetailList: List<ServiceDetailBean>? = null
    /**
     * Together with endDate, gates the fee: a price shows only when both are set and start is
     * strictly before end.
     */
    protected var startDate: Date? = null
    protected var endDate: Date? = null
    /**
     * Address returned by the address page; it stays null until then. requestBenefit,
     * getSystemUserData and goSelectWorker dereference it with !!, so they need an address first.
     */
    protected var mCaregiversBeen: CaregiversBean? = null
    /**
     * Parsed from the "businessTypeIsLong" argument; String.toBoolean gives true only for "true"
     * in any case, so any other value selects the short layout path.
     */
    internal var mIsLongService: Boolean = false
    /**
     * When false, updateCountCharge leaves the fee label untouched.
     */
    protected var mIsNeedCharge = true


    protected var mServiceTime = 1

    internal var mAllCityList: List<AreaBean> = ArrayList()
    internal var mCityAreaList: List<Map<String, String>> = ArrayList()

    /**
     * Benefits returned for the user, type and city; only its size is shown in the benefit row.
     */
    protected var mBenefitList: List<UserBenefitData> = ArrayList()
    /**
     * Id of the benefit picked on the benefit page.
     */
    protected var mBcId: String? = null
    /**
     * Multiplier applied to totalPrice when displayed; 1.0 means no discount. For example, a total
     * of 300 with a discount of 0.8 shows 240.
     */
    protected var discount = 1.0
    /**
     * Per-day price of the level whose levelType matches the selected worker's medal; it keeps its
     * previous value if no level matches.
     */
    protected var levelPrice = 1.0f
    /**
     * Undiscounted total (days × per-day price) from the last updateCountCharge; the discount is
     * applied only when formatting.
     */
    protected var totalPrice = 1.0
    /**
     * Position checked in code after a worker is picked. The level listener compares against it,
     * so that this programmatic check does not clear the worker just chosen.
     */
    protected var afterSelectId = 0

    /**
     * Reused holder for the chosen city, handed to AddressHelper as the selected area.
     */
    protected var mArea: AreaBean? = AreaBean()

    /**
     * Sends the order; called only after isCommitDataOk has returned null.
     */
    protected abstract fun commitData()

    /**
     * Returns null when the form can be submitted, otherwise a message that the caller shows as a
     * toast.
     */
    protected abstract fun isCommitDataOk(): String?


    override fun onBackPressed(): Boolean {
        return false
    }

    // 选地址、人员、优惠券回来时保留已填的表单（这些界面以 replace 打开）
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return mRootViewGroup ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun InitActionBar() {
        super.InitActionBar()
        // Needs a non-null arguments Bundle; a missing key falls back to the given defaults.
        mInServiceType = arguments.getString("serviceType", "0931002001")
        mIsLongService = arguments.getString("businessTypeIsLong", "true").toBoolean()

        // A type missing from the title map yields a null title text.
        mTitle!!.text = Comments.ServiceTypeMap[mInServiceType]
    }

    override fun InitContent() {
        super.InitContent()
        mJsonLoader = JsonLoader(activity, this)
        // A type missing from ServiceTypeLayout makes the !! on the next line throw.
        val inputLayoutId = ServiceTypeLayout[mInServiceType]
        val convertView = LayoutInflater.from(activity).inflate(inputLayoutId!!, null)
        mInputLayout.addView(convertView)

        initWebView(mInfoFootWV)

        // The type id is passed as a query parameter so the page shows content for this service;
        // loadUrl adds the session headers.
        val url = "https://www.careservice.example/nurse/recharge/recharge.html?" + "typeId=" + mInServiceType
        val footurl = "http://www.careservice.example/nurse/recharge/infor.html?" + "typeId=" + mInServiceType
        loadUrl(url, mInfoFootWV)
        mInfoFootWV.addJavascriptInterface(this, "js")
        // Long services get level, fee, date and benefit views plus an immediate level query;
        // short services only get the start-date picker.
        if (mIsLongService) {
            mTypeRG = ViewFindUtils.find(mRootViewGroup, R.id.rg_type)
            mFeeView = ViewFindUtils.find(mRootViewGroup, R.id.tv_fee)
            mStartView = ViewFindUtils.find(mRootViewGroup, R.id.tv_starttime)
            mStartView.setOnClickListener { onStartClick(it) }
            mEndView = ViewFindUtils.find(mRootViewGroup, R.id.tv_service_time)
            mBenefitView = ViewFindUtils.find(mRootViewGroup, R.id.tv_benefit_title)
            mLlBenefit = ViewFindUtils.find(mRootViewGroup, R.id.ll_benefit)
            // The benefit query needs a city, so the benefit page opens only after an address is
            // chosen; its result comes back under REQUEST_BENEFIT_INFO.
            mLlBenefit.setOnClickListener {
                if (mCaregiversBeen != null) {
                    val fg = FragmentFactory.getInstance().createFragment(UserBenefitListFragment::class.java)
                    val bundle = Bundle()
                    bundle.putString("from", "longOrder")
                    bundle.putString("typId", mInServiceType!!)
                    bundle.putString("cityId", mCaregiversBeen!!.city)
                    fg.arguments = bundle
                    fg.setCustomFragmentBackListener(REQUEST_BENEFIT_INFO, this)
                    changeMainFragment(fg, true)
                } else {
                    ToastShow.toastShort("请先选择服务地址")
                }
            }
            // The wait dialog is hidden again in doThingsByJsonOk or doThingsByJsonFail.
            // getInfoData uses the area stored in AddressHelper, not a form address.
            showWaitDialog()
            getInfoData()
        } else {
            mStartView = ViewFindUtils.find(mRootViewGroup, R.id.tv_starttime)
            mStartView.setOnClickListener { onStartClick(it) }
        }

    }

    /**
     * Needs mCaregiversBeen; asks for up to 1000 rows so that all benefits arrive in one page, and
     * the reply is routed under QUERY_BENEFIT_DATA.
     */
    protected fun requestBenefit() {
        val rv = RequestVo()
        rv.requestUrl = "https://www.careservice.example/home/benifit/queryBenifitByUser.htm"

        rv.requestDataMap = HashMap<String, String>()
        rv.requestDataMap.put("userId", LoginResult.getInstance().loginData.userId)
        rv.requestDataMap.put("pageSize", "1000")
        rv.requestDataMap.put("typId", mInServiceType!!)
        rv.requestDataMap.put("areaId", mCaregiversBeen!!.city)

        mJsonLoader!!.load(rv, null, object : TypeReference<VitoJsonTemplateBean<ArrayList<UserBenefitData>>>() {}, JsonLoader.MethodType.MethodType_Post, QUERY_BENEFIT_DATA)
    }

    /**
     * Called by the WebView page through the "js" bridge and by the low-balance dialog. It takes
     * the action tagged "chongzhi", creates its parameter map if it is missing, and adds the
     * origin and this runtime class name before dispatching the action.
     */
    @JavascriptInterface
    fun goRecharge() {
        val localac = HomeMoreFunHelper.getInstance().getActionByTag("chongzhi")
        if (localac.getmParameters() == null) {
            val dataPara = HashMap<String, String>()
            localac.setmParameters(dataPara)
        }
        localac.getmParameters().put("comeFrom", "serviceCommit")
        localac.getmParameters().put("comeFromPageName", javaClass.name)
        ActionParser.getInstance().parseAction(activity, localac, true)
    }

    /**
     * 通过webview加载url
     */
    protected fun loadUrl(in_url: String, in_webview: WebView?) {
        // The app's session id from HttpRequest is attached both as a custom header and as the
        // Cookie header, so the page request carries the same session as the app's HTTP calls.
        val headerMap = HashMap<String, String>()
        headerMap.put("VITOCookie", "SID=" + HttpRequest.JSESSIONID)
        headerMap.put("Cookie", "SID=" + HttpRequest.JSESSIONID + ";" + "JSESSIONID=" + HttpRequest.JSESSIONID)
        CookieSyncManager.createInstance(activity)
        val cookieManager = CookieManager.getInstance()

        Log.i("Cookie", HttpRequest.getInstance().mCookieList.toString())
        val cookie = cookieManager.getCookie(in_url)
        // Below API 21 cookies are persisted with CookieSyncManager.sync(); from API 21 on,
        // CookieManager.flush() does this.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync()
        } else {
            CookieManager.getInstance().flush()
        }
        val news = cookieManager.getCookie(in_url)

        // A null WebView throws here.
        in_webview!!.loadUrl(in_url, headerMap)
    }

    /**
     * webview设置
     */
    @SuppressLint("NewApi", "SetJavaScriptEnabled")
    private fun initWebView(wv: WebView?) {
        // A small initial scale, combined with a wide viewport and overview mode, fits wide pages
        // to the screen; JavaScript is needed for the "js" bridge.
        wv!!.setInitialScale(25)
        wv.setVerticalScrollbarOverlay(true)
        wv.settings.useWideViewPort = true
        wv.settings.setSupportZoom(true)
        wv.settings.builtInZoomControls = true
        wv.settings.javaScriptEnabled = true
        wv.settings.setPluginState(WebSettings.PluginState.ON)
        wv.settings.setGeolocationDatabasePath(activity.applicationContext
                .getDir("database", Context.MODE_PRIVATE)
                .path)
        wv.settings.blockNetworkImage = false
        wv.settings.blockNetworkLoads = false
        wv.settings.domStorageEnabled = true
        // The app cache is capped at 8 MB, and its files go in the app-private "cache" directory.
        wv.settings.setAppCacheMaxSize((8 * 1024 * 1024).toLong())
        val appCaceDir = activity
                .getDir("cache", Context.MODE_PRIVATE).path
        wv.settings.setAppCachePath(appCaceDir)
        wv.settings.allowFileAccess = true
        wv.settings.setAppCacheEnabled(true)
        wv.settings.cacheMode = WebSettings.LOAD_DEFAULT
        wv.settings.loadWithOverviewMode = true
        wv.settings.databaseEnabled = true
        wv.settings.databasePath = activity
                .getDir("database", Context.MODE_PRIVATE).path
        wv.settings.setGeolocationEnabled(true)

        wv.webChromeClient = object : WebChromeClient() {

            // Asks the user each time the page requests location; allowing passes retain=true so
            // WebView remembers the grant for that origin, while cancelling denies it without
            // retaining.
            override fun onGeolocationPermissionsShowPrompt(
                    origin: String, callback: GeolocationPermissions.Callback) {
                val builder = AlertDialog.Builder(
                        this@ServiceBaseFragment.activity)
                builder.setMessage("是否允许访问您的地理位置信息？")
                val dialogButtonOnClickListener = DialogInterface.OnClickListener { dialog, clickedButton ->
                    if (clickedButton == DialogInterface.BUTTON_POSITIVE) {
                        callback.invoke(origin, true, true)
                    } else {
                        callback.invoke(origin, false, false)
                    }
                }
                builder.setPositiveButton("允许", dialogButtonOnClickListener)
                builder.setNegativeButton("取消", dialogButtonOnClickListener)
                builder.show()
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
            }

            override fun onReachedMaxAppCacheSize(spaceNeeded: Long,
                                                  totalUsedQuota: Long, quotaUpdater: WebStorage.QuotaUpdater) {
                // Grants twice the requested space; for example, a request for 1 MB raises the
                // quota to 2 MB.
                quotaUpdater.updateQuota(spaceNeeded * 2)
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {


                super.onProgressChanged(view, newProgress)
            }

            override fun onExceededDatabaseQuota(url: String,
                                                 databaseIdentifier: String, currentQuota: Long,
                                                 estimatedSize: Long, totalUsedQuota: Long,
                                                 quotaUpdater: WebStorage.QuotaUpdater) {
                // Each request is answered with a fixed 5 MB quota, whatever the estimated size.
                quotaUpdater.updateQuota((5 * 1024 * 1024).toLong())
            }

            // Page alerts become short toasts; the alert is confirmed at once, and returning true
            // tells WebView not to show its own dialog.
            override fun onJsAlert(view: WebView, url: String,
                                   message: String, result: JsResult): Boolean {
                ToastShow.toastShow(message, Toast.LENGTH_SHORT)
                result.confirm()
                return true
            }
        }

    }

    /**
     * Rebuilds the level radio buttons from mServiceDetailList. A null or empty list clears and
     * hides the group, and this group is only assigned for long services.
     */
    protected fun initPriceSelectView() {
        if (mServiceDetailList == null || mServiceDetailList!!.size == 0) {
            mTypeRG.removeAllViews()
            mTypeRG.visibility = View.GONE
            return
        }
        mTypeRG.visibility = View.VISIBLE
        var tempbean: ServiceDetailBean
        // Read before removeAllViews, so the previous choice can be restored on the rebuilt
        // buttons.
        val checkedId = mTypeRG.checkedRadioButtonId
        mTypeRG.removeAllViews()
        val size = mServiceDetailList!!.size
        for (i in 0..size - 1) {
            tempbean = mServiceDetailList!![i]
            val rb = View.inflate(activity, R.layout.view_smooth_radiobtn, null) as SmoothRadioButton
            mTypeRG.addView(rb)
            val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
            rb.layoutParams = lp
            rb.text = tempbean.levelName
            rb.setTextColor(ContextCompat.getColor(activity, android.R.color.darker_gray))
            rb.setTextSize(ContextCompat.getColor(activity, android.R.color.darker_gray).toFloat())
            rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_middle))
            rb.gravity = Gravity.LEFT
            rb.setPadding(Util.dpToPx(resources, 5f), Util.dpToPx(resources, 5f), Util.dpToPx(resources, 5f), Util.dpToPx(resources, 5f))
            // The id equals the list index, so the listener and updateCountCharge use the checked
            // id directly as a position.
            rb.id = i
            // The previous id is kept if it is still in range; otherwise the first button is
            // checked. For example, a previous id of 2 with a new list of 2 rows (ids 0..1), or no
            // previous choice (-1), checks index 0.
            if (i == checkedId || i == 0 && checkedId !in 0..size - 1) {
                rb.isChecked = true
            }
        }

        // i is the checked id, used as a child index because ids equal positions. A selected
        // worker is dropped only when a checked level differs from the one set after worker
        // selection; the fee is recomputed on every callback.
        mTypeRG.setOnCheckedChangeListener { smoothRadioGroup, i ->
            val rb = smoothRadioGroup.getChildAt(i) as SmoothRadioButton
            if (mSelectedWorkerBean != null && rb.isChecked && afterSelectId != i) {
                ToastShow.toastShort("服务级别变化，请重新选择服务人员")
                mSelectedWorkerBean = null
                updateSelectedWorkerView()
            }
            updateCountCharge()
        }

    }

    protected fun updateAllCityView() {

    }

    protected fun updateCityAreaView() {

    }

    /**
     * With no address the block is hidden. Otherwise it shows the address, stores its city as the
     * selected area in AddressHelper, asks for benefits (long services only) and requests levels
     * for that city.
     */
    protected fun updateAddressView() {
        if (mCaregiversBeen == null) {
            var rl: View = ViewFindUtils.find(mRootViewGroup, R.id.rl_addr_content)
            rl.visibility = View.GONE
        } else {
            var rl: View = ViewFindUtils.find(mRootViewGroup, R.id.rl_addr_content)
            rl.visibility = View.VISIBLE
            var tv_detail: TextView = ViewFindUtils.find(mRootViewGroup, R.id.tv_detail)
            var tv_person: TextView = ViewFindUtils.find(mRootViewGroup, R.id.tv_person)
            var tv_phone: TextView = ViewFindUtils.find(mRootViewGroup, R.id.tv_phone)
            tv_person.text = mCaregiversBeen!!.linkMan
            tv_phone.text = mCaregiversBeen!!.conNo
            // The parts are concatenated with no separators.
            tv_detail.text = mCaregiversBeen!!.provinceName + mCaregiversBeen!!.cityName + mCaregiversBeen!!.districtName + mCaregiversBeen!!.addCon
            mArea!!.areaId = mCaregiversBeen!!.city
            mArea!!.areaName = mCaregiversBeen!!.cityName
            AddressHelper.getInstance().setSelectedArea(context, mArea)

            if (mIsLongService) {
                requestBenefit()
            }
            val city = mCaregiversBeen!!.city
            getInfoDataFromAddress(city)
        }
    }

    /**
     * Hook for subclasses to redraw the chosen worker; the base does nothing.
     */
    protected open fun updateSelectedWorkerView() {

    }

    /**
     * Hook called after the system-worker reply sets mSelectedWorkerBean; the base does nothing.
     */
    protected open fun updateReommandWorkerView() {

    }


    /**
     * Opens the address page in "add" mode; the chosen CaregiversBean returns under
     * REQUEST_SELECT_ADDR.
     */
    protected fun toSelectAddress() {
        val fg = FragmentFactory.getInstance().createFragment(AddressManageFragment::class.java)
        val bundle = Bundle()
        bundle.putString("Title", "选择地址")
        bundle.putString("type", "add")
        fg.arguments = bundle
        fg.setCustomFragmentBackListener(REQUEST_SELECT_ADDR, this)
        changeMainFragment(fg, true)
    }

    /**
     * Queries levels for the area stored in AddressHelper. A reply under QUERY_SERVICE_DETAIL only
     * rebuilds the radio group and does not reprice.
     */
    protected open fun getInfoData() {
        val rv = RequestVo()
        rv.requestUrl = "http://www.careservice.example/home/userLevel/queryUserLevel.htm"

        rv.requestDataMap = HashMap<String, String>()
        rv.requestDataMap.put("typId", mInServiceType)
        val selectedArea = AddressHelper.getInstance().getSelectedArea(context)
        rv.requestDataMap.put("areaId", selectedArea.areaId)

        mJsonLoader!!.load(rv, null, object : TypeReference<VitoJsonTemplateBean<VitoListJsonTempBean<ServiceDetailBean>>>() {}, JsonLoader.MethodType.MethodType_Post, QUERY_SERVICE_DETAIL)
    }


    /**
     * Same query for an explicit area, under a separate code, so the reply also reprices and only
     * rebuilds the radio group for long services.
     */
    protected open fun getInfoDataFromAddress(areaId: String) {
        val rv = RequestVo()
        rv.requestUrl = "http://www.careservice.example/home/userLevel/queryUserLevel.htm"
        rv.requestDataMap = HashMap<String, String>()
        rv.requestDataMap.put("typId", mInServiceType)
        rv.requestDataMap.put("areaId", areaId)
        mJsonLoader!!.load(rv, null, object : TypeReference<VitoJsonTemplateBean<VitoListJsonTempBean<ServiceDetailBean>>>() {}, JsonLoader.MethodType.MethodType_Post, QUERY_SERVICE_DETAIL_FROM_ADDRESS)
    }

    /**
     * Asks the server for a worker for the address's district; the reply replaces
     * mSelectedWorkerBean and calls updateReommandWorkerView.
     */
    protected fun getSystemUserData() {
        val rv = RequestVo()
        rv.requestUrl = "http://www.careservice.example/homnur/userfree/updateSendUserFree.htm"

        rv.requestDataMap = HashMap<String, String>()
        rv.requestDataMap.put("typeId", mInServiceType)
        rv.requestDataMap.put("areaId", mCaregiversBeen!!.district)
        mJsonLoader!!.load(rv, null, object : TypeReference<VitoJsonTemplateBean<NurseBean>>() {}, JsonLoader.MethodType.MethodType_Post, REQUEST_SYSTEM_WORKER)
    }

    /**
     * Worker list filtered by district and type in selection mode; the picked NurseBean returns
     * under QUERY_SELECT_WORKER.
     */
    protected fun goSelectWorker() {
        val fg = FragmentFactory.getInstance().createFragment(WorkerListFragment::class.java)
        val bundle = Bundle()
        bundle.putString("areaId", mCaregiversBeen!!.district)
        bundle.putString("typeId", mInServiceType)
        bundle.putString("isSelectType", "true")
        fg.arguments = bundle
        fg.setCustomFragmentBackListener(QUERY_SELECT_WORKER, this)
        changeMainFragment(fg, true)
    }


    /**
     * Takes no parameters; the reply fills mAllCityList under GET_ALL_CITY.
     */
    private fun getAllCity() {

        var requestVo = RequestVo()

        requestVo.requestUrl = "http://www.careservice.example/home/serviceType/queryHomePageArea.htm"

        requestVo.requestDataMap = HashMap<String, String>()

        mJsonLoader!!.load(requestVo, null, object : TypeReference<VitoJsonTemplateBean<ArrayList<AreaBean>>>() {}, JsonLoader.MethodType.MethodType_Post, GET_ALL_CITY)

    }


    /**
     * Queries rows with queryId "getAreaByPid", passing the city as param; the reply fills
     * mCityAreaList under GET_ALL_AREA.
     */
    protected fun getServiceArea(in_city: String) {
        var requestVo = RequestVo()

        requestVo.requestUrl = "http://www.careservice.example/base/authoriza/conmonData/queryData.htm?"

        requestVo.requestDataMap = HashMap<String, String>()
        requestVo.requestDataMap.put("queryId", "getAreaByPid")
        requestVo.requestDataMap.put("param", in_city)

        mJsonLoader!!.load(requestVo, null, object : TypeReference<VitoJsonTemplateBean<ArrayList<Map<String, String>>>>() {}, JsonLoader.MethodType.MethodType_Post, GET_ALL_AREA)

    }


    /**
     * Every reply must be a VitoJsonTemplateBean, or the cast throws. Code 0 is dispatched by
     * request code. Any other code shows the server message, and code 13 or a message containing
     * the insufficient-balance text also offers recharge.
     */
    override fun doThingsByJsonOk(re_data: Any, reqcode: Int) {
        super.doThingsByJsonOk(re_data, reqcode)
        hideWaitDialog()

        if ((re_data as VitoJsonTemplateBean<*>).code == 0) {
            if (reqcode == QUERY_SERVICE_DETAIL) {
                // Only this path and the one from the address query rebuild the level buttons.
                mServiceDetailList = (re_data.data as VitoListJsonTempBean<ServiceDetailBean>).rows
                if (null != mServiceDetailList) {
                    initPriceSelectView()
                }
            } else if (reqcode == GET_ALL_CITY) {
                mAllCityList = re_data.data as List<AreaBean>
                updateAllCityView()
            } else if (reqcode == GET_ALL_AREA) {
                mCityAreaList = re_data.data as List<Map<String, String>>
                updateCityAreaView()
            } else if (reqcode == COMMIT_ORDER) {
                afterCommit(re_data.msg)
            } else if (reqcode == REQUEST_SYSTEM_WORKER) {
                // A null data field clears the selected worker.
                mSelectedWorkerBean = re_data.data as NurseBean?
                updateReommandWorkerView()
            } else if (reqcode == QUERY_BENEFIT_DATA) {
                mBenefitList = re_data.data as List<UserBenefitData>
                if (mBenefitList.isEmpty()) {
                    mBenefitView.setText(R.string.benefit_empty)
                } else {
                    val format = resources.getString(R.string.benefit_format)
                    // The benefit count is passed as a string into the benefit_format resource.
                    val data = String.format(format, mBenefitList.size.toString())
                    mBenefitView.text = data
                }
            } else if (reqcode == QUERY_SERVICE_DETAIL_FROM_ADDRESS) {
                mServiceDetailList = (re_data.data as VitoListJsonTempBean<ServiceDetailBean>).rows
                if (null != mServiceDetailList) {
                    if (mIsLongService) initPriceSelectView()
                    updateCountCharge()
                }
            }
        } else {
            ToastShow.toastShort(re_data.msg)
            if (re_data.code == 13 || re_data.msg.contains("余额不足")) {
                showGoRecharge()
            }
        }
    }

    /**
     * Non-cancelable dialog showing the server message after commit, with only the confirm button
     * visible. Confirm is handled by ServiceBaseFragmentAfterCommitOkClickListener, which is given
     * the dialog.
     */
    private fun afterCommit(in_str: String) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_inquire, null)
        val builder = AlertDialog.Builder(activity).create()
        builder.setCancelable(false)
        // setContentView comes after show() so the custom view replaces the content the dialog
        // installs when it is first shown.
        builder.show()
        builder.window!!.setContentView(view)
        val titleView = ViewFindUtils.find<TextView>(view, R.id.title)
        titleView.text = "温馨提示"
        titleView.visibility = View.VISIBLE

        val messageView = ViewFindUtils.find<TextView>(view, R.id.textView1)
        messageView.text = in_str

        val leftView = ViewFindUtils.find<TextView>(view, R.id.dialog_confirm)
        leftView.text = "确定"

        val rightView = ViewFindUtils.find<TextView>(view, R.id.dialog_cancel)
        rightView.text = "取消"
        rightView.visibility = View.GONE
        ViewFindUtils.find<View>(view, R.id.dialog_confirm).setOnClickListener(ServiceBaseFragmentAfterCommitOkClickListener(builder))
        ViewFindUtils.find<View>(view, R.id.dialog_cancel).setOnClickListener { builder.dismiss() }
    }

    /**
     * Non-cancelable low-balance prompt: confirm runs goRecharge and closes the dialog, and cancel
     * just closes it.
     */
    private fun showGoRecharge() {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_inquire, null)
        val builder = AlertDialog.Builder(activity).create()
        builder.setCancelable(false)
        builder.show()
        builder.window!!.setContentView(view)
        val messageView = ViewFindUtils.find<TextView>(view, R.id.textView1)
        messageView.text = "您的账户余额不足"

        val leftView = ViewFindUtils.find<TextView>(view, R.id.dialog_confirm)
        leftView.text = "去充值"

        val rightView = ViewFindUtils.find<TextView>(view, R.id.dialog_cancel)
        rightView.text = "取消"
        ViewFindUtils.find<View>(view, R.id.dialog_confirm).setOnClickListener {
            goRecharge()
            builder.dismiss()
        }
        ViewFindUtils.find<View>(view, R.id.dialog_cancel).setOnClickListener { builder.dismiss() }
    }

    /**
     * Any failed request shows its info text and always hides the wait dialog.
     */
    override fun doThingsByJsonFail(re_code: Int, re_info: String, reqcode: Int) {
        super.doThingsByJsonFail(re_code, re_info, reqcode)
        ToastShow.toastShort(re_info)
        hideWaitDialog()
    }

    /**
     * Bound to btn_next by xUtils. It validates first, then shows a non-cancelable pay dialog
     * where the user picks online or offline, and only submits once a method has been chosen.
     */
    @Event(R.id.btn_next)
    private fun onCommitClick(`in_view`: View) {
        val str = isCommitDataOk()
        if (str != null) {
            ToastShow.toastShort(str)
        } else {
            //提交订单 弹出支付框
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_pay_fee, null)
            val builder = AlertDialog.Builder(activity).create()
            builder.setCancelable(false)
            builder.show()
            builder.window!!.setContentView(view)

            val onlineView = ViewFindUtils.find<LinearLayout>(view, R.id.ll_online)
            val offLineView = ViewFindUtils.find<LinearLayout>(view, R.id.ll_offline)
            ViewFindUtils.find<View>(view, R.id.icon_close).setOnClickListener { builder.dismiss() }
            ViewFindUtils.find<View>(view, R.id.ll_online).setOnClickListener {
                mIsOnLine = "0"
                // The picked row gets the content background and the other goes white, to mark the
                // current choice.
                onlineView.background = resources.getDrawable(R.color.content_bg_color)
                offLineView.background = resources.getDrawable(R.color.white)
            }

            ViewFindUtils.find<View>(view, R.id.ll_offline).setOnClickListener {
                mIsOnLine = "1"
                onlineView.background = resources.getDrawable(R.color.white)
                offLineView.background = resources.getDrawable(R.color.content_bg_color)
            }
            ViewFindUtils.find<View>(view, R.id.tv_go_order).setOnClickListener {
                if (mIsOnLine == null) {
                    ToastShow.toastLong("请先选择一种支付方式")
                } else {
                    commitData()
                    builder.dismiss()
                }
            }
        }
    }

    /**
     * Only RESULT_OK results are handled, keyed by the request code given to the child page.
     */
    override fun OnFragmentBackDataEvent(requestCode: Int, resultCode: Int, backData: Any) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_ADDR) {
                // A new address clears any selected worker, because workers are listed per
                // district.
                mCaregiversBeen = backData as CaregiversBean
                updateAddressView()
                val city = mCaregiversBeen!!.city
                getInfoDataFromAddress(city)
                if (mSelectedWorkerBean != null) {
                    ToastShow.toastShort("服务地址变化，请重新选择服务人员")
                    mSelectedWorkerBean = null
                    updateSelectedWorkerView()
                }
            } else if (requestCode == QUERY_SELECT_WORKER) {
                mSelectedWorkerBean = backData as NurseBean

                // Finds the level whose levelType equals the worker's medal; the last match wins.
                // With no match the position stays 0 and levelPrice keeps its old value.
                // afterSelectId is set before check(), so the listener does not drop this worker.
                if (mIsLongService) {
                    var temp: ServiceDetailBean? = null
                    var position = 0
                    // Needs mServiceDetailList loaded, or the !! throws.
                    val size = mServiceDetailList!!.size
                    for (i in 0..size - 1) {
                        temp = mServiceDetailList!![i]
                        val levelType = temp.levelType
                        if (levelType == mSelectedWorkerBean!!.medal) {
                            levelPrice = temp.levelPrice
                            position = i
                        }
                    }
                    afterSelectId = position
                    mTypeRG.check(position)
                    updateCountCharge()
                }
                updateSelectedWorkerView()
            } else if (requestCode == REQUEST_BENEFIT_INFO) {
                val data = backData as UserBenefitData
                mBcId = data.bcId
                // The label shows discount × 10; for example, a discount of 0.8 is shown as 8.0.
                discount = data.discount.toDouble()
                val format = resources.getString(R.string.benefit_discount_format)
                val strFormat = String.format(format, (data.discount * 10).toString())
                mBenefitView.text = strFormat
                updateCountCharge()
            }
        }
    }

    /**
     * PayFeeDialog callback using the same codes as the inline dialog: "0" for online.
     */
    override fun online() {
        mIsOnLine = "0"
    }

    /**
     * "1" for offline, matching the inline dialog.
     */
    override fun offline() {
        mIsOnLine = "1"
    }

    /**
     * PayFeeDialog path: validates and commits without showing the inline pay dialog.
     */
    override fun goOrder() {
        val str = isCommitDataOk()
        if (str != null) {
            ToastShow.toastShort(str)
        } else {
            commitData()
        }
    }

    override fun OnFragmentBackDataEventService(requestCode: Int, resultCode: Int, num: Int, position: Int, numId: IntArray, strings: Array<String>) {

    }

    @Event(R.id.tv_starttime)
    private fun onStartClick(`in_view`: View) {

        val ca = Calendar.getInstance()
        val year = ca.get(Calendar.YEAR)
        val month = ca.get(Calendar.MONTH)
        val day = ca.get(Calendar.DATE)
        DatePickerDialog(activity, DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
            startDate = Date(year - 1900, month, day, 0, 0)
            if (mIsLongService) {
                mStartView.text = DateTimeUtil.dateToString(startDate, "yyyy-MM-dd")
            } else {
                mStartView.text = DateTimeUtil.dateToString(startDate, "yyyy-MM-dd")
            }
            updateCountCharge()
        }, year, month, day).show()
    }

    /**
     * Date-only picker for the end date; the result sets endDate and reprices.
     */
    @Event(R.id.tv_end)
    private fun onEndClick(`in_view`: View) {

        val dialog = DateTimeSelectDialog(activity, "请选择结束时间", DateTimeSelectDialog.SelectDialogListener { year, monthOfYear, dayOfMonth, hourOfDay, minute ->
            endDate = Date(year - 1900, monthOfYear, dayOfMonth, hourOfDay, minute)
            updateCountCharge()
        })
        dialog.setNeedTime(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.show()
    }

    /**
     * Days = DateTimeUtil.getGapCount + 1. Without a worker, the checked radio id indexes
     * mServiceDetailList; with one, levelPrice is used. For example, a gap of 4 gives 5 days, at
     * 120 per day that is 600, and a discount of 0.9 shows 540 with "￥" appended.
     */
    protected open fun updateCountCharge() {
        if (mIsNeedCharge) {
            // Equal start and end dates also show "--", because start must be strictly before end.
            if (startDate == null || endDate == null || !startDate!!.before(endDate)) {
                mFeeView.text = "--"
            } else {
                val daysgap = DateTimeUtil.getGapCount(startDate, endDate) + 1
                var selectPos: Int
                var detailbean: ServiceDetailBean
                var signalcharge: Float
                var total: Float
                if (mSelectedWorkerBean == null) {
                    // Relies on a level being checked; initPriceSelectView always checks one when
                    // the list is non-empty.
                    selectPos = mTypeRG.checkedRadioButtonId
                    detailbean = mServiceDetailList!![selectPos]
                    signalcharge = detailbean.levelPrice
                    total = daysgap.toFloat() * signalcharge
                    totalPrice = total.toDouble()
                } else {
                    totalPrice = (levelPrice * daysgap).toDouble()
                }
                mFeeView.text = StringUtil.chargeFormat(totalPrice * discount) + "￥"
            }
        }
    }

    /**
     * These request codes route both network replies and child-page results through shared
     * handlers, so each value must stay distinct.
     */
    companion object {


        protected var QUERY_SERVICE_DETAIL = 1001
            private set
        protected var REQUEST_DEFAULT_ADDRESS = 1002
            private set
        protected var REQUEST_SELECT_ADDR = 1003
            private set
        protected var QUERY_SELECT_WORKER = 1004
            private set
        protected var REQUEST_SYSTEM_WORKER = 1005
            private set
        var COMMIT_ORDER = 1006
            private set
        var TYPE_LENGTH = 1007
            private set
        protected var TYPE_MODE = 1008
            private set
        protected var TYPE_TIME = 1009
            private set
        private var GET_ALL_CITY = 1010
        private var GET_ALL_AREA = 1011
        protected var QUERY_BENEFIT_DATA = 1012
            private set
        protected var REQUEST_BENEFIT_INFO = 1013
            private set
        protected var QUERY_SERVICE_DETAIL_FROM_ADDRESS = 1014
            private set
        var TYPE_CONTENT = 1015
            private set
        var GLASS_PRICE = 1016
            private set
        /**
         * Maps each service type code to the long or short content layout; a type not listed here
         * fails in InitContent.
         */
        protected val ServiceTypeLayout = object : HashMap<String, Int>() {
            init {
                put("0931002001",
                        R.layout.view_service_content_for_long)
                put("0931004001",
                        R.layout.view_service_content_for_long)
                put("0931006001",
                        R.layout.view_service_content_for_long)
                put("0931001007",
                        R.layout.view_service_content_for_short)
                put("0931001011",
                        R.layout.view_service_content_for_short)
                put("0931001001",
                        R.layout.view_service_content_for_short)
                put("0931001004",
                        R.layout.view_service_content_for_short)
                put("0931001005",
                        R.layout.view_service_content_for_short)
                put("0931008001",
                        R.layout.view_service_content_for_long)
                put("0931003001",
                        R.layout.view_service_content_for_long)
                put("0931001002",
                        R.layout.view_service_content_for_short)
            }
        }
        /**
         * Label text for the quantity input of the short-layout types; the long types have no
         * entry.
         */
        val ServiceNameLayout = object : HashMap<String, String>() {
            init {
                put("0931001007", "开锁数量：")
                put("0931001011", "平方面积：")
                put("0931001001", "平方面积：")
                put("0931001004", "平方面积：")
                put("0931001005", "吸油烟机：")
                put("0931001002", "平方面积：")
            }
        }
    }
}
