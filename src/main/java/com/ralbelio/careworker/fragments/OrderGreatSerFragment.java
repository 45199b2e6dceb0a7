/*
 * Shows two lists fetched from the server for the branch passed in the arguments: service
 * packages, where one row can be chosen, and add-on standard items, where each row has its own
 * quantity. InitActionBar reads the arguments, and a previously saved selection (package position,
 * quantity text, per-item marks and quantities) can be restored from them. InitContent starts both
 * POST requests; onJsonDataGetSuccess routes each response by request code, fills the matching
 * list and attaches its adapter. The two adapters and the click handlers share the fields
 * listBeen, AddlistBeen, posi, numId and mNum. The save button hands these values to the host
 * listener and then goes back.
 */
package com.ralbelio.careworker.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.AddServiceListBean;
import com.ralbelio.careworker.data.ServiceListBean;
import com.ralbelio.careworker.widget.AsymmetricAllShowListView;
import com.ralbelio.careworker.widget.MealContentDialog;
import com.ralbelio.careworker.widget.OrderEditTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_great_service)
public class OrderGreatSerFragment extends BaseFragment {
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Request codes that route each response to its branch in onJsonDataGetSuccess;
     * REQUEST_SERVICE is also passed as the second argument of the save callback.
     */
    private static final int REQUEST_SERVICE = 0;
    private static final int REQUEST_SERVICE_TYPE = 1;
    /**
     * Passed as the last MealContentDialog argument: package rows pass 10 and add-on rows pass 11.
     */
    private static final int service = 10;
    private static final int addservice = 11;
    String braId;
    @ViewInject(R.id.lv_service)
    AsymmetricAllShowListView mLvService;
    @ViewInject(R.id.lv_service_type)
    AsymmetricAllShowListView mLvServiceType;
    @ViewInject(R.id.tv_save)
    TextView mTvSave;
    private MyServiceAdapter myServiceAdapter;
    private MyValueAddedAdapter mMyValueAddedAdapter;
    /**
     * Filled by the package response and read by position in MyServiceAdapter and in the package
     * click handler.
     */
    private ArrayList<ServiceListBean> listBeen;
    /**
     * Filled by the add-on response; numId and mNum are sized from it, so their indexes line up
     * with its rows.
     */
    private ArrayList<AddServiceListBean> AddlistBeen;
    @ViewInject(R.id.order_edit_tv)
    OrderEditTextView mOrderEditTextView;
    int num;
    /**
     * Position of the chosen package row in listBeen; -1 while no package is chosen.
     */
    int posi = -1;
    /**
     * Quantity text for each add-on row, at the same index as AddlistBeen; it is rebuilt on every
     * add-on response and updated when a row's quantity changes.
     */
    String[] mNum;
    @Override
    public void InitActionBar() {
        super.InitActionBar();
        myServiceAdapter = new MyServiceAdapter();
        Bundle bundle = getArguments();

        // Sent as the only parameter of the package query in GetDataService.
        braId = (String) bundle.get("braId");
        // a previous selection was passed in: restore it
        mNum1 = bundle.getStringArray("mAdd_num");
        if(mNum1 != null){
            numId = bundle.getIntArray("mNumId");
            num = bundle.getInt("num");
            posi = bundle.getInt("position");
            // Only stores the index; the highlight appears when the package list gets its adapter
            // after the response.
            myServiceAdapter.setSelectedPosition(posi);
            mOrderEditTextView.setText(String.valueOf(num));
        }

        mTitle.setText("服务项目");

    }

    /**
     * Quantities passed in from an earlier save, or null on a first visit; when non-null they seed
     * mNum and are written back into the add-on rows.
     */
    String[] mNum1;

