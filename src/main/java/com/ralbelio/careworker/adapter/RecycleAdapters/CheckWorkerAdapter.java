/*
 * Lists waiting workers in a RecyclerView and marks the row whose user id equals the id given to
 * the four-argument constructor. The adapter holds that id, and each WorkerViewHolder compares it
 * while binding, then fills name, sex icon, mobile and age.
 */
package com.ralbelio.careworker.adapter.RecycleAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.order.WaitWorks;

import java.util.ArrayList;

public class CheckWorkerAdapter extends com.ralbelio.base.ui.adapter.VitoRecycleAdapter<WaitWorks, CheckWorkerAdapter.WorkerViewHolder> {
    /**
     * Id of the worker to mark as checked. It stays null with the two-argument constructor; equals
     * then never matches and every row shows the unchecked image.
     */
    private String mSelectedNurseId;

    public CheckWorkerAdapter(ArrayList<WaitWorks> mDataList, Context mContext) {
        super(mDataList, mContext);
    }

    public CheckWorkerAdapter(ArrayList<WaitWorks> mDataList, Context mContext, String waitWorId, View.OnClickListener mOnClick) {
        super(mDataList, mContext, mOnClick);
        mSelectedNurseId = waitWorId;
    }

    @Override
    public WorkerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_check_worker, parent, false);
        return new WorkerViewHolder(view);
    }

    /**
     * Non-static inner class so bindView can read mSelectedNurseId from the enclosing adapter.
     */
    class WorkerViewHolder extends com.ralbelio.base.ui.viewholder.VitoViewHolder<WaitWorks> {
        ImageView ivCheck;
        TextView tvName;
        ImageView ivSex;
        TextView tvMobile;
        TextView tvAge;

        public WorkerViewHolder(View itemView) {
            super(itemView);
            ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivSex = (ImageView) itemView.findViewById(R.id.iv_sex);
            tvMobile = (TextView) itemView.findViewById(R.id.tv_mobile);
            tvAge = (TextView) itemView.findViewById(R.id.tv_age);
        }

        @Override
        public void bindView(WaitWorks waitWorks) {

            // A matching row gets jz_32 and all others get jz_61; both branches set the image
            // because holders are reused across rows.
            if (waitWorks.getWaitUserId().equals(mSelectedNurseId)) {
                ivCheck.setBackgroundResource(R.drawable.jz_32);
            } else {
                ivCheck.setBackgroundResource(R.drawable.jz_61);
            }

            tvName.setText(waitWorks.getWaitUserName());
            // A sex of exactly "WOMAN" selects hgx17; any other value selects hgx45.
            ivSex.setBackgroundResource(waitWorks.getWaitSex().equals("WOMAN") ? R.drawable.hgx17 : R.drawable.hgx45);
            tvMobile.setText(waitWorks.getWaitMobile());
            tvAge.setText(waitWorks.getWaitAge());
        }
    }
}
