/*
 * Shows one care-service order, fetched by the id passed in the arguments, and lets the user
 * change its contact address, start and end times, package options and add-on quantities, then
 * take the action the order's status allows. Every server call goes through JsonLoader with a
 * request code, and doThingsByJsonOk switches on that code to handle the reply. Screens opened
 * from here report back through OnFragmentBackDataEvent with the same codes. Each onResume reloads
 * the order: initView rebuilds the views, choices made in other screens are applied again, and the
 * unit price is queried anew. mServiceList and mOemList are parallel lists shared by both adapters
 * and by the update payload.
 */
package com.ralbelio.careworker.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbelio.base.action.Action;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.ui.widget.AllShowListView;
import com.ralbelio.base.utils.FileUtils;
import com.ralbelio.base.utils.ResourceUtils;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.base.utils.network.jsonpaser.JsonUtils;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.adapter.WorkerAdapter;
import com.ralbelio.careworker.data.CaregiversBean;
import com.ralbelio.careworker.data.NearbyBeans.NearbyServiceBean;
import com.ralbelio.careworker.data.OemBean;
import com.ralbelio.careworker.data.OrderCommitBean;
import com.ralbelio.careworker.data.OrderListData;
import com.ralbelio.careworker.data.ServicePrice;
import com.ralbelio.careworker.data.UserBenefitData;
import com.ralbelio.careworker.data.order.Oem;
import com.ralbelio.careworker.data.order.OrderInfoData;
import com.ralbelio.careworker.data.order.WaitWorks;
import com.ralbelio.careworker.fragments.order.PeopleDetailFragment;
import com.ralbelio.careworker.widget.ChangeNurseDialog;
import com.ralbelio.careworker.widget.DateTimeSelectDialog;
import com.ralbelio.careworker.widget.OrderEditTextView;
import com.ralbelio.careworker.widget.RefundDialog;
import com.ralbelio.careworker.widget.SpinnerPopupWindow;
import com.ralbelio.careworker.widget.WarningDialog;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements the fragment back listener so that the address, worker and coupon screens it opens
 * can hand their choice back through OnFragmentBackDataEvent.
 */
