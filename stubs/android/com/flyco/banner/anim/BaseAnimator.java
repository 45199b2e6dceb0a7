// 替代 FlycoBanner_Lib 2.0.2 (com.flyco.banner) 的 BaseAnimator：该库无法从仓库获得。
// 指示器动画基类：子类在 setAnimation 中往 mAnimatorSet 里放动画，playOn 播放。
package com.flyco.banner.anim;

import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimator {

    protected long mDuration = 200;
    protected AnimatorSet mAnimatorSet = new AnimatorSet();

    public abstract void setAnimation(View view);

    public void playOn(View view) {
        setAnimation(view);
        mAnimatorSet.setDuration(mDuration);
        mAnimatorSet.start();
    }
}
