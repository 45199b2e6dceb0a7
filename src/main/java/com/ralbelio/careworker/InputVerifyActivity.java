/*
 * Screen for entering a payment password. xUtils injection wires up the layout, the password field
 * and three click handlers. Each handler ends the screen with setResult followed by finish, so the
 * caller learns the outcome only in onActivityResult.
 */
package com.ralbelio.careworker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralbelio.base.utils.ToastShow;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 输入支付密码：确定返回 "verifycode" = 输入的密码；忘记密码返回 "forget_password"
 */
@ContentView(R.layout.activity_input_verify)
public class InputVerifyActivity extends Activity {

    @ViewInject(R.id.et_password)
    private EditText mPasswordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any click, because it sets the layout from @ContentView, fills
        // mPasswordEt and binds the @Event methods.
        x.view().inject(this);
    }

    @Event(R.id.btn_ok)
    private void onOkClick(View view) {
        String pwd = mPasswordEt.getText().toString();
        // An empty field keeps the screen open and sets no result.
        if (pwd.length() == 0) {
            ToastShow.toastShort("请输入支付密码");
            return;
        }
        Intent data = new Intent();
        data.putExtra("verifycode", pwd);
        setResult(RESULT_OK, data);
        finish();
    }

    @Event(R.id.tv_forget_password)
    private void onForgetClick(View view) {
        Intent data = new Intent();
        // 调用方用 getString("forget_password") != null 判断
        data.putExtra("forget_password", "true");
        setResult(RESULT_OK, data);
        finish();
    }

    @Event(R.id.btn_cancel)
    private void onCancelClick(View view) {
        // No data Intent is passed here, so the caller receives null data along with
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
    }
}
