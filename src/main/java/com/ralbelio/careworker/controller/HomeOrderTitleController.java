package com.ralbelio.careworker.controller;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.base.action.Action;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.widget.AllShowGridView;
import com.ralbelio.base.ui.widget.BadgeView;
import com.ralbelio.base.utils.FileUtils;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.adapter.RecycleAdapters.HomeOrderTitleAdapter;
import com.ralbelio.careworker.data.GroupFuns;
import com.ralbelio.careworker.data.OrderListData;
import com.ralbelio.careworker.helpers.HomeMoreFunHelper;
import com.ralbelio.careworker.helpers.MoreHelper;
import com.ralbelio.careworker.utils.Comments;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class HomeOrderTitleController extends BaseCtrller implements MoreHelper.MoreHelperCallBack {
	AllShowGridView mGridView;
	TextView mGroupNameView;
	HomeOrderTitleAdapter mGridadapter;
	ChangeOrderCallback mCallback;
	JsonLoader mJsonLoader;
	private ArrayList<OrderListData> mStatusList;
	public interface ChangeOrderCallback{
		void onChangeOrder(String sNum,String eNum,int position);
	}

	public HomeOrderTitleController(Activity activity, ViewGroup rootView, ChangeOrderCallback callback) {
		super(activity, rootView);
		RelativeLayout ll = (RelativeLayout) View.inflate(activity, R.layout.list_view_home_order_title, null);
		rootView.addView(ll);
		mGridView = (AllShowGridView) ll.findViewById(R.id.quick_lv);
		mGridView.setFocusable(false);
		mGroupNameView = (TextView) ll.findViewById(R.id.tv_groupname);
		mGroupNameView.setVisibility(View.GONE);
		mCallback = callback;
		mJsonLoader = new JsonLoader(mContext, this);
		mGridadapter = new HomeOrderTitleAdapter(mContext, R.layout.view_home_order_title_item);
		mGridadapter.setmLoadLocalImg(true);
		mGridView.setAdapter(mGridadapter);
		requestOrderStatusList();
	}


	private void requestOrderStatusList() {
		RequestVo rv = new RequestVo();
		rv.requestUrl = FileUtils.getDataPathDefaultAssets(mContext, "/json/order_status_list.json");
		rv.requestDataMap = new HashMap<String, String>();
		mJsonLoader.load(rv, null, new TypeReference<VitoJsonTemplateBean<ArrayList<OrderListData>>>() {
		}, null, 0);
	}



	@Override
	public void onJsonDataGetSuccess(Object re_data, int reqcode) {
		super.onJsonDataGetSuccess(re_data, reqcode);

		switch (reqcode) {
			case 0:
				VitoJsonTemplateBean<ArrayList<OrderListData>> reData = (VitoJsonTemplateBean<ArrayList<OrderListData>>)re_data;
				mStatusList = reData.getData();
				mGridadapter.setData(mStatusList);
				mGridadapter.notifyDataSetChanged();
				mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						getNoReadNum();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				});
				mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						mGridadapter.setCallbackData("", position);
						mGridadapter.notifyDataSetInvalidated();
						mCallback.onChangeOrder(String.valueOf(mStatusList.get(position).getStartNum()), String.valueOf(mStatusList.get(position).getEndNum()), position);
					}
				});
				mCallback.onChangeOrder(String.valueOf(mStatusList.get(0).getStartNum()), String.valueOf(mStatusList.get(0).getEndNum()), 0);
				break;
			case 2:
				showBadge(re_data);
				break;
		}
	}

	@Override
	public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {

	}

	@Override
	public void MoretOk(Map<String, GroupFuns> re_data) {

	}

	@Override
	public void MoreFail() {

	}

	public void showBadge(String num, int position) {
		mGridadapter.setCallbackData(num, position);
	}

	public void onResume() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		getNoReadNum();
	}

	public void onPause() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	private void getNoReadNum() {
		RequestVo rv = new RequestVo();
		rv.requestUrl = "http://www.homecare.example/oa/notice/queryReceiveNoticeCount.htm";
		rv.requestDataMap = new HashMap<String, String>();
		rv.requestDataMap.put("read", "false");
		mJsonLoader.load(rv, null, new TypeReference<VitoJsonTemplateBean<Integer>>() {
		}, JsonLoader.MethodType.MethodType_Post, 2);
	}

	private void showBadge(Object re_data) {
		VitoJsonTemplateBean<Integer> templateBean = (VitoJsonTemplateBean<Integer>) re_data;
		if(templateBean.getCode() == 0){
			showBadge(1,templateBean.getData());
		}
	}

	private void showBadge(int typeid, int unreadNum) {
		String type = Comments.mBadgeTypes[typeid];
		for (int i = 0; i < mGridadapter.getCount(); i++) {
			if (mGridadapter.getItem(i).getPicUrl() == null) continue;
			Action action =  HomeMoreFunHelper.getInstance().getActionByTag(mGridadapter.getItem(i).getPicUrl());
			if (action != null && action.getTag() != null && action.getTag().get("noticeType") != null) {
				if (action.getTag().get("noticeType").equals(type)) {
					if (mGridView == null || mGridView.getChildAt(i) == null)
						return;
					FrameLayout fl = (FrameLayout) mGridView.getChildAt(i).findViewById(R.id.fl_root);
					for (int ii = 0; ii < fl.getChildCount(); ii++) {
						if (fl.getChildAt(ii) instanceof BadgeView) {
							fl.removeView(fl.getChildAt(ii));
							break;
						}
					}
					BadgeView badgeView = null;
					if (badgeView == null) {
						badgeView = new BadgeView(mContext);
						fl.addView(badgeView);
					}

					badgeView.setBadgePosition(2);// 调节顶部小圆点的位置
					badgeView.setBadgeMargin(8, 2);// 设置数字外边距

					badgeView.setText(" ");
					badgeView.setTextSize(9);

					if (unreadNum !=0)
						badgeView.show();
					else
						badgeView.hide();

					return;
				}
			}
		}
	}
	public synchronized void onEventMainThread(Action event) {
		String eventtype = event.getmActionType();
		if (eventtype.equals("SecondTwoPage")) {
			mGridView.setSelection(1);
			mCallback.onChangeOrder(String.valueOf(mStatusList.get(1).getStartNum()), String.valueOf(mStatusList.get(1).getEndNum()), 1);
		}else if (eventtype.equals("SecondFourPage")) {
			mGridView.setSelection(3);
			mCallback.onChangeOrder(String.valueOf(mStatusList.get(3).getStartNum()), String.valueOf(mStatusList.get(3).getEndNum()), 3);
		}
	}
}
