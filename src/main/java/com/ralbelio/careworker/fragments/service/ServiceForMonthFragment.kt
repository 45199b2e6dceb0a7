/*
 * Configures the shared service booking form for postpartum care: it hides the baby and work-day
 * rows, relabels two fields, and wires the address, select-worker and cancel-worker buttons.
 * Picking a duration in the time spinner sets mServiceTime and recomputes the fee. The fee is the
 * checked level's price or the chosen worker's levelPrice, times the duration, times discount.
 * Before submitting, isCommitDataOk returns the first missing input as a message. commitData then
 * builds a JSON map from the form, the address bean and the optional worker, and posts it tagged
 * with COMMIT_ORDER.
 */
package com.ralbelio.careworker.fragments.service

import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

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
 * 对月子的看护
 */
class ServiceForMonthFragment :  ServiceBaseFragment(), AdapterView.OnItemSelectedListener {
    /**
     * These view references stay null until InitContent runs; every later method unwraps them with
     * !!, so it must not run earlier.
     */
    private var mAgeSp: Spinner? = null
    private var mTimeSp: Spinner? = null
    private var mSelectBtn: Button? = null
    private var mSelectConcelBtn: Button? = null
    private var mAddressBtn: Button? = null

    override fun InitContent() {
        super.InitContent()
        ViewFindUtils.find<View>(mRootViewGroup, R.id.ll_baby_index).visibility = View.GONE

        ViewFindUtils.find<View>(mRootViewGroup, R.id.ll_baby_way).visibility = View.GONE

        val ageTV = ViewFindUtils.find<View>(mRootViewGroup, R.id.tv_age) as TextView
        ageTV.text = "对月嫂的年龄要求"

        val peihuTV = ViewFindUtils.find<View>(mRootViewGroup, R.id.tv_peihu_type) as TextView
        peihuTV.text = "您需要"

        ViewFindUtils.find<View>(mRootViewGroup, R.id.ll_work_day).visibility = View.GONE

        mAgeSp = ViewFindUtils.find(mRootViewGroup, R.id.sp_age)
        mTimeSp = ViewFindUtils.find(mRootViewGroup, R.id.sp_time)
        mSelectBtn = ViewFindUtils.find(mRootViewGroup, R.id.btn_select)
        mSelectConcelBtn = ViewFindUtils.find(mRootViewGroup, R.id.btn_select_concel)
        mAddressBtn = ViewFindUtils.find(mRootViewGroup, R.id.btn_address)

        mAddressBtn!!.setOnClickListener { toSelectAddress() }
        // A worker search needs the service address, so the address must be chosen first.
        mSelectBtn!!.setOnClickListener {
            if (mCaregiversBeen == null) {
                ToastShow.toastShort("请先选择服务地址")

            } else {
                showWaitDialog()
                goSelectWorker()
            }
        }

        // Clearing the worker returns the fee calculation to the level price and resets the button
        // label.
        mSelectConcelBtn!!.setOnClickListener{
            if (mSelectedWorkerBean == null) {
            ToastShow.toastShort("请先选择服务人员")
            } else {
                mSelectedWorkerBean = null
                updateSelectedWorkerView()
            }
        }

        // The spinner listener is set last, once all views it touches have been found.
        mTimeSp!!.onItemSelectedListener = this

    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * The spinner position is zero-based, so position 2 gives a duration of 3.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        mServiceTime = position + 1
        updateCountCharge()
    }

    /**
     * The checks run in order and return only the first failure; null means the form can be
     * submitted.
     */
    override fun isCommitDataOk(): String? {
        //预约时，必须选择时间和地址
        if ( startDate == null ) {
            return "请选择开始时间"
        }

        if ( mCaregiversBeen == null ) {
            return "请选择详细地址"
        }

        if ( mTypeRG.checkedRadioButtonId < 0 ) {
            return "暂无可选服务级别"
        }


        return null
    }

