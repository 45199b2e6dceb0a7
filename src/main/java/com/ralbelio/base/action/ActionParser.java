/*
 * Dispatches an Action by its type. A "Fragment" action becomes a new fragment from
 * FragmentFactory and replaces the rootfragcontent container. A "ShareTo" action opens the system
 * share chooser with plain text, and any other type is posted unchanged on the default EventBus.
 * One lazily created instance is reached through getInstance, and an unknown class name or a
 * missing share target is logged and dropped rather than thrown.
 */
package com.ralbelio.base.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.careworker.R;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 执行Action：
 * Fragment —— 按mFragmentName创建界面，mParameters作为参数，替换主界面的rootfragcontent
 * ShareTo  —— 以系统分享发送mContentName的文字
 * 其他类型 —— 通过EventBus发出，由订阅者（MainActivity等）处理
 */
public class ActionParser {

    private static final String TAG = "ActionParser";

    public static final String TYPE_FRAGMENT = "Fragment";
    public static final String TYPE_SHARE = "ShareTo";

    private static ActionParser mInstance = null;

    private ActionParser() {
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized ActionParser getInstance() {
        if (mInstance == null) {
            mInstance = new ActionParser();
        }
        return mInstance;
    }

    /**
     * @param in_act         当前的Activity
     * @param in_action      要执行的动作
     * @param addToBackStack 打开界面时是否加入回退栈
     */
    public void parseAction(Activity in_act, Action in_action, boolean addToBackStack) {
        // A null action or empty type is ignored silently, so a malformed config entry has no
        // effect.
        if (in_action == null || TextUtils.isEmpty(in_action.getmActionType())) {
            return;
        }
        String type = in_action.getmActionType();
        if (TYPE_FRAGMENT.equals(type)) {
            openFragment(in_act, in_action, addToBackStack);
        } else if (TYPE_SHARE.equals(type)) {
            shareTo(in_act, in_action.getmContentName());
        } else {
            // The Action itself is posted, so subscribers get its content name, parameters and tag
            // along with the type.
            EventBus.getDefault().post(in_action);
        }
    }

    private void openFragment(Activity in_act, Action in_action, boolean addToBackStack) {
        // The transaction needs a FragmentActivity's support manager, so a plain Activity or a
        // missing class name ends the call without effect.
        if (!(in_act instanceof FragmentActivity) || TextUtils.isEmpty(in_action.getmFragmentName())) {
            return;
        }
        Fragment fg;
        try {
            // The name must be fully qualified for Class.forName; createFragment also returns null
            // when the class cannot be instantiated or is not a BaseFragment, which is checked
            // below.
            fg = FragmentFactory.getInstance().createFragment(Class.forName(in_action.getmFragmentName()));
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "no fragment " + in_action.getmFragmentName());
            return;
        }
        if (fg == null) {
            return;
        }
        // Every parameter is copied as a String argument; with no parameters the fragment still
        // gets an empty Bundle, so its getArguments is never null.
        Bundle bun = new Bundle();
        if (in_action.getmParameters() != null) {
            for (Map.Entry<String, String> entry : in_action.getmParameters().entrySet()) {
                bun.putString(entry.getKey(), entry.getValue());
            }
        }
        fg.setArguments(bun);

        FragmentTransaction transaction = ((FragmentActivity) in_act).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.rootfragcontent, fg);
        if (addToBackStack) {
            // The back stack entry is named after the new fragment's simple class name, whereas
            // BaseFragment.changeMainFragment names it after the fragment doing the opening.
            transaction.addToBackStack(fg.getClass().getSimpleName());
        }
        // commitAllowingStateLoss lets the swap go ahead even after the activity has saved its
        // state; the change is then lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    private void shareTo(Activity in_act, String in_text) {
        if (in_act == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // A null text is sent as an empty string so the extra is always present.
        intent.putExtra(Intent.EXTRA_TEXT, in_text == null ? "" : in_text);
        try {
            // The chooser makes the user pick a target each time; if no activity can take the
            // intent, the error is only logged.
            in_act.startActivity(Intent.createChooser(intent, "分享到"));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no activity for share");
        }
    }
}
