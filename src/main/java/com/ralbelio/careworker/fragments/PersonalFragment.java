/*
 * Shows the logged-in user's profile (avatar, name, sex, birth date, ID number) from the login
 * data cached in LoginResult, and lets each row start an edit. Every edit ends in changeUserInfo,
 * which posts a small field map through the JsonLoader tagged HTTP_REQ_CHANGE. doThingsByJsonOk
 * then copies the non-empty fields the server returns into the cached login data and redraws
 * through updateViews. Name and ID edits go through a child ChangeUserInfoFragment whose result
 * returns in OnFragmentBackDataEvent. The avatar is picked with PhotoPicker, uploaded on a
 * background task, and the returned file URL is posted like any other field.
 */
package com.ralbelio.careworker.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.StringUtil;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.httplibslc.UpLoadFilesCallBack;
import com.ralbelio.base.utils.network.httplibslc.UploadFiles;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.base.utils.network.jsonpaser.JsonUtils;
import com.ralbelio.base.utils.network.jsonpaser.UUidUtils;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.account.LoginInfoBean;
import com.ralbelio.careworker.account.LoginResult;
import com.ralbelio.careworker.data.UploadImageBean;
import com.ralbelio.careworker.data.UserInfoUpdateBean;
import com.ralbelio.careworker.helpers.UploadFileHelper;
import com.ralbelio.encrypt.Base64Coder;
import com.ralbelio.encrypt.MD5;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotation binds the fg_personal layout. The class is also the upload callback and
 * the back-data listener for the child edit fragments it opens.
 */
@ContentView(R.layout.fg_personal)
public class PersonalFragment extends BaseFragment implements UpLoadFilesCallBack, BaseFragment.ICustomFragmentBackListener {
    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
    @ViewInject(R.id.imageView_head)
    protected ImageView mImageViewHead;
    @ViewInject(R.id.tv_name)
    protected TextView mName;
    @ViewInject(R.id.tv_sex)
    protected TextView mSex;
    @ViewInject(R.id.tv_birthdate)
    protected TextView mBirthdate;
    @ViewInject(R.id.tv_idcard)
    protected TextView mIdCard;

    @ViewInject(R.id.profile_head)
    protected LinearLayout mLayoutHead;
    @ViewInject(R.id.profile_userName)
    protected LinearLayout mLayoutUserName;
    @ViewInject(R.id.profile_pwd)
    protected LinearLayout mLayoutPwd;
    @ViewInject(R.id.profile_sex)
    protected LinearLayout mLayoutSex;
    @ViewInject(R.id.profile_birthdate)
    protected LinearLayout mLayoutBirthdate;


    /**
     * Built in InitContent with this fragment passed in, so changeUserInfo only works after
     * InitContent has run.
     */
    JsonLoader loader;
    /**
     * Tags every profile-update request; doThingsByJsonOk acts only on responses carrying this
     * code.
     */
    private static final int HTTP_REQ_CHANGE = 11;
    private static final int UPLOAD_IMAGE = 12;


    UploadFileHelper mUploadFileHelper;

    /**
     * Expects arguments holding a "title" string. It fills the views at once from whatever login
     * data is cached.
     */
    @Override
    protected void InitContent() {
        super.InitContent();
        mUploadFileHelper = new UploadFileHelper(getActivity(), this);

        loader = new JsonLoader(getActivity(), this);
        mTitle.setText(getArguments().getString("title"));
        updateViews();
    }

    @SuppressLint("NewApi")
    void updateViews() {
        // With no cached login data the views keep their layout defaults.
        LoginInfoBean loginInfo = LoginResult.getInstance().getLoginData();
        if (loginInfo != null) {
            // The stored image path is relative, so the server host is prefixed. The same drawable
            // serves as placeholder and error image, and the result is circle-cropped.
            Glide.with(mImageViewHead)
                    .load("http://www.app-server.example" + LoginResult.getInstance().getLoginData().getUserImg())//加载网络图片
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.pic_126)//设置占位图
                            .error(R.drawable.pic_126)//设置错误图片
                            .fitCenter()
                            .circleCrop()//圆图
                    ).transition(new DrawableTransitionOptions().crossFade()) //渐变过渡
                    .into(mImageViewHead);

