/*
 * Shows a titled detail dialog for a service in one of two modes, chosen by the type passed in.
 * Type 10 fills the list view with one line per ServiceListInfoBean. Any other type reveals the
 * content text view and shows the given content string instead. In both modes the title is a mode
 * prefix followed by the given name.
 */
package com.ralbelio.careworker.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.ServiceListInfoBean;

import java.util.ArrayList;

public class MealContentDialog extends Dialog {

    private ServiceListener mListener;
    private Context mContext;
    private String mTitle;
    private String mContent;
    private ArrayList<ServiceListInfoBean> mServiceListInfoBeen;
    private ListView mListView;
    private TextView mTvTitle;
    private TextView mTvContent;
    private int mType;


    /**
     * Only stores the arguments; the views are built in onCreate, which picks the mode from type.
     */
    public MealContentDialog(Context context, String name, String content, ArrayList<ServiceListInfoBean> serviceListInfoBeen,
                             ServiceListener serviceListener, int type) {
        super(context);
        mContext = context;
        this.mServiceListInfoBeen = serviceListInfoBeen;
        mListener = serviceListener;
        mType = type;
        mTitle = name;
        mContent = content;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_meal_content);
        mTvTitle = (TextView) findViewById(R.id.tv_meal_content_title);
        mTvContent = (TextView) findViewById(R.id.tv_meal_content);
        mListView = (ListView) findViewById(R.id.lv_service);

        // Only type 10 attaches the adapter, so for other types the list view stays empty and the
        // passed list is not read.
        if (mType == 10) {
            mTvTitle.setText("套餐服务---" + mTitle);
            initListView();
        } else {
            //增值服务
            mTvTitle.setText("增值服务---" + mTitle);
            // The content view is made visible only here, so in type 10 its visibility is whatever
            // the layout sets.
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(mContent);

        }


    }


    private void initListView() {
        mListView.setAdapter(new ServiceListAdapter());
    }


    public interface ServiceListener {
        void onConfirmClick(int position);
    }


    private class ServiceListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list is treated as empty, giving no rows.
            return mServiceListInfoBeen == null ? 0 : mServiceListInfoBeen.size();
        }

        @Override
        public Object getItem(int position) {
            return mServiceListInfoBeen.get(position);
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
                convertView = View.inflate(mContext, R.layout.dialog_service_list_view, null);
                holder.tvContent = (TextView) convertView.findViewById(R.id.lv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows one standard as its name, a colon, then its info, e.g. name A and
            // info B read A:B.
            holder.tvContent.setText(mServiceListInfoBeen.get(position).getStandard_name() + ":" + mServiceListInfoBeen.get(position).getStandard_info());

            return convertView;
        }

        class ViewHolder {
            TextView tvContent;
        }
    }


}
