/*
 * Baby-care service order form built on ServiceBaseFragment: InitContent binds the radio groups,
 * spinners and buttons, and their listeners update state held in the base class. Picking a
 * duration in the time spinner sets mServiceTime and reprices through updateCountCharge. Choosing
 * or cancelling a worker goes through mSelectedWorkerBean and updateSelectedWorkerView. Before
 * submitting, isCommitDataOk returns a message for the first missing input, or null. commitData
 * then gathers the address, worker, price and form answers into a map, serialises it to JSON and
 * posts it under the COMMIT_ORDER tag.
 */
package com.ralbelio.careworker.fragments.service

import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import com.mixiaoxiao.smoothcompoundbutton.SmoothRadioGroup
import com.ralbelio.base.utils.StringUtil
import com.ralbelio.base.utils.ToastShow
import com.ralbelio.base.utils.ViewFindUtils
import com.ralbelio.base.utils.network.httplibslc.RequestVo
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader
import com.ralbelio.base.utils.network.jsonpaser.JsonUtils
import com.ralbelio.careworker.R

class ServiceForBabyFragment : ServiceBaseFragment(), AdapterView.OnItemSelectedListener {

    private var mIndexRG: SmoothRadioGroup? = null
    private var mWayRG: SmoothRadioGroup? = null
    private var mAgeSp: Spinner? = null
    private var mTimeSp: Spinner? = null
    private var mDayRG: SmoothRadioGroup? = null
    private var mSelectBtn: Button? = null
    private var mSelectConcelBtn: Button? = null
    private var mAddressBtn: Button? = null

    override fun InitContent() {
        super.InitContent()
        // super.InitContent() runs first. Each lookup reads a view from mRootViewGroup and casts
        // it to the widget type expected for that layout id.
        mIndexRG = ViewFindUtils.find<View>(mRootViewGroup, R.id.rg_index) as SmoothRadioGroup?
        mWayRG = ViewFindUtils.find<View>(mRootViewGroup, R.id.rg_way) as SmoothRadioGroup?
        mAgeSp = ViewFindUtils.find<View>(mRootViewGroup, R.id.sp_age) as Spinner?
        mTimeSp = ViewFindUtils.find<View>(mRootViewGroup, R.id.sp_time) as Spinner?
        mDayRG = ViewFindUtils.find<View>(mRootViewGroup, R.id.rg_day) as SmoothRadioGroup?

        mSelectBtn = ViewFindUtils.find<View>(mRootViewGroup, R.id.btn_select) as Button?
        mSelectConcelBtn = ViewFindUtils.find<View>(mRootViewGroup, R.id.btn_select_concel) as Button?
        mAddressBtn = ViewFindUtils.find<View>(mRootViewGroup, R.id.btn_address) as Button?

        mAddressBtn!!.setOnClickListener { v -> toSelectAddress() }
        // Selecting a worker needs an address (mCaregiversBeen); without one, a toast asks for it
        // and no request starts.
        mSelectBtn!!.setOnClickListener { v ->
            if (mCaregiversBeen == null) {
                ToastShow.toastShort("请先选择服务地址")
            } else {
                showWaitDialog()
                goSelectWorker()
            }
        }
        // Cancelling clears the chosen worker and resets the button views; with no worker chosen
        // it only shows a toast.
        mSelectConcelBtn!!.setOnClickListener { v ->
            if (mSelectedWorkerBean == null) {
                ToastShow.toastShort("请先选择服务人员")
            } else {
                mSelectedWorkerBean = null
                updateSelectedWorkerView()
            }
        }
        mTimeSp!!.onItemSelectedListener = this
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Spinner positions start at 0 while mServiceTime starts at 1. For example, position 2
        // gives 3, which multiplies the price and is sent as monthContinue.
        mServiceTime = position + 1
        updateCountCharge()
    }

    /**
     * Returns null when the form can be submitted. Otherwise it returns the message for the first
     * failing check, in this order: start date, address, then a checked service level.
     */
    override fun isCommitDataOk(): String? {
        var re: String? = null
        if (startDate == null) {
            re = "请选择开始时间"
        } else if (mCaregiversBeen == null) {
            re = "请选择详细地址"
        } else if (mTypeRG.checkedRadioButtonId < 0) {
            re = "暂无可选服务级别"
        }
        return re
    }

