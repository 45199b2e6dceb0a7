/*
 * Base activity that inflates activity_main, with its fragment container and skip text, hides the
 * window action bar and offers status bar coloring. onCreate calls initActionBar after the layout
 * is set, so subclasses can override it to configure ActionBarCtrller. Fragments read those
 * settings when they create their views.
 */
package com.ralbelio.base.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralbelio.careworker.R;

/**
 * 应用的主Activity基类：布局为一个放Fragment的容器(rootfragcontent)和启动页上的“跳过”(text_jump)，
 * 标题栏由各个Fragment自己的ActionBar显示
 */
public class VitoBaseActivity extends AppCompatActivity {

    /*启动页上的“跳过”*/
    protected TextView mTextJump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTextJump = (TextView) findViewById(R.id.text_jump);
        initActionBar();
    }

    /**
     * 隐藏窗口的ActionBar（各个界面用自己的标题栏）；子类在这里通过ActionBarCtrller设置标题栏的样式
     */
    public void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Hidden because each BaseFragment adds its own bar; an override that skips super
            // leaves the window bar showing.
            actionBar.hide();
        }
    }

    /**
     * 设置状态栏的颜色
     *
     * @param colorRes 颜色的资源id
     */
    public void setStatusBarTintResource(int colorRes) {
        // Below Lollipop nothing happens. The translucent flag is cleared and the
        // system-bar-background flag added because setStatusBarColor has no visible effect without
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }
}