    override fun commitData() {
        val re_map = HashMap<String, Any>()
        // arguments is used without a null check, so this assumes the fragment was created with
        // arguments.
        re_map.put("businessType", arguments.getString("businessType"))
        re_map.put("typId", mInServiceType!!)
        // 去掉费用文本末尾的货币符号
        val feeStr = mFeeView.text.toString()
        // updateCountCharge appends one currency character, so dropping the last character leaves
        // the number, e.g. "3240.00￥" becomes 3240.0.
        re_map.put("realAmount", feeStr.substring(0, feeStr.length - 1).toFloat())
        re_map.put("detailAddress", mCaregiversBeen!!.addCon)
        re_map.put("cityId", mCaregiversBeen!!.city)
        re_map.put("districtId", mCaregiversBeen!!.district)

        re_map.put("userName", mCaregiversBeen!!.linkMan)
        re_map.put("mobile", mCaregiversBeen!!.conNo)

        re_map.put("isOnLine", mIsOnLine!!)
        // The worker id is sent only when a worker has been picked; otherwise the key is left out.
        mSelectedWorkerBean?.let {
            re_map.put("serviceUser", mSelectedWorkerBean!!.userId)
        }
        re_map.put("orStartTime", mStartView.text.toString())
        re_map.put("orEndTime", "")

        // bcId is optional and is added only when the base class has one.
        if (mBcId != null ) {
            re_map.put("bcId", mBcId!!)

        }

        re_map.put("monthContinue", mServiceTime) //时长


        val sub_map = ArrayList<Any>()

        re_map.put("colsVal", sub_map)


        (0..3).forEach { i ->
            val tempmap = HashMap< String, Any>()
            sub_map.add(tempmap)

            when (i) {
                0 -> {
                    tempmap.put("name", "对月嫂要求")
                    tempmap.put("value", mAgeSp!!.selectedItem as String)
                }
                1 -> {
                    tempmap.put("name", "您需要")
                    tempmap.put("value", ((ViewFindUtils.find<View>(mTypeRG, mTypeRG.checkedRadioButtonId) as TextView).text.toString()))
                }
                2 -> {
                    tempmap.put("name", "开始时间")
                    tempmap.put("value", mStartView.text.toString())

                }
                3 -> {
                    tempmap.put("name", "结束时间")
                    tempmap.put("value", "")

                }
                else -> {

                }
            }
        }

        val rv = RequestVo()
        rv.requestUrl = "https://care.example/pay/order/saveOrder.htm"
        rv.isAsJsonContent = true
        rv.jsonParam = JsonUtils.writeValueAsString(re_map)

        // The response has no result bean; the COMMIT_ORDER tag lets the shared handler tell it
        // apart from other loads.
        mJsonLoader!!.load(rv, null, object : TypeReference<VitoJsonTemplateBean<*>>() {}, JsonLoader.MethodType.MethodType_Post, COMMIT_ORDER)

    }

    override fun updateCountCharge() {
        // With no start date or no checked level, the fee shows "--".
        if ( startDate == null || mTypeRG.checkedRadioButtonId < 0) {
            mFeeView.text = "--"
        } else {
            var total = 0.0

            if ( mSelectedWorkerBean == null ) {
                // The checked radio id is used directly as an index into mServiceDetailList.
                val selectPos = mTypeRG.checkedRadioButtonId
                val detailbean = mServiceDetailList!![selectPos]
                val signalcharge = detailbean.levelPrice

                // Example: a duration of 3 at a level price of 1200 gives a total of 3600.
                total = (mServiceTime * signalcharge).toDouble()

            } else {
                //选择了人员
                total = (mServiceTime * levelPrice).toDouble()
            }

            // totalPrice keeps the undiscounted total, and only the displayed text applies
            // discount. With discount 0.9, 3600 is shown as 3240 plus "￥".
            totalPrice = total
            mFeeView.text = StringUtil.chargeFormat(totalPrice * discount) + "￥"


        }
    }

    /**
     * The cancel button is shown only while a worker is selected.
     */
    override fun updateSelectedWorkerView() {
        if (mSelectedWorkerBean != null ) {
            mSelectBtn!!.text = mSelectedWorkerBean!!.userName
            mSelectConcelBtn!!.visibility = View.VISIBLE
        } else {
            mSelectBtn!!.text = "选择服务人员"
            mSelectConcelBtn!!.visibility = View.GONE
        }
    }
}
