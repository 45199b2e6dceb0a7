/*
 * Collects a star rating and a written review for an order and posts them to the server.
 * InitContent reads the order id and the person being rated from the arguments and starts the
 * rating at five. The submit button checks both inputs before sending, and the success callback
 * pops back when the server returns code 0. The server message is shown for both success and error
 * codes.
 */
package com.ralbelio.careworker.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.R;

import io.techery.properratingbar.ProperRatingBar;

import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单评价：评分 + 评价内容
 * 参数：conId（订单/合同 id），workerId（服务人员），directorId（护理主任，有则评价主任）
 */
@ContentView(R.layout.fg_evaluate)
public class EvaluateFragment extends BaseFragment {

    /**
     * The only request this screen sends; checked in doThingsByJsonOk.
     */
    private static final int SAVE_EVALUATE = 0;

    @ViewInject(R.id.rating_bar)
    ProperRatingBar mRatingBar;
    @ViewInject(R.id.et_content)
    EditText mContentEt;

    /**
     * Order id posted as conId, read from the conId argument.
     */
    private String mConId;
    /**
     * Id of the person being rated: the worker, replaced by the director when a non-empty
     * directorId is given.
     */
    private String mEvaUserId;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void InitActionBar() {
        super.InitActionBar();
        mTitle.setText("评价");
    }

    @Override
    protected void InitContent() {
        super.InitContent();
        if (getArguments() != null) {
            mConId = getArguments().getString("conId");
            mEvaUserId = getArguments().getString("workerId");
            // TextUtils.isEmpty treats null and an empty string alike, so either one keeps the
            // worker as the person rated.
            if (!TextUtils.isEmpty(getArguments().getString("directorId"))) {
                mEvaUserId = getArguments().getString("directorId");
            }
        }
        // Starting at five means the zero-rating check below only stops a submit if the user
        // lowers the stars to none.
        mRatingBar.setRating(5);
    }

    @Event(R.id.btn_submit)
    private void onSubmitClick(View in_view) {
        if (mRatingBar.getRating() <= 0) {
            ToastShow.toastShort("请选择评分");
            return;
        }
        String content = mContentEt.getText().toString().trim();
        if (content.length() == 0) {
            ToastShow.toastShort("请输入评价内容");
            return;
        }
        showWaitDialog();
        JsonLoader loader = new JsonLoader(getActivity(), this);
        RequestVo rv = new RequestVo();
        rv.requestUrl = "http://www.nursing-app.example/nurse/nurseEvaluate/saveEvaluate.htm";
        rv.requestDataMap = new HashMap<String, String>();
        rv.requestDataMap.put("conId", mConId);
        // evaUserId is left out of the form entirely when neither id argument was supplied.
        if (mEvaUserId != null) {
            rv.requestDataMap.put("evaUserId", mEvaUserId);
        }
        // The rating is posted as its string form.
        rv.requestDataMap.put("score", String.valueOf(mRatingBar.getRating()));
        rv.requestDataMap.put("content", content);
        loader.load(rv, null, new TypeReference<VitoJsonTemplateBean<String>>() {
        }, JsonLoader.MethodType.MethodType_Post, SAVE_EVALUATE);
    }

    @Override
    public void doThingsByJsonOk(Object re_data, int reqcode) {
        super.doThingsByJsonOk(re_data, reqcode);
        hideWaitDialog();
        if (reqcode == SAVE_EVALUATE) {
            VitoJsonTemplateBean bean = (VitoJsonTemplateBean) re_data;
            ToastShow.toastShort(bean.getMsg());
            // On success the screen closes only if it is still attached; on an error code it stays
            // open after the message.
            if (bean.getCode() == 0 && isAdded()) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void doThingsByJsonFail(int re_code, String re_info, int reqcode) {
        super.doThingsByJsonFail(re_code, re_info, reqcode);
        hideWaitDialog();
        // Network or parse failures show the loader's text and keep the entered review.
        ToastShow.toastShort(re_info);
    }
}
