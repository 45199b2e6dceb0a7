/*
 * Wallet screen that shows the balance and a paged history list, and routes deposit, withdraw and
 * pay-password actions. Both queries go through mJsonLoader with a request code, and
 * doThingsByJsonOk dispatches on that code. The balance response updates the amount text and the
 * static mIsNeedSetPayPwd flag. History pages go to updateViews, which builds the adapter on the
 * first data and appends after that. While the flag is true, each money action and the right
 * button open a set-password dialog instead of their target screen.
 */
package com.ralbelio.careworker.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.adapter.VitoRecycleAdapter;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.ui.viewholder.VitoSpaceItemDecoration;
import com.ralbelio.base.utils.StringUtil;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.Util;
import com.ralbelio.base.utils.ViewFindUtils;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.MyApplication;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.account.LoginResult;
import com.ralbelio.careworker.adapter.WalletHisListAdapter;
import com.ralbelio.careworker.data.WalletHisBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_deposit)
public class DepositFragment extends BaseFragment implements View.OnClickListener, CanRefreshLayout.OnLoadMoreListener,
CanRefreshLayout.OnRefreshListener {
	/**
	 * REFREASH, LOAD_MORE and REQUEST_WALLET_BALANCE (0) are distinct request codes, so
	 * doThingsByJsonOk can tell the responses apart.
	 */
	protected static final int REFREASH = 2;
	protected static final int LOAD_MORE = 3;
	/**
	 * Counts the non-empty history pages appended since the last reset. Requests ask for page
	 * mPageIndex + 1, so pages on the wire start at 1.
	 */
	protected int mPageIndex = 0;

	@ViewInject(R.id.tv_money)
	private TextView mTvMoney;
	@ViewInject(R.id.tv_deposit)
	private TextView mTvDeposit;
	@ViewInject(R.id.tv_withdraw_cash)
	private TextView mTvWithdraw;
	@ViewInject(R.id.iv_image)
	private ImageView mIvImage;
	JsonLoader mJsonLoader;

	@ViewInject(R.id.can_content_view)
	protected RecyclerView mRecyclerView;
	protected VitoRecycleAdapter mListBaseAdapter;

	/**
	 * The flag is static, so every instance shares it and it survives re-creation. It starts true,
	 * so actions prompt for a password until a balance response sets it.
	 */
	protected static boolean mIsNeedSetPayPwd = true;
	protected static final int REQUEST_WALLET_BALANCE = 0;

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void InitActionBar() {
		super.InitActionBar();
		mTitle.setText("钱包");
		mLeftView.setVisibility(View.GONE);
		mRightView.setText("修改支付密码");
		mRightView.setTextColor(ContextCompat.getColor(getActivity(), R.color.redViolet07));
		mRightView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClickActionbarRightBtn(View view) {
		super.onClickActionbarRightBtn(view);
		// With no pay password set, this opens the set-password dialog. Otherwise it opens
		// ChangePwdFragment with changeType "1", while the dialog path uses "2".
		if (mIsNeedSetPayPwd) {
			goSetPayPwd();
		} else {

			Fragment fg = FragmentFactory.getInstance().createFragment(ChangePwdFragment.class);
			Bundle bundle = new Bundle();
			bundle.putString("changeType", "1");
			fg.setArguments(bundle);
			changeMainFragment(fg, true);

		}
	}

	@Override
	protected void InitContent() {
		super.InitContent();
		mListBaseAdapter = null;// 界面重建（从其他界面返回）后，明细列表要重新设置到新的RecyclerView上
		mTvDeposit.setOnClickListener(this);
		mTvWithdraw.setOnClickListener(this);
		mJsonLoader = new JsonLoader(getActivity(), this);
		// Queries run only for a logged-in user. The avatar path is appended to a fixed host and
		// shown with a circular crop, using the default image while loading and on error.
		if (MyApplication.isLogin) {
			Glide.with(this)
					.load("http://www.homecare.example" + LoginResult.getInstance().getLoginData().getUserImg())
					.apply(new RequestOptions().error(R.drawable.default_image)
							.placeholder(R.drawable.default_image).fitCenter().circleCrop()).into(mIvImage);

			queryBalance();
			onRefresh();
		}
		// More rows load only when scrolling stops with the last item visible after a downward
		// move. With 10 rows, a stop at position 9 after dy > 0 calls onLoadMore. Any move with dy
		// <= 0 clears the flag, so stopping at the bottom after scrolling up loads nothing.
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			boolean isSlidingToLast = false;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
				// 当屏幕停止滚动，加载更多
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// 获取最后一个可见view的位置
					int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
					// 获取总数
					int itemCount = manager.getItemCount();
					if (lastVisibleItemPosition == itemCount - 1 && isSlidingToLast) {
						// 滑到底部加载更多
						DepositFragment.this.onLoadMore();
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// 大于0表示，正在向下滚动
				if (dy > 0) {
					isSlidingToLast = true;
				} else {
					isSlidingToLast = false;
				}
			}
		});
	}

	void updateBalanceView(Map<String, String> data) {
		if (data != null && mTvMoney != null) {
			String orignFloatStr = data.get("surSum");
			// surSum is parsed as a double and formatted by StringUtil.doubleTotwo. A status of
			// "0" sets the flag to true, and any other status sets it to false.
			double orignFloat = Double.valueOf(orignFloatStr);
			mTvMoney.setText(StringUtil.doubleTotwo(orignFloat));
			mIsNeedSetPayPwd = data.get("status").equals("0") ? true : false;

		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons are gated on the same flag: they show the set-password dialog until a
		// password exists.
		switch (v.getId()) {
		case R.id.tv_deposit:
			if (mIsNeedSetPayPwd) {
				goSetPayPwd();
			} else {
				BaseFragment fg = FragmentFactory.getInstance()
						.createFragment(WalletDepositFragment.class);
				changeMainFragment(fg, true);
			}
			break;
		case R.id.tv_withdraw_cash:
			if (mIsNeedSetPayPwd) {
				goSetPayPwd();
			} else {
				BaseFragment baseFragment = FragmentFactory.getInstance()
						.createFragment(WithdrawCashFragment.class);
				changeMainFragment(baseFragment, true);
			}
			break;

		default:
			break;
		}
	}

	private void goSetPayPwd() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_inquire, null);
		final Dialog builder = new AlertDialog.Builder(getActivity()).create();
		builder.show();
		builder.getWindow().setContentView(view);

		((TextView) ViewFindUtils.find(view, R.id.textView1)).setText("您需要先设置支付密码");
		((TextView) ViewFindUtils.find(view, R.id.dialog_confirm)).setText("去设置");
		ViewFindUtils.find(view, R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseFragment baseFragment = FragmentFactory.getInstance()
						.createFragment(ChangePwdFragment.class);
				Bundle bun = new Bundle();
				// This dialog path opens the password screen with changeType "2", while the
				// action-bar path uses "1".
				bun.putString("changeType", "2");
				baseFragment.setArguments(bun);
				changeMainFragment(baseFragment, true);
				builder.dismiss();
			}
		});
		ViewFindUtils.find(view, R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});

	}

	void queryBalance() {
		RequestVo rv = new RequestVo();
		// The balance request sends no parameters, and its response is parsed as a
		// string-to-string map.
		rv.requestUrl = "https://www.homecare.example/homnur/wallet/queryWalletBalance.htm";

		mJsonLoader.load(rv, null, new TypeReference<VitoJsonTemplateBean<Map<String, String>>>() {
		}, JsonLoader.MethodType.MethodType_Post, REQUEST_WALLET_BALANCE);
	}

	/**
	 * Callers pass 1-based page numbers and a page size of 10.
	 */
	void queryWalletList(int in_page, int in_size, int reqcode) {
		RequestVo rv = new RequestVo();
		rv.requestUrl = "https://www.homecare.example/homnur/wallet/queryWalletListByPage.htm";
		rv.requestDataMap = new HashMap<>();
		rv.requestDataMap.put("pageNo", String.valueOf(in_page));
		rv.requestDataMap.put("pageSize", String.valueOf(in_size));
		mJsonLoader.load(rv, null, new TypeReference<VitoJsonTemplateBean<List<WalletHisBean>>>() {
		}, JsonLoader.MethodType.MethodType_Post, reqcode);
	}

	protected void updateViews(List<WalletHisBean> in_list) {
		// An empty page does not advance the index. After page 1 returns rows, mPageIndex is 1 and
		// load-more asks for page 2. If page 2 comes back empty, the next load-more asks for page
		// 2 again.
		if (in_list.size() > 0) {
			mPageIndex++;
		}
		// The adapter and item decoration are created together. InitContent resets the adapter to
		// null, so this runs once per RecyclerView and the divider is added only once.
		if (mListBaseAdapter == null) {
			mListBaseAdapter = new WalletHisListAdapter((ArrayList<WalletHisBean>) in_list, getActivity(),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag();
						}
					});
			LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
			mRecyclerView.addItemDecoration(new VitoSpaceItemDecoration(R.color.content_cutoff_color,
					Util.dpToPx(getResources(), 0.5f)));
			mRecyclerView.setLayoutManager(lm);
			mRecyclerView.setAdapter(mListBaseAdapter);
			mListBaseAdapter.setFirstOnly(true);
		} else {
			mListBaseAdapter.addData((ArrayList<WalletHisBean>) in_list);
			mListBaseAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void doThingsByJsonOk(Object re_data, int reqcode) {
		super.doThingsByJsonOk(re_data, reqcode);
		VitoJsonTemplateBean reData = (VitoJsonTemplateBean) re_data;
		// A code of 0 means success. Any other code toasts the server's message and leaves the
		// views unchanged.
		if (reData.getCode() == 0) {
			if (reqcode == REQUEST_WALLET_BALANCE) {
				Map<String, String> data = (Map<String, String>) reData.getData();
				updateBalanceView(data);
			} else if ((reqcode == LOAD_MORE || reqcode == REFREASH)) {
				if (reqcode == REFREASH && mListBaseAdapter != null) {// 同时发出的几次刷新（创建、onResume），以后回来的为准
					mListBaseAdapter.clearData();
					mPageIndex = 0;
				}
				List<WalletHisBean> datalist = (List<WalletHisBean>) reData.getData();
				updateViews(datalist);
			}
		} else {
			ToastShow.toastShort(reData.getMsg());
		}
	}

	@Override
	public void doThingsByJsonFail(int re_code, String re_info, int reqcode) {
		super.doThingsByJsonFail(re_code, re_info, reqcode);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (MyApplication.isLogin) {
			queryBalance();
			onRefresh();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// the loader only exists once the content is set up; the wallet is queried for a logged-in user
		if (isVisibleToUser && mJsonLoader != null && MyApplication.isLogin) {
			queryBalance();
			onRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after the last non-empty one, 10 rows per page.
		queryWalletList(mPageIndex + 1, 10, LOAD_MORE);
	}

	@Override
	public void onRefresh() {
		// The list is emptied at once, then page 1 is requested. The response handler clears the
		// list again, so overlapping refreshes do not stack their rows.
		mPageIndex = 0;
		Log.i("ch", "adapter.........");
		if (mListBaseAdapter != null) {
			mListBaseAdapter.clearData();
			mListBaseAdapter.notifyDataSetChanged();
		}
		queryWalletList(mPageIndex + 1, 10, REFREASH);
	}

}
