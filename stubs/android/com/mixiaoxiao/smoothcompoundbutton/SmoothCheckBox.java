// 替代 SmoothCompoundButton 1.0.0 (com.mixiaoxiao:SmoothCompoundButton) 的 SmoothCheckBox：该库无法从仓库获得。
// 复选框：方形标记，点击切换选中。
package com.mixiaoxiao.smoothcompoundbutton;

import android.content.Context;
import android.util.AttributeSet;

public class SmoothCheckBox extends SmoothCompoundButton {

    public SmoothCheckBox(Context context) {
        super(context);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isRoundMark() {
        return false;
    }
}
