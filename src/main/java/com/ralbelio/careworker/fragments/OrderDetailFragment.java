/*
 * Shows one order's details and lets the user act on it. The order id comes from the fragment
 * arguments; getData fetches the order, and every reply comes back through doThingsByJsonOk, keyed
 * by request code. A successful order reply stores mOrderDetailBean, then requests the user's
 * benefit list, fills the views and sets the bottom button's action from the service type and
 * order status. Cancel, change worker and pay each post an updateOrder JSON body built by
 * setOrderData. Paying first starts InputVerifyActivity for a code that is MD5-hashed into the
 * request. Picking a benefit in UserBenefitListFragment returns through OnFragmentBackDataEvent
 * and refetches the order.
 */
package com.ralbelio.careworker.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.ralbelio.base.action.Action;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.StringUtil;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.ViewFindUtils;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.base.utils.network.jsonpaser.JsonUtils;
import com.ralbelio.careworker.InputVerifyActivity;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.account.LoginResult;
import com.ralbelio.careworker.data.UpdateOrderBean;
import com.ralbelio.careworker.data.UseBenefitBean;
import com.ralbelio.careworker.data.UserBenefitData;
import com.ralbelio.careworker.data.order.OrderDetailBean;
import com.ralbelio.careworker.data.order.Workers;
import com.ralbelio.encrypt.MD5;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * order detail
 */
@ContentView(R.layout.fg_order_detail)
public class OrderDetailFragment extends BaseFragment implements BaseFragment.ICustomFragmentBackListener {

	/**
	 * Request codes. The JsonLoader ones come back as reqcode in doThingsByJsonOk and pick its
	 * branch; REQUEST_VERFIYCODE goes to startActivityForResult, and USE_BENEFIT is the
	 * back-listener code given to the benefit list fragment.
	 */
	private static final int QUERY_ORDER_INFO = 1001;
	private static final int CANCEL_ORDER = 1002;
	private static final int REQUEST_VERFIYCODE = 1003;
	private static final int USE_BENEFIT = 1004;
	private static final int QUERY_BENEFIT_LIST = 1005;

	/**
	 * Number the platform call button dials; unlike the worker number it never depends on the
	 * order reply.
	 */
	private static final String mPlatformMobile = "4000000000";

	@ViewInject(R.id.expandableLayout)
	ExpandableLinearLayout mExpandLayout;

	@ViewInject(R.id.ll_start_time)
	LinearLayout mLlStartTime;
	@ViewInject(R.id.ll_end_time)
	LinearLayout mLlEndTime;
	@ViewInject(R.id.ll_worker)
	LinearLayout mLlWorker;
	@ViewInject(R.id.ll_square)
	LinearLayout mLlSquare;
	@ViewInject(R.id.tv_start_time)
	TextView mTvStartTime;
	@ViewInject(R.id.tv_end_time)
	TextView mTvEndTime;
	@ViewInject(R.id.tv_linkman)
	TextView mTvLinkman;
	@ViewInject(R.id.tv_address)
	TextView mTvAddress;
	@ViewInject(R.id.tv_order_num)
	TextView mTvOrderNum;
	@ViewInject(R.id.tv_service_content)
	TextView mTvServiceContent;
	@ViewInject(R.id.tv_amount)
	TextView mTvAmount;
	@ViewInject(R.id.tv_status)
	TextView mTvStatus;
	@ViewInject(R.id.tv_commit)
	TextView mTvCommit;
	@ViewInject(R.id.tv_totalamount)
	TextView mTvTotalAmount;
	@ViewInject(R.id.tv_worker_name)
	TextView mTvWorkerName;
	@ViewInject(R.id.tv_change_worker)
	TextView mTvChangeWorker;
	@ViewInject(R.id.tv_worker_call)
	TextView mTvWorkerCall;
	@ViewInject(R.id.tv_platform_call)
	TextView mTvPlatformCall;
	@ViewInject(R.id.ll_benefit)
	LinearLayout mLlBenefit;
	@ViewInject(R.id.tv_benefit_title)
	TextView mTvBenefitTitle;
	@ViewInject(R.id.ll_cut_amount)
	LinearLayout mLlCutAmount;
	@ViewInject(R.id.tv_cut_amount)
	TextView mTvCutAmount;
	@ViewInject(R.id.tv_realamounttip)
	TextView mTvRealAmountTip;
	@ViewInject(R.id.tv_square)
	TextView mTvSquare;
	@ViewInject(R.id.tv_square_name)
	TextView mTvSquareName;
	@ViewInject(R.id.tv_unit)
	TextView mTvUnit;

