/*
 * Collects a personal or company join application, uploads up to three photos for it and posts the
 * form to the server. InitActionBar reads the commit type from the arguments, and InitContent uses
 * it to show or hide rows and, in personal mode, to request the area and profession lists. Each
 * JsonLoader response comes back through doThingsByJsonOk or doThingsByJsonFail, tagged with its
 * request code. A photo pick goes through onActivityResult, updatePhoto and uploadImage, which
 * store the returned file URL in that slot's list. onNextClick validates with isEveryThingOk,
 * sends the form with those URLs and, on success, leaves the screen.
 */
package com.ralbelio.careworker.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.StringUtil;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.ViewFindUtils;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.httplibslc.UploadFiles;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.base.utils.network.jsonpaser.JsonUtils;
import com.ralbelio.base.utils.network.jsonpaser.UUidUtils;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.AreaBean;
import com.ralbelio.careworker.data.ProfessionBean;
import com.ralbelio.careworker.data.UploadImageBean;
import com.ralbelio.careworker.widget.multispinner.MultiSpinner;
import com.ralbelio.careworker.widget.multispinner.SimpleSpinnerOption;
import com.ralbelio.encrypt.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 加盟界面
 */
@ContentView(R.layout.fg_join_commit)
public class JoinInCommitFragment extends BaseFragment {

    /**
     * Request codes passed to JsonLoader.load so that doThingsByJsonOk and doThingsByJsonFail can
     * tell which call a response belongs to; they must stay distinct from one another and from the
     * picker codes.
     */
    private static final int COMMIT_INFO = 1002;
    private static final int GET_ALL_CITY = 1001;
    private static final int GET_PROFESSION = 1104;

    /**
     * Holds the education labels in mEduDataMap order, so onNextClick can turn the selected label
     * back into its code through the map.
     */
    ArrayAdapter<String> mEduSpAdapter;
    ArrayAdapter<String> mWantSpAdapter;
    /**
     * Starts with a single placeholder item; after the area response it holds area names in the
     * same order as mAreaList, so a spinner position is also an index into that list.
     */
    ArrayAdapter<String> mAreaSpAdapter;
    JsonLoader mJsonLoader;
    /**
     * Null until a successful GET_ALL_CITY response; onNextClick falls back to an empty serArea
     * while it is null or empty.
     */
    List<AreaBean> mAreaList;

    @ViewInject(R.id.iv_photo1)
    protected ImageView mIvPhoto1;
    @ViewInject(R.id.iv_photo2)
    protected ImageView mIvPhoto2;
    @ViewInject(R.id.iv_photo3)
    protected ImageView mIvPhoto3;
    @ViewInject(R.id.sp_edu)
    protected Spinner mEduSp;
    @ViewInject(R.id.sp_want)
    protected MultiSpinner mWantSp;
    @ViewInject(R.id.sp_area)
    protected Spinner mAreaSp;
    @ViewInject(R.id.et_name)
    protected EditText mNameEt;
    @ViewInject(R.id.et_id)
    protected EditText mIdEt;
    @ViewInject(R.id.et_address)
    protected EditText mAddressEt;
    @ViewInject(R.id.et_phone)
    protected EditText mPhoneEt;
    @ViewInject(R.id.et_info)
    protected EditText mInfoEt;
    @ViewInject(R.id.et_contact)
    protected EditText mContactEt;
    @ViewInject(R.id.tv_photo1)
    protected TextView mTvPhoto1;
    @ViewInject(R.id.tv_photo2)
    protected TextView mTvPhoto2;
    @ViewInject(R.id.tv_photo3)
    protected TextView mTvPhoto3;
    @ViewInject(R.id.et_money)
    protected EditText mEtMoney;

    /**
     * Filled from the GET_PROFESSION response; each entry becomes one option of the multi-select
     * want spinner.
     */
    private ArrayList<ProfessionBean> mProfessionList;

    /**
     * One picker request code per photo slot; onActivityResult uses the code to choose which image
     * view, file list and photo list to update.
     */
    private static final int REQUEST_CAMERA_CODE_1 = 1101;
    private static final int REQUEST_CAMERA_CODE_2 = 1102;
    private static final int REQUEST_CAMERA_CODE_3 = 1103;

