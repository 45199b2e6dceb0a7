// 替代 SmoothCompoundButton 1.0.0 (com.mixiaoxiao:SmoothCompoundButton) 的 SmoothRadioButton：该库无法从仓库获得。
// 单选按钮：圆形标记，点击只会选中（不会取消），由 SmoothRadioGroup 互斥。
package com.mixiaoxiao.smoothcompoundbutton;

import android.content.Context;
import android.util.AttributeSet;

public class SmoothRadioButton extends SmoothCompoundButton {

    public SmoothRadioButton(Context context) {
        super(context);
    }

    public SmoothRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void toggle() {
        if (!isChecked()) {
            super.toggle();
        }
    }

    @Override
    protected boolean isRoundMark() {
        return true;
    }
}
