/*
 * Sets up the shared service-order form from ServiceBaseFragment for a patient-care order. It
 * hides the baby and age rows, shows the care-type and care-quality groups, relabels the shift
 * buttons, and wires the address, worker-pick and worker-cancel buttons. Each edit to mEndView
 * calls updateCountCharge, which writes into mFeeView a fee built from either the checked level's
 * price or the chosen worker's price. Before submission, isCommitDataOk returns the first missing
 * input. commitData then reads the fee text and the radio labels back out of the views and posts
 * them as one JSON order, so it depends on the fee text updateCountCharge left behind.
 */
package com.ralbelio.careworker.fragments.service

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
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
 * Reuses mRootViewGroup, mTypeRG, mStartView, mEndView, mFeeView and the selection beans from
 * ServiceBaseFragment; only the views specific to this order kind are held here.
 */
class ServiceForIllFragment : ServiceBaseFragment() {

    //服务频率
    private var mDayRG: SmoothRadioGroup? = null
    //病人照顾类型
    private var mPeihuTypeRG: SmoothRadioGroup? = null
    //病人照顾品质
    private var mPeihuWayRG: SmoothRadioGroup? = null

    /*
    * 地址Button
    * */
    private var mAddressBtn: Button? = null
    /*
    * 选择服务人员
    * */
    private var mSelectBtn: Button? = null
    /*
    * 取消服务人员
    * */
    private var mSelectConcelBtn: Button? = null
    /**
     * Hidden in InitContent; this order type shows mLlServiceTime instead.
     */
    private var mRlSpTime: RelativeLayout? = null
    private var mLlServiceTime: LinearLayout? = null