            mName.setText(loginInfo.getUserName());
            // Maps the stored code to a label: null gives sex_null, "MAN" gives sex_man, "WOMAN"
            // gives sex_woman, and any other value also gives sex_man.
            mSex.setText(loginInfo.getSex() == null ? R.string.sex_null : (loginInfo.getSex().equals("MAN") ? R.string.sex_man : (loginInfo.getSex().equals("WOMAN") ? R.string.sex_woman : R.string.sex_man)));
            mBirthdate.setText(loginInfo.getBirthday());
            mIdCard.setText(loginInfo.getCardNo());
        }
    }

    /**
     * REQUEST_CAMERA_CODE comes back through onActivityResult. The others are handed to child
     * fragments via setCustomFragmentBackListener and return in OnFragmentBackDataEvent, where
     * only REQUEST_NAME and REQUEST_IDCARD are acted on.
     */
    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_NAME = 1;
    private static final int REQUEST_PASSWORD = 2;
    private static final int REQUEST_BIRTHDAY = 3;
    private static final int REQUEST_IDCARD = 4;

    @Event(value = R.id.profile_head)
    private void onPicEditClick(View in_view) {
        // Limits the picker to one gallery photo with no camera or preview, so onActivityResult
        // only needs the first path.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(false)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start(getActivity(), this, REQUEST_CAMERA_CODE);
    }

    @Event(R.id.profile_userName)
    private void changeNickName(View in_view) {
        // The editor gets the current name, a label, and a 2 to 10 character bound. The edited
        // text returns under REQUEST_NAME.
        BaseFragment fg = FragmentFactory.getInstance().createFragment(ChangeUserInfoFragment.class);
        Bundle bun = new Bundle();
        bun.putString("old_info", LoginResult.getInstance().getLoginData().getUserName());
        bun.putString("key_word", getString(R.string.sign_up_nickname));
        bun.putInt("max_length", 10);
        bun.putInt("min_length", 2);
        fg.setArguments(bun);
        fg.setCustomFragmentBackListener(REQUEST_NAME, this);
        changeMainFragment(fg, true);
    }


    @Event(R.id.profile_pwd)
    private void changePassword(View in_view) {
        // The result comes back under REQUEST_PASSWORD, which OnFragmentBackDataEvent does not
        // handle.
        BaseFragment fg = FragmentFactory.getInstance().createFragment(ChangePwdFragment.class);
        Bundle bun = new Bundle();
        bun.putString("Title", "账号安全");
        fg.setArguments(bun);
        fg.setCustomFragmentBackListener(REQUEST_PASSWORD, this);
        changeMainFragment(fg, true);
    }


    @Override
    public void doThingsByJsonOk(Object re_data, int reqcode) {
        VitoJsonTemplateBean redata = (VitoJsonTemplateBean) re_data;
        // A code of 0 means success; any other code shows the server's message instead.
        if (redata.getCode() == 0) {
            if (reqcode == HTTP_REQ_CHANGE) {
                UserInfoUpdateBean infoBean = (UserInfoUpdateBean) redata.getData();
                if (infoBean != null) {
                    LoginInfoBean logindata = LoginResult.getInstance().getLoginData();
                    // Only non-null, non-empty fields overwrite the cache, so a response that
                    // fills just the changed field leaves the rest intact. For example, after a
                    // sex change, a reply with sex "WOMAN" and other fields empty updates sex
                    // alone.
                    if (infoBean.getUserImg() != null && !infoBean.getUserImg().isEmpty())
                        logindata.setUserImg(infoBean.getUserImg());
                    if (infoBean.getBirthday() != null && !infoBean.getBirthday().isEmpty())
                        logindata.setBirthday(infoBean.getBirthday());
                    if (infoBean.getUserName() != null && !infoBean.getUserName().isEmpty())
                        logindata.setUserName(infoBean.getUserName());
                    if (infoBean.getSex() != null && !infoBean.getSex().isEmpty())
                        logindata.setSex(infoBean.getSex());
                    if (infoBean.getCardNo() != null && !infoBean.getCardNo().isEmpty())
                        logindata.setCardNo(infoBean.getCardNo());
                    updateViews();
                }
            }
        } else {
            ToastShow.toastShow(redata.getMsg(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
        // Transport or parse failures only show the reported text; the cache and views stay
        // unchanged.
        ToastShow.toastShow(re_info, Toast.LENGTH_SHORT);
    }

    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {
        super.onJsonDataGetSuccess(re_data, reqcode);
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or empty picker results are ignored.
        if (data != null && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    ArrayList<File> files = new ArrayList<File>();
                    // The picker returns file paths under this key; each path is wrapped in a
                    // File.
                    ArrayList<String> list = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    Log.i("ch",""+"list....."+list);
                    for (int i = 0; i < list.size(); i++) {
                        File file = new File(list.get(i));
                        files.add(file);
                    }
                    HashMap<String, String> mHashMap = new HashMap<>();
                    // The upload form carries a fresh UUID as message id and the file's MD5
                    // digest.
                    mHashMap.put("msgId", UUidUtils.getUUID());
                    mHashMap.put("md5", MD5.getFileMD5(files.get(0)));
                    String url = "https://www.app-server.example/base/authoriza/fileup/uploadFile.htm";
                    uploadImage(files.get(0), mHashMap, url);
                    break;
            }
        }
    }

    /**
     * The wait dialog is shown here and hidden in onPostExecute. The upload runs synchronously on
     * the AsyncTask's background thread, while parsing and the follow-up request run back on the
     * main thread.
     */
    private void uploadImage(final File file, final HashMap<String, String> mHashMap, final String url) {
        showWaitDialog();
        AsyncTask<Integer, Integer, String> asyncTask = new AsyncTask<Integer, Integer, String>() {
            @Override
            protected String doInBackground(Integer... params) {
                return UploadFiles.UploadFileSync(file, url, mHashMap);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                hideWaitDialog();
                ObjectMapper objectMapper = JsonUtils.createObjectMapper();
                VitoJsonTemplateBean<UploadImageBean> resultBean = null;
                try {
                    // The raw reply is parsed into the response template with an UploadImageBean
                    // payload. A parse failure leaves resultBean null, which falls through to the
                    // fallback error toast.
                    resultBean = objectMapper.readValue(s, new TypeReference<VitoJsonTemplateBean<UploadImageBean>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (resultBean != null && resultBean.getCode() == 0) {
                    String path = resultBean.getData().getFileUrl();
                    // A success without a file URL ends silently, with no profile update sent.
                    if (path == null || path.isEmpty()) {
                        return;
                    }
                    HashMap<String, String> data = new HashMap<>();
                    data.put("userImg", path);
                    changeUserInfo(data);
                } else {
                    ToastShow.toastShow(resultBean != null ? resultBean.getMsg() : "图片上传失败，请退出重试", Toast.LENGTH_SHORT);
                }
            }
        };

        // The integer passed in is not read by doInBackground.
        asyncTask.execute(1000);
    }


    /**
     * Posts the given fields to the update endpoint. The reply is typed as the template with a
     * UserInfoUpdateBean payload and arrives in doThingsByJsonOk under HTTP_REQ_CHANGE.
     */
    void changeUserInfo(Map<String, String> in_map) {

        RequestVo rv = new RequestVo();
        rv.requestUrl = "https://www.app-server.example/base/authoriza/user/updateMe.htm";
        rv.requestDataMap = in_map;
        loader.load(rv, null, new TypeReference<VitoJsonTemplateBean<UserInfoUpdateBean>>() {
        }, JsonLoader.MethodType.MethodType_Post, HTTP_REQ_CHANGE);
    }



    // -------------------------------
    @Override
    public void onUpLoadFileOk(ArrayList in_list, int re_code) {
        // The first list element is taken as the uploaded file's URL path and handled the same way
        // as the AsyncTask upload path.
        String path = (String) in_list.get(0);
        if (path == null || path.isEmpty()) {
            return;
        }

        Map<String, String> data = new HashMap<>();
        data.put("userImg", path);
        changeUserInfo(data);
    }

    @Override
    public Object OperReDataInBG(Object in_obj) {
        // Unwraps the template so the callback sees only its data string.
        VitoJsonTemplateBean<String> result = (VitoJsonTemplateBean<String>) in_obj;
        return result.getData();
    }

    @Override
    public void onUpLoadFileFaile(int re_code, String re_info) {// 上传失败
        // Hides the dialog and shows an error toast. It then leaves the screen, but only while the
        // fragment is still attached, so getActivity() is non-null.
        hideWaitDialog();
        ToastShow.toastShort("图片上传失败，请退出重试");
        if (isAdded()) {
            getActivity().onBackPressed();
        }
    }
    // -------------------------------

    @SuppressLint("SimpleDateFormat")
    @Override
    public void OnFragmentBackDataEvent(int requestCode, int resultCode, Object backData) {
        // 结果为成功
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_NAME) {// 昵称
                // Each '+' is escaped as "%2B" before Base64 encoding. For example, "a+b" becomes
                // "a%2Bb", which is then encoded and sent as userName.
                String name = Base64Coder.encode(((String) backData).replace("+", "%2B"));
                HashMap<String, String> data = new HashMap<>();
                data.put("userName", name);
                changeUserInfo(data);
            } else if (requestCode == REQUEST_IDCARD) {// 身份证号码
                String idCardNo = (String) backData;
                // An ID number failing StringUtil.isIdCard produces a toast and sends nothing.
                if (StringUtil.isIdCard(idCardNo) == false) {
                    ToastShow.toastShort("输入的身份证号码有误");
                    return;
                }
                HashMap<String, String> data = new HashMap<>();
                data.put("cardNo", idCardNo);
                changeUserInfo(data);
            }

        }
    }

    /**
     * No request in this fragment uses this callback; it is intentionally empty.
     */
    @Override
    public void OnFragmentBackDataEventService(int requestCode, int resultCode, int num, int position, int[] numId, String[] strings) {

    }

    @Event(R.id.profile_birthdate)
    private void change_birthdate(View in_view) throws ParseException {
        // The picker opens on the stored birthday parsed as yyyy-MM-dd, or on today when none is
        // stored. Stored text that does not parse throws a ParseException out of the handler.
        Calendar calendar = java.util.Calendar.getInstance(Locale.CHINA);
        Date oldDate = null;
        if (LoginResult.getInstance().getLoginData().getBirthday() != null)
            oldDate = mSimpleDateFormat.parse(LoginResult.getInstance().getLoginData().getBirthday());
        else
            oldDate = calendar.getTime();

        calendar.setTime(oldDate);
        new android.app.DatePickerDialog(getContext(),
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Dates after the current moment are rejected with a toast; otherwise the
                        // picked date is posted.
                        Date nowDate = java.util.Calendar.getInstance().getTime();
                        try {
                            // The picker's month is zero-based, so 1 is added, and the fields are
                            // not zero-padded. For example, 1990, 0 and 5 give "1990-1-5", which
                            // the pattern still parses and which is sent as is.
                            String set = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            Date setDate = mSimpleDateFormat.parse(set);
                            if (nowDate.before(setDate)) {
                                ToastShow.toastShow("出生日期设置不超过当前时间", Toast.LENGTH_SHORT);
                            } else {
                                Map<String, String> data = new HashMap<>();
                                data.put("birthday", set);
                                changeUserInfo(data);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH),
                calendar.get(java.util.Calendar.DAY_OF_MONTH)).show();
    }

    @Event(R.id.profile_sex)
    private void onChangeSexClick(View in_view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // 指定下拉列表的显示数据
        final String[] strarr = {"男", "女"};
        // 设置一个下拉的列表选择项
        builder.setItems(strarr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String sex;
                // Index 0 becomes "MAN" and anything else "WOMAN", matching the codes updateViews
                // maps to labels.
                if (which == 0) {
                    sex = "MAN";
                } else {
                    sex = "WOMAN";
                }
                Map<String, String> data = new HashMap<>();
                data.put("sex", sex);
                changeUserInfo(data);
            }
        });
        builder.show();
    }

    @Event(R.id.profile_idcard)
    private void onIdcardEditClick(View in_view) {

        // Same editor as the name row, but bounded to 15 to 18 characters. Its result returns
        // under REQUEST_IDCARD for validation.
        BaseFragment fg = FragmentFactory.getInstance().createFragment(ChangeUserInfoFragment.class);
        Bundle bun = new Bundle();
        bun.putString("old_info", LoginResult.getInstance().getLoginData().getCardNo());
        bun.putString("key_word", getString(R.string.id_card_number));
        bun.putInt("max_length", 18);
        bun.putInt("min_length", 15);
        fg.setArguments(bun);
        fg.setCustomFragmentBackListener(REQUEST_IDCARD, this);
        changeMainFragment(fg, true);
    }
    /**
     * As an instance field it is initialized at construction, before any click handler parses with
     * it. All its uses run on the main thread.
     */
    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    DatePickerDialog dpd;

}