@ContentView(R.layout.fg_order_info)
public class OrderInfoFragment extends BaseFragment implements
        BaseFragment.ICustomFragmentBackListener {

    @ViewInject(R.id.mobile_order)
    TextView mTvMobileOrder;
    @ViewInject(R.id.ll_user)
    LinearLayout mUserLayout;
    @ViewInject(R.id.tv_name)
    TextView mTvName;
    @ViewInject(R.id.tv_mobile)
    TextView mTvMobile;
    @ViewInject(R.id.tv_address)
    TextView mTvAddress;
    @ViewInject(R.id.tv_age)
    TextView mTvAge;
    @ViewInject(R.id.tv_weight)
    TextView mTvWeight;
    @ViewInject(R.id.tv_start_time)
    TextView mTvStartTime;
    @ViewInject(R.id.tv_end_time)
    TextView mTvEndTime;
    @ViewInject(R.id.lv_more_service_edit)
    AllShowListView mLvMoreServiceEdit;
    @ViewInject(R.id.lv_more_service)
    AllShowListView mLvMoreServiceNormal;
    @ViewInject(R.id.nurse_list_view)
    AllShowListView mLvNurse;
    @ViewInject(R.id.tv_price)
    TextView mTvPrice;
    @ViewInject(R.id.tv_order_id)
    TextView mTvOrderId;
    @ViewInject(R.id.tv_order_time)
    TextView mTvOrderTime;
    @ViewInject(R.id.ll_director)
    LinearLayout mDirectorLayout;
    @ViewInject(R.id.tv_director_name)
    TextView mTvDirectorName;
    @ViewInject(R.id.tv_director_mobile)
    TextView mTvDirectorMobile;
    @ViewInject(R.id.sp_length)
    TextView mTvPopupLength;
    @ViewInject(R.id.sp_mode)
    TextView mTvPopupType;
    @ViewInject(R.id.sp_time)
    TextView mTvPopupTime;
    @ViewInject(R.id.to_reserve)
    TextView mTvToReserce;
    @ViewInject(R.id.tv_change_nurse)
    TextView mTvChangeNurse;
    @ViewInject(R.id.tv_refund_info)
    TextView mTvRefundInfo;
    @ViewInject(R.id.tv_benefit)
    TextView mTvBenefit;
    @ViewInject(R.id.ll_benefit)
    LinearLayout mBenefitLayout;
    @ViewInject(R.id.ll_nurse_check)
    LinearLayout mNurseCheckLayout;
    @ViewInject(R.id.tv_worker_name)
    TextView mTvWorkerName;
    @ViewInject(R.id.tv_worker_sex)
    TextView mTvWorkerSex;
    @ViewInject(R.id.tv_worker_mobile)
    TextView mTvWorkerMobile;
    @ViewInject(R.id.tv_type)
    TextView mTvServiceType;
    @ViewInject(R.id.tv_cancel_order)
    TextView mTvCancelOrder;
    @ViewInject(R.id.iv_benefit_arrow)
    ImageView mIvBenefitArrow;
    @ViewInject(R.id.tv_service_edit)
    TextView mTvServiceEdit;
    @ViewInject(R.id.ll_service_edit)
    LinearLayout mServiceEditLayout;
    @ViewInject(R.id.iv_order_status)
    ImageView mIvStatus;
    @ViewInject(R.id.tv_order_status)
    TextView mTvStatus;
    @ViewInject(R.id.ll_pay_type)
    LinearLayout mPayTypeLayout;
    @ViewInject(R.id.ll_pay_money)
    LinearLayout mPayMoneyLayout;
    @ViewInject(R.id.tv_pay_money)
    TextView mTvPayMoney;
    @ViewInject(R.id.ll_real_money)
    LinearLayout mRealMoneyLayout;
    @ViewInject(R.id.tv_real_money)
    TextView mTvRealMoney;
    @ViewInject(R.id.ll_benefit_money)
    LinearLayout mBenefitMoneyLayout;
    @ViewInject(R.id.tv_benefit_money)
    TextView mTvBenefitMoney;
    @ViewInject(R.id.tv_pay_type)
    TextView mTvPayType;
    @ViewInject(R.id.ll_bottom)
    LinearLayout mBottomLayout;
    @ViewInject(R.id.iv_sex)
    ImageView mIvSex;
    /**
     * Parsed from the order's times in initView and replaced by the date pickers. They let each
     * picker reject a start that is not before the end; while either is null, that check is
     * skipped.
     */
    Date startDate;
    Date endDate;
    private Bundle mBundle;
    private ServicePrice mServicePrice;
    /**
     * One-based positions, as strings, in the length, mode and time option arrays. They are sent
     * as-is to the price query. They start at "1" and are recomputed from the order's option texts
     * on every detail load.
     */
    private String pLength = "1";
    private String pType = "1";
    private String pTime = "1";
    /**
     * Filled from the same string-array resources that showServiceDialog shows, so the index a
     * dialog reports picks the matching text here.
     */
    private ArrayList<String> mLengthList;
    private ArrayList<String> mTypeList;
    private ArrayList<String> mTimeList;
    /**
     * Its pattern parses the start and end strings the server sends. genDateStr output has no
     * seconds, so a time picked here would not parse with it.
     */
    SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private ServiceAdapter mServiceAdapter;
    private ServiceEditAdapter mServiceEditAdapter;
    /**
     * Kept in step with mOemList by position: entry i here describes add-on i, and mOemList entry
     * i holds its id and quantity. Both adapters and setData depend on that pairing.
     */
    private ArrayList<NearbyServiceBean> mServiceList = new ArrayList<>();
    /**
     * Starts empty, and a null link man means no address has been picked yet. A picked address
     * replaces the whole object, and its addId is what setData sends as perId.
     */
    private CaregiversBean mCaregiversBeen = new CaregiversBean();
    private ArrayList<OemBean> mOemList = new ArrayList<>();
    /**
     * Rebuilt by setData on each update, holding only the add-ons whose quantity is not zero.
     */
    private ArrayList<OemBean> mChangeOemList = new ArrayList<>();
    /**
     * The last order detail received. It is null until the first QUERY_ORDER_INFO reply, and most
     * click handlers read it without a check.
     */
    private OrderInfoData mServiceBean;
    private String mOmId;
    /**
     * Set only when a worker comes back from the worker picker. The confirm-worker button refuses
     * to send a request while it is null.
     */
    private String mWorkerId;
    /**
     * True while the editable add-on list is shown in place of the read-only one.
     */
    private boolean isEdit = false;
    /**
     * Holds the last drop-down created so that onBackPressed can dismiss it.
     */
    private SpinnerPopupWindow<String> mSpinnerView;
    private ArrayList<OrderListData> mHeaderList;
    /**
     * The coupon title chosen in the coupon list. It is written to the screen only after the
     * server accepts the coupon.
     */
    private String mBenefitTitle;
    /**
     * The chosen worker's id, passed back to the worker picker so it can show the current choice.
     */
    private String mSelectedNurseId;
    /**
     * The chosen worker, applied again after each reload because initView does not restore it.
     */
    private WaitWorks mSelectedWorker;

    /**
     * Codes 1001 to 1015 and 1019 tag both network replies and results from child screens.
     * TYPE_LENGTH, TYPE_MODE and TYPE_TIME only tell showServiceDialog which option is being set.
     * The values must stay distinct because a single switch handles every reply.
     */
    private static final int QUERY_ORDER_INFO = 1001;
    private static final int REQUEST_DEFAULT_ADDRESS = 1002;
    private static final int REQUEST_ADD_EME = 1003;
    private static final int QUERY_SERVICE_PRICE = 1004;
    private static final int REQUEST_MORE_SERVICE = 1005;
    private static final int UPDATE_ORDER = 1006;
    private static final int CHECK_NURSE = 1007;
    private static final int REQUEST_BENEFIT = 1008;
    private static final int USE_BENEFIT = 1009;
    private static final int CANCEL_NURSE_ORDER = 1010;
    private static final int REFUND_NURSE_ORDER = 1011;
    private static final int UPDATE_WORKER = 1012;
    private static final int LOCK_ORDER = 1013;
    private static final int UNUSE_BENIFIT = 1014;
    private static final int ORDER_STATUS_LIST = 1015;
    private static final int TYPE_LENGTH = 1016;
    private static final int TYPE_MODE = 1017;
    private static final int TYPE_TIME = 1018;
    private static final int CHANGE_NURSE = 1019;

    /**
     * Closes an open option drop-down. It returns false in every case, so further back handling is
     * left to the caller.
     */
    @Override
    public boolean onBackPressed() {
        if (mSpinnerView != null) {
            if (mSpinnerView.isShowing()) {
                mSpinnerView.dismiss();
            }
        }
        return false;
    }

    /**
     * Runs on each return to this screen, including coming back from the address, worker or coupon
     * screens. So the order is reloaded every time, and the QUERY_ORDER_INFO branch must apply
     * those screens' choices again.
     */
    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Must run before the first QUERY_ORDER_INFO reply, because that branch looks up the option
     * texts in these lists.
     */
    private void initList() {
        mLengthList = new ArrayList<>();
        Collections.addAll(mLengthList, getResources().getStringArray(R.array.group_length));
        mTypeList = new ArrayList<>();
        Collections.addAll(mTypeList, getResources().getStringArray(R.array.group_mode));
        mTimeList = new ArrayList<>();
        Collections.addAll(mTimeList, getResources().getStringArray(R.array.group_time));
    }

    /**
     * Stores the arguments used later by InitContent, so it has to run first. The right-hand
     * action-bar button sends the order update through mChangeOrderListener.
     */
    @Override
    public void InitActionBar() {
        super.InitActionBar();
        mBundle = getArguments();
        mTitle.setText(mBundle.getString("title"));
        mRightView.setVisibility(View.VISIBLE);
        mRightView.setText("修改");
        mRightView.setTextColor(getResources().getColor(R.color.green07));
        mRightView.setOnClickListener(mChangeOrderListener);
    }

    /**
     * Sets up the option selectors and the add-on edit toggle. The order id read here is what
     * getData sends.
     */
    @Override
    protected void InitContent() {
        super.InitContent();
        initList();
        mTvPopupLength.setCompoundDrawablePadding(30);
        mTvPopupType.setCompoundDrawablePadding(30);
        mTvPopupTime.setCompoundDrawablePadding(30);
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // the intrinsic size first. The one instance is shared by all three selectors.
        Drawable drawable = getResources().getDrawable(R.drawable.hgx42);
        Rect rect = new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.setBounds(rect);
        mTvPopupLength.setCompoundDrawables(null, null, drawable, null);
        mTvPopupType.setCompoundDrawables(null, null, drawable, null);
        mTvPopupTime.setCompoundDrawables(null, null, drawable, null);
        // Each selector opens a list dialog over the same array resource that initList loaded.
        mTvPopupLength.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showServiceDialog(TYPE_LENGTH, R.array.group_length);
            }
        });
        mTvPopupType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showServiceDialog(TYPE_MODE, R.array.group_mode);
            }
        });
        mTvPopupTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showServiceDialog(TYPE_TIME, R.array.group_time);
            }
        });

        mOmId = mBundle.getString("omId");
        mServiceEditAdapter = new ServiceEditAdapter();
        mServiceAdapter = new ServiceAdapter();

        // Swaps between the editable and the read-only add-on list. Both adapters are invalidated
        // so that the list shown next redraws from the current quantities in mOemList.
        mTvServiceEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEdit) {
                    isEdit = true;
                    mTvServiceEdit.setText("确认");
                    mLvMoreServiceEdit.setVisibility(View.VISIBLE);
                    mLvMoreServiceNormal.setVisibility(View.GONE);
                    mServiceEditAdapter.notifyDataSetInvalidated();
                    mServiceAdapter.notifyDataSetInvalidated();
                } else {
                    isEdit = false;
                    mTvServiceEdit.setText("编辑");
                    mLvMoreServiceEdit.setVisibility(View.GONE);
                    mLvMoreServiceNormal.setVisibility(View.VISIBLE);
                    mServiceEditAdapter.notifyDataSetInvalidated();
                    mServiceAdapter.notifyDataSetInvalidated();
                }
            }
        });
        mLvMoreServiceEdit.setFocusable(false);
        mLvMoreServiceNormal.setFocusable(false);
        mLvNurse.setFocusable(false);
    }

    /**
     * Builds "yyyy-MM-dd HH:mm" with month, day, hour and minute padded to two digits. For
     * example, month 3 becomes "03" and minute 45 stays "45". The year is not padded and there are
     * no seconds.
     */
    private String genDateStr(int in_year, int in_month, int in_day, int in_hour, int in_min) {
        String str = "";

        str += String.valueOf(in_year) + "-";
        str += ((in_month < 10) ? "0" : "");
        str += String.valueOf(in_month) + "-";
        str += ((in_day < 10) ? "0" : "");
        str += String.valueOf(in_day) + " ";
        str += ((in_hour < 10) ? "0" : "");
        str += String.valueOf(in_hour) + ":";
        str += ((in_min < 10) ? "0" : "");
        str += String.valueOf(in_min);

        return str;
    }

    /**
     * The reply arrives in doThingsByJsonOk under QUERY_ORDER_INFO. The wait dialog shown here is
     * hidden by either reply callback.
     */
    private void getData() {
        showWaitDialog();
        JsonLoader jsonLoader = new JsonLoader(getContext(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "https://www.nurse-service.example/home/orderQuery/queryOrderDetail.htm";
        rv.requestDataMap = new HashMap<>();
        rv.requestDataMap.put("omId", mOmId);
        jsonLoader.load(rv,
                null,
                new TypeReference<VitoJsonTemplateBean<OrderInfoData>>() {
                },
                JsonLoader.MethodType.MethodType_Post,
                QUERY_ORDER_INFO);
    }

    /**
     * Reads every reply through the common template. A code of 0 goes to the branch for the
     * request code; any other code shows the server message. The wait dialog is hidden for every
     * reply, even for requests that never showed it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void doThingsByJsonOk(Object re_data, int reqcode) {
        super.doThingsByJsonOk(re_data, reqcode);
        hideWaitDialog();
        VitoJsonTemplateBean templateBean = (VitoJsonTemplateBean) re_data;
        if (templateBean.getCode() == 0) {
            switch (reqcode) {
                case QUERY_ORDER_INFO:
                    mServiceBean = (OrderInfoData) templateBean.getData();
                    // If no address has been picked yet, the order's own person id is copied in so
                    // that setData sends the existing contact on update.
                    if (mCaregiversBeen.getLinkMan() == null) {
                        mCaregiversBeen.setAddId(mServiceBean.getPerId());
                    }
                    // initView writes the server's contact and clears the worker fields. The two
                    // blocks below then put back choices the user made before this reload.
                    initView(mServiceBean);
                    if (mCaregiversBeen.getLinkMan() != null) {// 选过的地址、护工：回到本页重新加载后仍显示
                        OnFragmentBackDataEvent(REQUEST_ADD_EME, Activity.RESULT_OK, mCaregiversBeen);
                    }
                    if (mSelectedWorker != null) {
                        OnFragmentBackDataEvent(CHECK_NURSE, Activity.RESULT_OK, mSelectedWorker);
                    }

                    // Turns each option text back into a one-based position. If the text is the
                    // second entry, indexOf gives 1 and the value becomes "2". A text not found in
                    // the list gives -1, which becomes "0".
                    pLength = String.valueOf(mLengthList.indexOf(mServiceBean.getpLengthText()) + 1);
                    pType = String.valueOf(mTypeList.indexOf(mServiceBean.getpTypeText()) + 1);
                    pTime = String.valueOf(mTimeList.indexOf(mServiceBean.getpTimeText()) + 1);

                    // Runs after initView so the price view starts with the order's own price.
                    // This reply then replaces it with the price for the current options.
                    requestPrice(pLength, pType, pTime);
                    break;
                case QUERY_SERVICE_PRICE:
                    mServicePrice = (ServicePrice) templateBean.getData();
                    // The unit price shown comes from the latest price reply. setData prefers its
                    // pId over the order's.
                    mTvPrice.setText(String.format(getString(R.string.unit_price), mServicePrice.getpPrice()));
                    break;
                // The data string is not used. A reload shows what the server saved.
                case UPDATE_ORDER:
                    String data = (String) templateBean.getData();
                    ToastShow.toastShort("修改订单成功");
                    getData();
                    break;
                // Shows the coupon title kept in REQUEST_BENEFIT, then reloads the order to get
                // the new amounts.
                case USE_BENEFIT:
                    String useBenefit = (String) templateBean.getData();
                    ToastShow.toastShort("使用优惠券成功");
                    mTvBenefit.setText(mBenefitTitle);
                    getData();
                    break;
                // Opens the coupon list with only the order total. The layout click handler also
                // passes omId and bcId.
                case UNUSE_BENIFIT:
                    String unBenefit = (String) templateBean.getData();
                    BaseFragment fg = FragmentFactory.getInstance().createFragment(UserBenefitListFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "order");
                    bundle.putString("totalAmount", String.valueOf(mServiceBean.getTotalAmount()));
                    fg.setArguments(bundle);
                    fg.setCustomFragmentBackListener(REQUEST_BENEFIT, this);
                    changeMainFragment(fg, true);
                    break;
                // Posts a BackToHomePage action with content "1" on the default EventBus. The
                // refund and update-worker branches below post the same action.
                case CANCEL_NURSE_ORDER:
                    String cancelData = (String) templateBean.getData();
                    ToastShow.toastShort(templateBean.getMsg());
                    Action mss = new Action();
                    mss.setmActionType("BackToHomePage");
                    mss.setmContentName("1");
                    EventBus.getDefault().post(mss);
                    break;
                case REFUND_NURSE_ORDER:
                    String refundData = (String) templateBean.getData();
                    ToastShow.toastShort(templateBean.getMsg());
                    Action refundMss = new Action();
                    refundMss.setmActionType("BackToHomePage");
                    refundMss.setmContentName("1");
                    EventBus.getDefault().post(refundMss);
                    break;
                case UPDATE_WORKER:
                    String workerData = (String) templateBean.getData();
                    ToastShow.toastShort(templateBean.getMsg());
                    Action updateWorkerMss = new Action();
                    updateWorkerMss.setmActionType("BackToHomePage");
                    updateWorkerMss.setmContentName("1");
                    EventBus.getDefault().post(updateWorkerMss);
                    break;
                // The lock request runs only after the user confirms in lockOrder. Payment opens
                // only once the server accepts the lock.
                case LOCK_ORDER:
                    String lockOrderData = (String) templateBean.getData();
                    goPayment();
                    break;
                // Compares every entry's code with the order's status and sets the image named by
                // the matching entry's picUrl, looked up as a drawable resource in the app's
                // package. mServiceBean is already set, because initView sends this request after
                // assigning it.
                case ORDER_STATUS_LIST:
                    ArrayList<OrderListData> statusList = (ArrayList<OrderListData>) templateBean.getData();
                    for (OrderListData statusItem : statusList) {
                        if (mServiceBean.getStatus().equals(statusItem.getCode())) {
                            String imgUrl = statusItem.getPicUrl();
                            int imgResId = ResourceUtils.getResourceID(getActivity().getResources(),
                                    imgUrl,
                                    "drawable",
                                    getActivity().getApplication().getPackageName());
                            mIvStatus.setBackgroundResource(imgResId);
                        }
                    }
                    break;
                // Reloads so the status and workers reflect the change request.
                case CHANGE_NURSE:
                    String changeNurseData = (String) templateBean.getData();
                    ToastShow.toastShort("申请更换成功，请等待护理主任派工");
                    getData();
                    break;
                default:
                    break;
            }
        } else {
            ToastShow.toastShort(templateBean.getMsg());
        }
    }

    /**
     * Opens payment with the order id, the real amount and pay type "1". The payable "0" branch of
     * mGoOrderListener builds the same bundle.
     */
    private void goPayment() {
        BaseFragment fg = FragmentFactory.getInstance().createFragment(PayFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("conId", mServiceBean.getOmId());
        bundle.putString("money", String.valueOf(mServiceBean.getRealAmount()));
        bundle.putString("payType", String.valueOf(1));
        fg.setArguments(bundle);
        changeMainFragment(fg, true);
    }

    /**
     * The parameters shadow the fields of the same names, and every caller passes those fields.
     * Nothing is sent until an order with an atId has loaded.
     */
    private void requestPrice(String pLength, String pType, String pTime) {
        if (mServiceBean != null && mServiceBean.getAtId() != null) {
            JsonLoader jsonLoader = new JsonLoader(getContext(), this);
            RequestVo rv = new RequestVo();
            rv.requestUrl = "https://www.nurse-service.example/nurse/accompanyType/queryAccompanyPriceByCondition.htm";
            rv.requestDataMap = new HashMap<>();
            rv.requestDataMap.put("atId", mServiceBean.getAtId());
            rv.requestDataMap.put("pLength", pLength);
            rv.requestDataMap.put("pType", pType);
            rv.requestDataMap.put("pTime", pTime);
            jsonLoader.load(rv,
                    null,
                    new TypeReference<VitoJsonTemplateBean<ServicePrice>>() {
                    },
                    JsonLoader.MethodType.MethodType_Post,
                    QUERY_SERVICE_PRICE);
        }
    }

    /**
     * Reads a JSON list bundled in the app's default assets instead of calling the server. The
     * null method type and empty data map are passed as they stand.
     */
    private void requestOrderStatusList() {
        JsonLoader jsonLoader = new JsonLoader(getContext(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = FileUtils.getDataPathDefaultAssets(getActivity(), "/json/order_detail_status_list.json");
        rv.requestDataMap = new HashMap<>();
        jsonLoader.load(rv,
                null,
                new TypeReference<VitoJsonTemplateBean<ArrayList<OrderListData>>>() {
                },
                null,
                ORDER_STATUS_LIST);
    }

    /**
     * Rebuilds the whole screen from one order reply. The status-picture request goes first and
     * updates mIvStatus when its reply arrives. The change-nurse button is hidden and the
     * secondary cancel text cleared here, and the status switch at the end turns back on what the
     * status allows.
     */
    private void initView(OrderInfoData serviceBean) {
        requestOrderStatusList();
        // If either time fails to parse, the stack trace is printed and that date keeps its
        // earlier value, null on the first load.
        try {
            startDate = mSdf.parse(serviceBean.getStartTime());
            endDate = mSdf.parse(serviceBean.getEndTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The icon is chosen by comparing the sex text with one literal; any other value, null
        // aside, gets the second drawable.
        mIvSex.setBackgroundResource(serviceBean.getPerSexText().equals("男") ? R.drawable.hgx45 : R.drawable.hgx17);
        // Replaced with the formatted total by every status branch below; for a status no branch
        // handles, this plain amount stays.
        mTvMobileOrder.setText(String.valueOf(serviceBean.getRealAmount()));
        mTvStatus.setText(serviceBean.getStatusText());
        mTvName.setText(serviceBean.getPerName());
        mTvMobile.setText(serviceBean.getPerMobile());
        // Province, city, district and street are joined with no separator. An address picked
        // later is shown the same way in OnFragmentBackDataEvent.
        mTvAddress.setText(serviceBean.getProvinceText() +
                serviceBean.getCityText() +
                serviceBean.getDistrictText() +
                serviceBean.getPerAdd());
        mTvAge.setText(String.format(getString(R.string.age_format), serviceBean.getPerAge()));
        mTvWeight.setText(String.format(getString(R.string.weight_format), serviceBean.getPerWeight()));
        mTvStartTime.setText(serviceBean.getStartTime());
        mTvEndTime.setText(serviceBean.getEndTime());
        mTvPrice.setText(String.format(getString(R.string.unit_price), String.valueOf(serviceBean.getpPrice())));
        mTvOrderId.setText(serviceBean.getOmId());
        mTvOrderTime.setText(serviceBean.getCreateTime());
        mTvServiceType.setText(serviceBean.getAtName());
        mTvDirectorName.setText(serviceBean.getManagerName());
        mTvDirectorMobile.setText(serviceBean.getManagerMobile());
        mTvChangeNurse.setVisibility(View.GONE);
        mTvCancelOrder.setText("");

        // Both lists are cleared and refilled together to keep positions paired. A null add-on
        // list counts as empty. Each OemBean gets the server quantity, so the edit rows start from
        // the saved counts.
        mServiceList.clear();
        mOemList.clear();
        for (Oem oem : serviceBean.getOem() == null ? new ArrayList<Oem>() : serviceBean.getOem()) {
            NearbyServiceBean moreService = new NearbyServiceBean();
            moreService.setStandard_time(oem.getStandardTime());
            moreService.setStandard_id(oem.getStandardId());
            moreService.setStandard_name(oem.getStandardName());
            moreService.setStandard_unit(oem.getStandardUnit());
            moreService.setStandard_price(oem.getStandardPrice());
            OemBean oemBean = new OemBean();
            oemBean.setNums(oem.getNums());
            oemBean.setStandardId(oem.getStandardId());
            mServiceList.add(moreService);
            mOemList.add(oemBean);
        }
        WorkerAdapter mWorkerAdapter = new WorkerAdapter(getActivity(), serviceBean.getOrderWorks(), serviceBean.getStatus());
        mLvNurse.setAdapter(mWorkerAdapter);
        // Each tap reads the worker list of the order loaded at that moment, using the tapped
        // position, and opens that worker's profile.
        mLvNurse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                Fragment fg = FragmentFactory.getInstance().createFragment(PeopleDetailFragment.class);
                bundle.putString("userId", mServiceBean.getOrderWorks().get(position).getWorUserId());
                bundle.putString("userType", "worker");
                fg.setArguments(bundle);
                changeMainFragment(fg, true);
            }
        });
        mDirectorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Fragment fg = FragmentFactory.getInstance().createFragment(PeopleDetailFragment.class);
                bundle.putString("userId", mServiceBean.getManagerId());
                bundle.putString("userType", "director");
                fg.setArguments(bundle);
                changeMainFragment(fg, true);
            }
        });
        mLvMoreServiceEdit.setAdapter(mServiceEditAdapter);
        mLvMoreServiceNormal.setAdapter(mServiceAdapter);
        // Opens address selection. The choice comes back as REQUEST_ADD_EME and replaces
        // mCaregiversBeen.
        mUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment fg = FragmentFactory.getInstance().createFragment(AddressManageFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("Title", "选择地址");
                bundle.putString("type", "add");
                fg.setArguments(bundle);
                fg.setCustomFragmentBackListener(REQUEST_ADD_EME, OrderInfoFragment.this);
                changeMainFragment(fg, true);
            }
        });
        // The dialog's month is raised by one before formatting, and Date's deprecated constructor
        // takes a year minus 1900 and a zero-based month, hence month - 1. For example, a returned
        // month of 2 becomes 3 in the text and 2 in Date. A start equal to or after the end is
        // rejected with a toast and nothing changes.
        mTvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimeSelectDialog mDialog = new DateTimeSelectDialog(getActivity(), "", new DateTimeSelectDialog.SelectDialogListener() {
                    @Override
                    public void ReturnData(int year, int month, int day, int hour, int minute) {
                        month++;
                        Date date = new Date(year - 1900, month - 1, day, hour, minute);
                        if (endDate != null) {
                            if (!date.before(endDate)) {
                                ToastShow.toastLong("开始时间不能大于结束时间");
                            } else {
                                startDate = date;
                                mTvStartTime.setText(genDateStr(year, month, day, hour, minute));
                            }
                        } else {
                            startDate = date;
                            mTvStartTime.setText(genDateStr(year, month, day, hour, minute));
                        }
                    }
                });
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.show();
            }
        });
        // Same month handling as the start picker. The end must be strictly after the start, so
        // equal times are refused.
        mTvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimeSelectDialog mDialog = new DateTimeSelectDialog(getActivity(), "", new DateTimeSelectDialog.SelectDialogListener() {
                    @Override
                    public void ReturnData(int year, int month, int day, int hour, int minute) {
                        month++;
                        Date date = new Date(year - 1900, month - 1, day, hour, minute);
                        if (startDate != null) {
                            if (!startDate.before(date)) {
                                ToastShow.toastLong("开始时间不能大于结束时间");
                            } else {
                                endDate = date;
                                mTvEndTime.setText(genDateStr(year, month, day, hour, minute));
                            }
                        } else {
                            endDate = date;
                            mTvEndTime.setText(genDateStr(year, month, day, hour, minute));
                        }
                    }
                });
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.show();
            }
        });
        mTvToReserce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Sends the order total, id and current coupon id to the coupon list. The chosen coupon
        // returns as REQUEST_BENEFIT.
        mBenefitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment fg = FragmentFactory.getInstance().createFragment(UserBenefitListFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "order");
                bundle.putString("totalAmount", String.valueOf(mServiceBean.getTotalAmount()));
                bundle.putString("omId", mServiceBean.getOmId());
                bundle.putString("bcId", mServiceBean.getBcId());
                fg.setArguments(bundle);
                fg.setCustomFragmentBackListener(REQUEST_BENEFIT, OrderInfoFragment.this);
                changeMainFragment(fg, true);
            }
        });
        // These texts are what QUERY_ORDER_INFO looks up to rebuild pLength, pType and pTime.
        mTvPopupLength.setText(serviceBean.getpLengthText());
        mTvPopupType.setText(serviceBean.getpTypeText());
        mTvPopupTime.setText(serviceBean.getpTimeText());

        // With no add-ons, the edit section stays hidden.
        if (serviceBean.getOem() == null || serviceBean.getOem().size() == 0) {
            mServiceEditLayout.setVisibility(View.GONE);
        }

        // Each status code sets which layouts show and what the bottom buttons do. A code with no
        // case keeps the defaults set above, and the bottom button keeps its empty click handler.
        switch (serviceBean.getStatus()) {
            // Only cancelling is offered, through the reason dialog in mCancelOrderListener.
            case "10":
                mTvMobileOrder.setText(String.format(getString(R.string.total_pay), String.valueOf(serviceBean.getRealAmount())));
                mTvToReserce.setText("取消订单");
                mTvToReserce.setOnClickListener(mCancelOrderListener);
                break;
            // Same as "10", with the director row also shown.
            case "20":
                mDirectorLayout.setVisibility(View.VISIBLE);
                mTvMobileOrder.setText(String.format(getString(R.string.total_pay), String.valueOf(serviceBean.getRealAmount())));
                mTvToReserce.setText("取消订单");
                mTvToReserce.setOnClickListener(mCancelOrderListener);
                break;
            // Worker selection: the picker opens with the waiting workers and the current choice.
            // The main button confirms the choice through mUpdateWorkerListener, cancelling moves
            // to the secondary button, and a nurse change can be requested.
            case "30":
                mTvChangeNurse.setVisibility(View.VISIBLE);
                mTvChangeNurse.setOnClickListener(mChangeNurseListener);
                mDirectorLayout.setVisibility(View.VISIBLE);
                mNurseCheckLayout.setVisibility(View.VISIBLE);
                mTvWorkerMobile.setVisibility(View.GONE);
                mNurseCheckLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseFragment fg = FragmentFactory.getInstance().createFragment(CheckWorkerFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("workerList", mServiceBean.getWaitWorks());
                        bundle.putString("selectedNurseId", mSelectedNurseId);
                        fg.setArguments(bundle);
                        fg.setCustomFragmentBackListener(CHECK_NURSE, OrderInfoFragment.this);
                        changeMainFragment(fg, true);
                    }
                });
                mTvMobileOrder.setText(String.format(getString(R.string.total_pay), String.valueOf(serviceBean.getRealAmount())));
                mTvToReserce.setText("确认选择");
                mTvToReserce.setOnClickListener(mUpdateWorkerListener);
                mTvCancelOrder.setText("取消订单");
                mTvCancelOrder.setOnClickListener(mCancelOrderListener);
                break;
            // The payment step. When payable is "0", the coupon row and add-on editing are turned
            // off, and mGoOrderListener goes straight to payment without locking.
            case "40":
                mDirectorLayout.setVisibility(View.VISIBLE);
                mTvRefundInfo.setVisibility(View.VISIBLE);
                mBenefitLayout.setVisibility(View.VISIBLE);
                if (serviceBean.getPayable().equals("0")) {
                    mBenefitLayout.setOnClickListener(null);
                    mIvBenefitArrow.setVisibility(View.GONE);
                    mTvServiceEdit.setVisibility(View.GONE);
                }
                // Shows the coupon already on the order, or a prompt when there is none.
                if (serviceBean.getBcId() != null) {
                    mTvBenefit.setText(serviceBean.getBcTitle());
                } else {
                    mTvBenefit.setText(getString(R.string.use_benefit));
                }
                mTvRefundInfo.setText(Html.fromHtml(getString(R.string.refund_info_color_01)));
                mTvMobileOrder.setText(String.format(getString(R.string.total_pay), String.valueOf(serviceBean.getRealAmount())));
                mTvToReserce.setText("去支付");
                mTvToReserce.setOnClickListener(mGoOrderListener);
                mTvCancelOrder.setText("取消订单");
                mTvCancelOrder.setOnClickListener(mCancelOrderListener);
                break;
            // Locks every editable part: options, add-ons, times and address. It shows total, real
            // and discount amounts, and the main button opens the refund-reason dialog.
            case "50":
                mServiceEditLayout.setVisibility(View.GONE);
                mTvServiceEdit.setVisibility(View.GONE);
                mRightView.setVisibility(View.GONE);
                mDirectorLayout.setVisibility(View.VISIBLE);
                mTvPopupLength.setEnabled(false);
                mTvPopupType.setEnabled(false);
                mTvPopupTime.setEnabled(false);
                mTvPopupLength.setCompoundDrawables(null, null, null, null);
                mTvPopupType.setCompoundDrawables(null, null, null, null);
                mTvPopupTime.setCompoundDrawables(null, null, null, null);
                mLvMoreServiceEdit.setEnabled(false);
                mTvStartTime.setOnClickListener(null);
                mTvEndTime.setOnClickListener(null);
                mUserLayout.setOnClickListener(null);
                mPayMoneyLayout.setVisibility(View.VISIBLE);
                mTvPayMoney.setText(String.format(getString(R.string.total_pay), String.valueOf(serviceBean.getTotalAmount())));
                mRealMoneyLayout.setVisibility(View.VISIBLE);
                mTvRealMoney.setText(String.format(getString(R.string.total_pay), String.valueOf(serviceBean.getRealAmount())));
                mBenefitMoneyLayout.setVisibility(View.VISIBLE);
                mTvBenefitMoney.setText(String.format(getString(R.string.total_pay), String.valueOf(serviceBean.getCut())));

                mTvMobileOrder.setText(String.format(getString(R.string.total_pay), String.valueOf(serviceBean.getRealAmount())));
                mTvToReserce.setText("取消订单");
                mTvToReserce.setOnClickListener(mRefundOrderListener);
                break;
            // Locks editing like "50" and shows the same amounts, but the main button opens the
            // evaluation screen for the first worker.
            case "60":
                mServiceEditLayout.setVisibility(View.GONE);
                mTvServiceEdit.setVisibility(View.GONE);
                mRightView.setVisibility(View.GONE);
                mDirectorLayout.setVisibility(View.VISIBLE);
                mTvPopupLength.setEnabled(false);
                mTvPopupType.setEnabled(false);
                mTvPopupTime.setEnabled(false);
                mTvPopupLength.setCompoundDrawables(null, null, null, null);
                mTvPopupType.setCompoundDrawables(null, null, null, null);
                mTvPopupTime.setCompoundDrawables(null, null, null, null);
                mLvMoreServiceEdit.setEnabled(false);
                mTvStartTime.setOnClickListener(null);
                mTvEndTime.setOnClickListener(null);
                mUserLayout.setOnClickListener(null);
                mPayMoneyLayout.setVisibility(View.VISIBLE);
                mTvPayMoney.setText(String.format(getString(R.string.total_pay), String.valueOf(serviceBean.getTotalAmount())));
                mRealMoneyLayout.setVisibility(View.VISIBLE);
                mTvRealMoney.setText(String.format(getString(R.string.total_pay), String.valueOf(serviceBean.getRealAmount())));
                mBenefitMoneyLayout.setVisibility(View.VISIBLE);
                mTvBenefitMoney.setText(String.format(getString(R.string.total_pay), String.valueOf(serviceBean.getCut())));
                mTvMobileOrder.setText(String.format(getString(R.string.total_pay), String.valueOf(serviceBean.getRealAmount())));
                mTvToReserce.setText("去评价");
                mTvToReserce.setOnClickListener(mGoEvaluateListener);
                break;
            // The remaining codes share the locked view. The director row shows only when a
            // manager is set.
            case "70":
            case "0":
            case "-1":
            case "-2":
            case "-3":
            case "-4":
                mServiceEditLayout.setVisibility(View.GONE);
                mTvServiceEdit.setVisibility(View.GONE);
                mRightView.setVisibility(View.GONE);
                if (serviceBean.getManagerId() != null) {
                    mDirectorLayout.setVisibility(View.VISIBLE);
                }
                mTvPopupLength.setEnabled(false);
                mTvPopupType.setEnabled(false);
                mTvPopupTime.setEnabled(false);
                mTvPopupLength.setCompoundDrawables(null, null, null, null);
                mTvPopupType.setCompoundDrawables(null, null, null, null);
                mTvPopupTime.setCompoundDrawables(null, null, null, null);
                mLvMoreServiceEdit.setEnabled(false);
                mTvStartTime.setOnClickListener(null);
                mTvEndTime.setOnClickListener(null);
                mUserLayout.setOnClickListener(null);
                mPayMoneyLayout.setVisibility(View.VISIBLE);
                mTvPayMoney.setText(String.format(getString(R.string.total_pay), String.valueOf(serviceBean.getTotalAmount())));
                // Only "70" shows the real amount, discount and pay type.
                if (serviceBean.getStatus().equals("70")) {
                    mRealMoneyLayout.setVisibility(View.VISIBLE);
                    mTvRealMoney.setText(String.format(getString(R.string.total_pay), String.valueOf(serviceBean.getRealAmount())));
                    mBenefitMoneyLayout.setVisibility(View.VISIBLE);
                    mTvBenefitMoney.setText(String.format(getString(R.string.total_pay), String.valueOf(serviceBean.getCut())));
                    mPayTypeLayout.setVisibility(View.VISIBLE);
                    mTvPayType.setText(serviceBean.getPayTypeText());
                }
                // For the other codes in this group, a refund reason shows when the order carries
                // a refund record.
                if (!serviceBean.getStatus().equals("70")) {
                    if (serviceBean.getRefund() != null) {
                        mTvRefundInfo.setVisibility(View.VISIBLE);
                        mTvRefundInfo.setText(String.format(getString(R.string.refund_reason), serviceBean.getRefund().getReason()));
                    }
                }
                // Only "-4" keeps a bottom bar, whose button opens the refund-reason dialog. For
                // every other code here it is hidden.
                if (!serviceBean.getStatus().equals("-4")) {
                    mBottomLayout.setVisibility(View.GONE);
                } else {
                    mTvToReserce.setText("取消订单");
                    mTvToReserce.setOnClickListener(mRefundOrderListener);
                }
                break;
        }
    }

    /**
     * Builds the JSON body for the order update. The address id comes from mCaregiversBeen, the
     * price id from the latest price reply or else the order, the times from the text views as
     * shown, and only add-ons with a non-zero count. It returns null if serialization throws, and
     * the caller then sends nothing.
     */
    private String setData() {
        OrderCommitBean orderBean = new OrderCommitBean();
        orderBean.setOmId(mServiceBean.getOmId());
        orderBean.setPerId(mCaregiversBeen.getAddId());
        orderBean.setPpId(mServicePrice != null ? mServicePrice.getpId() : mServiceBean.getpId());
        orderBean.setStartTime(mTvStartTime.getText().toString());
        orderBean.setEndTime(mTvEndTime.getText().toString());
        mChangeOemList.clear();
        for (OemBean oemBean : mOemList) {
            if (oemBean.getNums() != 0) {
                mChangeOemList.add(oemBean);
            }
        }
        orderBean.setOem(mChangeOemList);
        String json = null;
        ObjectMapper objectMapper = JsonUtils.createObjectMapper();
        try {
            json = objectMapper.writeValueAsString(orderBean);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Any transport failure hides the wait dialog and shows the reported text, whatever the
     * request.
     */
    @Override
    public void doThingsByJsonFail(int re_code, String re_info, int reqcode) {
        super.doThingsByJsonFail(re_code, re_info, reqcode);
        hideWaitDialog();
        ToastShow.toastShort(re_info);
    }

    /**
     * Prefixes each CRLF-separated line with two ideographic spaces (U+3000) and ends each with
     * CRLF. For example, "a\r\nb" becomes two indented lines. Text without CRLF becomes a single
     * indented line.
     */
    private String addIndent(String text) {
        String indented;
        if (text.contains("\r\n")) {
            String[] lines = text.split("\\r\\n");
            indented = "";
            for (String line : lines) {
                line = "　　" + line + "\r\n";
                indented += line;
            }
        } else {
            indented = "　　" + text + "\r\n";
        }
        return indented;
    }

    /**
     * Only RESULT_OK results are handled, and the request code picks the branch. QUERY_ORDER_INFO
     * also calls this directly to apply a stored address or worker again after a reload.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void OnFragmentBackDataEvent(int requestCode, int resultCode,
                                        Object backData) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_EME:
                    // Replaces the whole address object. Its addId is what setData sends as the
                    // person id.
                    mCaregiversBeen = (CaregiversBean) backData;
                    mTvName.setText(mCaregiversBeen.getLinkMan());
                    mTvMobile.setText(mCaregiversBeen.getConNo());
                    mTvAddress.setText(mCaregiversBeen.getProvinceName() +
                            mCaregiversBeen.getCityName() +
                            mCaregiversBeen.getDistrictName() +
                            mCaregiversBeen.getAddCon());
                    break;
                // Takes the returned add-on list and pairs each entry with a new OemBean holding
                // only its id, so earlier quantities are dropped. New adapters are set, but they
                // read the same fields as the old ones.
                case REQUEST_MORE_SERVICE:
                    mServiceList = (ArrayList<NearbyServiceBean>) backData;
                    mOemList.clear();
                    for (NearbyServiceBean bean : mServiceList) {
                        OemBean oem = new OemBean();
                        oem.setStandardId(bean.getStandard_id());
                        mOemList.add(oem);
                    }
                    mLvMoreServiceEdit.setAdapter(new ServiceEditAdapter());
                    mLvMoreServiceNormal.setAdapter(new ServiceAdapter());
                    break;
                case CHECK_NURSE:
                    // Stored as well as shown, so the choice survives the reload that follows
                    // onResume.
                    WaitWorks worker = (WaitWorks) backData;
                    mSelectedWorker = worker;
                    mWorkerId = worker.getWaitUserId();
                    mSelectedNurseId = worker.getWaitUserId();
                    mTvWorkerMobile.setVisibility(View.VISIBLE);
                    mTvWorkerName.setText(worker.getWaitUserName());
                    // "WOMAN" picks the woman label. Any other value, null aside, shows the man
                    // label.
                    mTvWorkerSex.setText(worker.getWaitSex().equals("WOMAN") ? R.string.sex_woman : R.string.sex_man);
                    mTvWorkerMobile.setText(worker.getWaitMobile());
                    break;
                case REQUEST_BENEFIT:
                    // The title is held until the server accepts the coupon, and USE_BENEFIT then
                    // shows it.
                    UserBenefitData userBenefitData = (UserBenefitData) backData;
                    mBenefitTitle = userBenefitData.getTitle();
                    JsonLoader jsonLoader = new JsonLoader(getContext(), this);
                    RequestVo rv = new RequestVo();
                    rv.requestUrl = "https://www.nurse-service.example/nurse/noisoAction/updateServiceOrderBenifit.htm";
                    rv.requestDataMap = new HashMap<>();
                    rv.requestDataMap.put("omId", mServiceBean.getOmId());
                    rv.requestDataMap.put("bcId", userBenefitData.getBcId());
                    jsonLoader.load(rv,
                            null,
                            new TypeReference<VitoJsonTemplateBean<String>>() {
                            },
                            JsonLoader.MethodType.MethodType_Post,
                            USE_BENEFIT);
                    break;
            }
        }
    }

    @Override
    public void OnFragmentBackDataEventService(int requestCode,
                                               int resultCode, int num, int position, int[] numId, String[] strings) {
    }

    /**
     * Asks for a reason, then sends the cancel request under CANCEL_NURSE_ORDER. Inside these
     * callbacks, OrderInfoFragment.this is needed because plain this is the callback object.
     */
    View.OnClickListener mCancelOrderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RefundDialog dialog = new RefundDialog(getActivity(), new RefundDialog.RefundDialogCallback() {
                @Override
                public void onReasonCallback(String reason) {
                    /*隐藏输入法*/
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 关闭软键盘，开启方法相同，这个方法是切换开启与关闭状态的
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    JsonLoader jsonLoader = new JsonLoader(getContext(), OrderInfoFragment.this);
                    RequestVo rv = new RequestVo();
                    rv.requestUrl = "https://www.nurse-service.example/nurse/order/cancelNurseOrder.htm";
                    rv.requestDataMap = new HashMap<>();
                    rv.requestDataMap.put("omId", mServiceBean.getOmId());
                    rv.requestDataMap.put("reason", reason);
                    jsonLoader.load(rv,
                            null,
                            new TypeReference<VitoJsonTemplateBean<String>>() {
                            },
                            JsonLoader.MethodType.MethodType_Post,
                            CANCEL_NURSE_ORDER);
                }
            });
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        }
    };

    /**
     * Same reason dialog as cancelling, but the request goes to the refund endpoint under
     * REFUND_NURSE_ORDER.
     */
    View.OnClickListener mRefundOrderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RefundDialog dialog = new RefundDialog(getActivity(), new RefundDialog.RefundDialogCallback() {
                @Override
                public void onReasonCallback(String reason) {
                    /*隐藏输入法*/
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 关闭软键盘，开启方法相同，这个方法是切换开启与关闭状态的
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    JsonLoader jsonLoader = new JsonLoader(getContext(), OrderInfoFragment.this);
                    RequestVo rv = new RequestVo();
                    rv.requestUrl = "https://www.nurse-service.example/nurse/order/approveNurseOrderRefund.htm";
                    rv.requestDataMap = new HashMap<>();
                    rv.requestDataMap.put("omId", mServiceBean.getOmId());
                    rv.requestDataMap.put("reason", reason);
                    jsonLoader.load(rv,
                            null,
                            new TypeReference<VitoJsonTemplateBean<String>>() {
                            },
                            JsonLoader.MethodType.MethodType_Post,
                            REFUND_NURSE_ORDER);
                }
            });
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        }
    };

    /**
     * When payable is "0", payment opens at once. Otherwise lockOrder asks for confirmation and
     * locks the order, and payment opens from the LOCK_ORDER reply.
     */
    View.OnClickListener mGoOrderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mServiceBean.getPayable().equals("0")) {
                BaseFragment fg = FragmentFactory.getInstance().createFragment(PayFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("conId", mServiceBean.getOmId());
                bundle.putString("money", String.valueOf(mServiceBean.getRealAmount()));
                bundle.putString("payType", String.valueOf(1));
                fg.setArguments(bundle);
                changeMainFragment(fg, true);
            } else {
                lockOrder();
            }
        }
    };

    /**
     * Passes the first worker of the order, so the order's worker list must not be empty when this
     * runs.
     */
    View.OnClickListener mGoEvaluateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseFragment fg = FragmentFactory.getInstance().createFragment(EvaluateFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("conId", mServiceBean.getOmId());
            bundle.putString("workerId", mServiceBean.getOrderWorks().get(0).getWorUserId());
            bundle.putString("directorId", mServiceBean.getManagerId());
            fg.setArguments(bundle);
            changeMainFragment(fg, true);
        }
    };

    /**
     * Sends the worker chosen in the picker. If none has been chosen, it shows a toast and sends
     * nothing.
     */
    View.OnClickListener mUpdateWorkerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mWorkerId != null) {
                JsonLoader jsonLoader = new JsonLoader(getContext(), OrderInfoFragment.this);
                RequestVo rv = new RequestVo();
                rv.requestUrl = "https://www.nurse-service.example/nurse/order/updateNurseServiceWorker.htm";
                rv.requestDataMap = new HashMap<>();
                rv.requestDataMap.put("omId", mServiceBean.getOmId());
                rv.requestDataMap.put("workerUserId", mWorkerId);
                jsonLoader.load(rv,
                        null,
                        new TypeReference<VitoJsonTemplateBean<String>>() {
                        },
                        JsonLoader.MethodType.MethodType_Post,
                        UPDATE_WORKER);
            } else {
                ToastShow.toastShort("请先选择护工");
            }
        }
    };

    /**
     * When payable is "0", edits are refused. Otherwise setData's JSON is sent as the request
     * body, and the UPDATE_ORDER reply reloads the order.
     */
    View.OnClickListener mChangeOrderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mServiceBean.getPayable().equals("0")) {
                ToastShow.toastShort("订单信息已经确定，不能修改");
            } else {
                showWaitDialog();
                JsonLoader loader = new JsonLoader(getActivity(),
                        OrderInfoFragment.this);
                RequestVo rv = new RequestVo();
                rv.requestUrl = "https://www.nurse-service.example/nurse/noisoAction/updateNurseServiceOrder.htm";
                rv.isAsJsonContent = true;
                // setData runs here and again on the next line. A null result hides the wait
                // dialog so it does not stay on screen.
                if (setData() != null) {
                    rv.jsonParam = setData();
                    loader.load(rv,
                            null,
                            new TypeReference<VitoJsonTemplateBean>() {
                            },
                            JsonLoader.MethodType.MethodType_Post,
                            UPDATE_ORDER);
                } else {
                    hideWaitDialog();
                }
            }
        }
    };

    /**
     * Asks for a reason for changing nurse and sends it under CHANGE_NURSE. On success the order
     * reloads.
     */
    View.OnClickListener mChangeNurseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChangeNurseDialog dialog = new ChangeNurseDialog(getActivity(), "更换原因", new ChangeNurseDialog.RefundDialogCallback() {
                @Override
                public void onReasonCallback(String reason) {
                    /*隐藏输入法*/
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 关闭软键盘，开启方法相同，这个方法是切换开启与关闭状态的
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    JsonLoader jsonLoader = new JsonLoader(getContext(), OrderInfoFragment.this);
                    RequestVo rv = new RequestVo();
                    rv.requestUrl = "https://www.nurse-service.example/nurse/order/updateOrderUserChangeNurse.htm";
                    rv.requestDataMap = new HashMap<>();
                    rv.requestDataMap.put("omId", mServiceBean.getOmId());
                    rv.requestDataMap.put("reason", reason);
                    jsonLoader.load(rv,
                            null,
                            new TypeReference<VitoJsonTemplateBean<String>>() {
                            },
                            JsonLoader.MethodType.MethodType_Post,
                            CHANGE_NURSE);
                }
            });
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        }
    };

    /**
     * The lock request is sent only from the dialog's confirm callback. Dismissing the dialog
     * leaves the order unlocked and payment closed.
     */
    private void lockOrder() {
        WarningDialog dialog = new WarningDialog(getActivity(), new WarningDialog.RefundDialogCallback() {
            @Override
            public void onReasonCallback() {
                JsonLoader jsonLoader = new JsonLoader(getContext(), OrderInfoFragment.this);
                RequestVo rv = new RequestVo();
                rv.requestUrl = "https://www.nurse-service.example/nurse/noisoAction/updateServiceOrderLokced.htm";
                rv.requestDataMap = new HashMap<>();
                rv.requestDataMap.put("omId", mServiceBean.getOmId());
                jsonLoader.load(rv,
                        null,
                        new TypeReference<VitoJsonTemplateBean<String>>() {
                        },
                        JsonLoader.MethodType.MethodType_Post,
                        LOCK_ORDER);
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Drop-down version of the length choice, as wide as its selector. The background is set so
     * that touches outside can dismiss it. A pick stores the one-based position, updates the text
     * and queries the price again.
     */
    View.OnClickListener mPopupLengthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSpinnerView = new SpinnerPopupWindow<String>(getActivity(), mLengthList,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            pLength = String.valueOf(i + 1);

                            mTvPopupLength.setText(mLengthList.get(i));
                            requestPrice(pLength, pType, pTime);
                            mSpinnerView.dismiss();
                        }
                    });

            mSpinnerView.setWidth(mTvPopupLength.getWidth());
            mSpinnerView.setBackgroundDrawable(new BitmapDrawable());
            mSpinnerView.setOutsideTouchable(true);
            mSpinnerView.showAsDropDown(mTvPopupLength);
        }
    };

    /**
     * Same drop-down for the mode option, writing pType.
     */
    View.OnClickListener mPopupTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSpinnerView = new SpinnerPopupWindow<String>(getActivity(), mTypeList,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            pType = String.valueOf(i + 1);
                            mTvPopupType.setText(mTypeList.get(i));
                            requestPrice(pLength, pType, pTime);
                            mSpinnerView.dismiss();
                        }
                    });

            mSpinnerView.setWidth(mTvPopupType.getWidth());
            mSpinnerView.setBackgroundDrawable(new BitmapDrawable());
            mSpinnerView.setOutsideTouchable(true);
            mSpinnerView.showAsDropDown(mTvPopupType);
        }
    };

    /**
     * Same drop-down for the time option, writing pTime. The price request goes out before the
     * text changes, which makes no difference to the result.
     */
    View.OnClickListener mPopupTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSpinnerView = new SpinnerPopupWindow<String>(getActivity(), mTimeList,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            pTime = String.valueOf(i + 1);
                            requestPrice(pLength, pType, pTime);
                            mTvPopupTime.setText(mTimeList.get(i));
                            mSpinnerView.dismiss();
                        }
                    });

            mSpinnerView.setWidth(mTvPopupTime.getWidth());
            mSpinnerView.setBackgroundDrawable(new BitmapDrawable());
            mSpinnerView.setOutsideTouchable(true);
            mSpinnerView.showAsDropDown(mTvPopupTime);
        }
    };

    /**
     * Shows the array resource as a list dialog. The tapped index plus one becomes the option
     * value, and the same index picks the text from the list initList filled from that resource.
     * Each pick queries the price with all three current values.
     */
    private void showServiceDialog(final int type, int itemId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(itemId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (type) {
                    case TYPE_LENGTH:
                        pLength = String.valueOf(which + 1);
                        mTvPopupLength.setText(mLengthList.get(which));
                        requestPrice(pLength, pType, pTime);
                        break;
                    case TYPE_MODE:
                        pType = String.valueOf(which + 1);
                        mTvPopupType.setText(mTypeList.get(which));
                        requestPrice(pLength, pType, pTime);
                        break;
                    case TYPE_TIME:
                        pTime = String.valueOf(which + 1);
                        mTvPopupTime.setText(mTimeList.get(which));
                        requestPrice(pLength, pType, pTime);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Rows for the editable add-on list, reading mServiceList for details and mOemList for counts
     * at the same position.
     */
    class ServiceEditAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mServiceList.size();
        }

        @Override
        public Object getItem(int position) {
            return mServiceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_more_service, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_service_name);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_service_time);
                holder.tvUnit = (TextView) convertView.findViewById(R.id.tv_service_unit);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_service_price);
                holder.etNum = (OrderEditTextView) convertView.findViewById(R.id.et_service_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(mServiceList.get(position).getStandard_name());
            holder.tvTime.setText(mServiceList.get(position).getStandard_time());
            holder.tvUnit.setText(mServiceList.get(position).getStandard_unit());
            holder.tvPrice.setText(String.valueOf(mServiceList.get(position).getStandard_price()));
            // Shows the count held in mOemList, so a row rebuilt after scrolling or after the edit
            // toggle still shows the last edited value.
            holder.etNum.setText(String.valueOf(mOemList.get(position).getNums()));
            // A new callback is set on every getView because a recycled row may now stand for
            // another position. Each count change is written straight into mOemList, which setData
            // later sends.
            holder.etNum.setOnOrderEditCallBack(new OrderEditTextView.OnOrderEditCallBack() {
                @Override
                public void OnCallBack(int num) {
                    mOemList.get(position).setNums(num);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            TextView tvTime;
            TextView tvUnit;
            TextView tvPrice;
            OrderEditTextView etNum;
        }
    }

    /**
     * Rows for the read-only add-on list. The time is shown joined to its unit and "/次", the count
     * after "*", and the price in the total-pay format.
     */
    class ServiceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mServiceList.size();
        }

        @Override
        public Object getItem(int position) {
            return mServiceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_more_service_normal, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_service_name);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_service_time);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_service_price);
                holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(mServiceList.get(position).getStandard_name());
            holder.tvTime.setText(mServiceList.get(position).getStandard_time() + mServiceList.get(position).getStandard_unit() + "/次");
            // Reads the same mOemList counts the edit list writes, so leaving edit mode shows the
            // edited quantities.
            holder.tvCount.setText("*" + String.valueOf(mOemList.get(position).getNums()));
            holder.tvPrice.setText(String.format(getString(R.string.total_pay), String.valueOf(mServiceList.get(position).getStandard_price())));

            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            TextView tvTime;
            TextView tvPrice;
            TextView tvCount;
        }
    }
}
