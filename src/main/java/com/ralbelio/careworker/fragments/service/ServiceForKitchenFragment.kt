/*
 * Sets up the shared service-order form for a kitchen service and turns its inputs into an order
 * request. InitContent hides the sections this service does not use, relabels the age and meal
 * choices, and wires the address, worker-pick and worker-clear buttons and the duration spinner.
 * Picking a duration sets mServiceTime and recomputes the fee in mFeeView through
 * updateCountCharge. isCommitDataOk reports the first missing input. commitData reads the same
 * views and the address bean into a JSON map and posts it through mJsonLoader, tagged
 * COMMIT_ORDER.
 */
package com.ralbelio.careworker.fragments.service

import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import com.mixiaoxiao.smoothcompoundbutton.SmoothRadioButton
import com.mixiaoxiao.smoothcompoundbutton.SmoothRadioGroup
import com.ralbelio.base.utils.StringUtil
import com.ralbelio.base.utils.ToastShow
import com.ralbelio.base.utils.ViewFindUtils
import com.ralbelio.base.utils.network.httplibslc.RequestVo
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader
import com.ralbelio.base.utils.network.jsonpaser.JsonUtils
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean
import com.ralbelio.careworker.R

import org.codehaus.jackson.type.TypeReference

/**
 * Listens to its own duration spinner, so the fee follows the chosen number of periods.
 */
class ServiceForKitchenFragment : ServiceBaseFragment(), AdapterView.OnItemSelectedListener {

    private var mIndexRG: SmoothRadioGroup? = null
    private var mWayRG: SmoothRadioGroup? = null
    /**
     * Its checked button's text is sent as the service-way entry of colsVal.
     */
    private var mDayRG: SmoothRadioGroup? = null

    /**
     * The selected item is sent as a String, so the adapter items must be Strings or the cast in
     * commitData fails.
     */
    private var mAgeSp: Spinner? = null
    /**
     * The selected position sets mServiceTime, one more than the index.
     */
    private var mTimeSp: Spinner? = null

    /**
     * Shows the selected worker's name, or the default prompt when none is selected.
     */
    private var mSelectBtn: Button? = null
    /**
     * Visible only while a worker is selected.
     */
    private var mSelectConcelBtn: Button? = null
    private var mAddressBtn: Button? = null

    override fun InitContent() {
        super.InitContent()

        // Hides the baby index, baby way and care type sections, which this service does not fill
        // in.
        var view = ViewFindUtils.find<View>(mRootViewGroup, R.id.ll_baby_index)
        view.visibility = View.GONE
        view = ViewFindUtils.find<View>(mRootViewGroup, R.id.ll_baby_way)
        view.visibility = View.GONE
        view = ViewFindUtils.find<View>(mRootViewGroup, R.id.ll_peihu_type)
        view.visibility = View.GONE

        var tv = ViewFindUtils.find<View>(mRootViewGroup, R.id.tv_age) as TextView
        tv.setText("对厨娘的年龄要求")
        // The all-day and half-day radios are reused as the two-meal and one-meal options, and
        // their text is what commitData submits.
        var rb = ViewFindUtils.find<View>(mRootViewGroup, R.id.rb_allday) as SmoothRadioButton
        rb.setText("一日两餐")
        rb = ViewFindUtils.find<View>(mRootViewGroup, R.id.rb_halfday) as SmoothRadioButton
        rb.setText("一日一餐")

        mIndexRG = ViewFindUtils.find<View>(mRootViewGroup, R.id.rg_index) as SmoothRadioGroup
        mWayRG = ViewFindUtils.find<View>(mRootViewGroup, R.id.rg_way) as SmoothRadioGroup
        mAgeSp = ViewFindUtils.find<View>(mRootViewGroup, R.id.sp_age) as Spinner
        mTimeSp = ViewFindUtils.find<View>(mRootViewGroup, R.id.sp_time) as Spinner
        mDayRG = ViewFindUtils.find<View>(mRootViewGroup, R.id.rg_day) as SmoothRadioGroup
        mSelectBtn = ViewFindUtils.find<View>(mRootViewGroup, R.id.btn_select) as Button
        mSelectConcelBtn = ViewFindUtils.find<View>(mRootViewGroup, R.id.btn_select_concel) as Button
        mAddressBtn = ViewFindUtils.find<View>(mRootViewGroup, R.id.btn_address) as Button

        mAddressBtn!!.setOnClickListener { v -> toSelectAddress() }
        // A worker can only be looked up once an address bean exists, so the button shows a toast
        // until one is chosen.
        mSelectBtn!!.setOnClickListener { v ->
            if (mCaregiversBeen == null) {
                ToastShow.toastShort("请先选择服务地址")
            } else {
                showWaitDialog()
                goSelectWorker()
            }
        }
        // Clearing resets the button label and hides this button, and leaves the fee unchanged
        // until updateCountCharge runs again.
        mSelectConcelBtn!!.setOnClickListener { v ->
            if (mSelectedWorkerBean == null) {
                ToastShow.toastShort("请先选择服务人员")
            } else {
                mSelectedWorkerBean = null
                updateSelectedWorkerView()
            }
        }
        mTimeSp!!.setOnItemSelectedListener(this)
    }