    override fun commitData() {
        val reMap = HashMap<String, Any?>()
        reMap["businessType"] = arguments!!.getString("businessType")
        reMap["typId"] = mInServiceType!!
        val feeStr = mFeeView.text.toString()
        // The fee text ends with the "￥" appended by updateCountCharge, so the last character is
        // dropped before parsing. For example, text shown as "120.00￥" becomes 120.0f.
        reMap["realAmount"] = java.lang.Float.valueOf(feeStr.subSequence(0, feeStr.length - 1).toString())
        val caregiver = mCaregiversBeen!!
        reMap["detailAddress"] = caregiver.addCon
        reMap["cityId"] = caregiver.city
        reMap["districtId"] = caregiver.district
        reMap["userName"] = caregiver.linkMan
        reMap["mobile"] = caregiver.conNo
        // serviceUser and bcId are added only when set, so otherwise the map has no key for them.
        if (mSelectedWorkerBean != null) {
            reMap["serviceUser"] = mSelectedWorkerBean!!.userId
        }
        reMap["orStartTime"] = mStartView.text.toString()
        reMap["orEndTime"] = ""
        if (mBcId != null) {
            reMap["bcId"] = mBcId!!
        }
        reMap["isOnLine"] = mIsOnLine!!
        reMap["monthContinue"] = mServiceTime
        val subMap = ArrayList<HashMap<String,Any?>>()
        reMap["colsVal"] = subMap
        // Builds seven name/value entries in a fixed order. Radio answers use the text of each
        // group's checked child, found by its checked id.
        for (i in 0..6) {
            val tempMap = HashMap<String,Any?>()
            subMap.add(tempMap)
            when (i) {
                0 -> {
                    tempMap["name"] = "宝宝是"
                    var view = ViewFindUtils.find<View>(mIndexRG, mIndexRG!!.checkedRadioButtonId) as TextView
                    tempMap["value"] = view.text.toString()
                }
                1 -> {
                    tempMap["name"] = "生产方式"
                    var view = ViewFindUtils.find<View>(mWayRG, mWayRG!!.checkedRadioButtonId) as TextView
                    tempMap["value"] = view.text.toString()
                }
                2 -> {
                    tempMap["name"] = "对孕婴嫂要求"
                    tempMap["value"] = mAgeSp!!.selectedItem as String
                }
                3 -> {
                    tempMap["name"] = "服务方式"
                    var view = ViewFindUtils.find<View>(mDayRG, mDayRG!!.checkedRadioButtonId) as TextView
                    tempMap["value"] = view.text.toString()
                }
                4 -> {
                    tempMap["name"] = "服务级别"
                    var view = ViewFindUtils.find<View>(mTypeRG, mTypeRG.checkedRadioButtonId) as TextView
                    tempMap["value"] = view.text.toString()
                }
                5 -> {
                    tempMap["name"] = "开始时间"
                    tempMap["value"] = mStartView.text.toString()
                }
                6 -> {
                    tempMap["name"] = "结束时间"
                    tempMap["value"] = ""
                }
            }
        }

        val rv = RequestVo()
        rv.requestUrl = "https://www.careorder.example/pay/order/saveOrder.htm"
        rv.isAsJsonContent = true
        rv.jsonParam = JsonUtils.writeValueAsString(reMap)

        // The map goes out as a JSON POST body. The response is parsed with
        // ServiceForBabyFragmentCommitDataType and delivered under the COMMIT_ORDER tag.
        mJsonLoader!!.load(rv, null, ServiceForBabyFragmentCommitDataType(), JsonLoader.MethodType.MethodType_Post, COMMIT_ORDER)

    }

    override fun updateCountCharge() {
        // Shows "--" until both a start date and a service level are set.
        if (startDate == null || mTypeRG.checkedRadioButtonId < 0) {
            mFeeView.text = "--"
        } else {
            val total: Double
            // Without a chosen worker, the unit price comes from mServiceDetailList at the checked
            // radio id; with one, the base-class levelPrice is used. For example, a price of 500
            // with mServiceTime 3 gives a total of 1500.
            if (mSelectedWorkerBean == null) {// 总费用
                val selectPos = mTypeRG.checkedRadioButtonId
                val detailbean = mServiceDetailList!![selectPos]

                val signalcharge = detailbean.levelPrice
                total = (mServiceTime * signalcharge).toDouble()
            } else {
                total = (levelPrice * mServiceTime).toDouble()
            }
            // totalPrice keeps the undiscounted sum; only the displayed text applies discount.
            totalPrice = total
            mFeeView.text = StringUtil.chargeFormat(totalPrice * discount) + "￥"
        }
    }

    /**
     * Keeps the select button label and the cancel button's visibility in step with
     * mSelectedWorkerBean.
     */
    override fun updateSelectedWorkerView() {
        val worker = mSelectedWorkerBean
        if (worker != null) {
            mSelectBtn!!.text = worker.userName
            mSelectConcelBtn!!.visibility = View.VISIBLE
        } else {
            mSelectBtn!!.text = "选择服务人员"
            mSelectConcelBtn!!.visibility = View.GONE
        }
    }
}
