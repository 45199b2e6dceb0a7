/*
 * Adapts the shared service-order form to nanny service by hiding the baby and care-type sections
 * and relabelling the age and day options. The duration spinner and the chosen service level or
 * worker set the fee label, and commitData reads that label back as the amount it sends.
 * commitData gathers the address bean, form choices and fee into one JSON map and posts it through
 * mJsonLoader with the COMMIT_ORDER tag. A worker can only be picked after an address is set, and
 * clearing the worker redraws the selector buttons.
 */
package com.ralbelio.careworker.fragments.service

import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import com.mixiaoxiao.smoothcompoundbutton.SmoothRadioButton
import com.mixiaoxiao.smoothcompoundbutton.SmoothRadioGroup
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean
import com.ralbelio.base.utils.StringUtil
import com.ralbelio.base.utils.ToastShow
import com.ralbelio.base.utils.ViewFindUtils
import com.ralbelio.base.utils.network.httplibslc.RequestVo
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader
import com.ralbelio.base.utils.network.jsonpaser.JsonUtils
import com.ralbelio.careworker.R

import org.codehaus.jackson.type.TypeReference

/**
 * 家政服务，保姆服务下单界面
 */
class ServiceForSitterFragment : ServiceBaseFragment(), AdapterView.OnItemSelectedListener {

    /**
     * These views stay null until InitContent runs, and every later use unwraps them with !!, so
     * no handler may fire before that.
     */
    private var mAddressBtn: Button? = null
    private var mSelectBtn: Button? = null
    private var mSelectConcelBtn: Button? = null
    private var mDayRG: SmoothRadioGroup? = null
    private var mIndexRG: SmoothRadioGroup? = null
    private var mWayRG: SmoothRadioGroup? = null
    private var mAgeSp: Spinner? = null
    private var mTimeSp: Spinner? = null

