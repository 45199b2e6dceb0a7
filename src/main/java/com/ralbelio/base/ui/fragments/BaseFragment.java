/*
 * Builds every screen as a vertical LinearLayout with a title bar on top and xUtils-injected
 * content filling the rest. The creation order is fixed: bar views are found and styled by
 * ActionBarCtrller, click handlers and the title watcher are attached, content is injected, then
 * InitActionBar and InitContent run with every view ready. Network results are dropped once the
 * fragment is no longer added, otherwise forwarded to doThingsByJsonOk or doThingsByJsonFail. The
 * fragment also registers with a BackHandledInterface activity on start, owns a wait dialog closed
 * with its view, and can swap the main container or post the saved login action.
 */
package com.ralbelio.base.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbelio.base.action.Action;
import com.ralbelio.base.action.LoginSuccessfullyAction;
import com.ralbelio.base.ui.ActionBarCtrller;
import com.ralbelio.base.utils.network.httplibslc.JsonLoaderCallBack;
import com.ralbelio.careworker.R;

import org.xutils.x;

import de.greenrobot.event.EventBus;

/**
 * 所有界面的基类：
 * 界面 = 标题栏(base_action_bar) + 子类@ContentView的内容(xUtils注入)；
 * 创建时依次调用 InitActionBar()、InitContent()；
 * 标题栏在标题有文字时显示，没有标题的界面（主界面、各tab页、登录页等）不显示标题栏；
 * 网络数据回调：onJsonDataGetSuccess → doThingsByJsonOk，onJsonDataGetFailed → doThingsByJsonFail
 */
public abstract class BaseFragment extends Fragment implements JsonLoaderCallBack {

    /**
     * Set per instance from the runtime class, so log lines name the concrete screen.
     */
    protected String TAG = getClass().getSimpleName();

    /*标题栏*/
    protected View mActionBar;
    protected TextView mTitle;
    protected TextView mLeftView;
    protected TextView mRightView;
    protected ImageView mRightImage;

    /*整个界面的根布局（标题栏 + 内容）*/
    protected ViewGroup mRootViewGroup;

    /*打开本界面的界面传入的回调和请求码，用于返回数据*/
    protected ICustomFragmentBackListener mCustomDialogEventListener;
    /**
     * Filled by setCustomFragmentBackListener; 0 when no listener was set.
     */
    protected int mRequestCode;

    /**
     * Created on the first showWaitDialog and reused afterwards.
     */
    private ProgressDialog mWaitDialog;

    /**
     * 返回键：返回true表示已经处理，false由Activity退回上一个界面
     */
    public abstract boolean onBackPressed();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is built in code so the bar can be added first and the content after it with
        // weight 1.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mRootViewGroup = root;