    /**
     * The base setup runs first so that mRootViewGroup and the shared views exist before this
     * override toggles rows and attaches listeners.
     */
    override fun InitContent() {
        super.InitContent()

        ViewFindUtils.find<View>(mRootViewGroup, R.id.ll_baby_index).visibility = View.GONE
        ViewFindUtils.find<View>(mRootViewGroup, R.id.ll_baby_way).visibility = View.GONE
        ViewFindUtils.find<View>(mRootViewGroup, R.id.ll_age).visibility = View.GONE
        ViewFindUtils.find<View>(mRootViewGroup, R.id.ll_peihu_type).visibility = View.VISIBLE
        ViewFindUtils.find<View>(mRootViewGroup, R.id.ll_peihu_way).visibility = View.VISIBLE

        (ViewFindUtils.find<View>(mRootViewGroup, R.id.rb_allday) as SmoothRadioButton).setText("24小时服务")
        (ViewFindUtils.find<View>(mRootViewGroup, R.id.rb_halfday) as SmoothRadioButton).setText("白班服务")
        (ViewFindUtils.find<View>(mRootViewGroup, R.id.rb_night) as SmoothRadioButton).setText("夜班服务")
        // The night button is made visible here, giving this order type three frequency choices.
        ViewFindUtils.find<View>(mRootViewGroup, R.id.rb_night).visibility = View.VISIBLE

        mRlSpTime = ViewFindUtils.find<RelativeLayout>(mRootViewGroup, R.id.rl_sp_time)
        mLlServiceTime = ViewFindUtils.find<LinearLayout>(mRootViewGroup, R.id.ll_service_time)
        mRlSpTime!!.visibility = View.GONE
        mLlServiceTime!!.visibility = View.VISIBLE

        mPeihuTypeRG = ViewFindUtils.find<SmoothRadioGroup>(mRootViewGroup, R.id.rg_peihu_type)
        mPeihuWayRG = ViewFindUtils.find<SmoothRadioGroup>(mRootViewGroup, R.id.rg_peihu_way)
        //服务频率
        mDayRG = ViewFindUtils.find<SmoothRadioGroup>(mRootViewGroup, R.id.rg_day)

        mSelectBtn = ViewFindUtils.find<Button>(mRootViewGroup, R.id.btn_select)
        mSelectConcelBtn = ViewFindUtils.find<Button>(mRootViewGroup, R.id.btn_select_concel)
        mAddressBtn = ViewFindUtils.find<Button>(mRootViewGroup, R.id.btn_address)
        mAddressBtn!!.setOnClickListener { toSelectAddress() }
        // A worker can be chosen only after an address, because a null mCaregiversBeen means none
        // was picked; otherwise a wait dialog is shown before goSelectWorker.
        mSelectBtn!!.setOnClickListener {
            if (mCaregiversBeen == null) {
                ToastShow.toastShort("请先选择服务地址")
            } else {
                showWaitDialog()
                goSelectWorker()
            }
        }
        // Clearing the worker makes the next fee calculation fall back to the service-level price.
        mSelectConcelBtn!!.setOnClickListener {
            if (mSelectedWorkerBean == null) {
                ToastShow.toastShort("请先选择服务人员")
            } else {
                mSelectedWorkerBean = null
                updateSelectedWorkerView()
            }
        }

        // The fee is recomputed after every change to the count field, so the shown amount follows
        // the typed value.
        mEndView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateCountCharge()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * A fee is shown only when a start date, a non-empty count and a checked level all exist,
     * otherwise "--". Example: price 200, count 3 and discount 0.9 give 600, shown as the
     * formatted 540 followed by ￥. A count that is not an integer makes Integer.parseInt throw.
     */
    override fun updateCountCharge() {
        if (startDate != null && !TextUtils.isEmpty(mEndView.text) && mTypeRG.checkedRadioButtonId >= 0) {
            if (mSelectedWorkerBean == null) {
                val selectPos = mTypeRG.checkedRadioButtonId
                val detailbean = mServiceDetailList!![selectPos]
                val signalcharge = detailbean.levelPrice
                val total = signalcharge * Integer.parseInt(mEndView.text.toString())
                totalPrice = total.toDouble()
            } else {
                //服务人员定价
                totalPrice = (levelPrice * Integer.parseInt(mEndView.text.toString())).toDouble()
            }
            mFeeView.text = StringUtil.chargeFormat(totalPrice * discount) + "￥"
        } else {
            mFeeView.text = "--"
        }
    }

    /**
     * The select button carries the worker's name while one is chosen, and the cancel button is
     * visible only then.
     */
    override fun updateSelectedWorkerView() {
        if (mSelectedWorkerBean != null) {
            mSelectBtn!!.text = mSelectedWorkerBean!!.userName
            mSelectConcelBtn!!.visibility = View.VISIBLE
        } else {
            mSelectBtn!!.text = "选择服务人员"
            mSelectConcelBtn!!.visibility = View.GONE
        }
    }

    /**
     * Checks run in a fixed order and only the first failing message is returned, or null when all
     * pass; choosing a worker is optional and never checked.
     */
    override fun isCommitDataOk(): String? {
        var re: String? = null
        if (startDate == null) {
            re = "请选择开始时间"
        } else if (TextUtils.isEmpty(mEndView.text)) {
            re = "请选择服务周期"
        } else if (mCaregiversBeen == null) {
            re = "请选择详细地址"
        } else if (mTypeRG.checkedRadioButtonId < 0) {
            re = "暂无可选服务级别"
        }
        return re
    }

    /**
     * Expects isCommitDataOk to have returned null; the !! reads of mCaregiversBeen and the
     * checked radio buttons rely on those selections existing.
     */
    override fun commitData() {
        val re_map = HashMap<String, Any>()
        re_map.put("businessType", arguments.getString("businessType"))
        re_map.put("typId", mInServiceType!!)
        //去掉费用末尾的货币符号
        val fee = mFeeView.text.toString().substring(0, mFeeView.text.toString().length - 1)
        re_map.put("realAmount", java.lang.Float.valueOf(fee))
        re_map.put("detailAddress", mCaregiversBeen!!.addCon)
        re_map.put("cityId", mCaregiversBeen!!.city)
        re_map.put("districtId", mCaregiversBeen!!.district)
        re_map.put("userName", mCaregiversBeen!!.linkMan)
        re_map.put("mobile", mCaregiversBeen!!.conNo)
        re_map.put("isOnLine", mIsOnLine!!)
        // serviceUser and bcId are put into the map only when they are set, so the request carries
        // them only if present.
        if (mSelectedWorkerBean != null) {
            re_map.put("serviceUser", mSelectedWorkerBean!!.userId)
        }
        re_map.put("orStartTime", mStartView.text.toString())
        re_map.put("orEndTime", mEndView.text.toString())
        if (mBcId != null) {
            re_map.put("bcId", mBcId!!)
        }
        // The same count text is sent twice, as the raw orEndTime string and as the integer
        // monthContinue.
        re_map.put("monthContinue", Integer.parseInt(mEndView.text.toString()))
        val sub_map = ArrayList<HashMap<*, *>>()
        re_map.put("colsVal", sub_map)
        // Builds six name/value entries in a fixed order; each radio entry holds the visible label
        // of its group's checked button, found by that id inside the group.
        for (i in 0..5) {
            val tempmap = HashMap<String, Any>()
            sub_map.add(tempmap)
            when (i) {
                0 -> {
                    tempmap.put("name", "陪护类型")
                    val view = ViewFindUtils.find<View>(mPeihuTypeRG, mPeihuTypeRG!!.checkedRadioButtonId) as TextView
                    tempmap.put("value", view.text.toString())
                }
                1 -> {
                    tempmap.put("name", "陪护品质")
                    val view = ViewFindUtils.find<View>(mPeihuWayRG, mPeihuWayRG!!.checkedRadioButtonId) as TextView
                    tempmap.put("value", view.text.toString())
                }
                2 -> {
                    tempmap.put("name", "服务方式")
                    val view = ViewFindUtils.find<View>(mDayRG, mDayRG!!.checkedRadioButtonId) as TextView
                    tempmap.put("value", view.text.toString())
                }
                3 -> {
                    tempmap.put("name", "服务级别")
                    val view = ViewFindUtils.find<View>(mTypeRG, mTypeRG.checkedRadioButtonId) as TextView
                    tempmap.put("value", view.text.toString())
                }
                4 -> {
                    tempmap.put("name", "开始时间")
                    tempmap.put("value", mStartView.text.toString())
                }
                5 -> {
                    tempmap.put("name", "结束时间")
                    tempmap.put("value", mEndView.text.toString())
                }
            }
        }

        // Posts the map as a JSON body through mJsonLoader; the reply is parsed as
        // VitoJsonTemplateBean and tagged COMMIT_ORDER so the handler can tell which request it
        // answers.
        val rv = RequestVo()
        rv.requestUrl = "https://www.service-host.example/pay/order/saveOrder.htm"
        rv.isAsJsonContent = true
        rv.jsonParam = JsonUtils.writeValueAsString(re_map)
        mJsonLoader!!.load(rv, null, object : TypeReference<VitoJsonTemplateBean<*>>() {

        }, JsonLoader.MethodType.MethodType_Post, COMMIT_ORDER)
    }


}
