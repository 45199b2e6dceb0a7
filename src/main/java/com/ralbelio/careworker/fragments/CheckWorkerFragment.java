/*
 * Shows the candidate workers passed in the arguments and returns the one the user taps.
 * InitContent reads the serialized workerList and the selectedNurseId, then binds them to a
 * vertical RecyclerView through CheckWorkerAdapter, with this fragment as the row click listener.
 * onClick uses the row's tag as an index into the same list, sets the row's check icon, and sends
 * the chosen WaitWorks back with RESULT_OK before going back.
 */
package com.ralbelio.careworker.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.adapter.RecycleAdapters.CheckWorkerAdapter;
import com.ralbelio.careworker.data.order.WaitWorks;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_check_worker)
public class CheckWorkerFragment extends BaseFragment implements View.OnClickListener{

    private ArrayList<WaitWorks> mWaitWorkList;
    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private String mSelectedNurseId;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void InitActionBar() {
        super.InitActionBar();
        mTitle.setText("选派人员");
    }

    @Override
    protected void InitContent() {
        super.InitContent();
        Bundle bundle = getArguments();
        // The argument must be an ArrayList of WaitWorks, because the adapter and onClick both
        // index into this one list.
        mWaitWorkList = (ArrayList<WaitWorks>) bundle.getSerializable("workerList");
        mSelectedNurseId = bundle.getString("selectedNurseId");
        initView();
    }


    private void initView() {
        CheckWorkerAdapter mAdapter = new CheckWorkerAdapter(mWaitWorkList, getActivity(), mSelectedNurseId, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // onClick needs each row view to carry its list position as an Integer tag.
        int id = (Integer) v.getTag();
        ImageView ivCheck = (ImageView) v.findViewById(R.id.iv_check);
        // The icon depends on whether the tapped worker is the one already selected. equals is
        // called on the worker's id, so that id must not be null.
        if(mWaitWorkList.get(id).getWaitUserId().equals(mSelectedNurseId)){
            ivCheck.setBackgroundResource(R.drawable.jz_61);
        } else{
            ivCheck.setBackgroundResource(R.drawable.jz_32);
        }
        mCustomDialogEventListener.OnFragmentBackDataEvent(mRequestCode, Activity.RESULT_OK, mWaitWorkList.get(id));
        getActivity().onBackPressed();
    }
}