    /**
     * Local files from the latest pick for each slot, rebuilt on every pick; only the first file
     * is uploaded.
     */
    ArrayList<File> files1 = new ArrayList<>();
    ArrayList<File> files2 = new ArrayList<>();
    ArrayList<File> files3 = new ArrayList<>();

    /**
     * 学历
     */
    public static LinkedHashMap<String, String> mEduDataMap = new LinkedHashMap<String, String>() {
        {
            // Insertion order fixes the order of the education spinner, and each value is the code
            // sent as perEdu; for example, choosing "本科" sends "1".
            put("大专", "0");
            put("本科", "1");
            put("硕士", "2");
            put("博士", "3");
            put("中专", "4");
            put("中技", "5");
            put("高中", "6");
            put("初中", "7");
            put("其他", "8");
        }
    };

    /**
     * 期望岗位
     */
    public static LinkedHashMap<String, String> mWantDataMap = new LinkedHashMap<String, String>() {
        {
            put("整体保洁", "0931001001");
            put("养老护理", "0931005001");
            put("育婴嫂", "093100400");
            put("月嫂", "0931002001");
            put("厨嫂", "0931003001");
            put("擦玻璃", "0931001002");
            put("地板打蜡", "0931001003");
            put("新居开荒", "0931001004");
            put("油烟机清洗", "0931001005");
            put("钟点工", "0931001006");
        }
    };

    String mAPhoto;
    String mBPhoto;
    String mCPhoto;

    String mInPhoto;
    String mInCrime;
    String mInCertifi;

    /**
     * 0 selects the personal form and 1 the company form; it decides the visible rows, the
     * validation rules, the target URL and the posted fields.
     */
    int mCommitType = 0;
    String mInSalary;

    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    public void InitActionBar() {
        super.InitActionBar();

        // The argument is a string, so a missing key falls back to "0" (personal), and a
        // non-numeric value makes Integer.valueOf throw NumberFormatException.
        mCommitType = Integer.valueOf(getArguments().getString("commitType", "0"));
        switch (mCommitType) {
            case 0:
                mTitle.setText("个人加盟");
                break;
            case 1:
                mTitle.setText("企业加盟");
                break;
            default:
                break;
        }
    }

