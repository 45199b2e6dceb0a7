/*
 * Builds the "my info" screen: a header with the logged-in user's avatar, name and mobile number,
 * plus a menu list read from a bundled JSON asset. InitContent wires the clicks, fills the header,
 * then starts two loads whose results come back to onJsonDataGetSuccess keyed by request code: 1
 * builds the menu adapter and 0 stores the about-page details. Menu taps go through
 * mOnClickListener, which may show a logout dialog (code 2), open a web page, hand the item's
 * Action to ActionParser, or fetch recruitment info (RECRUIT). The adapter and the about map exist
 * only after their loads succeed, so taps before then meet null fields.
 */
package com.ralbelio.careworker.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ralbelio.base.action.Action;
import com.ralbelio.base.action.ActionParser;
import com.ralbelio.base.entity.GroupAppData;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.FileUtils;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.ViewFindUtils;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.account.LoginInfoBean;
import com.ralbelio.careworker.account.LoginResult;
import com.ralbelio.careworker.adapter.MyInfoAdapter;
import com.ralbelio.careworker.data.RecruitInfoBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_my_new_info)
public class MyNewInfoFragment extends BaseFragment {
    @ViewInject(R.id.title)
    private TextView tv_title;
    @ViewInject(R.id.ll_info)
    private LinearLayout mInfoLayout;
    @ViewInject(R.id.ll_personal_name)
    private LinearLayout ll_personal_name;
    @ViewInject(R.id.recycler)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.image_view)
    private ImageView image_view;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.text_id)
    private TextView text_id;
    @ViewInject(R.id.my_reserve)
    private TextView my_reserve;
    @ViewInject(R.id.my_agreement)
    private TextView my_agreement;

    private Map<String,String> mAboutDataMap;
    MyInfoAdapter myInfoAdapter;
    /**
     * Request code for the recruitment query; it must stay distinct from the codes 0, 1 and 2 that
     * onJsonDataGetSuccess also switches on.
     */
    private static final int RECRUIT = 1001;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here as well as in InitContent redraws the header after a child screen such
        // as PersonalFragment is closed and this one resumes.
        updateViews();
    }

    @Override
    protected void InitContent() {
        super.InitContent();
        // Click wiring comes first, then the header, then the two async loads; their results
        // arrive later through onJsonDataGetSuccess.
        onClick();
        updateViews();
        // Does the same as onInfoClick: opens PersonalFragment with the personal-info title string
        // as its "title" argument.
        ll_personal_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment fg = FragmentFactory.getInstance().createFragment(PersonalFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.my_personal));
                fg.setArguments(bundle);
                changeMainFragment(fg, true);
            }
        });
        mJsonLoader = new JsonLoader(getActivity(), this);
        RequestVo rv = new RequestVo();
        // The menu definition is read from the app's data path for this JSON file, with the
        // bundled assets as the default, rather than from the server.
        rv.requestUrl = FileUtils.getDataPathDefaultAssets(getActivity(), "/json/vito_my_info.json");
        // Request code 1: on success the list of GroupAppData becomes the RecyclerView's adapter.
        mJsonLoader.load(rv, null, new TypeReference<ArrayList<GroupAppData>>() {
        }, null, 1);
        // Request code 0, posted to the details endpoint; the result fills mAboutDataMap, which
        // the About menu item needs before it can open a web page.
        getAboutData();
    }

    void getAboutData(){
        JsonLoader jsonLoader = new JsonLoader(getActivity(), this);

        RequestVo rv = new RequestVo();

        rv.requestUrl = "https://www.careworker-host.example" + "/home/details/queryDetails.htm";

        jsonLoader.load(rv, null, new TypeReference<VitoJsonTemplateBean<Map<String,String>>>() {
        }, JsonLoader.MethodType.MethodType_Post
                , 0);
    }

    /**
     * Loader kept for the menu request; the other requests each create their own JsonLoader.
     */
    JsonLoader mJsonLoader;

    /**
     * Leaves the header unchanged when no login data exists; the avatar URL is the host plus the
     * relative image path from the login data, drawn in a circle with the default image as
     * placeholder and on error.
     */
    void updateViews() {
        LoginInfoBean loginInfo = LoginResult.getInstance().getLoginData();
        if (loginInfo != null) {
            Glide.with(image_view)
                    .load("http://www.careworker-host.example" + LoginResult.getInstance().getLoginData().getUserImg())
                    .apply(new RequestOptions().placeholder(R.drawable.default_image)
                            .error(R.drawable.default_image).fitCenter().circleCrop())
                    .transition(new DrawableTransitionOptions().crossFade()).into(image_view);
            name.setText(loginInfo.getUserName());
            text_id.setText(loginInfo.getMobile());
        }

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.d("qh", "item onclick" + v.getTag());
            // The clicked view's tag must be an Integer adapter position; myInfoAdapter is only
            // set after the request 1 succeeds.
            GroupAppData item = myInfoAdapter.getItem((Integer) v.getTag());
            Action ac = item.getmAction();
            if (ac != null) {
                // 如果是退出登录的数据
                if (ac.getmActionType().equals("LoginOut")) {
                    // This branch does not return, so after the dialog opens the same Action is
                    // also passed to ActionParser below.
                    logout(null);
                }else if (ac.getmFragmentName()!=null
                        && ac.getmFragmentName().contains(AboutFragment.class.getName())
                        && mAboutDataMap!=null){
                    Fragment fg = FragmentFactory.getInstance().createFragment(URLFragment.class);
                    Bundle bun = new Bundle();
                    bun.putString("tText", mAboutDataMap.get("title"));
                    // The "detailsUrl" value is a path joined to the host to make the full URL;
                    // "tText" carries the page title.
                    bun.putString("WholeUrl", "http://www.careworker-host.example" + mAboutDataMap.get("detailsUrl"));
                    fg.setArguments(bun);
                    changeMainFragment(fg, true);
                    // Returning here keeps ActionParser from also handling the About action.
                    return;
                }
                ActionParser.getInstance().parseAction(getActivity(), ac, true);
            }else {
                //平台招聘--特殊处理..
                if (item.getTitleText().equals("平台招聘")){
                    JsonLoader loader = new JsonLoader(getActivity(), MyNewInfoFragment.this);
                    RequestVo rv = new RequestVo();
                    rv.requestUrl = "https://www.careworker-host.example" + "/nurse/zp/queryZpInfo.htm";
                    Log.d("ch", "rv.requestUrl : " + rv.requestUrl);

                    loader.load(rv, null, new TypeReference<VitoJsonTemplateBean<RecruitInfoBean>>() {
                    }
                            , JsonLoader.MethodType.MethodType_Post
                            , RECRUIT);
                }else {
                    ToastShow.toastShort(R.string.empty_fun);
                }
            }
        }
    };

    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {
        super.onJsonDataGetSuccess(re_data, reqcode);
        // Results that arrive after the fragment is detached are dropped, so no views or activity
        // are touched then.
        if (isAdded()){
            switch (reqcode){
                case 0:
                    // Keeps only the data part of the response, a map read later for the "title"
                    // and "detailsUrl" keys.
                    mAboutDataMap = ((VitoJsonTemplateBean<Map<String,String>>)re_data).getData();
                    break;
                case 1:
                    ArrayList<GroupAppData> dataList = (ArrayList<GroupAppData>) re_data;
                    myInfoAdapter = new MyInfoAdapter(dataList, getActivity(), mOnClickListener);

                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    mRecyclerView.setAdapter(myInfoAdapter);
                    break;
                case 2:
                    VitoJsonTemplateBean bean = (VitoJsonTemplateBean) re_data;
                    // Code 0 means the server accepted the logout; the LoginOut Action is then
                    // broadcast on EventBus for subscribers to act on, otherwise the server
                    // message is shown.
                    if (bean.getCode() == 0) {
                        Action mss = new Action();
                        mss.setmActionType("LoginOut");
                        EventBus.getDefault().post(mss);
                    } else {
                        ToastShow.toastShort(bean.getMsg());
                    }
                    break;
                case RECRUIT:
                    VitoJsonTemplateBean<RecruitInfoBean> recruitResult = (VitoJsonTemplateBean<RecruitInfoBean>) re_data;
                    if (recruitResult.getCode() == 0) {
                        RecruitInfoBean recruitInfoBean = recruitResult.getData();
                        // URLFragment is created here by package and class name strings; the
                        // "share" and "rightBtnText" arguments add a share button to the page.
                        Fragment fg = FragmentFactory.getInstance().createFragment("com.ralbelio.careworker.fragments", "URLFragment");
                        Bundle arg = new Bundle();
                        arg.putString("BaseUrl", recruitInfoBean.getDetailsUrl());
                        arg.putString("tText", recruitInfoBean.getTitle());
                        arg.putString("rightBtnText", "分享");
                        arg.putString("share", "share");
                        fg.setArguments(arg);
                        changeMainFragment(fg, true);
                    } else {
                        ToastShow.toastShort(recruitResult.getMsg());
                    }
                    break;
            }
        }

    }

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
        super.onJsonDataGetFailed(re_code, re_info, reqcode);
        // Runs for every request code, so a failed background load of the about details or the
        // menu also shows its error text.
        ToastShow.toastShort(re_info);
    }

    private void logout(View in_view) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_inquire, null);
        final Dialog builder = new AlertDialog.Builder(getActivity()).create();
        builder.show();
        // The content view is set after show() so that the inflated layout replaces the one
        // AlertDialog installs as it is shown.
        builder.getWindow().setContentView(view);

        ((TextView) ViewFindUtils.find(view, R.id.textView1)).setText(R.string.logout_msg);

        ViewFindUtils.find(view, R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonLoader loader = new JsonLoader(getActivity(), MyNewInfoFragment.this);
                RequestVo rv = new RequestVo();
                rv.requestUrl = "https://www.careworker-host.example" + "/base/authoriza/user/logout.htm";
                Log.d("ch", "rv.requestUrl : " + rv.requestUrl);

                // Request code 2; the dialog closes at once, and the server's answer is handled in
                // onJsonDataGetSuccess.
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

    private void onClick(){
        my_reserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetData();
            }
        });
        my_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Action mss = new Action();
                // Posts a navigation Action on EventBus with content name "1"; what it opens is
                // left to whoever subscribes to that event.
                mss.setmActionType("BackToHomePage");
                mss.setmContentName("1");
                EventBus.getDefault().post(mss);
            }
        });
    }

    private void GetData(){

    }

    @Event(R.id.ll_info)
    private void onInfoClick(View in_view) {
        BaseFragment fg = FragmentFactory.getInstance().createFragment(PersonalFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", getResources().getString(R.string.my_personal));
        fg.setArguments(bundle);
        changeMainFragment(fg, true);
    }
}
