/*
 * Main page that builds its tabs from a JSON description in assets. `InitContent` requests the
 * file through `JsonLoader` with code `GET_HOME_DATA`, and the response returns to
 * `onJsonDataGetSuccess`, which stores it as `GroupAppData` and calls `initView`. For each group
 * item, `initView` resolves two drawable names to resource ids, builds a `TabEntity` and creates
 * the item's fragment by class name through reflection, then hands both lists to
 * `SwitchViewPagerView`. While resumed, the fragment is registered on EventBus so that
 * "MoveHomePage" actions can switch the current tab.
 */
package com.ralbelio.careworker.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.ralbelio.base.action.Action;
import com.ralbelio.base.entity.GroupAppData;
import com.ralbelio.base.entity.TabEntity;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.widget.SwitchViewPagerView;
import com.ralbelio.base.utils.FileUtils;
import com.ralbelio.base.utils.ResourceUtils;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 程序主页
 */
@ContentView(R.layout.fg_main)
public class MainActivityFragment extends BaseFragment {

	@ViewInject(R.id.switch_vp)
	private SwitchViewPagerView mSwitchView;
	private GroupAppData mHomeData;
	private static final int GET_HOME_DATA = 0;
	private boolean mInitActionFlag;

	@Override
	public boolean onBackPressed() {
		return true;
	}

	@Override
	public void onJsonDataGetSuccess(Object re_data, int reqcode) {
		// The response can arrive after the fragment is detached; without this check `initView`
		// would call `getActivity()` with no host.
		if (isAdded()) {
			switch (reqcode) {
			case GET_HOME_DATA:
				mHomeData = (GroupAppData) re_data;
				initView();
				checkStartHisAction();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
		Log.i("MainActivityFragment", re_code + ":" + re_info);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void InitContent() {
		super.InitContent();
		// Passing `this` as the listener routes results to `onJsonDataGetSuccess` and
		// `onJsonDataGetFailed` with the request code given below.
		JsonLoader jsonRequest = new JsonLoader(getActivity(), this);

		RequestVo rv = new RequestVo();
		rv.requestUrl = FileUtils.getDataPathDefaultAssets(getActivity(), "/json/vito_home_tab_data.json");
		jsonRequest.load(rv, GroupAppData.class, null, null, GET_HOME_DATA);
	}

	void initView() {
		try {
			// 获取资源名称
			ArrayList<CustomTabEntity> entitys = new ArrayList<>();
			ArrayList<Fragment> fgs = new ArrayList<>();

			for (int i = 0; i < mHomeData.getGroupItemData().size(); i++) {
				//TabEntity为继承于 CustomTabEntity的实体类
				TabEntity tabEntity = new TabEntity(
						mHomeData.getGroupItemData().get(i).getTitleText(),
						ResourceUtils.getResourceID(
								getActivity().getResources(),
								mHomeData.getGroupItemData().get(i).getmImageResourceName_nor(),
								"drawable",
								getActivity().getApplication().getPackageName()
						),
						ResourceUtils.getResourceID(
								getActivity().getResources(),
								mHomeData.getGroupItemData().get(i).getmImageResourceName(),
								"drawable",
								getActivity().getApplication().getPackageName()
						)
				);
				// The "_nor" drawable name is resolved and passed before the plain one; a name
				// that isn't found yields whatever id `ResourceUtils` returns for it.
				entitys.add(tabEntity);
				//添加对应的fragment
				BaseFragment fragment = (BaseFragment) Class.forName(mHomeData.getGroupItemData()
						.get(i).getmAction().getFragmentName()).newInstance();
				// The named class needs a public no-argument constructor and must extend
				// `BaseFragment`, otherwise the cast or `newInstance` fails; checked failures end
				// the loop in the catches below.
				fragment.setArguments(GenFragmentBundle());
				fgs.add(fragment);
				//最后设置入本View中去,并显示主View
				mSwitchView.setTabEntities(entitys);
				// Called on every pass with the growing lists, so after the final pass the view
				// holds every tab built.
				mSwitchView.setFragments(fgs);
				mSwitchView.setFragmentManager(getChildFragmentManager());
				mSwitchView.show();
				// The limit equals the tab count, so every tab page is kept alive offscreen.
				mSwitchView.setOffscreenPageLimit(mHomeData.getGroupItemData().size());
			}

		} catch (java.lang.InstantiationException e) {
			// Exceptions are only printed; tabs set on earlier passes stay shown.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成FragmentBundle  可以在此构造多个这样的函数生成具有不同信息
	 * 的Bundle
	 */
	Bundle GenFragmentBundle() {
		// Each tab fragment gets its own empty Bundle.
		return new Bundle();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering on resume and unregistering on pause limits events to while the page is
		// visible; the `isRegistered` checks prevent double registration or unregistration.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Delivered on the main thread by greenrobot EventBus's method naming rule. The content must
	 * parse as an int or `Integer.valueOf` throws: "2" selects tab index 2, and "-1" leaves the
	 * tab unchanged.
	 */
	public synchronized void onEventMainThread(Action event) {

		if (event.getmActionType().equals("MoveHomePage")) {
			int eventContent = Integer.valueOf(event.getmContentName());
			if (eventContent != -1) mSwitchView.setCurrentTabIndex(eventContent);

		}
	}

}
