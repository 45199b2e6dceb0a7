/*
 * Bottom-anchored dialog offering online or offline payment plus a button to go to the order, each
 * forwarding to PayDialogListener. The two payment choices call the listener and leave the dialog
 * open, while the order button calls goOrder and then closes it. onStart stretches the window to
 * the full screen width at 300 dp high, pinned to the bottom with a transparent background.
 */
package com.ralbelio.careworker.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbelio.careworker.R;

import org.xutils.common.util.DensityUtil;

public class PayFeeDialog extends Dialog {
    private TextView mTvCommit;

    /**
     * The listener must be non-null, since every click handler calls it without a check.
     */
    public PayFeeDialog(@NonNull Context context, PayDialogListener payDialogListener) {
        super(context);
        this.mLintener=payDialogListener;
    }

    private LinearLayout mOnlineLayout;
    private LinearLayout mNotOnlineLayout;
    private PayDialogListener mLintener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_fee);
        mTvCommit= (TextView) findViewById(R.id.tv_go_order);
        mOnlineLayout= (LinearLayout) findViewById(R.id.ll_online);
        mNotOnlineLayout= (LinearLayout) findViewById(R.id.ll_offline);
        mOnlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does not dismiss, so the listener decides what happens to the dialog after a
                // payment way is chosen.
                mLintener.online();
            }
        });
        mNotOnlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLintener.offline();
            }
        });

        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // goOrder runs before dismiss, so the listener sees the dialog still showing.
                mLintener.goOrder();
                dismiss();
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each show, so the width follows the current screen, e.g. a 1080 pixel wide
        // display gives a 1080 pixel wide dialog.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics); // 获取屏幕尺寸

        int width = metrics.widthPixels;

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);

        // xUtils DensityUtil converts 300 dp to pixels, so the height keeps the same physical size
        // across screen densities.
        params.height = DensityUtil.dip2px(300);
        params.width = width;

        //设置窗口背景为透明
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The changed params take effect only once they are written back to the window.
        window.setAttributes(params);
    }

    public interface PayDialogListener {
        void goOrder();
        void offline();
        void online();
    }

}
