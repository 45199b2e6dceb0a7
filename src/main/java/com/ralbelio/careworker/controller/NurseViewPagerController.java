/*
 * Shows a paged strip of top care workers for one role, with a row of dots marking the current
 * page. The constructor only builds views, and setInitData supplies the header images and role tag
 * and starts the first load. onResume reloads the list. A successful response with items fills
 * mDataList and rebuilds the adapter and indicator from it, while an error code, an empty list or
 * a failed request hides the whole strip. Tapping a page opens the worker's detail screen for a
 * logged-in user, and otherwise asks the user to log in.
 */
package com.ralbelio.careworker.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ralbelio.base.action.Action;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.FileUtils;
import com.ralbelio.base.utils.ViewFindUtils;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.MyApplication;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.GoldCareBean;
import com.ralbelio.careworker.fragments.WorkerDetailFragment;

import de.greenrobot.event.EventBus;

import io.techery.properratingbar.ProperRatingBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;

public class NurseViewPagerController extends BaseCtrller {
	View  mParentView ;
    private JsonLoader mJsonLoader ;
    private ViewPager  mPager;
    private LinearLayout mDotLayout ;
    private ArrayList<GoldCareBean> mDataList ;
    /**
     * This controller keeps its own context field, which the loader, adapter and indicator all
     * read.
     */
    private Context mContext ;
    /**
     * Role type sent with every load. It is set only by setInitData.
     */
    String mReqTag ;
    ImageView mIvTitle,mIvTitleLeft ;
    private int mImageId,mImageTypeId ;

    public NurseViewPagerController(Context activity, ViewGroup rootView, int imageId,int imageTypeId) {
        super(activity, rootView);

        // Inflated without a parent and added by hand, so ll is the new layout itself rather than
        // rootView.
        LinearLayout ll = (LinearLayout) View.inflate(activity, R.layout.view_pager_home, null);
        mParentView =ll ;
        rootView.addView(ll);

        // Must be assigned before the JsonLoader below is built, because the loader takes this
        // field.
        mContext = activity ;

        mJsonLoader = new JsonLoader(mContext,this) ;
        mImageId = imageId ;
        mImageTypeId = imageTypeId ;

        mPager = (ViewPager) ll.findViewById(R.id.view_pager);
        mDotLayout = (LinearLayout) ll.findViewById(R.id.ll_dot);
        mIvTitleLeft = (ImageView) ll.findViewById(R.id.iv_header_0) ;
        mIvTitle = (ImageView) ll.findViewById(R.id.iv_header_1) ;
    }

    public void setInitData(int in_titleleftRid , int in_titleRid ,String in_reqTag ){
        mIvTitleLeft.setImageResource(in_titleleftRid);
        mIvTitle.setImageResource(in_titleRid);
        mReqTag = in_reqTag ;
        GetData();
    }

    public void onResume() {
        GetData();
    }

    private void GetData(){

		RequestVo rv = new RequestVo() ;
		rv.requestUrl = FileUtils.getDataPathDefaultHttp(mContext, "http://www.careapp.example/home/user/queryHomeUserGold.htm") ;
		rv.requestDataMap = new HashMap<String, String>() ;
		rv.requestDataMap.put("areaId",AddressHelper.getInstance().getSelectedArea(mContext).getAreaId());
		rv.requestDataMap.put("roleType", mReqTag) ;
        // rownum caps the request at 5 workers. Request code 0 is the only code this controller
        // handles.
        rv.requestDataMap.put("rownum","5");
		mJsonLoader.load(rv,null,new TypeReference<VitoJsonTemplateBean<ArrayList<GoldCareBean>>>(){},
				JsonLoader.MethodType.MethodType_Post,0);
	}
	
	private  void initView(ArrayList<GoldCareBean>goldCareBean){
        mPager.setAdapter(new MyAdapter(mContext,goldCareBean)) ;
        // Listeners are cleared first because each reload calls initView again. Without this, old
        // indicators would pile up and each one would repaint the dots.
        mPager.clearOnPageChangeListeners();
        mPager.addOnPageChangeListener(new ViewPagerIndicator());
    }

