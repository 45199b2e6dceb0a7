/*
 * Lets the user pick one service package from a list and set counts for value-added services, then
 * reports all choices through AddServiceListener on confirm. The package list keeps a single
 * selection: tapping a row stores its index, shows the package name in tv_type and redraws the
 * selection image. Each value-added row has its own OrderEditTextView, whose callback writes the
 * row's count into mNum and marks the row in numId. Confirm passes the top edit view's value, the
 * package index, the fixed type 1 and both arrays, then closes. The constructor sizes and fills
 * the arrays, and the adapter writes into the same arrays.
 */
package com.ralbelio.careworker.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.AddServiceListBean;
import com.ralbelio.careworker.data.ServiceListBean;

import java.util.ArrayList;

/**
 * 描述：服务对话框
 */
public class ServiceProjectDialog extends Dialog {

    /**
     * Set only by the four-argument constructor; confirm calls it without a check.
     */
    private AddServiceListener mListener;

    MyServiceAdapter myServiceAdapter;

    private AsymmetricAllShowListView mLvServicePackage;
    private AsymmetricAllShowListView mLvServiceUser;
    private Context mContext;
    private ArrayList<ServiceListBean> mListBeen;

    private ArrayList<AddServiceListBean> mAddListBeen;


    private TextView tv_service_dialog_affirm;

    private OrderEditTextView mOrderEditTextView;

    private AsymmetricAllShowListView mLvValueAdded;

    MyValueAddedAdapter mMyValueAddedAdapter;
    /**
     * Count text for each value-added row, indexed like mAddListBeen; every entry starts as "0".
     */
    String[] mNum;
    /**
     * One entry per value-added row: -1 until that row's count is edited, then the row's own
     * index. Editing only row 1 of three gives -1, 1, -1.
     */
    int[] numId;

    /**
     * addListBeen must be non-null, since its size fixes both arrays once. Growing the list later
     * would let a row index past their end.
     */
    public ServiceProjectDialog(Context context, ArrayList<ServiceListBean> listBeen, ArrayList<AddServiceListBean> addListBeen, AddServiceListener addServiceListener) {
        super(context);
        mContext = context;
        this.mListBeen = listBeen;
        this.mAddListBeen = addListBeen;
        this.mListener = addServiceListener;

        mNum = new String[mAddListBeen.size()];
       for(int i=0;i<mAddListBeen.size();i++){
           mNum[i] = "0";
       }


        numId = new int[mAddListBeen.size()];

        for (int i=0;i<mAddListBeen.size();i++){
            numId[i] = -1;
        }



    }

    private TextView mTv_affirm;

