/*
 * Shows one care worker's profile and schedule, loaded by the user id in the fragment arguments.
 * InitContent fires two independent POST requests through JsonLoader, each tagged with a request
 * code. Both answers return to doThingsByJsonOk, which switches on that code to fill either the
 * profile views or the schedule list. The profile answer also stores mobile and userImg, which the
 * dial and avatar click handlers read when tapped, so before that answer arrives userImg is still
 * null.
 */
package com.ralbelio.careworker.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.adapter.RecycleAdapters.WorkerDetailAdapter;
import com.ralbelio.careworker.adapter.RecycleAdapters.WorkerScheduleAdapter;
import com.ralbelio.careworker.data.ScheduleTimeBean;
import com.ralbelio.careworker.data.WorkerDetailBean;

import io.techery.properratingbar.ProperRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_worker_detail)
public class WorkerDetailFragment extends BaseFragment {

    /**
     * Request codes are passed to load and echoed back as reqcode, so a single callback can tell
     * the two responses apart.
     */
    private static final int PEOPLE_DETAIL = 1001;
    private static final int SCHEDULE_TIME = 1002;
    @ViewInject(R.id.iv_image)
    ImageView mIvImage;
    @ViewInject(R.id.tv_name)
    TextView mTvName;
    @ViewInject(R.id.tv_sex)
    TextView mTvSex;
    @ViewInject(R.id.tv_age)
    TextView mTvAge;
    @ViewInject(R.id.tv_company_name)
    TextView mTvCompanyName;
    @ViewInject(R.id.tv_skills)
    TextView mTvSkills;
    @ViewInject(R.id.tv_about_worker)
    TextView mTvAbout;
    @ViewInject(R.id.tv_link)
    TextView mTvLink;
    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.iv_honor)
    ImageView mIvHonor;
    @ViewInject(R.id.iv_certification)
    ImageView mIvCertification;
    @ViewInject(R.id.rating_bar)
    ProperRatingBar mRatingBar;
    @ViewInject(R.id.schedule_recycler_view)
    RecyclerView mScheduleRecyclerView;
    @ViewInject(R.id.tv_empty)
    TextView mTvEmpty;

    /**
     * The next three fields are filled by initViews from the profile response and read later by
     * the adapter and the click handlers.
     */
    private ArrayList<String> mAptitudeList;
    private String mUserId;
    private String mobile;

    private String userImg;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void InitActionBar() {
        super.InitActionBar();
        mTitle.setText("人员详情");
    }

    @Override
    protected void InitContent() {
        super.InitContent();
        // getArguments() must be non-null and hold "userId"; the list fragment always puts it
        // there before opening this screen.
        mUserId = getArguments().getString("userId");
        // The two requests run side by side with no ordering between their answers, and each is
        // handled on its own in doThingsByJsonOk.
        getData();
        getScheduledTime();
        onClick();
    }

    private void onClick() {
        mIvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fg = new PhotoFragment();
                Bundle bundle = new Bundle();
                // userImg is read at tap time, not when the listener is registered, so the photo
                // screen gets whatever path the latest profile load stored.
                bundle.putString("imageUrl", userImg);
                fg.setArguments(bundle);
                changeMainFragment(fg, true);
            }
        });
    }

    private void getData() {
        showWaitDialog();
        JsonLoader loader = new JsonLoader(getContext(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "https://www.careworker.example/homnur/userfree/queryUserDetInfoById.htm";
        rv.requestDataMap = new HashMap<>();
        rv.requestDataMap.put("userId", mUserId);
        // The anonymous TypeReference keeps the generic type, so the parser yields a template
        // whose data is a WorkerDetailBean.
        loader.load(rv, null, new TypeReference<VitoJsonTemplateBean<WorkerDetailBean>>() {
        }, JsonLoader.MethodType.MethodType_Post, PEOPLE_DETAIL);
    }

    private void getScheduledTime() {
        showWaitDialog();
        JsonLoader loader = new JsonLoader(getContext(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "http://www.careworker.example/homnur/userfree/queryScheduledTimeByUserId.htm";
        rv.requestDataMap = new HashMap<>();
        rv.requestDataMap.put("userId", mUserId);
        // doThingsByJsonOk casts this data to ArrayList, so it relies on the parser producing an
        // ArrayList for the declared List.
        loader.load(rv, null, new TypeReference<VitoJsonTemplateBean<List<ScheduleTimeBean>>>() {
        }, JsonLoader.MethodType.MethodType_Post, SCHEDULE_TIME);
    }

    @Override
    public void doThingsByJsonOk(Object re_data, int reqcode) {
        super.doThingsByJsonOk(re_data, reqcode);
        hideWaitDialog();
        VitoJsonTemplateBean templateBean = (VitoJsonTemplateBean) re_data;

        // Code 0 means success; otherwise the profile request shows the server message as a toast
        // and the schedule request shows the empty placeholder.
        if (templateBean.getCode() == 0) {
            switch (reqcode) {
                case PEOPLE_DETAIL:
                    WorkerDetailBean workerDetailBean = (WorkerDetailBean) templateBean.getData();
                    initViews(workerDetailBean);
                    break;
                case SCHEDULE_TIME:
                    ArrayList<ScheduleTimeBean> scheduleTimeBeanList = (ArrayList<ScheduleTimeBean>) templateBean.getData();
                    WorkerScheduleAdapter workerScheduleAdapter = new WorkerScheduleAdapter(scheduleTimeBeanList, getActivity());
                    mScheduleRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    mScheduleRecyclerView.setAdapter(workerScheduleAdapter);
                    // A success answer hides the placeholder whatever the list size; only a
                    // non-zero code shows it.
                    mTvEmpty.setVisibility(View.GONE);

                    break;
            }
        } else {
            switch (reqcode) {
                case PEOPLE_DETAIL:
                    ToastShow.toastShort(templateBean.getMsg());
                    break;
                case SCHEDULE_TIME:
                    mTvEmpty.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    @Override
    public void doThingsByJsonFail(int re_code, String re_info, int reqcode) {
        // On transport failure only the base class handling runs.
        super.doThingsByJsonFail(re_code, re_info, reqcode);

    }

    private void initViews(WorkerDetailBean workerDetailBean) {
        // mobile goes into a field because the dial listener built below reads it when tapped.
        mobile = workerDetailBean.getMobile();
        mAptitudeList = workerDetailBean.getAptitudeList();
        mTvName.setText(workerDetailBean.getUserName());
        mTvSex.setText(workerDetailBean.getSexName());
        mTvAge.setText(workerDetailBean.getAge());
        mTvSkills.setText(workerDetailBean.getSkill());
        mTvAbout.setText(workerDetailBean.getBriefInt());
        mTvCompanyName.setText(workerDetailBean.getShopName());
        mTvLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Math.round returns a long, cast to int for whole stars, e.g. a score of 3.5 gives 4 and
        // 3.49 gives 3.
        mRatingBar.setRating((int) Math.round(workerDetailBean.getUserScore()));
        userImg = workerDetailBean.getUserImg();
        // The server returns a path relative to the host, so it is prefixed here; default_image is
        // shown while loading and on error, and the result is cropped to a circle.
        Glide.with(mIvImage).load("http://www.careworker.example" + workerDetailBean.getUserImg())
                .apply(new RequestOptions()
                        .error(R.drawable.default_image)
                        .placeholder(R.drawable.default_image)
                        .fitCenter()
                        .circleCrop())
                .transition(new DrawableTransitionOptions().crossFade())
                .into(mIvImage);

        // Medal codes 0, 1 and 2 are the same values the list screen sends for its gold, silver
        // and bronze filters; any other non-null code leaves the icon visible with its previous
        // background.
        if (workerDetailBean.getMedal() != null) {
            mIvHonor.setVisibility(View.VISIBLE);
            switch (workerDetailBean.getMedal()) {
                case "0":
                    mIvHonor.setBackgroundResource(R.drawable.jzhg32);
                    break;
                case "1":
                    mIvHonor.setBackgroundResource(R.drawable.jzhg43);
                    break;
                case "2":
                    mIvHonor.setBackgroundResource(R.drawable.jzhg42);
                    break;
            }

        } else {
            mIvHonor.setVisibility(View.INVISIBLE);
        }

        if (workerDetailBean.getPublicCertification() != null) {
            // Only "0" shows the certification icon; INVISIBLE rather than GONE keeps its space in
            // the layout.
            if (workerDetailBean.getPublicCertification().equals("0")) {
                mIvCertification.setVisibility(View.VISIBLE);
            } else {
                mIvCertification.setVisibility(View.INVISIBLE);
            }

        } else {
            mIvCertification.setVisibility(View.INVISIBLE);
        }

        WorkerDetailAdapter mAdapter = new WorkerDetailAdapter(mAptitudeList, getActivity());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
    }

}
