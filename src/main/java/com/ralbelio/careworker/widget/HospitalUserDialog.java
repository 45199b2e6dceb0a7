/*
 * Shows a list of HospitalBean entries, each drawn as a name and mobile row with a selection
 * image, and reports the chosen row index back through AddUserListener. Tapping a row marks it
 * selected in the adapter, redraws the list, notifies the listener and closes the dialog at once.
 * The confirm text closes the dialog, and it notifies the listener only if a row was tapped first.
 * The selection is kept in two places: positionId for reporting and the adapter's selectedPosition
 * for drawing.
 */
package com.ralbelio.careworker.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.base.ui.widget.AllShowListView;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.HospitalBean;

import java.util.ArrayList;

public class HospitalUserDialog extends Dialog {

    private AllShowListView mListView;
    private Context mContext;
    private AddUserListener mListener;
    private MyServiceAdapter myServiceAdapter;
    /**
     * Index of the last tapped row, or -1 while nothing has been tapped; the confirm button uses
     * -1 to close without calling the listener.
     */
    private int positionId = -1;

    private ArrayList<HospitalBean> mHospitalUserBean;

    private TextView mTv_affirm;

    /**
     * Stores the list and listener by reference. The listener must be non-null, since both click
     * paths call it without a check.
     */
    public HospitalUserDialog(Context context, ArrayList<HospitalBean> hospitalUserBean, AddUserListener addUserListener) {
        super(context);
        mContext = context;
        this.mHospitalUserBean = hospitalUserBean;
        this.mListener = addUserListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hospital_user);
        mListView = (AllShowListView) findViewById(R.id.lv_service_user);
        mTv_affirm = (TextView) findViewById(R.id.tv_service_dialog_affirm);
        // Must run after the views above are found, since it attaches the adapter and click
        // handlers to them.
        initListView();

    }


    private void initListView() {
        myServiceAdapter = new MyServiceAdapter();
        mListView.setAdapter(myServiceAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped position is zero or more, so this path takes the else branch: the
                // listener gets the row index and the dialog closes.
                positionId = position;
                myServiceAdapter.setSelectedPosition(position);
                // Invalidating makes the list rebuild its rows, so getView redraws the selection
                // image for the new row.
                myServiceAdapter.notifyDataSetInvalidated();
                if (positionId == -1) {
                    dismiss();
                } else {
                    // The value passed is the row index into the bean list, not a field read from
                    // the bean.
                    mListener.onConfirmClick(positionId);
                    dismiss();
                }


            }
        });

        // 点击确定之后
        mTv_affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no row tapped, confirm just closes; otherwise it reports the same index a
                // row tap would.
                if (positionId == -1) {
                    dismiss();

                } else {
                    mListener.onConfirmClick(positionId);
                    dismiss();
                }


            }
        });


    }


    private class MyServiceAdapter extends BaseAdapter {
        private int selectedPosition = -1;// 选中的位置

        @Override
        public int getCount() {
            // A null list counts as empty, so the dialog opens with no rows.
            return mHospitalUserBean == null ? 0 : mHospitalUserBean.size();
        }

        @Override
        public Object getItem(int position) {
            return mHospitalUserBean.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row and its cached child views when the list offers one, inflating
            // a new row only when convertView is null.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.listitem_service_package, null);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.tvServiceName = (TextView) convertView.findViewById(R.id.tv_content_2);
                holder.tvServiceMoney = (TextView) convertView.findViewById(R.id.tv_sv_money);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvServiceName.setText(mHospitalUserBean.get(position).getUserName());
            holder.tvServiceMoney.setText(mHospitalUserBean.get(position).getMobile());


            // Selected, pressed and the image are set for every row, because a recycled view keeps
            // the state of the row it showed before. With selectedPosition 2, row 2 gets the
            // selected drawable, and a reused view bound to row 3 is reset to the plain one.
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
         * Only records the index; the caller must invalidate or notify the adapter for the rows to
         * redraw.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        class ViewHolder {
            ImageView mImageView;
            TextView tvServiceName;
            TextView tvServiceMoney;
        }
    }


    /**
     * Receives the zero-based row index of the picked entry.
     */
    public interface AddUserListener {
        void onConfirmClick(int id);
    }

}