	/**
	 * Order id read from the "orId" argument. It is sent in every detail query and handed on to
	 * the benefit list.
	 */
	private String mOrId;
	/**
	 * Replaced by each successful QUERY_ORDER_INFO reply. requestBenefitData, setOrderData and
	 * every click listener read it without a null check, so none of them may run before the first
	 * reply.
	 */
	private OrderDetailBean mOrderDetailBean;
	/**
	 * Mobile of the first worker in the reply. It stays null until a reply with workers arrives,
	 * and the call button shows a toast while it is null.
	 */
	private String mWorkerMobile;
	/**
	 * Cleared in showInputDialog and filled from the verify activity's "verifycode" extra.
	 * setOrderData hashes it only when the order status is 40.
	 */
	private String mPassword;
	/**
	 * Cut value of the order's card as text. When it is non-null, the benefit title shows the cut
	 * format instead of the benefit count.
	 */
	private String mBenefitTitle;
	/**
	 * Card id, passed to the benefit list only when the order reply carried a card.
	 */
	private String mBcId;
	/**
	 * Both maps are keyed by the order's typId and feed the square row's label and unit. A typId
	 * not put in by initUnit yields null text.
	 */
	private HashMap<String, String> mUnitNameMap = new HashMap<String, String>();
	private HashMap<String, String> mUnitMap = new HashMap<String, String>();

	@Override
	public void InitActionBar() {
		super.InitActionBar();
		// Title comes from the "title" argument; a missing Bundle would throw here.
		mTitle.setText(getArguments().getString("title"));
	}

