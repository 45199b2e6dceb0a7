/*
 * Shows a grid of featured care-worker supervisors, each of which opens a web page when tapped.
 * The constructor builds the grid, labels the group and starts a load, and onResume repeats the
 * load. Request code 0 carries the parsed list to initViews, which installs a fresh adapter and
 * click handler for each response.
 */
package com.ralbelio.careworker.controller;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.ui.widget.AllShowGridView;
import com.ralbelio.base.utils.FileUtils;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.adapter.QuickEntriesAdapter;
import com.ralbelio.careworker.data.StarBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;

public class QuickEntiyCtrller extends BaseCtrller{
	
	AllShowGridView mGridView ;
	TextView    mGroupNameView;/*组属性*/
	QuickEntriesAdapter  mGridadapter ;
	String mTag ;
	JsonLoader  mJsonLoader ;
	public QuickEntiyCtrller(Activity activity, ViewGroup rootView) {
		super(activity, rootView);
		// Inflated without a parent and added to rootView explicitly.
		RelativeLayout ll =(RelativeLayout) View.inflate(activity,R.layout.listview_quickentiy,null);
		rootView.addView(ll);
		mGridView = (AllShowGridView) ll.findViewById(R.id.quick_lv) ;
		// Keeps the grid from taking focus when it is laid out inside its parent.
		mGridView.setFocusable(false);
		mGroupNameView = (TextView) ll.findViewById(R.id.tv_groupname) ;
		mGroupNameView.setText("护工主任");
		mJsonLoader = new JsonLoader(mContext,this);
		GetData();
	}

	public void onResume() {
		GetData();
	}

	private void GetData(){

		RequestVo rv = new RequestVo() ;
		rv.requestUrl = FileUtils.getDataPathDefaultHttp(mContext, "http://www.careapp.example/nurse/user/queryNurseUserStar.htm") ;
		rv.requestDataMap = new HashMap<String, String>() ;
		// Asks for at most 6 entries, sent under request code 0.
		rv.requestDataMap.put("pageSize", "6") ;
		mJsonLoader.load(rv,null,new TypeReference<VitoJsonTemplateBean<ArrayList<StarBean>>>(){},
				JsonLoader.MethodType.MethodType_Post,0);
	}
	
	void initViews( final ArrayList<StarBean> re_data){
		// A new adapter is built on every load, so a reload fully replaces the old items.
		mGridadapter  = new QuickEntriesAdapter(mContext,R.layout.view_quickentry_item) ;
		mGridadapter.setData(re_data);
		mGridadapter.notifyDataSetChanged() ;
		mGridView.setAdapter(mGridadapter);
		// The listener closes over this response's list, so a tap's position is looked up in the
		// same data the adapter shows.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Fragment  fg =  FragmentFactory.getInstance().createFragment(
				    		"com.ralbelio.careworker.fragments",
				    		"URLFragment");//名字
				Bundle  arg = new Bundle();
				// Opens the entry's info page with a fixed heading instead of the entry's own
				// name.
				arg.putString("BaseUrl", re_data.get(position).getInfoUrl());
				arg.putString("tText", "护工主任");
				fg.setArguments(arg);
				changeMainFragment(fg,true);

			}
			
		});
	}

	@Override
	public void onJsonDataGetSuccess(Object re_data, int reqcode) {
		switch (reqcode) {
		case 0:
			// No result-code check is made here; the data is cast and shown as it arrives.
			initViews( (ArrayList<StarBean>)((VitoJsonTemplateBean)re_data).getData());
			break;

		default:
			break;
		}
	}

	@Override
	public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
		
	}

}
