/*
 * Holds one pending Action in a static field until login finishes;
 * BaseFragment.checkStartHisAction tests it and posts a "DoHisAction" event. Passing null clears
 * it.
 */
package com.ralbelio.base.action;

/**
 * 登录成功后需要执行的Action（例如未登录时点开的推送消息），
 * 主界面加载完成后通过“DoHisAction”执行
 */
public class LoginSuccessfullyAction {

    private static Action mOnLoginSuccessfully = null;

    private LoginSuccessfullyAction() {
    }

    public static Action getOnLoginSuccessfully() {
        return mOnLoginSuccessfully;
    }

    public static void setOnLoginSuccessfully(Action in_action) {
        mOnLoginSuccessfully = in_action;
    }
}
