/*
 * Presents a date picker and a time picker in one dialog and reports the chosen values through
 * SelectDialogListener. The setNeed*, setDefaultDate and setDatePickerMiniDate setters only store
 * values. Those values take effect when onCreate builds the views, so they must be called before
 * the dialog is first shown. Commit reads whichever pickers are enabled, reports zero for the
 * rest, and either button closes the dialog.
 */
package com.ralbelio.careworker.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralbelio.base.utils.Util;
import com.ralbelio.careworker.R;

public class DateTimeSelectDialog extends Dialog implements View.OnClickListener {
    // 公用接口
    public interface SelectDialogListener {
        public void ReturnData(int year, int month, int day, int hour, int min);
    }

    private SelectDialogListener mPoiDialogListener;

    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private Button mCommitBtn;
    private Button mCancelBtn;
    private TextView mTitleView;
    private TextView mTvBack;

    String mtittle;
    /**
     * By default both pickers and the day column are shown; -1 in the fields below means no
     * minimum date or default date was given.
     */
    boolean isNeedTime = true;
    boolean isNeedDate = true;
    boolean isNeedDay = true;
    long mDatePickerMiniDate = -1;
    int default_year = -1;
    int default_month = -1;
    int default_day = -1;

    public DateTimeSelectDialog(Context context, String in_tittle, SelectDialogListener in_PoiDialogListener) {
        super(context);
        mPoiDialogListener = in_PoiDialogListener;
        mtittle = in_tittle;
    }

    public void setNeedTime(boolean need) {
        this.isNeedTime = need;
    }

    public void setNeedDate(boolean need) {
        this.isNeedDate = need;
    }

    public void setNeedDay(boolean need) {
        this.isNeedDay = need;
    }

    /**
     * Month is one-based here: onCreate subtracts one before handing it to DatePicker, so month 3
     * becomes DatePicker index 2, the third month.
     */
    public void setDefaultDate(int year, int month, int day) {
        this.default_year = year;
        this.default_month = month;
        this.default_day = day;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_date_time_select);
        //改变Dialog的高度
        View rootview =((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup.LayoutParams lp = rootview.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootview.setLayoutParams(lp);
        this.getWindow().setBackgroundDrawableResource(R.drawable.background_dialog);

        RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.actionbar_head);
        mTitleView = (TextView) findViewById(R.id.title);
        mTitleView.setText(mtittle);
        mTitleView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        mDatePicker = (DatePicker) this.findViewById(R.id.datePicker);
        mTimePicker = (TimePicker) this.findViewById(R.id.timePicker);
        mCommitBtn = (Button) this.findViewById(R.id.btn_commit);
        mCancelBtn = (Button) this.findViewById(R.id.btn_cancel);

        mTvBack = (TextView) this.findViewById(R.id.left_view);
        mTvBack.setVisibility(View.GONE);
        mCommitBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        // The minimum date is a millisecond value handed straight to DatePicker, and it is applied
        // before any default date.
        if (mDatePickerMiniDate != -1) {
            mDatePicker.setMinDate(mDatePickerMiniDate);
        }
        if (!isNeedDate) {
            mDatePicker.setVisibility(View.GONE);
        } else {
            mDatePicker.setVisibility(View.VISIBLE);
            // All three default parts must be set; a partial default leaves the picker on its own
            // starting date.
            if (default_year != -1 && default_month != -1 && default_day != -1) {
                mDatePicker.updateDate(default_year, default_month - 1, default_day);
            }
        }

        if (!isNeedTime) {
            mTimePicker.setVisibility(View.GONE);
        }

        // Hiding the day column reaches into DatePicker's internal child views, whose nesting
        // differs by platform version, hence the two index paths.
        if (!isNeedDay) {
            if (mDatePicker!=null){
                int SDKVersion=Util.getSDKVersionNumber();
                if (SDKVersion<11){
                    ((ViewGroup)mDatePicker.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                }else if (SDKVersion>14){
                    ((ViewGroup)((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                }
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                int hour = 0;
                int min = 0;
                int year = 0;
                int month = 0;
                int day = 0;
                // Disabled parts stay 0, so a date-only dialog reports 0 for hour and minute.
                // Month comes from getMonth and is zero-based, unlike the one-based month that
                // setDefaultDate takes.
                if (isNeedTime) {
                    hour = mTimePicker.getCurrentHour();
                    min = mTimePicker.getCurrentMinute();
                }
                if (isNeedDate) {
                    year = mDatePicker.getYear();
                    month = mDatePicker.getMonth();
                    day = mDatePicker.getDayOfMonth();
                }
                if (mPoiDialogListener != null) {
                    mPoiDialogListener.ReturnData(year, month, day, hour, min);
                }
                break;
        }
        // This runs for every clicked view, so cancel and commit both close the dialog, while only
        // commit notifies the listener.
        dismiss();
    }

    public void setDatePickerMiniDate(long date) {
        mDatePickerMiniDate = date;
    }


}
