/*
 * Shows a rotating one-line banner of benefit entries for the selected area and handles taps on
 * it. The constructor inflates the banner into the given root view and sends the first request,
 * and onResume sends it again. onJsonDataGetSuccess stores the list in mDataList and builds one
 * flipper child per entry, in list order. onClick maps the displayed child index back into
 * mDataList, so the children and the list must keep the same order.
 */
package com.ralbelio.careworker.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralbelio.base.action.Action;
import com.ralbelio.base.action.ActionParser;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.ViewFindUtils;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.MyApplication;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.account.LoginResult;
import com.ralbelio.careworker.data.BenefitAndShareData;
import com.ralbelio.careworker.fragments.BenefitListFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;

/**
 * 优惠券滚动控制类
 */
public class ViewFlipperController extends BaseCtrller implements View.OnClickListener {
    /**
     * Request code given to the loader and matched in onJsonDataGetSuccess to pick out this
     * response.
     */
    private static final int QUERY_BENEFIT_LIST = 1001;

    private final ViewFlipper mViewFlipper;
    /**
     * Hidden when the list is empty or the request fails, and shown again by a later response that
     * has entries.
     */
    View mParentView;
    /**
     * Holds the list from the last response whose code was 0, and stays null until one arrives.
     * onClick uses the same index here as the flipper's children.
     */
    private ArrayList<BenefitAndShareData> mDataList;

    public ViewFlipperController(Context context, ViewGroup rootView) {
        super(context, rootView);

        // Inflated without a parent and then added to rootView by hand. The cast requires the
        // layout's root to be a LinearLayout.
        LinearLayout parent = (LinearLayout) View.inflate(context, R.layout.view_flipper_layout, null);
        mParentView = parent;
        rootView.addView(parent);

        mViewFlipper = (ViewFlipper) parent.findViewById(R.id.view_flipper);

        //设置listener
        mViewFlipper.setOnClickListener(this);
        requestData();
    }

    /**
     * Sends the request on every resume. requestData reads the selected area again each time, so a
     * changed area gives a fresh list.
     */
    public void onResume(){
        requestData();
    }

    private void requestData() {
        JsonLoader loader = new JsonLoader(mContext, this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "http://www.service.example/home/benifit/queryBenifitBroad.htm";
        rv.requestDataMap = new HashMap<String, String>();
        rv.requestDataMap.put("areaId", AddressHelper.getInstance().getSelectedArea(mContext).getAreaId());
        // The loader gets this controller as its callback and QUERY_BENEFIT_LIST as its request
        // code. It sends a POST and parses the reply into a VitoJsonTemplateBean that holds a list
        // of BenefitAndShareData.
        loader.load(rv, null, new TypeReference<VitoJsonTemplateBean<ArrayList<BenefitAndShareData>>>() {
                }, JsonLoader.MethodType.MethodType_Post,
                QUERY_BENEFIT_LIST);
    }

    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {
        super.onJsonDataGetSuccess(re_data, reqcode);
        switch (reqcode) {
            case QUERY_BENEFIT_LIST:
                VitoJsonTemplateBean<ArrayList<BenefitAndShareData>> benefitData =
                        (VitoJsonTemplateBean<ArrayList<BenefitAndShareData>>) re_data;
                // A non-zero code changes nothing: mDataList, the children and the visibility all
                // stay as they were.
                if (0 == benefitData.getCode()) {//请求成功
                    mDataList = benefitData.getData();

                    if (null == mDataList || 0 == mDataList.size()) {//优惠券列表为空
                        mParentView.setVisibility(View.GONE);
                    } else {//优惠券列表有数据
                        mParentView.setVisibility(View.VISIBLE);
                        // Clears the children from an earlier response. Without this, each resume
                        // would add the whole list again.
                        if (mViewFlipper.getChildCount() > 0) {
                            mViewFlipper.removeAllViews();
                        }
                        for (BenefitAndShareData benefit : mDataList) {
                            View flipperView = View.inflate(mContext, R.layout.item_view_flipper, null);
                            TextView tvName = (TextView) flipperView.findViewById(R.id.tv_name);
                            //设置类型：“0”表示的是优惠券类型，其他为分享有礼类型
                            if (benefit.getMold().equals("0")) {
                                tvName.setText("优惠券：" + benefit.getTitle());
                            } else {
                                tvName.setText("分享有礼：" + benefit.getTitle());
                            }
                            // getDimension already returns pixels, so the size is set in px units
                            // to avoid scaling it twice.
                            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_middle));
                            tvName.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray_nurse));
                            mViewFlipper.addView(flipperView);
                        }
                        // A single entry has nothing to rotate, so flipping stops. Two or more
                        // entries cycle.
                        if(mDataList.size()<=1) {
                            mViewFlipper.stopFlipping();
                        }else {
                            mViewFlipper.startFlipping();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
        super.onJsonDataGetFailed(re_code, re_info, reqcode);
        // Any failure hides the whole banner, but mDataList keeps the last successful list.
        mParentView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (MyApplication.isLogin) {
            if (null != mDataList && 0 != mDataList.size()) {
                //根据index获取显示的view
                mViewFlipper.getCurrentView();
                // The displayed child index is used directly as the mDataList index. With three
                // entries and the second one showing, showIndex is 1, and entry 1 decides the
                // action.
                int showIndex = mViewFlipper.getDisplayedChild();
                //“0”表示的是优惠券类型，其他为分享有礼类型
                if (mDataList.get(showIndex).getMold().equals("0")) {
                    BaseFragment fg = FragmentFactory.getInstance().createFragment(BenefitListFragment.class);
                    changeMainFragment(fg, true);
                } else {
                    String userId = LoginResult.getInstance().getLoginData().getUserId();
                    String shareTo = "http://www.service.example/base/main/mobileregister.html?pubUserId=" + userId + "&shareId=" + mDataList.get(showIndex).getId();
                    Action act = new Action();
                    act.setmActionType("ShareTo");
                    act.setContentName(shareTo);
                    ActionParser.getInstance().parseAction((Activity) mContext, act, true);
                }
            }
        } else {

            final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_login, null);
            final Dialog builder = new AlertDialog.Builder(mContext).create();
            // The dialog can't be cancelled, so the back key and outside taps don't close it. Only
            // the two buttons below dismiss it.
            builder.setCancelable(false);
            builder.show();
            // The custom layout is set on the window after show(), so it replaces the dialog's own
            // content.
            builder.getWindow().setContentView(dialogView);
            TextView disMessage = ViewFindUtils.find(dialogView, R.id.tv_message);
            disMessage.setText(R.string.login_msg);

            ViewFindUtils.find(dialogView, R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Action mssLogin = new Action();
                    mssLogin.setmActionType("LoginFromHome");
                    // Posts a LoginFromHome action on the default EventBus, and the dialog closes
                    // right after.
                    EventBus.getDefault().post(mssLogin);
                    builder.dismiss();
                }
            });
            ViewFindUtils.find(dialogView, R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder.dismiss();
                }
            });
        }

    }
}
