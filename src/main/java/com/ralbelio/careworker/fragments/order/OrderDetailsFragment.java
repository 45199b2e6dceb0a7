/*
 * Shows one care contract's details and progress and lets the user act on it. InitContent reads
 * conId and statusText from the arguments and starts two JsonLoader requests. Every response comes
 * back through onJsonDataGetSuccess or onJsonDataGetFailed and is told apart by its request code:
 * 1 is details, 2 is progress steps, 3 is confirm and 4 is cancel. The details response decides
 * which action the tv_order button offers and fills the views. It also stores the total in Money
 * for the pay screen and keeps the contact and service lists in fields that the two inner adapters
 * read while drawing rows.
 */
package com.ralbelio.careworker.fragments.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.base.action.Action;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.ui.widget.AllShowListView;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.adapter.OrderStatusAdapter;
import com.ralbelio.careworker.data.EmeUsersBean;
import com.ralbelio.careworker.data.OrderDetailsBean;
import com.ralbelio.careworker.data.OrderStatusBean;
import com.ralbelio.careworker.data.ServiceBean;
import com.ralbelio.careworker.data.ServiceInfoBean;
import com.ralbelio.careworker.fragments.EvaluateFragment;
import com.ralbelio.careworker.fragments.PayFragment;
import com.ralbelio.careworker.utils.VitoUtil;
import com.ralbelio.careworker.widget.AsymmetricAllShowListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_order_details)
public class OrderDetailsFragment extends BaseFragment {
    @ViewInject(R.id.tv_order)
    TextView tv_order;
    @ViewInject(R.id.tv_order_cancel)
    TextView tv_order_cancel;
    @ViewInject(R.id.order_status)
    AsymmetricAllShowListView order_status;
    @ViewInject(R.id.tv_order_remark)
    TextView tv_order_remark;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_weight)
    TextView tv_weight;
    @ViewInject(R.id.tv_age)
    TextView tv_age;
    @ViewInject(R.id.tv_sex)
    TextView tv_sex;
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.agent_name)
    TextView agent_name;
    @ViewInject(R.id.tv_department)
    TextView tv_department;
    @ViewInject(R.id.tv_department_num)
    TextView tv_department_num;
    @ViewInject(R.id.eme_list_view)
    AsymmetricAllShowListView eme_list_view;
    @ViewInject(R.id.service_name)
    TextView service_name;
    @ViewInject(R.id.service_time)
    TextView service_time;
    @ViewInject(R.id.service_money)
    TextView service_money;
    @ViewInject(R.id.service_num)
    TextView service_num;
    @ViewInject(R.id.tv_start_time)
    TextView tv_start_time;
    @ViewInject(R.id.tv_end_time)
    TextView tv_end_time;
    @ViewInject(R.id.lv_service_added)
    AllShowListView lv_service_added;
    @ViewInject(R.id.tv_address)
    TextView mTv_address;
    @ViewInject(R.id.rl_order)
    RelativeLayout mRlOrder;
    /**
     * Contract id from the arguments. It is sent as conId in all four requests and passed on to
     * the pay and evaluate screens.
     */
    private String conId;
    private String orderStatusText;
    /**
     * Total pay as text, set only by initView from the details response. The pay screen receives
     * it as money, and until that response arrives it holds null.
     */
    private String Money;
    /**
     * EmeAdapter reads this on every getCount and getView call, so it must be set before that
     * adapter is attached.
     */
    private ArrayList<EmeUsersBean> emeUsersBeen;
    /**
     * ServiceAdapter reads this at draw time. It is filled from a service entry whose relationType
     * is 1.
     */
    private ArrayList<ServiceInfoBean> infobean;
    /**
     * Progress steps from request 2, replaced on every reload.
     */
    private ArrayList<OrderStatusBean> statusBean;
    private String status;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void InitActionBar() {
        super.InitActionBar();
    }

    @Override
    protected void InitContent() {
        super.InitContent();
        // Requires arguments carrying conId. statusText becomes the screen title through the
        // inherited mTitle.
        Bundle bundle = getArguments();
        conId = bundle.getString("conId");
        orderStatusText = bundle.getString("statusText");
        mTitle.setText(orderStatusText);
        // Details and progress load in parallel and may answer in either order, since each answer
        // is handled under its own request code.
        getDate();
        getStatusDate();
        tv_order_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetOrderCancel();
            }
        });
    }
    /**
     * Reloads the progress steps each time the fragment resumes, not only when it is first shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        getStatusDate();
    }

    /**
     * Request code 1 fetches the contract details, with appType sent as the fixed string 0.
     */
    void getDate() {
        showWaitDialog();
        JsonLoader loader = new JsonLoader(getActivity(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "https://www.nursing-service.example/nurse/contract/queryContractById.htm";
        rv.requestDataMap = new HashMap<>();
        rv.requestDataMap.put("conId", conId);
        rv.requestDataMap.put("appType", "0");
        // The TypeReference makes the loader parse the body into a VitoJsonTemplateBean wrapping
        // an OrderDetailsBean, which case 1 casts back.
        loader.load(rv, null, new TypeReference<VitoJsonTemplateBean<OrderDetailsBean>>() {
        }, null, 1);
    }

    /**
     * Request code 3 is triggered only by the tv_order button when orderStatus is 30. On success
     * the pay screen opens.
     */
    void getStatusConfirm() {
        showWaitDialog();
        JsonLoader loader = new JsonLoader(getActivity(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "https://www.nursing-service.example/nurse/contract/updateUserConfirmContract.htm";
        rv.requestDataMap = new HashMap<>();
        rv.requestDataMap.put("conId", conId);
        loader.load(rv, null, new TypeReference<VitoJsonTemplateBean>() {
        }, null, 3);
    }

    /**
     * Request code 2 fetches the progress steps as a list for OrderStatusAdapter.
     */
    void getStatusDate() {
        showWaitDialog();
        JsonLoader loader = new JsonLoader(getActivity(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "https://www.nursing-service.example/nurse/contract/queryContractProcess.htm";
        rv.requestDataMap = new HashMap<>();
        rv.requestDataMap.put("conId", conId);
        loader.load(rv, null, new TypeReference<VitoJsonTemplateBean<ArrayList<OrderStatusBean>>>() {
        }, null, 2);
    }

    /**
     * Request code 4 is bound to tv_order_cancel. On success it posts the BackToHomePage action.
     */
    void SetOrderCancel() {
        showWaitDialog();
        JsonLoader loader = new JsonLoader(getActivity(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "https://www.nursing-service.example/nurse/contract/updateContractCancel.htm";
        rv.requestDataMap = new HashMap<>();
        rv.requestDataMap.put("conId", conId);
        loader.load(rv, null, new TypeReference<VitoJsonTemplateBean>() {
        }, null, 4);
    }

    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {
        super.onJsonDataGetSuccess(re_data, reqcode);
        hideWaitDialog();
        // Every case checks the wrapper's code. 0 means the data is used; any other value shows
        // the server's message in a toast.
        switch (reqcode) {
            case 1:
                if (((VitoJsonTemplateBean) re_data).getCode() == 0) {
                    OrderDetailsBean bean = (OrderDetailsBean) ((VitoJsonTemplateBean) re_data).getData();
                    // status runs before initView, and both receive the same bean.
                    status(bean);
                    initView(bean);
                } else {
                    ToastShow.toastShort(((VitoJsonTemplateBean) re_data).getMsg());
                }
                break;
            case 2:
                if (((VitoJsonTemplateBean) re_data).getCode() == 0) {
                    statusBean = (ArrayList<OrderStatusBean>) ((VitoJsonTemplateBean) re_data).getData();
                    // Each reload builds a new adapter instead of updating the previous one.
                    OrderStatusAdapter adapter = new OrderStatusAdapter(getActivity(), statusBean);
                    order_status.setAdapter(adapter);
                } else {
                    ToastShow.toastShort(((VitoJsonTemplateBean) re_data).getMsg());
                }
                break;
            case 3:
                if (((VitoJsonTemplateBean) re_data).getCode() == 0) {
                    // Confirming leads straight to payment. Both this path and the status 40
                    // button give the pay screen conId, Money and payType 1.
                    BaseFragment fg = FragmentFactory.getInstance().createFragment(PayFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("conId", conId);
                    bundle.putString("money", Money);
                    bundle.putString("payType", String.valueOf(1));

                    fg.setArguments(bundle);
                    changeMainFragment(fg, true);
                } else {
                    ToastShow.toastLong(((VitoJsonTemplateBean) re_data).getMsg());
                }
                break;
            case 4:
                if (((VitoJsonTemplateBean) re_data).getCode() == 0) {
                    ToastShow.toastLong("取消订单成功");
                    // After the fixed success toast, navigation is left to whatever EventBus
                    // subscriber handles an Action of type BackToHomePage with content name 1.
                    Action mss = new Action();
                    mss.setmActionType("BackToHomePage");
                    mss.setmContentName("1");
                    EventBus.getDefault().post(mss);
                } else {
                    ToastShow.toastLong(((VitoJsonTemplateBean) re_data).getMsg());
                }
                break;
            default:
                break;


        }
    }

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
        super.onJsonDataGetFailed(re_code, re_info, reqcode);
        hideWaitDialog();
        ToastShow.toastShort(re_info);
    }

    /**
     * Sets the single action button from orderStatus: 30 shows the confirm-contract text, 40 the
     * pending-payment text and 80 the pending-evaluation text. Any other value hides the whole
     * rl_order bar, and a null bean changes nothing.
     */
    private void status(OrderDetailsBean statusBean) {
        if (statusBean != null) {
            if (statusBean.getOrderStatus() == 30) {
                tv_order.setText("确认合同");
                tv_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getStatusConfirm();
                    }
                });
            } else if (statusBean.getOrderStatus() == 40) {
                tv_order.setText("待支付");
                tv_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseFragment fg = FragmentFactory.getInstance().createFragment(PayFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("conId", conId);
                        // Money is read when the button is clicked, not when the listener is
                        // created. So it carries the value that initView stores right after status
                        // returns.
                        bundle.putString("money", Money);
                        bundle.putString("payType", String.valueOf(1));

                        fg.setArguments(bundle);
                        changeMainFragment(fg, true);
                    }
                });
            } else if (statusBean.getOrderStatus() == 80) {
                tv_order.setText("待评价");
                // Only status 80 hides the cancel button; statuses 30 and 40 keep it visible.
                tv_order_cancel.setVisibility(View.GONE);
                tv_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseFragment fg = FragmentFactory.getInstance().createFragment(EvaluateFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("conId", conId);
                        fg.setArguments(bundle);
                        changeMainFragment(fg, true);
                    }
                });
            } else {
                mRlOrder.setVisibility(View.GONE);
            }
        }
    }

    private void initView(OrderDetailsBean bean) {
        if (bean != null) {
            // Shown as plain String.valueOf text, unlike the main service price, which goes
            // through VitoUtil.getStringMoney.
            Money = String.valueOf(bean.getTotalPay());
            mTv_address.setText(bean.getUserHospitalText());
            // Only the first 16 characters of each time string are shown. substring throws if the
            // server sends a shorter string.
            tv_start_time.setText(bean.getStartTime().substring(0, 16));
            tv_end_time.setText(bean.getEndTime().substring(0, 16));
            tv_money.setText(Money);
            tv_order_remark.setText(bean.getRemark());
            tv_weight.setText(bean.getUserWeight());
            tv_age.setText(bean.getUserAge());
            tv_sex.setText(bean.getSex());
            name.setText(bean.getUserName());
            agent_name.setText(bean.getDirectorName());
            tv_department.setText(bean.getUserDeptIdText());
            tv_department_num.setText(bean.getUserBedNo());
            emeUsersBeen = bean.getEmeUsers();
            // Without a contact list, the contact list view gets no adapter.
            if (emeUsersBeen != null) {
                eme_list_view.setAdapter(new EmeAdapter());
            }
            ArrayList<ServiceBean> serviceBeanArrayList = bean.getServices();
            // relationType 0 fills the main service row, and 1 supplies the added-services list;
            // other values are ignored. If several entries share a type, the last one wins: later
            // type 0 entries overwrite the row texts. Every ServiceAdapter reads the shared
            // infobean field, so the last type 1 list is the one drawn.
            for (int i = 0; i < serviceBeanArrayList.size(); i++) {
                if (serviceBeanArrayList.get(i).getRelationType() == 0) {
                    service_name.setText(serviceBeanArrayList.get(i).getName());
                    // A null time text leaves whatever text the view already had.
                    if (serviceBeanArrayList.get(i).getSerTimeTxt() != null) {
                        service_time.setText(serviceBeanArrayList.get(i).getSerTimeTxt());
                    }
                    // Price text is ¥ followed by VitoUtil.getStringMoney of realAmount. The count
                    // is × followed by nums, so nums 2 shows ×2.
                    service_money.setText("¥" + VitoUtil.getStringMoney(String.valueOf(serviceBeanArrayList.get(i).getRealAmount())));
                    service_num.setText("×" + serviceBeanArrayList.get(i).getNums());
                }
                if (serviceBeanArrayList.get(i).getRelationType() == 1) {
                    infobean = serviceBeanArrayList.get(i).getServicesList();
                    lv_service_added.setAdapter(new ServiceAdapter());
                }
            }

        }
    }


    /**
     * Shows the contact name and phone of each entry in emeUsersBeen, reading the outer field on
     * every call.
     */
    private class EmeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return emeUsersBeen.size();
        }

        @Override
        public Object getItem(int position) {
            return emeUsersBeen.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_view_eme, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_eme);
                holder.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel_eme);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(emeUsersBeen.get(position).getEmeContactName());
            holder.tv_tel.setText(emeUsersBeen.get(position).getEmeContactTel());
            return convertView;
        }

        private class ViewHolder {
            TextView tv_name, tv_tel;
        }
    }

    /**
     * Draws each entry of infobean as a row: name, time with an optional unit, price and count.
     */
    private class ServiceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return infobean.size();
        }

        @Override
        public Object getItem(int position) {
            return infobean.get(position);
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
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_view_service, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.lv_sv_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.lv_sv_time);
                holder.tv_money = (TextView) convertView.findViewById(R.id.lv_sv_money);
                holder.tv_num = (TextView) convertView.findViewById(R.id.lv_sv_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(infobean.get(position).getStandardName());
            // The unit is appended directly after the time, with no space, and only when it is not
            // null.
            if (infobean.get(position).getStandardUnit() != null) {
                holder.tv_time.setText(infobean.get(position).getStandardTime() + infobean.get(position).getStandardUnit());
            } else {
                holder.tv_time.setText(infobean.get(position).getStandardTime());
            }
            // Unlike the main service row, these prices are shown after ¥ without
            // VitoUtil.getStringMoney.
            holder.tv_money.setText("¥" + infobean.get(position).getStandardPrice());
            holder.tv_num.setText("×" + infobean.get(position).getNums());
            return convertView;
        }

        private class ViewHolder {
            TextView tv_name, tv_time, tv_money, tv_num;
        }
    }
}
