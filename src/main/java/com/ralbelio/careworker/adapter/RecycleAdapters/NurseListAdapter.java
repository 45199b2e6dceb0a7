/*
 * RecyclerView adapter for service staff rows, built on VitoRecycleAdapter, which receives the
 * list, context and click listener; each NurseViewHolder fills its row in bindView. In select mode
 * every row shows a check box, and the adapter keeps one checked position shared by all holders.
 * Checking one row and refreshing the list therefore clears all the others. In plain mode the
 * check box is hidden and the checked position stays at -1.
 */
package com.ralbelio.careworker.adapter.RecycleAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.NurseBean;

import java.util.ArrayList;

/**
 * 服务人员列表适配器；选择模式下每项有单选框
 */
public class NurseListAdapter extends com.ralbelio.base.ui.adapter.VitoRecycleAdapter<NurseBean, NurseListAdapter.NurseViewHolder> {
    private boolean mIsSelectType;
    /**
     * Position of the single selected row, or -1 for none. Only the check box listener writes it.
     */
    private int mCheckedPosition = -1;

    public NurseListAdapter(ArrayList<NurseBean> mDataList, Context mContext, boolean isSelectType, View.OnClickListener mOnClick) {
        super(mDataList, mContext, mOnClick);
        mIsSelectType = isSelectType;
    }

    /**
     * 选中的位置，未选择时为-1
     */
    public int getCheckedPosition() {
        // Guards against a stale position after the list shrinks: with 5 stored and 3 items, it
        // returns -1.
        return mCheckedPosition < getItemCount() ? mCheckedPosition : -1;
    }

    @Override
    public NurseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_nurse_list, parent, false);
        return new NurseViewHolder(view);
    }

    public class NurseViewHolder extends com.ralbelio.base.ui.viewholder.VitoViewHolder<NurseBean> {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvSex;
        TextView tvAge;
        ImageView ivMedal;
        TextView tvSkill;
        CheckBox cbSelect;

        public NurseViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvSex = (TextView) itemView.findViewById(R.id.tv_sex);
            tvAge = (TextView) itemView.findViewById(R.id.tv_age);
            ivMedal = (ImageView) itemView.findViewById(R.id.iv_medal);
            tvSkill = (TextView) itemView.findViewById(R.id.tv_skill);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
        }

        @Override
        public void bindView(NurseBean nurseBean) {
            tvName.setText(nurseBean.getUserName());
            tvSex.setText(nurseBean.getSexName());
            tvAge.setText(String.format(mContext.getString(R.string.age_format), nurseBean.getAge()));
            tvSkill.setText(nurseBean.getSkill());

            // A switch on a String calls hashCode, so a null medal must be caught first.
            if (nurseBean.getMedal() != null) {
                ivMedal.setVisibility(View.VISIBLE);
                switch (nurseBean.getMedal()) {
                    case "0":
                        ivMedal.setImageResource(R.drawable.jzhg32);
                        break;
                    case "1":
                        ivMedal.setImageResource(R.drawable.jzhg43);
                        break;
                    case "2":
                        ivMedal.setImageResource(R.drawable.jzhg42);
                        break;
                    default:
                        // INVISIBLE rather than GONE keeps the medal's space in the row.
                        ivMedal.setVisibility(View.INVISIBLE);
                        break;
                }
            } else {
                ivMedal.setVisibility(View.INVISIBLE);
            }

            Glide.with(ivAvatar).load("http://www.careworker.example" + nurseBean.getUserImg())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.default_image)
                            .error(R.drawable.default_image)
                            .circleCrop())
                    .into(ivAvatar);

            if (mIsSelectType) {
                // Copied into a final local so the listener keeps the position from this bind, not
                // whatever mPosition holds later.
                final int position = mPosition;
                cbSelect.setVisibility(View.VISIBLE);
                cbSelect.setChecked(position == mCheckedPosition);
                cbSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check box has already toggled itself by the time onClick runs, so
                        // checked means select this row and unchecked means clear the selection.
                        // The full refresh then rebinds every row against the new
                        // mCheckedPosition, which unchecks any other row.
                        mCheckedPosition = cbSelect.isChecked() ? position : -1;
                        notifyDataSetChanged();
                    }
                });
            } else {
                cbSelect.setVisibility(View.GONE);
            }
        }
    }
}