    /**
     * Callback method to be invoked when an item in this view has been
     * selected. This callback is invoked only when the newly selected
     * position is different from the previously selected position or if
     * there was no selected item.
     *
     * Implementers can call getItemAtPosition(position) if they need to access the
     * data associated with the selected item.
     *
     * @param parent   The AdapterView where the selection happened
     * @param view     The view within the AdapterView that was clicked
     * @param position The position of the view in the adapter
     * @param id       The row id of the item that is selected
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 0 means one period, so picking the third entry (position 2) gives mServiceTime
        // 3.
        mServiceTime = position + 1
        updateCountCharge()
    }

    /**
     * Callback method to be invoked when the selection disappears from this
     * view. The selection can disappear for instance when touch is activated
     * or when the adapter becomes empty.
     *
     * @param parent The AdapterView that now contains no selected item.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Returns null when the form is complete, otherwise the message for the first failed check, in
     * the order start date, address, service level.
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
        val re_map = HashMap<String, Any?>()
        re_map.put("businessType", arguments.getString("businessType"))
        re_map.put("typId", mInServiceType!!)
        val feeStr = mFeeView.text.toString()
        // The fee text ends with the currency sign added by updateCountCharge, so the last
        // character is cut off before parsing, e.g. "300.00￥" becomes 300.0.
        re_map.put("realAmount", java.lang.Float.parseFloat(feeStr.subSequence(0, feeStr.length - 1).toString()))
        re_map.put("detailAddress", mCaregiversBeen!!.addCon)
        re_map.put("cityId", mCaregiversBeen!!.city)
        re_map.put("districtId", mCaregiversBeen!!.district)
        re_map.put("userName", mCaregiversBeen!!.linkMan)
        re_map.put("mobile", mCaregiversBeen!!.conNo)
        re_map.put("isOnLine", mIsOnLine!!)
        if (mSelectedWorkerBean != null) {
            re_map.put("serviceUser", mSelectedWorkerBean!!.userId)
        }
        re_map.put("orStartTime", mStartView.text.toString())
        // The end time is always sent empty, both here and in the fifth colsVal entry.
        re_map.put("orEndTime", "")
        if (mBcId != null) {
            re_map.put("bcId", mBcId!!)
        }
        re_map.put("monthContinue", mServiceTime)

        // colsVal holds five name/value maps in a fixed order: age requirement, service way,
        // service level, start time and end time.
        val sub_map = ArrayList<HashMap<String, Any?>>()
        re_map.put("colsVal", sub_map)
        for (i in 0..4) {
            var tempmap: HashMap<String, Any?> = HashMap()
            sub_map.add(tempmap)
            when (i) {
                0 -> {
                    tempmap.put("name", "对厨娘要求")
                    tempmap.put("value", mAgeSp!!.getSelectedItem() as String)
                }
                1 -> {
                    tempmap.put("name", "服务方式")
                    // Reads the label of the checked radio button, so a button must be checked in
                    // mDayRG.
                    val view = ViewFindUtils.find<TextView>(mDayRG!!, mDayRG!!.checkedRadioButtonId)
                    tempmap.put("value", view.text.toString())
                }
                2 -> {
                    tempmap.put("name", "服务级别")
                    val view = ViewFindUtils.find<TextView>(mTypeRG, mTypeRG.checkedRadioButtonId)
                    tempmap.put("value", view.text.toString())
                }
                3 -> {
                    tempmap.put("name", "开始时间")
                    tempmap.put("value", mStartView.text.toString())
                }
                4 -> {
                    tempmap.put("name", "结束时间")
                    tempmap.put("value", "")
                }
            }
        }

        var rv = RequestVo()
        rv.requestUrl = "https://www.service.example/pay/order/saveOrder.htm"
        rv.isAsJsonContent = true
        rv.jsonParam = JsonUtils.writeValueAsString(re_map)

        mJsonLoader!!.load(rv, null, object : TypeReference<VitoJsonTemplateBean<*>>() {

        }, JsonLoader.MethodType.MethodType_Post, ServiceBaseFragment.COMMIT_ORDER)
    }

    override fun updateCountCharge() {
        // The fee shows "--" until both a start date and a service level are chosen.
        if (startDate == null || mTypeRG.checkedRadioButtonId < 0) {
            mFeeView.text = "--"
        } else {
            var total: Double
            if (mSelectedWorkerBean == null) {
                // The checked button's id is used as the index into mServiceDetailList, so ids
                // must match list positions.
                val selectPos = mTypeRG.checkedRadioButtonId
                val detailbean = mServiceDetailList!![selectPos]
                val signalcharge = detailbean.levelPrice
                total = (mServiceTime * signalcharge).toDouble()
            } else {
                // With a worker selected, that worker's levelPrice replaces the level's list
                // price, e.g. levelPrice 100 and mServiceTime 3 give a total of 300.
                total = (levelPrice * mServiceTime).toDouble()
            }
            totalPrice = total
            // totalPrice keeps the undiscounted total, while the shown fee is multiplied by
            // discount.
            mFeeView.text = StringUtil.chargeFormat(totalPrice * discount) + "￥"
        }
    }

    override fun updateSelectedWorkerView() {
        // Toggles the two worker buttons together, so the cancel button is shown only while there
        // is a worker to clear.
        if (mSelectedWorkerBean != null) {
            mSelectBtn!!.text = mSelectedWorkerBean!!.userName
            mSelectConcelBtn!!.visibility = View.VISIBLE
        } else {
            mSelectBtn!!.setText("选择服务人员")
            mSelectConcelBtn!!.visibility = View.GONE
        }
    }

}