    override fun InitContent() {
        super.InitContent()
        // These sections belong to other service types, so hiding them leaves only the nanny
        // fields on the shared layout.
        ViewFindUtils.find<View>(mRootViewGroup!!, R.id.ll_baby_index).visibility = View.GONE
        ViewFindUtils.find<View>(mRootViewGroup!!, R.id.ll_baby_way).visibility = View.GONE
        ViewFindUtils.find<View>(mRootViewGroup!!, R.id.ll_peihu_type).visibility = View.GONE
        (ViewFindUtils.find<View>(mRootViewGroup!!, R.id.tv_age) as TextView).setText("对保姆的年龄要求")
        (ViewFindUtils.find<View>(mRootViewGroup!!, R.id.rb_allday) as SmoothRadioButton).setText("住家")
        (ViewFindUtils.find<View>(mRootViewGroup!!, R.id.rb_halfday) as SmoothRadioButton).setText("不住家")
        // mIndexRG and mWayRG are looked up here, though their sections were just hidden.
        mIndexRG = ViewFindUtils.find<View>(mRootViewGroup!!, R.id.rg_index) as SmoothRadioGroup
        mWayRG = ViewFindUtils.find<View>(mRootViewGroup!!, R.id.rg_way) as SmoothRadioGroup
        mAgeSp = ViewFindUtils.find<View>(mRootViewGroup!!, R.id.sp_age) as Spinner
        mTimeSp = ViewFindUtils.find<View>(mRootViewGroup!!, R.id.sp_time) as Spinner
        mDayRG = ViewFindUtils.find<View>(mRootViewGroup!!, R.id.rg_day) as SmoothRadioGroup
        mSelectBtn = ViewFindUtils.find<View>(mRootViewGroup!!, R.id.btn_select) as Button
        mSelectConcelBtn = ViewFindUtils.find<View>(mRootViewGroup!!, R.id.btn_select_concel) as Button
        mAddressBtn = ViewFindUtils.find<View>(mRootViewGroup!!, R.id.btn_address) as Button
        mAddressBtn!!.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                toSelectAddress()
            }
        })
        mSelectBtn!!.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                // Picking a worker needs the service address bean, so without one the user only
                // sees a toast and no wait dialog opens.
                if (mCaregiversBeen == null) {
                    ToastShow.toastShort("请先选择服务地址")
                    return
                }
                showWaitDialog()
                goSelectWorker()
            }
        })
        mSelectConcelBtn!!.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (mSelectedWorkerBean == null) {
                    ToastShow.toastShort("请先选择服务人员")
                    return
                }
                // Dropping the worker makes updateCountCharge price by service level again the
                // next time it runs.
                mSelectedWorkerBean = null
                updateSelectedWorkerView()
            }
        })
        // Only the duration spinner has a listener; the age spinner is read once, when the order
        // is built.
        mTimeSp!!.onItemSelectedListener = this
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Spinner positions start at 0, so position 2 gives mServiceTime 3, which is sent as
        // monthContinue and multiplies the unit price.
        mServiceTime = position + 1
        updateCountCharge()
    }

    /**
     * Returns the first message that applies, in order start date, address, service level, or null
     * when all three are set.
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
        // Drops the last character, the currency sign that updateCountCharge appends, so
        // "8100.00￥" is sent as 8100.0, the discounted amount.
        re_map.put("realAmount", java.lang.Float.valueOf(feeStr.subSequence(0, feeStr.length - 1).toString()))
        re_map.put("lng", "108.963713");
        re_map.put("lat", "34.286207")
        // A literal placeholder string is sent when the address bean has no GPS text.
        re_map.put("addressGps", if (mCaregiversBeen!!.addressGps == null) "addressGps" else mCaregiversBeen!!.addressGps!!);
        re_map.put("detailAddress", mCaregiversBeen!!.addCon)
        re_map.put("cityId", mCaregiversBeen!!.city)
        re_map.put("districtId", mCaregiversBeen!!.district)
        re_map.put("userName", mCaregiversBeen!!.linkMan)
        re_map.put("mobile", mCaregiversBeen!!.conNo)
        re_map.put("isOnLine", mIsOnLine!!)
        // serviceUser and bcId are only added when set, so those keys are absent rather than null.
        if (mSelectedWorkerBean != null) {
            re_map.put("serviceUser", mSelectedWorkerBean!!.userId)
        }
        re_map.put("orStartTime", mStartView.text.toString())
        re_map.put("orEndTime", "")

        if (mBcId != null) {
            re_map.put("bcId", mBcId!!)
        }
        re_map.put("monthContinue", mServiceTime)

        val sub_map = ArrayList<HashMap<String, Any>>()
        re_map.put("colsVal", sub_map)
        // Builds five name/value entries in a fixed order: age requirement, live-in choice,
        // service level, start time and an empty end time.
        for (i in 0..4) {
            val tempmap = HashMap<String, Any>()
            sub_map.add(tempmap)
            when (i) {
                0 -> {
                    tempmap.put("name", "对保姆要求")
                    tempmap.put("value", mAgeSp!!.selectedItem as String)
                }
                1 -> {
                    tempmap.put("name", "服务方式")
                    // The label of the checked button in the group is sent as the value, not its
                    // id.
                    val view = ViewFindUtils.find<View>(mDayRG!!, mDayRG!!.checkedRadioButtonId) as TextView
                    tempmap.put("value", view.getText().toString())
                }
                2 -> {
                    tempmap.put("name", "服务级别")
                    val view = ViewFindUtils.find<View>(mTypeRG, mTypeRG.checkedRadioButtonId) as TextView
                    tempmap.put("value", view.getText().toString())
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

        val rv = RequestVo()
        rv.requestUrl = "https://service.example/pay/order/saveOrder.htm"
        rv.isAsJsonContent = true

        rv.jsonParam = JsonUtils.writeValueAsString(re_map)
        mJsonLoader!!.load(
            rv,
            null,
            object : TypeReference<VitoJsonTemplateBean<*>>() {

            },
            JsonLoader.MethodType.MethodType_Post,
            ServiceBaseFragment.COMMIT_ORDER
        )
    }

    override fun updateCountCharge() {
        // Shows "--" until both a start date and a service level are chosen.
        if (startDate == null || mTypeRG.checkedRadioButtonId < 0) {
            mFeeView.text = "--"
        } else {
            val total: Double
            if (mSelectedWorkerBean == null) {
                // The checked button id is used directly as an index into mServiceDetailList, so
                // level buttons must carry ids 0, 1, 2 and so on.
                val selectPos = mTypeRG.checkedRadioButtonId
                val detailbean = mServiceDetailList!![selectPos]
                val signalcharge = detailbean.levelPrice
                // Example: a levelPrice of 3000 with mServiceTime 3 gives a total of 9000.
                total = ((mServiceTime * signalcharge).toDouble())
            } else {
                // Once a worker is chosen, the inherited levelPrice replaces the price of the
                // selected level.
                total = ((levelPrice * mServiceTime).toDouble())
            }
            // totalPrice keeps the undiscounted total, and the discount is applied only to the
            // shown text, so 9000 with a discount of 0.9 shows 8100.
            totalPrice = total
            mFeeView.text = StringUtil.chargeFormat(totalPrice * discount) + "￥"
        }
    }

    /**
     * Shows the worker's name on the select button and reveals the clear button, or restores the
     * prompt and hides the clear button.
     */
    override fun updateSelectedWorkerView() {
        if (mSelectedWorkerBean != null) {
            mSelectBtn!!.setText(mSelectedWorkerBean!!.userName)
            mSelectConcelBtn!!.visibility = View.VISIBLE
        } else {
            mSelectBtn!!.setText("选择服务人员")
            mSelectConcelBtn!!.visibility = View.GONE
        }
    }
}
