/*
 * Lets the user edit one text value passed in the arguments and returns the edited text to whoever
 * opened this screen. InitContent reads the old value, the keyword and the length limits from the
 * arguments, then fills the field and builds the title, tip and hint from the keyword. The right
 * action-bar button checks the text and, if it passes, reports it through
 * mCustomDialogEventListener with RESULT_OK under mRequestCode before going back.
 */
package com.ralbelio.careworker.fragments;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.careworker.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_change_userinfo)
public class ChangeUserInfoFragment extends BaseFragment {

    @ViewInject(R.id.et_info)
    EditText mEditUserName;
    @ViewInject(R.id.tv_tip)
    TextView mTipView;
    String mOldInfo;
    String mChangeKeyWord;
    /**
     * Both limits come from Bundle.getInt, so a missing key reads as 0, which means no limit.
     */
    int mMaxLength;
    int mMinLength;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected void InitContent() {
        mRightView.setVisibility(View.VISIBLE);
        mRightView.setText(R.string.complete);
        mOldInfo = getArguments().getString("old_info");
        mChangeKeyWord = getArguments().getString("key_word");
        mTitle.setText(getString(R.string.edit) + mChangeKeyWord);
        mTipView.setText(String.format(getString(R.string.please_input), mChangeKeyWord));
        mEditUserName.setText(mOldInfo);
        mEditUserName.setHint(String.format(getString(R.string.please_input), mChangeKeyWord));
        mMaxLength = getArguments().getInt("max_length");
        mMinLength = getArguments().getInt("min_length");
        // A positive maximum installs a LengthFilter, so max_length 20 cuts typed or pasted text
        // at 20 characters; zero or less leaves the field unfiltered.
        if (mMaxLength > 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(mMaxLength)};
            mEditUserName.setFilters(filters);
        }
        super.InitContent();
    }

    @Override
    public void onClickActionbarRightBtn(View view) {
        if (mEditUserName.getText().toString() == null || mEditUserName.getText().toString().isEmpty()) {
            ToastShow.toastShort("输入内容" + getString(R.string.sign_up_empty));
        } else {
            // With min_length 2 and input "a", the tip is shown followed by the number 2, and the
            // screen stays open.
            if (mMinLength > 0 && mEditUserName.getText().toString().length() < mMinLength) {
                ToastShow.toastShort(getString(R.string.info_length_tip) + String.valueOf(mMinLength));
            } else {
                // The text is reported first, and only then does the activity's back handling
                // leave this screen.
                mCustomDialogEventListener.OnFragmentBackDataEvent(mRequestCode, Activity.RESULT_OK,
                        mEditUserName.getText().toString());
                getActivity().onBackPressed();
            }
        }
    }
}