	@Override
	public void onJsonDataGetSuccess(Object re_data, int reqcode) {
		// A nonzero result code hides the whole strip, including its header images.
		super.onJsonDataGetSuccess(re_data, reqcode) ; 
		VitoJsonTemplateBean   ret_data = (VitoJsonTemplateBean) re_data ;
		if (ret_data.getCode() != 0) {
			mParentView.setVisibility(View.GONE);
			return;
		}
		switch(reqcode) {
            case 0:
                // mDataList must be assigned before initView, because the ViewPagerIndicator
                // constructor builds its dots from this field and not from the argument.
                mDataList = (ArrayList<GoldCareBean>) ret_data.getData();
                if (mDataList != null && mDataList.size() > 0) {
                    initView(mDataList) ;
                    mParentView.setVisibility(View.VISIBLE);
                }
                else
                    mParentView.setVisibility(View.GONE);

                break;
		}
	}

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
        // Any failed request hides the strip until a later successful load shows it again.
        mParentView.setVisibility(View.GONE);
    }


    /**
     * Keeps its own reference to the list it was built with, so each reload gets a new adapter
     * over the new list.
     */
    private class MyAdapter extends PagerAdapter{

        Context context ;
        ArrayList<GoldCareBean> mdata ;
        public MyAdapter(Context context, ArrayList<GoldCareBean> data){
            this.context = context ;
            mdata = data ;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of failing.
            return mdata==null?0:mdata.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position){
            // Each page is inflated fresh and added to the container here, and destroyItem removes
            // it again.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_view_pager_nurse_new,null ) ;
            ImageView imageView = ViewFindUtils.find(view,R.id.image_view) ;
            ImageView imageType = ViewFindUtils.find(view,R.id.image_type) ;
            TextView status = ViewFindUtils.find(view,R.id.tv_status) ;
            TextView name = ViewFindUtils.find(view,R.id.tv_name) ;
            TextView age = ViewFindUtils.find(view, R.id.tv_age);
            TextView sex = ViewFindUtils.find(view,R.id.tv_sex) ;
            TextView skill = ViewFindUtils.find(view,R.id.tv_skill) ;
            ProperRatingBar ratingBar = ViewFindUtils.find(view,R.id.rating_bar) ;
            // The worker's level is rounded to a whole number of stars. For example, 3.6 gives 4.
            ratingBar.setRating(Math.round(mdata.get(position).getRERSONLEVEL()));
            name.setText(mdata.get(position).getUSERNAME());
            age.setText(mdata.get(position).getAGE());
            sex.setText(mdata.get(position).getSEX());
            skill.setText(mdata.get(position).getSKILL());
            status.setText(mdata.get(position).getWORKSTATUS());
            // Every page shows the same type badge, passed in as a resource id.
            imageType.setBackgroundResource(mImageTypeId);

            // The photo path is server-relative, so the host is prefixed. The default image shows
            // while loading and on error, and the result is cropped to a circle.
            Glide.with(imageView)
              .load("http://www.careapp.example" + mdata.get(position).getUSERIMG())
              .apply(new RequestOptions()
                      .error(R.drawable.default_image)//load失败展现
                      .placeholder(R.drawable.default_image)//显示默认资源(也可直接setImageResource())
                      .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//全部缓存本地和远程资源
                      .circleCrop())//圆形裁剪
              .transition(new DrawableTransitionOptions().crossFade())
              .into(imageView);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if (MyApplication.isLogin){
                    Fragment  newFragment= FragmentFactory.getInstance().createFragment(WorkerDetailFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Title", "金牌护工");
                    bundle.putString("userId", mdata.get(position).getUSERID());
                    // The detail screen gets the whole list plus the position as a string, along
                    // with the single user id.
                    bundle.putSerializable("mGoldCareDetail", mdata);
                    bundle.putString("position", String.valueOf(position));
                    newFragment.setArguments(bundle);
                    changeMainFragment(newFragment, true);
                }else {

                    View content = LayoutInflater.from(mContext).inflate(R.layout.dialog_login, null);
                    // Non-cancelable, so the user must pick confirm or cancel. The content view is
                    // set after show(), which replaces the layout the AlertDialog installs when it
                    // is first shown.
                    final Dialog builder = new AlertDialog.Builder(mContext).create() ;
                    builder.setCancelable(false);
                    builder.show();
                    builder.getWindow().setContentView(content);
                    TextView message = ViewFindUtils.find(content,R.id.tv_message) ;
                    message.setText(R.string.login_msg);

                    ViewFindUtils.find(content,R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        Action mssLogin = new Action();
                        mssLogin.setmActionType("LoginFromHome");
                        // Login itself is handled by whoever subscribes to this EventBus action.
                        // This dialog only posts the request and closes.
                        EventBus.getDefault().post(mssLogin);
                        builder.dismiss();
                        }
                    } );
                    ViewFindUtils.find(content,R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                        }
                    } );
                }
                }
            });
            container.addView(view) ;
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }
    }

    /**
     * Builds one dot per item, marking the first one selected, since the pager starts on page 0.
     */
    private class ViewPagerIndicator implements ViewPager.OnPageChangeListener {
        public ViewPagerIndicator(){
            mDotLayout.removeAllViews();
            for (int i = 0; i < mDataList.size(); i++) {
                ImageView imageView = new ImageView(mContext);
                // Each dot is wrapped in its own content size, with 10px of space on each side.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                params.leftMargin = 10;
                params.rightMargin = 10;
                if (i==0)
                    imageView.setBackground(mContext.getResources().getDrawable(R.drawable.dot_home_select));
                else
                    imageView.setBackground(mContext.getResources().getDrawable(R.drawable.dot_home_normal));
                mDotLayout.addView(imageView, params);

            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            for (int i=0;i<mDataList.size();i++){
                // The pager has exactly mDataList.size() pages, so the modulo leaves the position
                // unchanged. For example, with 3 workers, selecting page 2 marks dot 2 and clears
                // dots 0 and 1.
                if (position%mDataList.size()==i){
                    mDotLayout.getChildAt(i).setBackground(mContext.getResources().getDrawable(R.drawable.dot_home_select));
                }else{
                    mDotLayout.getChildAt(i).setBackground(mContext.getResources().getDrawable(R.drawable.dot_home_normal));
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