    /**
     * This and the protected constructor set no lists, listener or arrays.
     */
    public ServiceProjectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Creates a new dialog instance.
     * @param context 上下文对象
     * @param cancelable 是否可以取消
     * @param cancelListener 取消监听
     */
    protected ServiceProjectDialog(Context context, boolean cancelable,
                          DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_service_project);
        mLvServicePackage = (AsymmetricAllShowListView) findViewById(R.id.lv_service_package);
        mLvValueAdded = (AsymmetricAllShowListView)findViewById(R.id.lv_value_added);
        mOrderEditTextView = (OrderEditTextView) findViewById(R.id.order_edit_tv);
        mLvServiceUser = (AsymmetricAllShowListView)findViewById(R.id.lv_service_package);
        tv_service_dialog_affirm = (TextView)findViewById(R.id.tv_service_dialog_affirm);
        tv_type = (TextView) findViewById(R.id.tv_type);
        // Runs after every view is found, as it attaches adapters and handlers to them.
        initListView();

    }

    /**
     * Index of the tapped package row, -1 until a row is tapped; it is sent as is on confirm, so
     * -1 means no package chosen.
     */
    int posi = -1;
    private TextView tv_type;

    private void initListView() {
        myServiceAdapter = new MyServiceAdapter();
        mMyValueAddedAdapter = new MyValueAddedAdapter();
        mLvServicePackage.setAdapter(myServiceAdapter);
        mLvValueAdded.setAdapter(mMyValueAddedAdapter);
        mLvServicePackage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                posi = position;
                // tv_type appears only once a package is tapped, and then holds that package's
                // name.
                tv_type.setVisibility(View.VISIBLE);

                tv_type.setText(mListBeen.get(position).getPkName());
                myServiceAdapter.setSelectedPosition(position);
                // Forces the rows to rebuild, so the old row loses the selected image and the new
                // one gains it.
                myServiceAdapter.notifyDataSetInvalidated();
            }
        });


        tv_service_dialog_affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument order matches AddServiceListener: edit-view value, package index, type
                // 1, then the row-marker and count arrays, passed as the same arrays the adapter
                // writes to.
                mListener.onConfirmClick(mOrderEditTextView.getText(),posi,1,numId,mNum);
                dismiss();
            }
        });


    }


    private class MyValueAddedAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // A null list is treated as empty, giving no value-added rows.
            return mAddListBeen == null ? 0 :mAddListBeen.size();
        }

        @Override
        public Object getItem(int position) {
            return mAddListBeen.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null ;

            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.listitem_value_added,null);
                holder.tv_name =(TextView) convertView.findViewById(R.id.name);
                holder.tv_item_name =(TextView) convertView.findViewById(R.id.item_name);
                holder.order_edit =(OrderEditTextView) convertView.findViewById(R.id.order_edit);
                holder.tv_money =(TextView) convertView.findViewById(R.id.money);
                holder.tv_time =(TextView) convertView.findViewById(R.id.time);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(mAddListBeen.get(position).getStandard_name());
            holder.tv_money.setText(mAddListBeen.get(position).getStandard_price());
            holder.tv_time.setText(mAddListBeen.get(position).getStandard_time());
            holder.tv_item_name.setText(mAddListBeen.get(position).getItem_name());
            // holder is assigned more than once, so the anonymous class below cannot capture it;
            // this final copy can.
            final ViewHolder finalHolder = holder;
            // The callback is replaced on every bind, so a recycled row always writes to the
            // position it currently shows.
            holder.order_edit.setOnOrderEditCallBack(new OrderEditTextView.OnOrderEditCallBack() {

                @Override
                public void OnCallBack(int num) {
                    // Reads the edit view's current value rather than the num argument, and stores
                    // it as text at this row's index.
                    mNum[position] = String.valueOf(finalHolder.order_edit.getText());
                    numId[position] = position;
                }
            });

            return convertView;
        }

        class ViewHolder{
            TextView tv_name ;
            TextView tv_item_name ;
            TextView tv_money ;
            TextView tv_time ;
            OrderEditTextView order_edit ;
        }
    }

    private class MyServiceAdapter extends BaseAdapter {
        private int selectedPosition = -1;// 选中的位置

        @Override
        public int getCount() {
            // A null package list is treated as empty.
            return mListBeen == null ? 0 : mListBeen.size();
        }

        @Override
        public Object getItem(int position) {
            return mListBeen.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.listitem_service_package, null);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.tvServiceName = (TextView) convertView.findViewById(R.id.tv_sv_name);
                holder.tvServiceMoney = (TextView) convertView.findViewById(R.id.tv_sv_money);
                holder.tv_content_4 =(TextView) convertView.findViewById(R.id.tv_content_4);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvServiceName.setText(mListBeen.get(position).getPkName());
            holder.tvServiceMoney.setText(mListBeen.get(position).getAmount());
            holder.tv_content_4.setText(mListBeen.get(position).getSerTypeTxt());


            // Every row's selected, pressed and image state is set, because a recycled view keeps
            // the previous row's state; with selectedPosition 0, only row 0 shows the selected
            // drawable.
            if (position % 2 == 0) {
                if (selectedPosition == position) {
                    convertView.setSelected(true);// 设置选中
                    convertView.setPressed(true);// 设置按下
                    holder.mImageView.setBackgroundResource(R.drawable.pic_128);

                } else {// 其他情况
                    convertView.setSelected(false);
                    convertView.setPressed(false);
                    holder.mImageView.setBackgroundResource(R.drawable.pic_127);
                }
            } else {
                if (selectedPosition == position) {
                    convertView.setSelected(true);// 设置选中
                    convertView.setPressed(true);// 设置按下
                    holder.mImageView.setBackgroundResource(R.drawable.pic_128);

                } else {// 其他情况
                    convertView.setSelected(false);
                    convertView.setPressed(false);
                    holder.mImageView.setBackgroundResource(R.drawable.pic_127);
                }

            }

            return convertView;
        }

        /**
         * Only records the index; the caller must invalidate the adapter for the rows to redraw.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        class ViewHolder {
            ImageView mImageView;
            TextView tvServiceName;
            TextView tv_content_4;
            TextView tvServiceMoney;
        }
    }


    /**
     * num is the top edit view's value and posi is the package index or -1. mType is the type,
     * numId holds the row markers, and mNum holds the count strings, both indexed by value-added
     * row.
     */
    public interface AddServiceListener {
        void onConfirmClick( int num,int posi,int mType,int[] numId,String[] mNum);
    }

}
