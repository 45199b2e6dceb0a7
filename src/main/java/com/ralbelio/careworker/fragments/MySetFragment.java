/*
 * Settings screen with three actions: clear cached data and show the new size, ask the Bugly Beta
 * library to check for an upgrade, and log out after a confirmation dialog. InitContent sets the
 * title and click handlers and shows the current cache size. Logout posts to the server with
 * request code 2, and the response handler broadcasts a LoginOut Action on EventBus when the
 * server returns code 0.
 */
package com.ralbelio.careworker.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.bugly.beta.Beta;
import com.ralbelio.base.action.Action;
import com.ralbelio.base.helper.DataCleanManager;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.ViewFindUtils;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_myset)
public class MySetFragment extends BaseFragment {
    @Override
    public boolean onBackPressed() {
        return false;
    }
    @ViewInject(R.id.ll_cache)
    private LinearLayout mLinearLayout;
    @ViewInject(R.id.ll_check_update)
    private LinearLayout mCheckUpdate;
    @ViewInject(R.id.text_view)
    private TextView mTextView;
    @ViewInject(R.id.text_about)
    private TextView mTextAbout;

    @Override
    protected void InitContent() {
        super.InitContent();

        // getArguments() must not be null here, since the title is read from it without a check;
        // mTitle comes from BaseFragment.
        if (getArguments().getString("Title") != null) {
            mTitle.setText(getArguments().getString("Title"));
        }

        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCleanManager.clearAllCache(getContext());
                // Besides the general app cache, JSON files saved under the app's files directory
                // are deleted too.
                DataCleanManager.cleanCustomCache(getContext().getFilesDir().toString() + File.separator + "/json");
                // The label is reset to a fixed zero text instead of measuring the cache again.
                mTextView.setText("0.00B");
            }
        });
        mCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "检查更新", Toast.LENGTH_SHORT).show();
                // The toast only tells the user a check has started; the upgrade flow itself is
                // run by Beta.
                Beta.checkUpgrade();
            }
        });

        try {
            // Any error while measuring the cache falls back to the same zero text used after
            // clearing.
            mTextView.setText(DataCleanManager.getTotalCacheSize(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
            mTextView.setText("0.00B");
        }
    }

    @Event(R.id.ll_quit)
    private void onClickQuit(View in_view) {
        logout(null);
    }

    private void logout(View in_view) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_inquire, null);
        final Dialog builder = new AlertDialog.Builder(getActivity()).create();
        // Back presses and outside taps won't close the dialog; only the confirm or cancel button
        // does.
        builder.setCancelable(false);
        builder.show();
        builder.getWindow().setContentView(view);

        ((TextView) ViewFindUtils.find(view, R.id.textView1)).setText(R.string.logout_msg);

        ViewFindUtils.find(view, R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonLoader loader = new JsonLoader(getActivity(), MySetFragment.this);
                RequestVo rv = new RequestVo();
                rv.requestUrl = "https://www.careworker-host.example" + "/base/authoriza/user/logout.htm";
                Log.d("ch", "rv.requestUrl : " + rv.requestUrl);

                loader.load(rv, null, new TypeReference<VitoJsonTemplateBean>() {
                }
                        , JsonLoader.MethodType.MethodType_Post
                        , 2);
                builder.dismiss();
            }
        });
        ViewFindUtils.find(view, R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

    }

    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {
        super.onJsonDataGetSuccess(re_data, reqcode);
        // Every result is read as the logout response, since the only request made from this
        // fragment is the logout with code 2.
        VitoJsonTemplateBean bean = (VitoJsonTemplateBean) re_data;
        if (bean.getCode() == 0) {
            Action mss = new Action();
            mss.setmActionType("LoginOut");
            EventBus.getDefault().post(mss);
        } else {
            ToastShow.toastShort(bean.getMsg());
        }
    }

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
        // Only delegates to the base class; no message of its own is shown here when logout fails.
        super.onJsonDataGetFailed(re_code, re_info, reqcode);
    }
}
