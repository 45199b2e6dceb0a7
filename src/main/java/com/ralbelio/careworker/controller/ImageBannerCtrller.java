/*
 * Shows a scrolling image banner of ads and opens a screen for the ad the user taps. The
 * constructor inflates the banner, styles it and starts a server load, and onResume reloads it.
 * JsonLoader delivers every response to onJsonDataGetSuccess, which uses the request code to tell
 * an ad-list load from a click-count update. initViews turns a parsed ad list into BannerItems, or
 * hides the banner when the list is missing, empty or has a nonzero result code. A tap reports the
 * click, then picks a fragment by the ad's type through changeFg.
 */
package com.ralbelio.careworker.controller;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flyco.banner.anim.select.ZoomInEnter;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.ralbelio.base.entity.BannerItem;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.ui.widget.banner.SimpleImageBanner;
import com.ralbelio.base.utils.FileUtils;
import com.ralbelio.base.utils.Util;
import com.ralbelio.base.utils.network.httplibslc.JsonLoaderCallBack;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.VitoAdBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class ImageBannerCtrller extends BaseCtrller implements JsonLoaderCallBack {


	/**
	 * One loader, created in the constructor, serves both ad-list loads; click reports use their
	 * own loader.
	 */
	JsonLoader mJsonLoader;
	/**
	 * Request codes passed to load and handed back in onJsonDataGetSuccess so each response is
	 * routed to its own handling.
	 */
	int GET_FROM_LOCAL = 0;
	int GET_FROM_SERVER = 1;
	int ADD_CLICK = 2;/*增加点击量*/
	SimpleImageBanner mSimpleImageBanner;
	private String mTag;
	/**
	 * Holds the latest ad list. The click listener reads it at tap time, so a tap always resolves
	 * against the most recent response.
	 */
	VitoAdBean.VitoAdData  mAdData;

	public ImageBannerCtrller(Activity activity, ViewGroup rootView,String in_name) {
		super(activity, rootView);
		// With a non-null root, View.inflate attaches the layout to rootView and returns rootView
		// itself. The cast therefore needs rootView to be a LinearLayout, and the lookup below
		// searches the whole root.
		LinearLayout ll = (LinearLayout) View.inflate(activity, R.layout.banner_imge, rootView);
		mSimpleImageBanner = ((SimpleImageBanner) ll.findViewById(R.id.sib_simple_usage));

		LinearLayout.LayoutParams  lp = (LinearLayout.LayoutParams)mSimpleImageBanner.getLayoutParams();
		// A negative margin of 5dp pulls the banner up so it overlaps the view above it by that
		// amount.
		lp.topMargin = 0 - Util.dpToPx(mContext.getResources(), 5);
		mSimpleImageBanner.setLayoutParams(lp) ;
		mSimpleImageBanner.getViewPager().setPageMargin(10) ;

		mTag = in_name ;
		mJsonLoader = new JsonLoader(mContext, this) ;

		getDataFromServer();
	}

	/**
	 * Reads the ad list from a bundled asset path instead of the network. Its response carries
	 * GET_FROM_LOCAL, so a server load follows right after it.
	 */
	void getDataFromLocal(){
		RequestVo  rv = new RequestVo() ;
		rv.requestUrl = FileUtils.getDataPathDefaultAssets(mContext, "/json/vitoAd.json") ;
		rv.requestDataMap = new HashMap<String, String>() ;
		rv.requestDataMap.put("pageSize", "6") ;
		rv.requestDataMap.put("adModule", "index") ;
		Log.i("ch" , "............" + rv) ;
		mJsonLoader.load(rv,null,new TypeReference<VitoAdBean>(){},
				JsonLoader.MethodType.MethodType_Post,GET_FROM_LOCAL);
	}

	void getDataFromServer(){

		RequestVo rv = new RequestVo();
		rv.requestUrl = "http://www.careapp.example/home/homeAd/queryHomeAdByPage.htm" ;
		rv.requestDataMap = new HashMap<String, String>() ;
		rv.requestDataMap.put("adModule", "index") ;
		rv.requestDataMap.put("status", "0") ;
		// The area comes from the currently selected area, so a reload after the user changes area
		// returns that area's ads.
		rv.requestDataMap.put("areaId",AddressHelper.getInstance().getSelectedArea(mContext).getAreaId());


		mJsonLoader.load(rv,null,new TypeReference<VitoAdBean>(){},
				JsonLoader.MethodType.MethodType_Post,GET_FROM_SERVER);
	}



	void initViews(VitoAdBean in_bean){
		// A nonzero result code hides the banner and keeps the old mAdData untouched.
		if (in_bean.getCode() !=0){
			mSimpleImageBanner.setVisibility(View.GONE);
			return;
		}

		mAdData = in_bean.getAdDataList();
		List<BannerItem> imgpath = new ArrayList<BannerItem>() ;
		if (mAdData == null || mAdData.getRows() ==null || mAdData.getRows().size() == 0){
			mSimpleImageBanner.setVisibility(View.GONE);
			return ;
		}
		for(VitoAdBean.VitoAdData.VitoADBean ad : mAdData.getRows()){
			BannerItem item = new BannerItem() ;
			// Ad pictures come back as server-relative paths, so the host is prefixed to make a
			// loadable URL.
			item.imgUrl = "http://www.careapp.example"+ad.getAdPic() ;
			item.title = ad.getAdTitle();
			item.id = ad.getAdId() ;
			imgpath.add(item) ;
		}

		if (imgpath.size() <=0 )
			return;

		mSimpleImageBanner.setVisibility(View.VISIBLE);

		mSimpleImageBanner.setIndicatorWidth(6)
				.setIndicatorHeight(6)
				.setIndicatorGap(12)
				.setIndicatorCornerRadius(3.5f)
				.setSelectAnimClass(ZoomInEnter.class)
				.setSource(imgpath)
				.startScroll();

		mSimpleImageBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
			@Override
			public void onItemClick(int i) {
				// Rows whose type is the literal text "null" are ignored entirely and no click is
				// counted for them. Any type other than shop, goods or ad is still counted but
				// opens nothing.
				if (mAdData == null || mAdData.getRows() == null || mAdData.getRows().get(i) == null ||mAdData.getRows().get(i).getAdType().equals("null"))
					return;

				clickAdNum(i);
				//广告明细最前面（即 广告商家） - 商铺 | 广告商品 - 广告明细 | 广告链接 - 网址
				if (mAdData.getRows().get(i).getAdType().equals("shop"))
					changeFg("AdvertiseFragment" , i);
				else if (mAdData.getRows().get(i).getAdType().equals("goods"))
					changeFg("AdvertiseDetail" , i);
				else if (mAdData.getRows().get(i).getAdType().equals("ad"))
					changeFg("URLFragment" , i);
			}
		});
	}

	private void changeFg(String name , int index){
		// The factory builds the fragment from the package plus the simple class name passed in.
		Fragment fg =  FragmentFactory.getInstance().createFragment(
				"com.ralbelio.careworker.fragments",
				name);//名字
		Bundle  arg = new Bundle();
		// Every target fragment gets the whole ad row. URLFragment also gets the ad content as the
		// page address and the ad title as the heading.
		arg.putSerializable("ad_Data" , mAdData.getRows().get(index));
		if(name.equals("URLFragment")){
			arg.putString("BaseUrl", mAdData.getRows().get(index).getAdContent());
			arg.putString("tText", mAdData.getRows().get(index).getAdTitle());
			arg.putString("bWebTittle", "false");
		}

		fg.setArguments(arg);
		changeMainFragment(fg,true);
	}

	private void clickAdNum(int index){
		/*调用接口，商品点击率加一*/
		JsonLoader loader = new JsonLoader(mContext,this) ;
		RequestVo rv = new RequestVo() ;
		rv.requestUrl = "http://www.careapp.example/home/homeAd/updateClickNum.htm" ;
		rv.requestDataMap = new HashMap<String, String>() ;
		rv.requestDataMap.put("adId", mAdData.getRows().get(index).getAdId()) ;
		loader.load(rv, null, new TypeReference<VitoJsonTemplateBean>(){}, JsonLoader.MethodType.MethodType_Post, ADD_CLICK) ;

	}

	@Override
	public void onJsonDataGetSuccess(Object re_data, int reqcode) {
		Log.i("ch", re_data + "result");
		// A local load shows its data at once, then triggers a server load whose response replaces
		// it.
		if (reqcode == GET_FROM_LOCAL) {
			initViews((VitoAdBean)re_data) ;
			getDataFromServer() ;
		}else if (reqcode == GET_FROM_SERVER) {
			initViews((VitoAdBean)re_data) ;
		}else if(reqcode ==  ADD_CLICK){

		}
	}

	@Override
	public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
		
	}

	public void onResume() {
		getDataFromServer();
	}
}
