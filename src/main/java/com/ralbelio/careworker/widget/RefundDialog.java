/*
 * Collects a refund reason in a text field and hands it to RefundDialogCallback when confirm is
 * pressed with a non-empty reason. An empty reason shows a short toast and keeps the dialog open,
 * while cancel just closes it. The first info line is rendered as HTML from a string resource, so
 * its markup sets the styling.
 */
package com.ralbelio.careworker.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.careworker.R;

/**
 * 描述：退款dialog
 */
public class RefundDialog extends Dialog implements View.OnClickListener {
    private RefundDialogCallback mCallback;

    private EditText mEtReason;

    /**
     * Only this constructor sets the callback that confirm calls.
     */
    public RefundDialog(Context context, RefundDialogCallback callback) {
        super(context);
        this.mCallback = callback;
    }

    public RefundDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Creates a new dialog instance.
     * @param context 上下文对象
     * @param cancelable 是否可以取消
     * @param cancelListener 取消监听
     */
    protected RefundDialog(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_refund);

        mEtReason = (EditText) findViewById(R.id.et_reason);

        Resources res = getContext().getResources();
        String color01 = res.getString(R.string.refund_info_color_01);

        TextView mTvInfo1 = (TextView) findViewById(R.id.tv_info_01);
        // Html.fromHtml turns the string's tags into styled spans, so color markup in the resource
        // shows as colored text.
        mTvInfo1.setText(Html.fromHtml(color01));
        TextView mTvConfirm = (TextView) findViewById(R.id.tv_confirm);//确定
        TextView mTvCancel = (TextView)findViewById(R.id.tv_cancel);//取消
        LinearLayout layout = (LinearLayout)findViewById(R.id.notice_layout);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                String reason = mEtReason.getText().toString();
                // TextUtils.isEmpty is true for null or zero-length text but not for spaces, so a
                // reason of only spaces passes.
                if (TextUtils.isEmpty(reason)) {
                    ToastShow.toastShort("请填写原因");
                    return;
                }
              // The callback runs before dismiss and receives the reason exactly as typed.
              mCallback.onReasonCallback(reason);
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public interface RefundDialogCallback {
        void onReasonCallback(String reason);
    }
}
