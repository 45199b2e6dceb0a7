/*
 * Builds the order form for a short service: it loads an optional list of service modes and a unit
 * price, shows the order amount as the quantity changes, and submits the order. Each request goes
 * through mJsonLoader with its own request code (TYPE_LENGTH, TYPE_CONTENT, GLASS_PRICE or
 * COMMIT_ORDER), and doThingsByJsonOk routes each reply by that code. InitContent must run first,
 * because it binds the views and starts the loads. The worker buttons and the header action do
 * nothing until an address (mCaregiversBeen) is set. The amount text view holds the shared result
 * that isCommitDataOk checks and commitData sends.
 */
package com.ralbelio.careworker.fragments.service

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.mixiaoxiao.smoothcompoundbutton.SmoothRadioButton
import com.mixiaoxiao.smoothcompoundbutton.SmoothRadioGroup
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean
import com.ralbelio.base.ui.fragments.FragmentFactory
import com.ralbelio.base.utils.DateTimeUtil
import com.ralbelio.base.utils.ToastShow
import com.ralbelio.base.utils.ViewFindUtils
import com.ralbelio.base.utils.network.httplibslc.RequestVo
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader
import com.ralbelio.base.utils.network.jsonpaser.JsonUtils
import com.ralbelio.careworker.R
import com.ralbelio.careworker.controller.AddressHelper
import com.ralbelio.careworker.data.BaseTypeBean
import com.ralbelio.careworker.data.GlassPriceBean
import com.ralbelio.careworker.data.payment.ServiceContentBean
import com.ralbelio.careworker.fragments.WorkerListFragment

import org.codehaus.jackson.type.TypeReference

class ServiceForShortFragment : ServiceBaseFragment() {
    private var mEtServiceNum: EditText? = null
    private var mIndexRG: SmoothRadioGroup? = null
    private var mTvAmount: TextView? = null
    private var mTvServiceNum: TextView? = null
    private var mAddressBtn: Button? = null
    private var mRecommandBtn: Button? = null
    private var mSelectBtn: Button? = null
    /**
     * Unit price from the TYPE_CONTENT reply. It stays null until that reply arrives, and for
     * every type except "0931001002" the amount stays blank while it is null.
     */
    private var mOrderPrice: Double? = null
    private var mServiceContentBean: ServiceContentBean? = null
    /**
     * Starts empty and is replaced by the TYPE_LENGTH reply. Each item's list index equals the id
     * of its radio button in updateBaseTypesView, and commitData relies on that to pick a mode.
     */
    internal var mBaseTypeList: List<BaseTypeBean> = ArrayList()

    /**
     * Asks for the "reservation_type" codes for the selected area. The reply arrives in
     * doThingsByJsonOk under TYPE_LENGTH and fills mBaseTypeList.
     */
    override fun getInfoData() {
        val rv = RequestVo()
        rv.requestUrl = "http://www.careservice.example/base/authoriza/basecode/getType.htm"
        rv.requestDataMap = HashMap()
        rv.requestDataMap.put("checkeds", "reservation_type")
        rv.requestDataMap.put("areaId", AddressHelper.getInstance().getSelectedArea(getContext()).areaId)
        mJsonLoader!!.load(rv, null, object : TypeReference<VitoJsonTemplateBean<List<BaseTypeBean>>>() {}, JsonLoader.MethodType.MethodType_Post, ServiceBaseFragment.TYPE_LENGTH)
    }