    /**
     * Each image view opens the picker for a single photo, without camera capture or preview; the
     * request code tells onActivityResult which slot the result is for.
     */
    private void initOnclick() {
        mIvPhoto1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(false)
                        .setShowGif(true)
                        .setPreviewEnabled(false)
                        .start(getActivity(), JoinInCommitFragment.this, REQUEST_CAMERA_CODE_1);
            }
        });
        mIvPhoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(false)
                        .setShowGif(true)
                        .setPreviewEnabled(false)
                        .start(getActivity(), JoinInCommitFragment.this, REQUEST_CAMERA_CODE_2);
            }
        });
        mIvPhoto3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(false)
                        .setShowGif(true)
                        .setPreviewEnabled(false)
                        .start(getActivity(), JoinInCommitFragment.this, REQUEST_CAMERA_CODE_3);
            }
        });
    }

    /**
     * Reads mCommitType, so it relies on InitActionBar having already set it; any other value
     * leaves the layout's default row visibility in place.
     */
    @Override
    protected void InitContent() {
        super.InitContent();
        initOnclick();
        // Must be created before getAllCity and requestProfession, since both call
        // mJsonLoader.load.
        mJsonLoader = new JsonLoader(getActivity(), this);
        switch (mCommitType) {
            case 0:
                // The adapters are built before the requests are sent because the area response
                // handler calls clear and addAll on mAreaSpAdapter.
                initSpinner();
                // 获取城市列表
                getAllCity();
                //获取期望列表
                requestProfession();

                ViewFindUtils.find(mRootViewGroup, R.id.ll_name).setVisibility(View.VISIBLE);
                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_name)).setText("姓名：");

                ViewFindUtils.find(mRootViewGroup, R.id.ll_id).setVisibility(View.VISIBLE);
                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_id)).setText("身份证号：");

                ViewFindUtils.find(mRootViewGroup, R.id.ll_area).setVisibility(View.VISIBLE);
                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_area)).setText("服务区域：");

                ViewFindUtils.find(mRootViewGroup, R.id.ll_address).setVisibility(View.VISIBLE);
                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_address)).setText("家庭住址：");

                ViewFindUtils.find(mRootViewGroup, R.id.ll_edu).setVisibility(View.VISIBLE);
                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_edu)).setText("学历：");

                ViewFindUtils.find(mRootViewGroup, R.id.ll_phone).setVisibility(View.VISIBLE);
                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_phone)).setText("联系电话：");

                ViewFindUtils.find(mRootViewGroup, R.id.ll_want).setVisibility(View.VISIBLE);
                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_want)).setText("期望职业：");

                ViewFindUtils.find(mRootViewGroup, R.id.ll_info).setVisibility(View.VISIBLE);
                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_info)).setText("工作经历培训经历：");

                // Personal mode has no contact-person row, and the contact field is neither
                // validated nor sent for this type.
                ViewFindUtils.find(mRootViewGroup, R.id.ll_contact).setVisibility(View.GONE);
                ViewFindUtils.find(mRootViewGroup, R.id.ll_money).setVisibility(View.VISIBLE);
                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_money)).setText("期望薪资：");

                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_photo1)).setText("个人照片：");
                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_photo2)).setText("无犯罪证明：");
                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_photo3)).setText("其他证书：");

                break;
            // Company mode reuses the name, id, address, phone and info fields under company
            // labels.
            case 1:
                ViewFindUtils.find(mRootViewGroup, R.id.ll_id).setVisibility(View.VISIBLE);
                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_name)).setText("企业名称：");

                ViewFindUtils.find(mRootViewGroup, R.id.ll_id).setVisibility(View.VISIBLE);
                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_id)).setText("组织机构代码：");

                // Company mode hides the area, education, want and salary rows; their values are
                // not sent for this type.
                ViewFindUtils.find(mRootViewGroup, R.id.ll_area).setVisibility(View.GONE);
                ViewFindUtils.find(mRootViewGroup, R.id.ll_address).setVisibility(View.VISIBLE);
                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_address)).setText("地址：");

                ViewFindUtils.find(mRootViewGroup, R.id.ll_edu).setVisibility(View.GONE);
                ViewFindUtils.find(mRootViewGroup, R.id.ll_phone).setVisibility(View.VISIBLE);
                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_phone)).setText("联系电话：");

                ViewFindUtils.find(mRootViewGroup, R.id.ll_want).setVisibility(View.GONE);
                ViewFindUtils.find(mRootViewGroup, R.id.ll_info).setVisibility(View.VISIBLE);
                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_info)).setText("企业简介：");

                ViewFindUtils.find(mRootViewGroup, R.id.ll_contact).setVisibility(View.VISIBLE);
                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_contact)).setText("企业联系人：");

                ViewFindUtils.find(mRootViewGroup, R.id.ll_money).setVisibility(View.GONE);
                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_photo1)).setText("门头照片：");
                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_photo2)).setText("组织机构代码证：");
                ((TextView) ViewFindUtils.find(mRootViewGroup, R.id.tv_photo3)).setText("其他证书：");

                break;
            default:
                break;
        }

    }


    /**
     * Asks the server for the profession list by queryId; the response arrives as GET_PROFESSION
     * and fills mWantSp.
     */
    private void requestProfession() {
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = "https://www.joinservice.example/base/authoriza/conmonData/queryDataNoCache.htm";
        requestVo.requestDataMap = new HashMap<String, String>();
        requestVo.requestDataMap.put("queryId", "getHomnurInhope");

        mJsonLoader.load(requestVo, null, new TypeReference<VitoJsonTemplateBean<ArrayList<ProfessionBean>>>() {
                },
                JsonLoader.MethodType.MethodType_Post, GET_PROFESSION);

    }

    /**
     * Runs only in personal mode. It fills the education spinner from the map keys and gives the
     * area spinner its placeholder until the real list arrives.
     */
    void initSpinner() {
        String[] mEduItems = new String[mEduDataMap.size()];
        String[] mAreaItems = new String[]{"请选择区域"};

        //遍历参数

        Iterator paramsEdu = mEduDataMap.entrySet().iterator();
        // Walks the LinkedHashMap in insertion order, so index i of mEduItems matches the i-th
        // key.
        int i = 0;
        while (paramsEdu.hasNext()) {
            Map.Entry<String, String> pairs = (Map.Entry<String, String>) paramsEdu
                    .next();

            mEduItems[i++] = pairs.getKey();

        }

        // The array is copied into an ArrayList because Arrays.asList returns a fixed-size list,
        // which makes the adapter's clear and addAll throw UnsupportedOperationException.
        mEduSpAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, new ArrayList<String>(Arrays.asList(mEduItems)));

        mEduSpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mEduSp.setAdapter(mEduSpAdapter);

        mWantSp.setTitle("职业选择");

        // The copy matters most here, since the area response clears this adapter and adds the
        // real names to it.
        mAreaSpAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new ArrayList<String>(Arrays.asList(mAreaItems)));

        mAreaSpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAreaSp.setAdapter(mAreaSpAdapter);

    }

    /**
     * Posts an empty parameter map; the response arrives as GET_ALL_CITY and replaces the area
     * placeholder.
     */
    private void getAllCity() {
        /**
         * 获取所有的城市列表
         */
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = "https://www.joinservice.example/home/serviceType/queryHomePageArea.htm";
        requestVo.requestDataMap = new HashMap<String, String>();
        mJsonLoader.load(requestVo, null, new TypeReference<VitoJsonTemplateBean<ArrayList<AreaBean>>>() {
                },
                JsonLoader.MethodType.MethodType_Post, GET_ALL_CITY);
    }

    /**
     * Handles every successful transport response. A code of 0 means the server accepted the
     * request; any other code only shows the server's message.
     */
    @Override
    public void doThingsByJsonOk(Object re_data, int reqcode) {
        super.doThingsByJsonOk(re_data, reqcode);
        // Called for every response, including the two list loads that were started without
        // showing a dialog.
        hideWaitDialog();

        VitoJsonTemplateBean templateBean = (VitoJsonTemplateBean) re_data;
        if (templateBean.getCode() == 0) {
            switch (reqcode) {
                case GET_ALL_CITY:
                    // The raw data is cast to the list type chosen by the TypeReference given when
                    // this request was made.
                    mAreaList = (ArrayList<AreaBean>) templateBean.getData();

                    // On an empty result the spinner keeps its placeholder and onNextClick sends
                    // an empty serArea.
                    if (mAreaList == null || mAreaList.size() == 0) {
                        ToastShow.toastShort("服务不包含当前城市");
                    } else {
                        List<String> mItems = new ArrayList<>();

                        for (int i = 0; i < mAreaList.size(); i++) {
                            AreaBean area = mAreaList.get(i);
                            mItems.add(area.getAreaName());
                        }

                        // Clearing removes the placeholder, so position 0 becomes mAreaList.get(0)
                        // and positions line up with the list.
                        mAreaSpAdapter.clear();
                        mAreaSpAdapter.addAll(mItems);
                        mAreaSpAdapter.notifyDataSetChanged();

                    }
                    break;
                // The submit succeeded: the server's message is shown and the screen is left
                // through the activity's back handling.
                case COMMIT_INFO:
                    ToastShow.toastLong(templateBean.getMsg());

                    getActivity().onBackPressed();
                    break;

                case GET_PROFESSION:
                    mProfessionList = (ArrayList<ProfessionBean>) templateBean.getData();

                    if (mProfessionList == null || mProfessionList.size() == 0) {
                        ToastShow.toastLong("职业列表为空");
                    } else {
                        ArrayList<SimpleSpinnerOption> multiSpinnerList = new ArrayList<>();
                        for (ProfessionBean bean : mProfessionList) {
                            SimpleSpinnerOption option = new SimpleSpinnerOption();
                            option.setName(bean.getText());
                            // The option's value is the profession id, which onNextClick joins
                            // into inHope.
                            option.setValue(bean.getId());
                            multiSpinnerList.add(option);
                        }

                        mWantSp.setDataList(multiSpinnerList);
                    }

                    break;
                default:
                    break;
            }
        } else {
            // Any non-zero code, for any request, only shows the server message; a failed area
            // load leaves the placeholder in place.
            ToastShow.toastLong(templateBean.getMsg());
        }
    }

    /**
     * Handles transport or parse failures for all three request codes the same way: it shows the
     * error text and dismisses the wait dialog.
     */
    @Override
    public void doThingsByJsonFail(int re_code, String re_info, int reqcode) {
        super.doThingsByJsonFail(re_code, re_info, reqcode);
        ToastShow.toastLong(re_info);
        hideWaitDialog();
    }

    /**
     * Bound to the next button through the xUtils Event annotation. It validates first and sends
     * nothing while isEveryThingOk returns a message.
     */
    @Event(R.id.btn_next)
    private void onNextClick(View in_view) {
        String re = isEveryThingOk();
        if (re != null) {
            ToastShow.toastShort(re);
        } else {
            showWaitDialog();

            RequestVo rv = new RequestVo();
            rv.requestDataMap = new HashMap<String, String>();
            if (mCommitType == 0) {
                // Joins the checked option values with commas and no trailing comma; for example,
                // values 11, 12 and 15 give "11,12,15". With nothing checked the result would be
                // empty, but validation already rejects an empty want spinner.
                List<SimpleSpinnerOption> hopesItem = mWantSp.getCheckedOptions();
                String reHopeIds = "";
                for (int i = 0; i < hopesItem.size(); i++) {
                    reHopeIds += hopesItem.get(i).getValue();
                    if (i < hopesItem.size() - 1) {
                        reHopeIds += ",";
                    }
                }

                rv.requestUrl = "https://www.joinservice.example/home/join/saveIndivJoin.htm";
                // The spinner position indexes mAreaList directly, which works only because the
                // area response put names into the adapter in list order.
                rv.requestDataMap.put("serArea", (mAreaList != null && mAreaList.size() != 0) ? mAreaList.get(mAreaSp.getSelectedItemPosition()).getAreaId() : "");
                rv.requestDataMap.put("inName", mNameEt.getText().toString());
                rv.requestDataMap.put("cardNo", mIdEt.getText().toString());
                rv.requestDataMap.put("perAdd", mAddressEt.getText().toString());
                // Turns the displayed label back into its code; for example, the label "硕士" at
                // position 2 gives "2".
                rv.requestDataMap.put("perEdu", mEduDataMap.get(mEduSpAdapter.getItem(mEduSp.getSelectedItemPosition())));
                rv.requestDataMap.put("perTel", mPhoneEt.getText().toString());
                rv.requestDataMap.put("inHope", reHopeIds);
                rv.requestDataMap.put("remark", mInfoEt.getText().toString());
                // Each photo field carries the server URL stored by uploadImage, not a local path;
                // slot 3 may be empty, and then "" is sent.
                rv.requestDataMap.put("inPhoto", (mPhotoList1 != null && mPhotoList1.size() != 0) ? mPhotoList1.get(0) : "");
                rv.requestDataMap.put("inCrime", (mPhotoList2 != null && mPhotoList2.size() != 0) ? mPhotoList2.get(0) : "");
                rv.requestDataMap.put("inCertifi", (mPhotoList3 != null && mPhotoList3.size() != 0) ? mPhotoList3.get(0) : "");
                rv.requestDataMap.put("inSalary", mEtMoney.getText().toString());

            } else if (mCommitType == 1) {
                rv.requestUrl = "https://www.joinservice.example/home/join/saveEnterJoin.htm";
                rv.requestDataMap.put("comName", mNameEt.getText().toString());
                rv.requestDataMap.put("cardNo", mIdEt.getText().toString());
                rv.requestDataMap.put("perAdd", mAddressEt.getText().toString());
                rv.requestDataMap.put("conTel", mPhoneEt.getText().toString());
                rv.requestDataMap.put("remark", mInfoEt.getText().toString());
                rv.requestDataMap.put("conPer", mContactEt.getText().toString());
                rv.requestDataMap.put("aPhoto", (mPhotoList1 != null && mPhotoList1.size() != 0) ? mPhotoList1.get(0) : "");
                rv.requestDataMap.put("bPhoto", (mPhotoList2 != null && mPhotoList2.size() != 0) ? mPhotoList2.get(0) : "");
                rv.requestDataMap.put("cPhoto", (mPhotoList3 != null && mPhotoList3.size() != 0) ? mPhotoList3.get(0) : "");
            }

            // The submit response is read without a typed data payload; only its code and message
            // are used in doThingsByJsonOk.
            mJsonLoader.load(rv, null, new TypeReference<VitoJsonTemplateBean>() {
                    },
                    JsonLoader.MethodType.MethodType_Post, COMMIT_INFO);
        }
    }


    /**
     * 判断是否所有信息都填写完毕
     *
     * @return 提示
     */
    String isEveryThingOk() {
        String re = null;
        // Checks run in a fixed order and return the first failing message, so the user sees one
        // problem at a time.
        if (mCommitType == 0) {
            if (mNameEt.getText().toString().length() == 0) {
                re = "请输入姓名";
                return re;
            } else if (mIdEt.getText().toString().length() == 0) {
                re = "请输入身份证号";
                return re;
            } else if (mAddressEt.getText().toString().length() == 0) {
                re = "请输入家庭住址";
                return re;
            } else if (mPhoneEt.getText().toString().length() == 0) {
                re = "请输入联系电话";
                return re;
            } else if (mWantSp.getText().toString().length() == 0) {
                re = "请选择期望职业";
                return re;
            } else if (mInfoEt.getText().toString().length() == 0) {
                re = "请输入工作经历";
                return re;
            } else if (!StringUtil.isIdCard(mIdEt.getText().toString())) {
                re = "请输入正确的身份证号";
                return re;
            } else if (TextUtils.isEmpty(mEtMoney.getText())) {
                re = "请输入期望薪资";
                return re;
            } else if (mPhotoList1.size() == 0) {
                re = "请上传照片";
                return re;
            } else if (mPhotoList2.size() == 0) {
                re = "请上传无犯罪证明电子照";
                return re;
            }
        } else if (mCommitType == 1) {
            if (mNameEt.getText().toString().length() == 0) {
                re = "请输入企业名称";
                return re;
            } else if (mIdEt.getText().toString().length() == 0) {
                re = "请输入组织机构代码";
                return re;
            } else if (mAddressEt.getText().toString().length() == 0) {
                re = "请输入住址";
                return re;
            } else if (mPhoneEt.getText().toString().length() == 0) {
                re = "请输入联系电话";
                return re;
            } else if (mInfoEt.getText().toString().length() == 0) {
                re = "请输入企业简介";
                return re;
            } else if (mContactEt.getText().toString().length() == 0) {
                re = "请输入企业联系人";
                return re;
            } else if (mPhotoList1.size() == 0) {
                re = "请上传门头照片";
                return re;
            } else if (mPhotoList2.size() == 0) {
                re = "请上传组织机构代码证照片";
                return re;
            }
        }

        // Reached only when every type-specific check has passed, or when the type is neither 0
        // nor 1; the phone must then match the mobile-number format for both forms.
        if (!StringUtil.isMobileNO(mPhoneEt.getText().toString())) {
            re = "请输入正确的手机号码";
        }

        return re;
    }

    /**
     * Server file URLs for the three slots. Each list holds at most one entry, because a
     * successful upload clears it before adding the new URL.
     */
    ArrayList<String> mPhotoList1 = new ArrayList<>();
    ArrayList<String> mPhotoList2 = new ArrayList<>();
    ArrayList<String> mPhotoList3 = new ArrayList<>();

    ArrayList<String> mWaitList1 = new ArrayList<>();
    ArrayList<String> mWaitList2 = new ArrayList<>();
    ArrayList<String> mWaitList3 = new ArrayList<>();


    /**
     * Shows a wait dialog, uploads the file on a background thread, and on the main thread parses
     * the reply and stores the returned URL in mPhotoList.
     */
    private void uploadImage(File file, HashMap<String, String> mHashMap, String url, ArrayList<String> mPhotoList, ArrayList<String> mWaitList, ArrayList<File> files) {
        showWaitDialog();
        AsyncTask<Integer, Integer, String> asyncTask = new AsyncTask<Integer, Integer, String>() {
            @Override
            protected String doInBackground(Integer... params) {
                // Runs off the main thread; the upload blocks until the server replies, and its
                // string result is passed to onPostExecute.
                return UploadFiles.UploadFileSync(file,
                        url,
                        mHashMap);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                hideWaitDialog();
                ObjectMapper objectMapper = JsonUtils.createObjectMapper();
                VitoJsonTemplateBean<UploadImageBean> resultBean = null;
                try {
                    // A failed upload or a reply that is not valid JSON of this shape lands in the
                    // catch and leaves resultBean null.
                    resultBean = objectMapper.readValue(s,
                            new TypeReference<VitoJsonTemplateBean<UploadImageBean>>() {
                            });
                } catch (Exception e) {// 上传失败(返回null)或返回内容格式不对
                    e.printStackTrace();
                }
                // Only a code of 0 with a non-empty fileUrl changes the list; on any failure the
                // slot keeps its previous URL, or stays empty.
                if (resultBean != null && resultBean.getCode() == 0) {
                    String path = resultBean.getData().getFileUrl();
                    if (path != null && !path.isEmpty()) {
                        // Clearing first keeps exactly one URL per slot when the user picks a
                        // photo again for the same slot.
                        mPhotoList.clear();
                        mPhotoList.add(path);
                    }
                } else if (resultBean != null) {
                    ToastShow.toastShow(resultBean.getMsg(), Toast.LENGTH_SHORT);
                } else {
                    ToastShow.toastShow("照片上传失败，请重新选择", Toast.LENGTH_SHORT);
                }
            }
        };
        // Starts the task; the wait dialog shown above is hidden in onPostExecute whether the
        // upload succeeded or not.
        asyncTask.execute(1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick changes nothing, so the slot keeps its earlier preview and
        // URL.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CAMERA_CODE_1:

                // The picker returns the chosen paths under this extra; since the count is limited
                // to one, only index 0 is used afterwards.
                ArrayList<String> list1 = data.getStringArrayListExtra("SELECTED_PHOTOS");

                files1.clear();
                for (int j = 0; j < list1.size(); j++) {
                    File file = new File(list1.get(j));
                    files1.add(file);
                }
                // The preview is shown before the upload finishes, with a center crop and the
                // default error image used as both placeholder and error.
                Glide.with(mIvPhoto1).load(list1.get(0))
                        .apply(new RequestOptions().error(R.mipmap.default_error)
                                .placeholder(R.mipmap.default_error)
                                .centerCrop())
                        .transition(new DrawableTransitionOptions()
                                .crossFade())
                        .into(mIvPhoto1);
                // Starts the upload of this slot's first file, and mPhotoList1 receives the
                // resulting URL.
                updatePhoto(files1, mPhotoList1, null);
                break;
            case REQUEST_CAMERA_CODE_2:
                ArrayList<String> list2 = data.getStringArrayListExtra("SELECTED_PHOTOS");

                files2.clear();
                for (int j = 0; j < list2.size(); j++) {
                    File file = new File(list2.get(j));
                    files2.add(file);
                }
                Glide.with(mIvPhoto2).load(list2.get(0))
                        .apply(new RequestOptions().error(R.mipmap.default_error)
                                .placeholder(R.mipmap.default_error)
                                .centerCrop())
                        .transition(new DrawableTransitionOptions()
                                .crossFade())
                        .into(mIvPhoto2);

                updatePhoto(files2, mPhotoList2, null);
                break;
            case REQUEST_CAMERA_CODE_3:
                ArrayList<String> list3 = data.getStringArrayListExtra("SELECTED_PHOTOS");

                files3.clear();
                for (int j = 0; j < list3.size(); j++) {
                    File file = new File(list3.get(j));
                    files3.add(file);
                }
                Glide.with(mIvPhoto3).load(list3.get(0))
                        .apply(new RequestOptions().error(R.mipmap.default_error)
                                .placeholder(R.mipmap.default_error)
                                .centerCrop())
                        .transition(new DrawableTransitionOptions()
                                .crossFade())
                        .into(mIvPhoto3);

                updatePhoto(files3, mPhotoList3, null);
                break;
            default:
                break;
        }


    }

    /**
     * Builds the upload parameters for the first file in files and passes the slot's photo list,
     * where uploadImage will store the URL.
     */
    private void updatePhoto(ArrayList<File> files, ArrayList<String> photoList, ArrayList<String> waitList) {
        HashMap<String, String> mHashMap = new HashMap<>();
        // A fresh UUID for each upload, so two uploads of the same file still carry different
        // message ids.
        mHashMap.put("msgId", UUidUtils.getUUID());
        // The MD5 of the file's contents goes with the upload, and it is computed on the main
        // thread before the background task starts.
        mHashMap.put("md5", MD5.getFileMD5(files.get(0)));
        uploadImage(files.get(0), mHashMap, "https://www.joinservice.example/base/authoriza/fileup/uploadFile.htm", photoList, waitList, files);
    }

}
