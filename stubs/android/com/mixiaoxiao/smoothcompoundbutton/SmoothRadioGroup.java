// 替代 SmoothCompoundButton 1.0.0 (com.mixiaoxiao:SmoothCompoundButton) 的 SmoothRadioGroup：该库无法从仓库获得。
// 像 RadioGroup 一样的 LinearLayout：子 SmoothRadioButton 互斥，记录选中按钮的 id 并通知 OnCheckedChangeListener。
package com.mixiaoxiao.smoothcompoundbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SmoothRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothRadioGroup group, int checkedId);
    }

    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final SmoothCompoundButton.OnCheckedChangeListener mChildListener = new SmoothCompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SmoothCompoundButton buttonView, boolean isChecked) {
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            mProtectFromCheckedChange = true;
            uncheckOthers(buttonView);
            mProtectFromCheckedChange = false;
            setCheckedId(buttonView.getId());
        }
    };

    public SmoothRadioGroup(Context context) {
        super(context);
    }

    public SmoothRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof SmoothRadioButton) {
            SmoothRadioButton button = (SmoothRadioButton) child;
            button.setOnCheckedChangeWidgetListener(mChildListener);
            if (button.isChecked()) {
                mProtectFromCheckedChange = true;
                uncheckOthers(button);
                mProtectFromCheckedChange = false;
                setCheckedId(button.getId());
            }
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child instanceof SmoothRadioButton) {
            ((SmoothRadioButton) child).setOnCheckedChangeWidgetListener(null);
            if (child.getId() == mCheckedId && ((SmoothRadioButton) child).isChecked()) {
                mCheckedId = View.NO_ID;
            }
        }
    }

    /** 选中 id 为 id 的子按钮（-1 清除选中） */
    public void check(int id) {
        if (id != View.NO_ID && id == mCheckedId) {
            return;
        }
        mProtectFromCheckedChange = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SmoothRadioButton) {
                ((SmoothRadioButton) child).setChecked(id != View.NO_ID && child.getId() == id);
            }
        }
        mProtectFromCheckedChange = false;
        setCheckedId(id);
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    private void uncheckOthers(SmoothCompoundButton checked) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != checked && child instanceof SmoothRadioButton) {
                ((SmoothRadioButton) child).setChecked(false);
            }
        }
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }
}
