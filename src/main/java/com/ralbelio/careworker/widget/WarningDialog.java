/*
 * Dialog with confirm and cancel buttons from dialog_warning; confirm runs the callback and then
 * closes the dialog, while cancel only closes it.
 */
package com.ralbelio.careworker.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralbelio.careworker.R;

/**
 * 描述：支付前锁定订单的提示dialog
 */
public class WarningDialog extends Dialog implements View.OnClickListener {
    private RefundDialogCallback mCallback;

    public WarningDialog(Context context, RefundDialogCallback callback) {
        super(context);
        this.mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons exist only after this setContentView, so their listeners are attached here
        // in onCreate, which runs when the dialog is first shown.
        setContentView(R.layout.dialog_warning);
        TextView mTvConfirm = (TextView) findViewById(R.id.tv_confirm);//确定
        TextView mTvCancel = (TextView) findViewById(R.id.tv_cancel);//取消
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (mCallback != null) {
                    // Runs before dismiss, so the callback sees the dialog still showing; with a
                    // null callback, confirm only closes the dialog.
                    mCallback.onReasonCallback();
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public interface RefundDialogCallback {
        void onReasonCallback();
    }
}
