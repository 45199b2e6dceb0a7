/*
 * Shows a titled dialog with one text field that collects a free-text reason, passing it to
 * RefundDialogCallback on confirm and simply closing on cancel.
 */
package com.ralbelio.careworker.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.careworker.R;

public class ChangeNurseDialog extends Dialog{
       //设置回调
    public interface RefundDialogCallback {
        void onReasonCallback(String reason);
    }

    private TextView mTvConfirm;
    private TextView mTvCancel;
    private TextView mTvTitle;
    private EditText mEtReason;
    private RefundDialogCallback mCallback;
    private String mTitle;



    public ChangeNurseDialog(Context context, String title, RefundDialogCallback callback) {
        super(context);
        this.mCallback = callback;
        // The title is stored for onCreate, where it fills the title view, and is reused in the
        // prompt shown for empty input.
        this.mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_change_nurse);

        this.mEtReason = (EditText) this.findViewById(R.id.et_reason);
        this.mTvConfirm = (TextView) this.findViewById(R.id.tv_confirm);
        this.mTvCancel = (TextView) this.findViewById(R.id.tv_cancel);
        mTvTitle = (TextView) this.findViewById(R.id.tv_title);

        mTvTitle.setText(mTitle);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeNurseDialog.this.dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty field is rejected, and whitespace-only text is passed on
                // as is. On rejection the dialog stays open and the toast builds its prompt from
                // the title, asking the user to enter whatever the title names.
                if (!mEtReason.getText().toString().equals("")) {
                    mCallback.onReasonCallback(mEtReason.getText().toString());
                    ChangeNurseDialog.this.dismiss();
                }else {
                    ToastShow.toastLong("请输入" + mTitle);
                }
            }
        });
    }
}