        // 标题栏
        mActionBar = inflater.inflate(R.layout.base_action_bar, root, false);
        // Inflated with attachToRoot false and then added by hand, so it is the root's first
        // child.
        root.addView(mActionBar);
        mTitle = (TextView) mActionBar.findViewById(R.id.action_bar_title);
        mLeftView = (TextView) mActionBar.findViewById(R.id.action_bar_left);
        mRightView = (TextView) mActionBar.findViewById(R.id.action_bar_right);
        mRightImage = (ImageView) mActionBar.findViewById(R.id.action_bar_right_img);
        // Shared styles are applied before InitActionBar, so a subclass can still override any of
        // them for its own screen.
        ActionBarCtrller.getInstance().applyTo(mActionBar, mLeftView, mTitle, mRightView);
        // The left view works as a back button by delegating to the activity's own back handling.
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickActionbarRightBtn(v);
            }
        });
        // 有标题时显示标题栏
        mActionBar.setVisibility(View.GONE);
        mTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mActionBar.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });

        // 内容（@ContentView 布局，注入 @ViewInject/@Event）
        View content = x.view().inject(this, inflater, root);
        if (content != null) {
            // Height 0 with weight 1 makes the content take all the space below the bar; when
            // inject returns null only the bar is added.
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }

        // Called last so the bar views and all injected fields are already set.
        InitActionBar();
        InitContent();
        return root;
    }

    /**
     * 设置标题栏（mTitle、mLeftView、mRightView、mRightImage、mActionBar）
     */
    public void InitActionBar() {
    }

    /**
     * 初始化内容
     */
    protected void InitContent() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, so a screen coming back from the back stack is
        // reported as current again.
        if (getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes away, so the dialog does not outlive its screen.
        hideWaitDialog();
        super.onDestroyView();
    }

    /**
     * 标题栏右侧按钮被点击
     */
    public void onClickActionbarRightBtn(View view) {
    }

    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {
        // Results arriving after the fragment is detached are ignored, so no work is done on views
        // or an activity that is gone.
        if (!isAdded()) {
            return;
        }
        doThingsByJsonOk(re_data, reqcode);
    }

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
        if (!isAdded()) {
            return;
        }
        // A null message becomes empty so subclasses need not check it.
        doThingsByJsonFail(re_code, re_info == null ? "" : re_info, reqcode);
    }

    /**
     * 服务器返回的数据（已解析，VitoJsonTemplateBean时由子类判断code）
     */
    public void doThingsByJsonOk(Object re_data, int reqcode) {
    }

    /**
     * 网络或解析失败
     */
    public void doThingsByJsonFail(int re_code, String re_info, int reqcode) {
        Log.i(TAG, "json fail " + reqcode + ": " + re_code + " " + re_info);
    }

    public void showWaitDialog() {
        // No dialog is shown for a missing or finishing activity, since adding a window there
        // fails.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mWaitDialog == null) {
            mWaitDialog = new ProgressDialog(getActivity());
            mWaitDialog.setMessage("请稍候...");
            // Only outside taps are blocked; the back key can still cancel the dialog.
            mWaitDialog.setCanceledOnTouchOutside(false);
        }
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    public void hideWaitDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    /**
     * 在主界面(rootfragcontent)中打开新的界面；加入回退栈时以当前界面的类名命名，可按名字退回到当前界面之前
     */
    public void changeMainFragment(Fragment fg, boolean addToBackStack) {
        FragmentActivity act = getActivity();
        if (act == null || fg == null) {
            return;
        }
        FragmentTransaction transaction = act.getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.rootfragcontent, fg);
        if (addToBackStack) {
            // The name is the opening fragment's class, not the new one's, unlike the entries
            // ActionParser adds.
            transaction.addToBackStack(getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 设置返回数据的回调（在打开新界面之前对新界面调用）
     */
    public void setCustomFragmentBackListener(int requestCode, ICustomFragmentBackListener listener) {
        // Must be called on the new fragment before it is shown; the stored code lets one listener
        // tell apart several screens it opened.
        mRequestCode = requestCode;
        mCustomDialogEventListener = listener;
    }

    /**
     * 执行登录前保存的动作（如推送消息打开的界面）
     */
    protected void checkStartHisAction() {
        // Only a bare "DoHisAction" event is posted; the saved action is neither passed along nor
        // cleared here.
        if (LoginSuccessfullyAction.getOnLoginSuccessfully() != null) {
            Action act = new Action();
            act.setmActionType("DoHisAction");
            EventBus.getDefault().post(act);
        }
    }

    /**
     * 界面返回数据的回调
     */
    public interface ICustomFragmentBackListener {
        void OnFragmentBackDataEvent(int requestCode, int resultCode, Object backData);

        void OnFragmentBackDataEventService(int requestCode, int resultCode, int num, int position, int[] numId, String[] strings);
    }

    /**
     * Activity实现：记录当前显示的界面，返回键时先交给它处理
     */
    public interface BackHandledInterface {
        void setSelectedFragment(BaseFragment selectedFragment);
    }
}