    override fun InitContent() {
        super.InitContent()
        mRightImage.visibility = View.VISIBLE
        mRightImage.setBackgroundResource(R.drawable.renyuanguanli)
        // The header icon, and the header text that forwards its click to it, open the worker list
        // only once an address has been chosen.
        mRightImage!!.setOnClickListener {
            if (mCaregiversBeen == null)
                ToastShow.toastShort("请先选择服务地址")
            else {
                showWaitDialog()
                goWorkerList()
            }
        }
        mRightView.visibility = View.VISIBLE
        mRightView.text = "人员管理"
        mRightView.setOnClickListener { mRightImage.performClick() }
        mIsNeedCharge = false

        mIndexRG = ViewFindUtils.find(mRootViewGroup, R.id.rg_index)

        // The service-mode row is shown and its options are loaded only for type "0931001001". For
        // other types the row is hidden and mBaseTypeList stays empty.
        if (mInServiceType == "0931001001") {
            val ll_temp = ViewFindUtils.find<View>(mRootViewGroup, R.id.ll_baby_index)
            ll_temp.visibility = View.VISIBLE
            showWaitDialog()
            getInfoData()
        } else {
            val ll_temp = ViewFindUtils.find<View>(mRootViewGroup, R.id.ll_baby_index)
            ll_temp.visibility = View.GONE
        }

        // The price and content load runs for every type, whether or not the mode list was
        // requested.
        showWaitDialog()
        getServiceContent()

        mTvServiceNum = ViewFindUtils.find<TextView>(mRootViewGroup, R.id.tv_service_num)
        mTvAmount = ViewFindUtils.find(mRootViewGroup, R.id.tv_amount)
        // Looks up the quantity label by service type. The !! throws if the type has no entry in
        // ServiceNameLayout.
        mTvServiceNum!!.setText(ServiceBaseFragment.Companion.ServiceNameLayout.get(mInServiceType)!!)
        mEtServiceNum = ViewFindUtils.find(mRootViewGroup, R.id.et_num)
        mSelectBtn = ViewFindUtils.find(mRootViewGroup, R.id.btn_select)
        mAddressBtn = ViewFindUtils.find(mRootViewGroup, R.id.btn_address)
        mAddressBtn!!.setOnClickListener { toSelectAddress() }
        mRecommandBtn = ViewFindUtils.find(mRootViewGroup, R.id.btn_recommand)

        // Shares one address guard with the select button. Both buttons store their result in the
        // same mSelectedWorkerBean.
        mRecommandBtn!!.setOnClickListener {
            if (mCaregiversBeen == null)
                ToastShow.toastShort("请先选择服务地址")
            else {
                showWaitDialog()
                getSystemUserData()
            }
        }
        mSelectBtn!!.setOnClickListener {
            if (mCaregiversBeen == null)
                ToastShow.toastShort("请先选择服务地址")
            else {
                showWaitDialog()
                goSelectWorker()
            }
        }
        mEtServiceNum!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // For types other than "0931001002", the amount is quantity times unit price: "3" at
            // 25.0 gives "75.0". For "0931001002", each non-empty edit asks the server for a total
            // instead. In both cases an empty field clears the amount.
            override fun afterTextChanged(editable: Editable?) {
                if (mInServiceType != "0931001002")
                    mTvAmount!!.text = if (TextUtils.isEmpty(editable) || mOrderPrice == null) "" else (editable.toString().toInt() * mOrderPrice!!).toString()
                else {
                    if (!TextUtils.isEmpty(editable))
                        getGlassPrice(editable.toString())
                    else
                        mTvAmount!!.text = ""
                }
            }
        })
    }

    /**
     * Opens WorkerListFragment filtered by the address district and service type, with
     * isSelectType set to "false".
     */
    private fun goWorkerList() {
        val f = FragmentFactory.getInstance().createFragment(WorkerListFragment::class.java)
        val bundle = Bundle()
        bundle.putString("areaId", mCaregiversBeen!!.district)
        bundle.putString("typeId", mInServiceType)
        bundle.putString("isSelectType", "false")
        f.arguments = bundle
        changeMainFragment(f, true)
    }


    /**
     * Sends the raw quantity text as "square". The GLASS_PRICE reply writes the total straight
     * into the amount view.
     */
    private fun getGlassPrice(square: String) {
        val rv = RequestVo()
        rv.requestUrl = "http://www.careservice.example/home/order/queryServiceTypePrice.htm"
        rv.requestDataMap = HashMap()
        rv.requestDataMap.put("typId", mInServiceType)
        rv.requestDataMap.put("square", square)
        rv.requestDataMap.put("areaId", AddressHelper.getInstance().getSelectedArea(getContext()).areaId)
        mJsonLoader!!.load(rv, null, object : TypeReference<VitoJsonTemplateBean<GlassPriceBean>>() {}, JsonLoader.MethodType.MethodType_Post, ServiceBaseFragment.Companion.GLASS_PRICE)
    }

    /**
     * Its TYPE_CONTENT reply sets mServiceContentBean and mOrderPrice.
     */
    private fun getServiceContent() {
        val rv = RequestVo()
        rv.requestUrl = "http://www.careservice.example/home/serviceType/queryServiceContent.htm"
        rv.requestDataMap = HashMap()
        rv.requestDataMap.put("typeId", mInServiceType)
        mJsonLoader!!.load(rv, null, object : TypeReference<VitoJsonTemplateBean<ServiceContentBean>>() {}, JsonLoader.MethodType.MethodType_Post, ServiceBaseFragment.TYPE_CONTENT)
    }

    /**
     * Shows the chosen worker's name on the select button, or its default label when none is
     * chosen, and resets the recommend button. This way at most one of the two buttons shows a
     * name.
     */
    override fun updateSelectedWorkerView() {
        val ll_worker_info = ViewFindUtils.find<View>(mRootViewGroup, R.id.ll_worker_infp)
        ll_worker_info.visibility = View.GONE
        mSelectBtn!!.text = mSelectedWorkerBean?.userName ?: "选择服务人员"
        mRecommandBtn!!.setText("系统推荐人员")
    }

    /**
     * Mirrors updateSelectedWorkerView. The !! requires a worker to be set before this runs.
     */
    override fun updateReommandWorkerView() {

        val ll_worker_info = ViewFindUtils.find<View>(mRootViewGroup, R.id.ll_worker_infp)
        ll_worker_info.visibility = View.GONE
        mRecommandBtn!!.text = mSelectedWorkerBean!!.userName
        mSelectBtn!!.setText("选择服务人员")
    }

    /**
     * Runs the checks in order and returns the message of the first one that fails, or null when
     * all pass. A blank amount covers both "no quantity entered" and "price not loaded yet".
     */
    override fun isCommitDataOk(): String? {
        var re: String? = null
        if (startDate == null) {
            re = "请选择开始时间"
        } else if (mCaregiversBeen == null) {
            re = "请选择详细地址"
        } else if (mBaseTypeList.isEmpty() && mInServiceType == "0931001001") {
            re = "暂无可选服务方式"
        } else if (TextUtils.isEmpty(mTvAmount!!.text)) {
            re = "请输入服务数量"
        }
        return re
    }

    /**
     * Builds the saveOrder body from the address, the start time, the amount and the optional
     * worker. The body is then serialized to JSON.
     */
    override fun commitData() {
        val re_map = HashMap<String, Any>()
        re_map.put("businessType", arguments.getString("businessType"))
        re_map.put("typId", mInServiceType!!)
        // The amount text is parsed as a float, so it must hold a number. typPrice is always sent
        // as 1.0.
        re_map.put("realAmount", mTvAmount!!.text.toString().toFloat())
        re_map.put("typPrice", 1.0f)
        re_map.put("detailAddress", mCaregiversBeen!!.addCon)
        re_map.put("cityId", mCaregiversBeen!!.city)
        re_map.put("districtId", mCaregiversBeen!!.district)
        re_map.put("userName", mCaregiversBeen!!.linkMan)
        re_map.put("mobile", mCaregiversBeen!!.conNo)
        re_map.put("orStartTime", DateTimeUtil.dateToString(startDate, "yyyy-MM-dd HH:mm:ss"))
        re_map.put("isOnLine", mIsOnLine!!)
        // serviceUser is added only when a worker has been picked.
        if (mSelectedWorkerBean != null) re_map.put("serviceUser", mSelectedWorkerBean!!.userId)
        re_map.put("square", mEtServiceNum!!.text.toString())
        if (mInServiceType == "0931001001") {
            // Radio ids are list indices, so the checked id selects the matching BaseTypeBean.
            // When nothing is checked the id is negative, and the code falls back to index 0.
            val index = if (mIndexRG!!.checkedRadioButtonId >= 0) mIndexRG!!.checkedRadioButtonId else 0
            re_map.put("serveType", mBaseTypeList[index].baseCode)
        }

        //提交表单数据。

        val sub_map = ArrayList<HashMap<String, String>>()
        // colsVal holds name/value pairs for display. The start time is always included. The
        // service period, taken from the checked radio's label, is added only for type
        // "0931001001".
        re_map.put("colsVal", sub_map)
        var i = 0
        while (i < 2) {
            val tempmap = HashMap<String, String>()
            when (i) {
                0 -> {
                    tempmap.put("name", "开始时间")
                    tempmap.put("value", DateTimeUtil.dateToString(startDate, "yyyy-MM-dd HH:mm:ss"))
                    sub_map.add(tempmap)
                }
                1 -> if (mInServiceType == "0931001001") {
                    tempmap.put("name", "服务周期")
                    val view = ViewFindUtils.find<View>(mIndexRG, mIndexRG!!.checkedRadioButtonId) as TextView
                    tempmap.put("value", view.text.toString())
                    sub_map.add(tempmap)
                }
            }
            i++
        }
        val rv = RequestVo()
        rv.requestUrl = "https://www.careservice.example/pay/order/saveOrder.htm"
        // The order is posted as a JSON body instead of a form map.
        rv.isAsJsonContent = true
        rv.jsonParam = JsonUtils.writeValueAsString(re_map)
        mJsonLoader!!.load(rv, null, object : TypeReference<VitoJsonTemplateBean<Any>>() {}, JsonLoader.MethodType.MethodType_Post, COMMIT_ORDER)
    }

    /**
     * Calls super first and hides the wait dialog on every reply. It then acts only when the code
     * is 0 and ignores replies whose data is null.
     */
    override fun doThingsByJsonOk(re_data: Any, reqcode: Int) {
        super.doThingsByJsonOk(re_data, reqcode)
        hideWaitDialog()
        val templateBean = re_data as VitoJsonTemplateBean<*>
        if (templateBean.code == 0) {
            if (reqcode == TYPE_LENGTH) {
                if (re_data.data != null) {
                    val data = re_data.data
                    // Replacing the list rebuilds the radio group, which also removes the buttons
                    // from any earlier reply.
                    mBaseTypeList = data as List<BaseTypeBean>
                    updateBaseTypesView()
                }
            } else if (reqcode == TYPE_CONTENT) {
                if (re_data.data != null) {
                    // When the price arrives, a quantity already typed is not recalculated until
                    // the next edit.
                    mServiceContentBean = re_data.data as ServiceContentBean?
                    mOrderPrice = mServiceContentBean!!.typePrice
                }
            } else if (reqcode == GLASS_PRICE) {
                if (re_data.data != null) {
                    // The server's total replaces the amount for type "0931001002".
                    mTvAmount!!.text = (re_data.data as GlassPriceBean).totalAmount.toString()
                }
            }
        }
    }

    /**
     * An empty list hides the group. Otherwise the group gets one weighted radio button per mode,
     * and the first one is checked.
     */
    internal fun updateBaseTypesView() {
        if (mBaseTypeList == null || mBaseTypeList.isEmpty()) {
            mIndexRG!!.visibility = View.GONE
        } else {
            mIndexRG!!.visibility = View.VISIBLE
            mIndexRG!!.removeAllViews()
            for (i in mBaseTypeList.indices) {
                val tempbean = mBaseTypeList[i]
                val rb = View.inflate(activity, R.layout.view_smooth_radiobtn, null) as SmoothRadioButton
                mIndexRG!!.addView(rb)
                val lp_one = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
                rb.layoutParams = lp_one
                rb.text = tempbean.baseName
                rb.setTextColor(ContextCompat.getColor(activity, android.R.color.darker_gray))
                rb.textSize = ContextCompat.getColor(activity, android.R.color.darker_gray).toFloat()
                rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_middle_ss))
                // The id is set to the list index so that commitData can map the checked button
                // back to its BaseTypeBean.
                rb.id = i
                rb.isChecked = i == 0//默认选中第一个。

            }
            // On the first build, the listener is attached only after the first button has been
            // checked, so that default check does not call updateCountCharge.
            mIndexRG!!.setOnCheckedChangeListener { smoothRadioGroup, i -> updateCountCharge() }
        }
    }
}
