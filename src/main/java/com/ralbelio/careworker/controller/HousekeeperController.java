package com.ralbelio.careworker.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flyco.banner.anim.select.ZoomInEnter;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.GoldCareBean;
import com.ralbelio.careworker.widget.HomeWorkersBanner;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;

public class HousekeeperController extends BaseCtrller {
    private final Context mContext;
    private JsonLoader mJsonLoader;
    private HomeWorkersBanner mHomeWorkersBanner;
    ImageView mIvTitleLeft;
    ImageView mIvTitle;
	private ArrayList<GoldCareBean> mDataList;
    String mReqTag;

    public HousekeeperController(Context activity, ViewGroup rootView){
        super(activity,rootView);
        LinearLayout ll = (LinearLayout) View.inflate(activity,
                R.layout.view_pager_housekeeper, rootView);
        mContext = activity;
        mJsonLoader = new JsonLoader(mContext, this);
        mHomeWorkersBanner = (HomeWorkersBanner)ll.findViewById(R.id.banner_worker);
        mIvTitleLeft = (ImageView)ll.findViewById(R.id.iv_title_left);
        mIvTitle = (ImageView)ll.findViewById(R.id.iv_title);
    }

    public void setInitData(int in_titleleftRid,int in_titleRid,String in_reqTag){
        mIvTitleLeft.setImageResource(in_titleleftRid);
        mIvTitle.setImageResource(in_titleRid);
        mReqTag = in_reqTag;
        GetData();
    }

    public void onResume() {
        GetData();
    }

    //获取数据
    private void GetData() {
        RequestVo rv = new RequestVo();
        rv.requestUrl = "http://www.homecare.example/home/user/queryHomeUserGold.htm";
        rv.requestDataMap = new HashMap<String, String>();
        rv.requestDataMap.put("areaId", AddressHelper.getInstance().getSelectedArea(mContext).getAreaId());
		rv.requestDataMap.put("roleType", "5");
		rv.requestDataMap.put("rownum", "5");
        mJsonLoader.load(rv, null,
                new TypeReference<VitoJsonTemplateBean<ArrayList<GoldCareBean>>>() {
                }, JsonLoader.MethodType.MethodType_Post, 0);
    }

    private void initView(ArrayList<GoldCareBean> in_workers){
        if(in_workers == null || in_workers.size()<=0){
            return;
        }
        mHomeWorkersBanner.setIndicatorWidth(6).setIndicatorHeight(6).setIndicatorGap(12)
                .setIndicatorCornerRadius(3.5f).setSelectAnimClass(ZoomInEnter.class)
                .barPadding(0,10,0,10).setSource(in_workers).startScroll();
        mHomeWorkersBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int i) {
                if (mDataList == null || mDataList.get(i) == null) return;
                Fragment newFragment = FragmentFactory.getInstance().createFragment("com.ralbelio.careworker.fragments",
                        "WorkerDetailFragment");
                Bundle args = new Bundle();
                args.putString("Title", "金牌家政");
                args.putSerializable("mGoldCareDetail", mDataList);
                args.putString("position",String.valueOf(i));
                args.putString("userId",mDataList.get(i).getUSERID());
                newFragment.setArguments(args);
                changeMainFragment(newFragment, true);
            }
        });
	}

    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {
        super.onJsonDataGetSuccess(re_data, reqcode);
        switch (reqcode){
            case 0:
                if (re_data != null) {
                    VitoJsonTemplateBean<ArrayList<GoldCareBean>> data = (VitoJsonTemplateBean<ArrayList<GoldCareBean>>) re_data;
                    mDataList = data.getData();
                    if (mDataList != null) {
                        initView(mDataList);
                    }
                }
                break;
        }
    }

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {

    }
}
