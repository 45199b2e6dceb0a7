/*
 * Fills each page of a swipeable indicator banner with a grid of app entries, one
 * List<GroupAppData> per page, laid out mColSum columns wide. A tap on a grid cell depends on
 * login state. A logged-in user gets a service introduction fragment, built by name through
 * FragmentFactory and given the item's action tag map as arguments, which replaces the root
 * container's content. Otherwise a non-cancelable login prompt appears, and its confirm posts a
 * LoginFromHome action on EventBus.
 */
package com.ralbelio.careworker.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.ralbelio.base.action.Action;
import com.ralbelio.base.entity.GroupAppData;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.ViewFindUtils;
import com.ralbelio.careworker.MyApplication;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.adapter.HomeBrandAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomeBrandBanner extends BaseIndicatorBanner<List<GroupAppData>, HomeBrandBanner> {

    private ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#555555"));
    private int mRowSum;
    private int mColSum = 4;

    /**
     * Only pages created afterwards see the new column count, since onCreateItemView reads mColSum
     * as the GridLayoutManager span count when it builds each grid; the default is 4 columns.
     */
    public void setRowAndCol(int row, int col) {
        mColSum = col;
        mRowSum = row;
    }


    public HomeBrandBanner(Context context) {
        this(context, null, 0);
    }

    public HomeBrandBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBrandBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onTitleSlect(TextView tv, int position) {

        // Pages show no title text.
        tv.setText("");

    }

    @Override
    public View onCreateItemView(int position) {
        View view;

        view = View.inflate(mContext, R.layout.home_view_brand, null);
        // mDatas holds one list per page; position picks this page's list, which the click handler
        // below also indexes into.
        final List<GroupAppData> itemDatas = mDatas.get(position);
        RecyclerView gridView = (RecyclerView) view.findViewById(R.id.quick_lv);

        // Turning off focus and nested scrolling keeps the inner grid from taking focus or
        // scrolling on its own inside the banner.
        gridView.setFocusable(false);
        gridView.setNestedScrollingEnabled(false);

        TextView text = (TextView) view.findViewById(R.id.tv_groupname);
        text.setVisibility(View.GONE);
        // The cast requires each page list to be an ArrayList, the type the adapter's constructor
        // takes.
        HomeBrandAdapter gridadapter = new HomeBrandAdapter((ArrayList<GroupAppData>) itemDatas, mContext, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (MyApplication.isLogin == true) {

                    // Each cell's position within this page comes from its view tag.
                    int pos = (int) view.getTag();
                    GroupAppData item = itemDatas.get(pos);
                    // Items without an action show a placeholder toast instead of opening
                    // anything.
                    if (item == null || item.getmAction() == null) {
                        ToastShow.toastShort("come will soon");
                    } else {
                        BaseFragment newFragment = FragmentFactory.getInstance().createFragment("com.ralbelio.careworker.fragments.service", "ServiceIntroduceFragment");
                        if (item.getmAction().getTag() != null) {
                            Bundle bundle = new Bundle();
                            // Every entry of the action's tag map is copied as a string argument;
                            // for example, a tag entry id to 7 becomes argument id with value 7
                            // for the new fragment.
                            Iterator<Map.Entry<String, String>> iter = item.getmAction().getTag().entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry<String, String> pairs = iter.next();
                                bundle.putString(pairs.getKey(), pairs.getValue());
                            }
                            newFragment.setArguments(bundle);

                        }
                        // mContext must be a FragmentActivity for this cast. The transaction goes
                        // on the back stack under the fragment class name, so back returns here,
                        // and commitAllowingStateLoss lets it proceed even after the activity
                        // state was saved.
                        FragmentTransaction transaction = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.replace(R.id.rootfragcontent, newFragment);
                        transaction.addToBackStack(newFragment.getClass().getName());
                        transaction.commitAllowingStateLoss();
                    }
                } else {
                    final View content = LayoutInflater.from(mContext).inflate(R.layout.dialog_login, null);
                    final Dialog builder = new AlertDialog.Builder(mContext).create();
                    builder.setCancelable(false);
                    // The custom content is set after show, once the dialog window exists.
                    builder.show();
                    builder.getWindow().setContentView(content);

                    ((TextView) ViewFindUtils.find(content, R.id.tv_message)).setText(R.string.login_msg);
                    ViewFindUtils.find(content, R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Action mssLogin = new Action();
                            mssLogin.setmActionType("LoginFromHome");
                            // Whatever subscribes to LoginFromHome actions on EventBus performs
                            // the login; this prompt only posts the request and closes.
                            EventBus.getDefault().post(mssLogin);
                            builder.dismiss();

                        }
                    });
                    ViewFindUtils.find(content, R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            builder.dismiss();
                        }
                    });
                }

            }
        });
        gridadapter.setmLoadLocalImg(true);
        // The column count read here is whatever setRowAndCol last stored at the time this page is
        // built.
        gridView.setLayoutManager(new GridLayoutManager(mContext, mColSum));

        gridView.setAdapter(gridadapter);
        return view;
    }
}