	@Override
	protected void InitContent() {
		super.InitContent();
		// Filled before getData so the maps are ready when the reply reaches the square row.
		initUnit();

		mOrId = getArguments().getString("orId");

		mTvWorkerCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Null until an order reply lists at least one worker.
				if (mWorkerMobile != null) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mWorkerMobile));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					ToastShow.toastShort("暂无服务人员电话");
				}
			}
		});

		mTvPlatformCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The FLAG_ACTIVITY_NEW_TASK flag is set on both dial intents before
				// startActivity.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPlatformMobile));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		// Fires the detail query after the call listeners are set; views are filled only when the
		// reply arrives.
		getData();

		// expandable
		mExpandLayout.setInterpolator(new FastOutLinearInInterpolator());
		// Tapping the tip row toggles the expandable section, then requestLayout is called to
		// relayout it.
		ViewFindUtils.find(mRootViewGroup, R.id.tv_service_tip).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mExpandLayout.toggle();
				mExpandLayout.requestLayout();

				TextView tv = ViewFindUtils.find(mRootViewGroup, R.id.tv_service_tip);
				// The arrow is chosen after toggle, so isExpanded already reports the new state:
				// expanded gives hgx38, collapsed gives hgx40.
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						mExpandLayout.isExpanded() ? R.drawable.hgx38 : R.drawable.hgx40, 0);
			}
		});

	}

	/**
	 * Six typIds are known. Four share the area label with square metres as the unit; the other
	 * two have their own label and unit.
	 */
	private void initUnit() {
		mUnitNameMap.put("0931001007", "开锁数量：");
		mUnitNameMap.put("0931001011", "平方面积：");
		mUnitNameMap.put("0931001001", "平方面积：");
		mUnitNameMap.put("0931001004", "平方面积：");
		mUnitNameMap.put("0931001005", "吸油烟机：");
		mUnitNameMap.put("0931001002", "平方面积：");

		mUnitMap.put("0931001007", "把");
		mUnitMap.put("0931001011", "平方米");
		mUnitMap.put("0931001001", "平方米");
		mUnitMap.put("0931001004", "平方米");
		mUnitMap.put("0931001005", "个");
		mUnitMap.put("0931001002", "平方米");

	}

	/**
	 * Shows the wait dialog, then POSTs orId as form data and parses the reply as a template
	 * wrapping OrderDetailBean. It runs once at start and again after a benefit is chosen.
	 */
	private void getData() {

		showWaitDialog();

		// jsonload
		JsonLoader jsonLoader = new JsonLoader(getContext(), this);

		// request
		RequestVo rv = new RequestVo();
		rv.requestUrl = "http://www.careapp.example/home/orderQuery/queryOrderDetail.htm";
		rv.requestDataMap = new HashMap<String, String>();
		rv.requestDataMap.put("orId", mOrId);

		jsonLoader.load(rv, null, new TypeReference<VitoJsonTemplateBean<OrderDetailBean>>() {
		}, JsonLoader.MethodType.MethodType_Post, QUERY_ORDER_INFO);

	}

	/**
	 * Needs mOrderDetailBean and a logged-in user. It sends the order's total, type and city, with
	 * pageSize 1000 so the list arrives in one page. No wait dialog is shown for it.
	 */
	private void requestBenefitData() {
		JsonLoader loader = new JsonLoader(getActivity(), this);
		RequestVo rv = new RequestVo();
		rv.requestUrl = "https://www.careapp.example/home/benifit/queryBenifitByUser.htm";
		rv.requestDataMap = new HashMap<String, String>();
		rv.requestDataMap.put("userId", LoginResult.getInstance().getLoginData().getUserId());
		rv.requestDataMap.put("totalAmount", mOrderDetailBean.getTotalAmount());
		rv.requestDataMap.put("pageSize", "1000");
		rv.requestDataMap.put("typId", mOrderDetailBean.getTypId());
		rv.requestDataMap.put("areaId", mOrderDetailBean.getCityId());
		loader.load(rv, null, new TypeReference<VitoJsonTemplateBean<ArrayList<UserBenefitData>>>() {
		}, JsonLoader.MethodType.MethodType_Post, QUERY_BENEFIT_LIST);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doThingsByJsonOk(Object re_data, int reqcode) {
		// The wait dialog is hidden for every reply, whatever its code. Code 0 is success; any
		// other code only toasts the server message.
		super.doThingsByJsonOk(re_data, reqcode);
		hideWaitDialog();
		VitoJsonTemplateBean jsonTemplateBean = (VitoJsonTemplateBean) re_data;
		if (jsonTemplateBean.getCode() == 0) {
			switch (reqcode) {
			case QUERY_ORDER_INFO:

				// A null data field leads to the "no data" toast in the outer else branch.
				mOrderDetailBean = (OrderDetailBean) jsonTemplateBean.getData();

				if (mOrderDetailBean != null) {
					if (mOrderDetailBean.getCard() != null) {
						// The card's numeric cut is stored as text, e.g. a cut of 5 becomes "5",
						// which the benefit-list reply then puts into benefit_cut_format.
						mBenefitTitle = String.valueOf(mOrderDetailBean.getCard().getCut());
						mBcId = mOrderDetailBean.getCard().getBcId();
					}
					// query the user's benefits
					requestBenefitData();
					// The benefit request is sent before the views are filled, so its reply
					// arrives later and sets only the benefit title and click handler.
					if (mOrderDetailBean.getWorkers() != null && mOrderDetailBean.getWorkers().size() != 0) {
						// The dialled number is always the first worker's, while the name shown
						// further down comes from the loop over owStatus.
						mWorkerMobile = mOrderDetailBean.getWorkers().get(0).getWorUserMobile();
					}
					if (mOrderDetailBean == null) {
						ToastShow.toastShort("无数据");
						return;
					}
					// Fills text, time rows and the button label; the listener below then decides
					// what the button does.
					initViews();

					// Set again on each reply. It reads mOrderDetailBean at click time, so it
					// always acts on the latest reply.
					mTvCommit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Service type "0": status 10 cancels, status 40 opens the verify step
							// only when isOnLine is "0" and orOtherStatus is 0, and status 50
							// opens the evaluation. Other statuses do nothing.
							if (mOrderDetailBean.getServiceType().equals("0")) {// many
								switch (mOrderDetailBean.getOrStatus()) {
								case 10:
									askCancelOrder();
									break;
								case 40:// go pay, as the list does
									if ("0".equals(mOrderDetailBean.getIsOnLine()) && mOrderDetailBean.getOrOtherStatus() == 0) {
										showInputDialog();
									}
									break;
								case 50:
									// go comment
									BaseFragment fg = FragmentFactory.getInstance().createFragment(
											EvaluateFragment.class);
									Bundle bundle = new Bundle();
									bundle.putString("conId", mOrderDetailBean.getOrId());
									// The worker id is taken from the first worker, so this path
									// expects a non-empty worker list.
									bundle.putString("workerId", mOrderDetailBean.getWorkers().get(0).getWorUserId());
									fg.setArguments(bundle);
									changeMainFragment(fg, true);
									break;
								default:
									break;
								}
							} else {
								// Other service types: statuses 10 and 20 both ask to cancel, and
								// status 40 opens the verify step when isOnLine is "0";
								// orOtherStatus is not checked on this path.
								switch (mOrderDetailBean.getOrStatus()) {
								case 10:// cancel
								case 20:// cancel
									askCancelOrder();
									break;
								case 40:// go pay
									if (mOrderDetailBean.getIsOnLine() != null && mOrderDetailBean.getIsOnLine().equals("0")) {
										showInputDialog();
									}

									break;
								case 50:// go comment
									BaseFragment fg2 = FragmentFactory.getInstance().createFragment(
											EvaluateFragment.class);
									Bundle bundle2 = new Bundle();
									bundle2.putString("conId", mOrderDetailBean.getOrId());
									bundle2.putString("workerId", mOrderDetailBean.getWorkers().get(0).getWorUserId());
									fg2.setArguments(bundle2);
									changeMainFragment(fg2, true);
									break;
								default:
									break;
								}
							}

						}
					});
					
					// Change worker is wired only for service type "0" at status 30. Otherwise the
					// view is set to GONE, and no later reply makes it visible again.
					if (mOrderDetailBean.getServiceType().equals("0") && mOrderDetailBean.getOrStatus() == 30) {
						mTvChangeWorker.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								changeWorker();
							}
						});
					} else {
						mTvChangeWorker.setVisibility(View.GONE);
					}

					// With several workers whose owStatus is "0", the last one's name wins. If
					// none has owStatus "0", the text keeps its previous value.
					if (mOrderDetailBean.getWorkers() != null && mOrderDetailBean.getWorkers().size() != 0) {
						mLlWorker.setVisibility(View.VISIBLE);
						for (Workers worker : mOrderDetailBean.getWorkers()) {
							if (worker.getOwStatus().equals("0")) {
								mTvWorkerName.setText(worker.getWorUserName());
							}
						}

					} else {
						mLlWorker.setVisibility(View.GONE);
					}

					// The square row appears only for service types other than "0". Its label and
					// unit come from the typId maps.
					if (!mOrderDetailBean.getServiceType().equals("0")) {
						mLlSquare.setVisibility(View.VISIBLE);
						mTvSquare.setText(String.valueOf(mOrderDetailBean.getSquare()));
						mTvSquareName.setText(mUnitNameMap.get(mOrderDetailBean.getTypId()));
						mTvUnit.setText(mUnitMap.get(mOrderDetailBean.getTypId()));
					}
				} else {
					ToastShow.toastShort("无数据");
				}
				break;

			// CANCEL_ORDER handles the replies of cancelOrder, changeWorker and goOrder alike: the
			// message is toasted and an Action "BackToHomePage" with content "1" is posted on the
			// EventBus.
			case CANCEL_ORDER:
				ToastShow.toastLong(((VitoJsonTemplateBean) re_data).getMsg());
				Action mss = new Action();
				mss.setmActionType("BackToHomePage");
				mss.setmContentName("1");
				EventBus.getDefault().post(mss);
				break;
			case QUERY_BENEFIT_LIST:
				// Unchecked cast of the list parsed by requestBenefitData's type reference.
				ArrayList<UserBenefitData> benefitList = (ArrayList<UserBenefitData>) jsonTemplateBean.getData();
				// The title depends on the card and the list. Example: no card and three benefits
				// give benefit_format filled with "3"; no card and an empty or null list give
				// benefit_empty; a card with cut 5 gives benefit_cut_format with "5" whatever the
				// list holds.
				if (mBenefitTitle == null) {
					if (benefitList == null || benefitList.size() == 0) {
						mTvBenefitTitle.setText(R.string.benefit_empty);
					} else {
						mTvBenefitTitle.setText(String.format(getResources().getString(R.string.benefit_format),
								String.valueOf(benefitList.size())));
					}
				} else {
					mTvBenefitTitle.setText(String.format(getResources().getString(R.string.benefit_cut_format),
							mBenefitTitle));
				}
				// The benefit row becomes clickable only after this reply. This fragment registers
				// as the back listener under USE_BENEFIT, so the chosen benefit returns to
				// OnFragmentBackDataEvent.
				mLlBenefit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BaseFragment fg = FragmentFactory.getInstance().createFragment(
								UserBenefitListFragment.class);
						Bundle bundle = new Bundle();
						bundle.putString("from", "shortOrder");
						bundle.putString("totalAmount", mOrderDetailBean.getTotalAmount());
						bundle.putString("orId", mOrId);
						if (mBcId != null) {
							bundle.putString("bcId", mBcId);
						}
						bundle.putString("typId", mOrderDetailBean.getTypId());
						bundle.putString("cityId", mOrderDetailBean.getCityId());
						fg.setArguments(bundle);
						fg.setCustomFragmentBackListener(USE_BENEFIT, OrderDetailFragment.this);
						changeMainFragment(fg, true);
					}
				});
				break;
			default:
				break;
			}
		} else {
			ToastShow.toastShort(jsonTemplateBean.getMsg());
		}

	}

	/**
	 * Needs a non-null mOrderDetailBean with a non-null service type, because equals and the
	 * string switch dereference it.
	 */
	private void initViews() {

		mTvLinkman.setText(String.format(getResources().getString(R.string.linkman_format),
				mOrderDetailBean.getUserName()));
		// City, district and detail address are joined with no separator between them.
		mTvAddress.setText(String.format(
				getResources().getString(R.string.address_format),
				mOrderDetailBean.getCity() + mOrderDetailBean.getDistrict()
						+ mOrderDetailBean.getDetailAddress()));

		// Amount label rules: service type "0" always shows the real amount. Other types show the
		// real amount as still to pay at status 40, and the payed amount at any other status.
		if (mOrderDetailBean.getServiceType().equals("0")) {// many
			mTvRealAmountTip.setText("应缴金额：");
			mTvAmount.setText(StringUtil.chargeFormat(mOrderDetailBean.getRealAmount()));
		} else {
			if (mOrderDetailBean.getOrStatus() == 40) {
				mTvRealAmountTip.setText("待支付金额：");
				mTvAmount.setText(StringUtil.chargeFormat(mOrderDetailBean.getRealAmount()));
			} else {
				mTvRealAmountTip.setText("已付金额：");
				mTvAmount.setText(StringUtil.chargeFormat(mOrderDetailBean.getPayedAmount()));
			}
		}

		mTvTotalAmount.setText(mOrderDetailBean.getTotalAmount());
		mTvOrderNum.setText(mOrderDetailBean.getOrSn());
		mTvServiceContent.setText(mOrderDetailBean.getSerCon());
		// Example: a status name "A" with an other-status name "B" shows "A - B". A null
		// other-status name shows just "A".
		String strStatus = mOrderDetailBean.getOrStatusName()
				+ (mOrderDetailBean.getOrOtherStatusName() != null ? (" - " + mOrderDetailBean.getOrOtherStatusName())
						: "");
		mTvStatus.setText(strStatus);

		// Service type "0" hides both work-time rows. Types "1" and "2" show each time row only
		// when its value is non-null. Any other type leaves every time row as it was.
		switch (mOrderDetailBean.getServiceType()) {
		case "0":// many

			// time
			if (mOrderDetailBean.getOrStartTime() == null) {
				mLlStartTime.setVisibility(View.GONE);
			} else {
				mLlStartTime.setVisibility(View.VISIBLE);
				mTvStartTime.setText(mOrderDetailBean.getOrStartTime());
			}
			if (mOrderDetailBean.getOrEndTime() == null) {
				mLlEndTime.setVisibility(View.GONE);
			} else {
				mLlEndTime.setVisibility(View.VISIBLE);
				mTvEndTime.setText(mOrderDetailBean.getOrEndTime());
			}

			ViewFindUtils.find(mRootViewGroup, R.id.ll_work_start_time).setVisibility(View.GONE);
			ViewFindUtils.find(mRootViewGroup, R.id.ll_work_end_time).setVisibility(View.GONE);

			break;
		case "1":
		case "2":
			// time
			if (mOrderDetailBean.getOrStartTime() == null) {
				mLlStartTime.setVisibility(View.GONE);
			} else {
				mLlStartTime.setVisibility(View.VISIBLE);
				mTvStartTime.setText(mOrderDetailBean.getOrStartTime());
			}
			if (mOrderDetailBean.getOrEndTime() == null) {
				mLlEndTime.setVisibility(View.GONE);
			} else {
				mLlEndTime.setVisibility(View.VISIBLE);
				mTvEndTime.setText(mOrderDetailBean.getOrEndTime());
			}

			if (mOrderDetailBean.getStartTime() == null) {
				ViewFindUtils.find(mRootViewGroup, R.id.ll_work_start_time).setVisibility(View.GONE);
			} else {
				ViewFindUtils.find(mRootViewGroup, R.id.ll_work_start_time).setVisibility(View.VISIBLE);
				((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_work_start_time))
						.setText(mOrderDetailBean.getStartTime());
			}
			if (mOrderDetailBean.getEndTime() == null) {
				ViewFindUtils.find(mRootViewGroup, R.id.ll_work_end_time).setVisibility(View.GONE);
			} else {
				ViewFindUtils.find(mRootViewGroup, R.id.ll_work_end_time).setVisibility(View.VISIBLE);
				((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_work_end_time))
						.setText(mOrderDetailBean.getEndTime());
			}

			break;

		default:
			break;
		}

		// Statuses without a case leave the button's text from the layout or from an earlier reply
		// unchanged.
		if (mOrderDetailBean.getServiceType().equals("0")) {// many
			switch (mOrderDetailBean.getOrStatus()) {
			case 10:
				mTvCommit.setText("取消订单");
				break;
			case 50:
				mTvCommit.setText("去评价");
				break;
			case 40:// go pay
				if (mOrderDetailBean.getIsOnLine() != null && mOrderDetailBean.getIsOnLine().equals("0")) {
					if (mOrderDetailBean.getOrOtherStatus() == 0) {
						mTvCommit.setText("去支付");
					}
				}
				break;

			default:
				break;
			}
		} else {
			switch (mOrderDetailBean.getOrStatus()) {
			case 10:// cancel
			case 20:// cancel
				mTvCommit.setText("取消订单");
				break;
			case 50:
				mTvCommit.setText("去评价");
				// At status 50, the cut row appears only for orders that carry a card.
				if (mOrderDetailBean.getCard() != null) {
					mLlCutAmount.setVisibility(View.VISIBLE);
					mTvCutAmount.setText(String.valueOf(mOrderDetailBean.getCard().getCut()));
				}
				break;
			case 40:// go pay
				if (mOrderDetailBean.getIsOnLine() != null && mOrderDetailBean.getIsOnLine().equals("0")) {
					if (mOrderDetailBean.getOrOtherStatus() == 0) {
						mTvCommit.setText("去支付");
					}
					// The benefit row is made visible only here: a service type other than "0",
					// status 40 and isOnLine "0". It works as soon as the benefit-list reply has
					// set its listener.
					mLlBenefit.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}

		// The expandable section is re-initialised after its content changed, so it measures the
		// new size.
		mExpandLayout.initLayout();
	}

	@Override
	public void doThingsByJsonFail(int re_code, String re_info, int reqcode) {
		// Hides the wait dialog that getData, changeWorker, cancelOrder or goOrder showed; the
		// rest is left to the base class.
		super.doThingsByJsonFail(re_code, re_info, reqcode);
		hideWaitDialog();
	}

	/**
	 * The password is cleared first so a stale code is not reused. The entered code returns
	 * through onActivityResult under REQUEST_VERFIYCODE.
	 */
	private void showInputDialog() {
		mPassword = null;
		Intent mapIntent = new Intent();
		mapIntent.setClass(this.getActivity(), InputVerifyActivity.class);
		startActivityForResult(mapIntent, REQUEST_VERFIYCODE);
	}

	/**
	 * Sends operation "ope10". The reply is handled under CANCEL_ORDER, so it also posts
	 * BackToHomePage. If setOrderData returns null, the dialog is hidden and nothing is sent.
	 */
	private void changeWorker() {
		showWaitDialog();
		JsonLoader loader = new JsonLoader(getActivity(), this);
		RequestVo rv = new RequestVo();
		rv.requestUrl = "https://www.careapp.example/pay/order/updateOrder.htm";
		rv.isAsJsonContent = true;
		if (setOrderData("ope10") != null) {
			rv.jsonParam = setOrderData("ope10");
			loader.load(rv, null, new TypeReference<VitoJsonTemplateBean>() {
			}, JsonLoader.MethodType.MethodType_Post, CANCEL_ORDER);
		} else {
			hideWaitDialog();
		}
	}

	/**
	 * Shows a custom confirm dialog: its content view is set on the window after show(). Confirm
	 * calls cancelOrder and then dismisses; cancel only dismisses.
	 */
	private void askCancelOrder() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_inquire, null);
		final Dialog builder = new AlertDialog.Builder(getActivity()).create();
		builder.show();
		builder.getWindow().setContentView(view);
		((TextView) ViewFindUtils.find(view, R.id.textView1)).setText("确定取消该订单吗？");
		((TextView) ViewFindUtils.find(view, R.id.dialog_confirm)).setText(R.string.str_ok);
		ViewFindUtils.find(view, R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelOrder();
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

	/**
	 * Sends operation "ope7" through the same update URL; its reply is handled under CANCEL_ORDER.
	 */
	private void cancelOrder() {
		showWaitDialog();
		JsonLoader loader = new JsonLoader(getActivity(), this);
		RequestVo rv = new RequestVo();
		rv.requestUrl = "https://www.careapp.example/pay/order/updateOrder.htm";
		rv.isAsJsonContent = true;
		if (setOrderData("ope7") != null) {
			rv.jsonParam = setOrderData("ope7");
			loader.load(rv, null, new TypeReference<VitoJsonTemplateBean>() {
			}, JsonLoader.MethodType.MethodType_Post, CANCEL_ORDER);
		} else {
			hideWaitDialog();
		}

	}

	/**
	 * Sends operation "ope5" and is reached only from onActivityResult, after mPassword holds the
	 * entered code.
	 */
	private void goOrder() {
		showWaitDialog();
		JsonLoader loader = new JsonLoader(getActivity(), this);
		RequestVo rv = new RequestVo();
		rv.requestUrl = "https://www.careapp.example/pay/order/updateOrder.htm";
		rv.isAsJsonContent = true;
		if (setOrderData("ope5") != null) {
			rv.jsonParam = setOrderData("ope5");
			loader.load(rv, null, new TypeReference<VitoJsonTemplateBean>() {
			}, JsonLoader.MethodType.MethodType_Post, CANCEL_ORDER);
		} else {
			hideWaitDialog();
		}

	}

	/**
	 * Builds the update body. The business type follows the service type, and the hashed password
	 * is added only at status 40. The result is null if Jackson serialization throws, and callers
	 * then send nothing.
	 */
	private String setOrderData(String ope) {
		String json = null;
		UpdateOrderBean orderBean = new UpdateOrderBean();
		orderBean.setOrId(mOrderDetailBean.getOrId());
		if (mOrderDetailBean.getServiceType().equals("0")) {
			orderBean.setBusinessType("homnurMore");
		} else {
			orderBean.setBusinessType("homnurSigle");
		}
		orderBean.setOperType(ope);
		if (mOrderDetailBean.getOrStatus() == 40) {
			orderBean.setPwd(MD5.getMD5(mPassword));
		}
		ObjectMapper mapper = JsonUtils.createObjectMapper();
		try {
			json = mapper.writeValueAsString(orderBean);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled verify screen, is ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_VERFIYCODE:
				// A "forget_password" extra opens ChangePwdFragment with changeType "1" instead of
				// paying. Otherwise the code is stored and goOrder posts the payment. data must
				// carry extras in both cases.
				if (data.getExtras().getString("forget_password") != null) {
					Fragment fg = FragmentFactory.getInstance().createFragment(ChangePwdFragment.class);
					Bundle bundle = new Bundle();
					bundle.putString("changeType", "1");
					fg.setArguments(bundle);
					changeMainFragment(fg, true);
				} else {
					mPassword = data.getExtras().getString("verifycode");
					showWaitDialog();
					goOrder();
				}

				break;

			default:
				break;
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returning false leaves back handling to the caller.
		return false;
	}

	/**
	 * Required by the listener interface; this fragment does nothing with it.
	 */
	@Override
	public void OnFragmentBackDataEventService(int requestCode, int resultCode, int num, int position, int[] numId,
			String[] strings) {

	}

	@Override
	public void OnFragmentBackDataEvent(int requestCode, int resultCode, Object backData) {
		// After a benefit is picked, its cut is shown at once and the order is refetched. That
		// reply reruns the benefit query, whose reply sets the title again from the card or the
		// list.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case USE_BENEFIT:
				UseBenefitBean data = (UseBenefitBean) backData;

				mTvBenefitTitle.setText(String.format(getResources().getString(R.string.benefit_cut_format),
						String.valueOf(data.getCut())));
				getData();

				break;

			default:
				break;
			}
		}
	}
}