    /**
     * One entry per add-on row: -1 while unchosen, otherwise the row's own index.
     */
    int[] numId;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.tv_add_title)
    TextView tv_add_title;

    @Override
    protected void InitContent() {
        super.InitContent();
        // The two requests are started without waiting on each other, so their responses can come
        // back in either order; each is told apart by its request code.
        GetDataService();
        GetDataServiceList();
        mMyValueAddedAdapter = new MyValueAddedAdapter();

        mLvService.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The selected position is stored in both the fragment and the adapter, and
                // invalidating makes every visible row redraw its highlight.
                tv_title.setText(listBeen.get(position).getPkName());
                posi = position;
                myServiceAdapter.setSelectedPosition(position);
                myServiceAdapter.notifyDataSetInvalidated();




                // Shows the package's items with no extra text; the confirm listener is empty, so
                // the dialog only displays content.
                MealContentDialog mealContentDialog = new MealContentDialog(getActivity(),listBeen.get(position).getPkName(),null,
                        listBeen.get(position).getItems(),new MealContentDialog.ServiceListener() {
                    @Override
                    public void onConfirmClick(int id) {
                    }
                },service
                );
                mealContentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mealContentDialog.show();
            }
        });


        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the typed quantity, the chosen package position and the per-add-on arrays
                // back; numId and mNum stay null until the add-on response has arrived.
                mCustomDialogEventListener.OnFragmentBackDataEventService(mRequestCode,REQUEST_SERVICE,mOrderEditTextView.getText(),posi,numId,mNum);
                getActivity().onBackPressed();
            }
        });

    }

    private void GetDataService(){
        showWaitDialog();
        JsonLoader loader = new JsonLoader(getActivity(),this);
        RequestVo rv = new RequestVo();
        // POST request; the response is parsed into a template bean that wraps a list of
        // ServiceListBean.
        rv.requestUrl="http://www.careservice.example/nurse/items/package/queryPkByBraId.htm";
        rv.requestDataMap = new HashMap<String, String>();
        rv.requestDataMap.put("braId",braId);
        loader.load(rv,
                null,
                new TypeReference<VitoJsonTemplateBean<ArrayList<ServiceListBean>>>() {},
                JsonLoader.MethodType.MethodType_Post,
        REQUEST_SERVICE);

    }

    private void GetDataServiceList(){
        showWaitDialog();
        JsonLoader loader = new JsonLoader(getActivity(),this);
        RequestVo rv = new RequestVo();
        // Sent with no parameters, so the add-on list does not depend on braId.
        rv.requestUrl="http://www.careservice.example/nurse/items/nurseitem/queryNurItemStandard.htm";
        loader.load(rv,
                null,
                new TypeReference<VitoJsonTemplateBean<ArrayList<AddServiceListBean>>>() {},
                JsonLoader.MethodType.MethodType_Post,
                REQUEST_SERVICE_TYPE);

    }


    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {
        super.onJsonDataGetSuccess(re_data, reqcode);
        hideWaitDialog();
        switch (reqcode){
            case REQUEST_SERVICE:
                // A code of 0 means success; any other code shows the server message as a toast
                // and leaves the list unchanged.
                if(((VitoJsonTemplateBean) re_data).getCode() == 0) {
                    listBeen = (ArrayList<ServiceListBean>) ((VitoJsonTemplateBean) re_data).getData();
                    if(listBeen!= null){
                        // The adapter is attached only once data exists; getCount still guards
                        // against a null list.
                        mLvService.setAdapter(myServiceAdapter);
                    }


                } else {
                    ToastShow.toastShort(((VitoJsonTemplateBean) re_data).getMsg());
                }
                break;
            case REQUEST_SERVICE_TYPE:
                if(((VitoJsonTemplateBean) re_data).getCode() == 0) {
                    AddlistBeen = (ArrayList<AddServiceListBean>) ((VitoJsonTemplateBean) re_data).getData();
                    if(AddlistBeen!= null){

                              // -1 marks an add-on service that was not chosen (a restored selection stays)
                            if (numId == null) {
                              numId = new int[AddlistBeen.size()];
                            for(int i = 0; i< AddlistBeen.size(); i++){
                                numId[i]= -1;
                            }
                            }

                        // Every entry starts at "0" unless saved quantities exist; for example,
                        // with three add-ons and mNum1 {"2","0","1"}, mNum becomes {"2","0","1"}.
                        // This requires mNum1 to hold at least as many entries as AddlistBeen.
                        mNum = new String[AddlistBeen.size()];
                        for(int i = 0; i< AddlistBeen.size(); i++){
                            mNum[i]= mNum1 != null ? mNum1[i] : "0";
                        }

                        mLvServiceType.setAdapter(mMyValueAddedAdapter);
                    }


                } else {
                    ToastShow.toastShort(((VitoJsonTemplateBean) re_data).getMsg());
                }
                break;

        }
    }

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
        super.onJsonDataGetFailed(re_code, re_info, reqcode);
        // Only the wait dialog is closed here; the lists keep whatever they held before.
        hideWaitDialog();
    }

    private class MyServiceAdapter extends BaseAdapter{

        /**
         * Row shown as chosen; -1 highlights no row.
         */
        private int selectedPosition = -1;
        @Override
        public int getCount() {
            // Returns 0 until the package response has filled listBeen.
            return listBeen == null ? 0 : listBeen.size();
        }

        @Override
        public Object getItem(int position) {
            return listBeen.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.listitem_service_package, null);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.tvServiceName = (TextView) convertView.findViewById(R.id.tv_sv_name);
                holder.tvServiceMoney = (TextView) convertView.findViewById(R.id.tv_sv_money);
                holder.tv_content_4 = (TextView) convertView.findViewById(R.id.tv_content_4);
                holder.tvServiceTime = (TextView) convertView.findViewById(R.id.tvServiceTime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvServiceName.setText(listBeen.get(position).getPkName());
            holder.tvServiceMoney.setText(listBeen.get(position).getDiscount());
            holder.tv_content_4.setText(listBeen.get(position).getSerTypeTxt());

            holder.tvServiceTime.setText(listBeen.get(position).getSerTimeTxt());
            // Both row parities apply the same rule: the chosen row is marked selected and pressed
            // and gets the hg_59 background, and every other row is cleared to hg_60. Setting both
            // states each time keeps a recycled view from keeping an old highlight.
            if(position % 2 == 0){
                if (selectedPosition == position) {
                    convertView.setSelected(true);
                    convertView.setPressed(true);
                    holder.mImageView.setBackgroundResource(R.drawable.hg_59);
                } else {
                    convertView.setSelected(false);
                    convertView.setPressed(false);
                    holder.mImageView.setBackgroundResource(R.drawable.hg_60);

                }
            }else if(selectedPosition == position) {
                convertView.setSelected(true);
                convertView.setPressed(true);
                holder.mImageView.setBackgroundResource(R.drawable.hg_59);
            } else {
                convertView.setSelected(false);
                convertView.setPressed(false);
                holder.mImageView.setBackgroundResource(R.drawable.hg_60);

            }
            return convertView;
        }
        public void setSelectedPosition(int position){
            selectedPosition = position;
        }
        class ViewHolder {
            ImageView mImageView;
            TextView tvServiceName,tv_content_4,tvServiceTime,tvServiceMoney;
        }
    }

    private class MyValueAddedAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return AddlistBeen == null ? 0 : AddlistBeen.size();
        }

        @Override
        public Object getItem(int position) {
            return AddlistBeen.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.listitem_value_added, null);

                holder.tv_name = (TextView) convertView.findViewById(R.id.name);
                holder.tv_item_name = (TextView) convertView.findViewById(R.id.item_name);
                holder.order_edit = (OrderEditTextView) convertView.findViewById(R.id.order_edit);
                holder.tv_money = (TextView) convertView.findViewById(R.id.money);
                holder.tv_time = (TextView) convertView.findViewById(R.id.time);
                holder.ll_add_service = (LinearLayout) convertView.findViewById(R.id.ll_add_service);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(AddlistBeen.get(position).getStandard_name());
            holder.tv_money.setText(AddlistBeen.get(position).getStandard_price());
            holder.tv_time.setText(AddlistBeen.get(position).getStandard_time());
            holder.tv_item_name.setText(AddlistBeen.get(position).getStandard_info());
             final ViewHolder finalHolder = holder;
            // A new callback is set each time the row is bound, so a recycled view always writes
            // to its current position. For example, changing the third row's quantity stores its
            // text in mNum[2] and sets numId[2] to 2.
            holder.order_edit.setOnOrderEditCallBack(new OrderEditTextView.OnOrderEditCallBack() {
                @Override
                public void OnCallBack(int num) {
                    mNum[position] = String.valueOf(finalHolder.order_edit.getText());
                    numId[position] = position;

                }
            });
            // Quantities are written back into the rows only when a saved selection was passed in;
            // otherwise each row keeps the text its view already shows.
            if(mNum1 != null){
                holder.order_edit.setText(String.valueOf(mNum[position]));
            }

            holder.ll_add_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Also copies the item name into the add-on title above the list before the
                    // dialog opens.
                    tv_add_title.setText(AddlistBeen.get(position).getStandard_name());
                    MealContentDialog mealContentDialog = new MealContentDialog(getActivity(),
                            AddlistBeen.get(position).getStandard_name(),
                            AddlistBeen.get(position).getStandard_info(),
                            null,new MealContentDialog.ServiceListener() {
                        @Override
                        public void onConfirmClick(int id) {
                        }
                    },addservice
                    );
                    mealContentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mealContentDialog.show();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            OrderEditTextView order_edit;
            TextView tv_money,tv_item_name,tv_time;
            LinearLayout ll_add_service;
        }
    }
}
