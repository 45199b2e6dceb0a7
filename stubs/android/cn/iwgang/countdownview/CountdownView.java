// 替代 countdownview 2.1.6 (com.github.iwgang:countdownview) 的 CountdownView：该库无法从仓库获得。
// 显示剩余秒数（如“60秒”），每秒用 Handler 刷新一次，到 0 时回调 OnCountdownEndListener.onEnd。
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnCountdownEndListener mOnCountdownEndListener;
    private long mEndTime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long remain = mEndTime - SystemClock.elapsedRealtime();
            if (remain <= 0) {
                showSeconds(0);
                if (mOnCountdownEndListener != null) {
                    mOnCountdownEndListener.onEnd(CountdownView.this);
                }
                return;
            }
            showSeconds((remain + 999) / 1000);
            long next = remain % 1000;
            mHandler.postDelayed(this, next == 0 ? 1000 : next);
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 开始倒计时，millis 为总毫秒数 */
    public void start(long millis) {
        stop();
        mEndTime = SystemClock.elapsedRealtime() + millis;
        mTick.run();
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        mOnCountdownEndListener = listener;
    }

    /**
     * Shows only whole seconds with a 秒 suffix, rounded up. The library's CountdownView is a plain
     * View that draws days, hours, minutes and seconds according to its attributes, rather than
     * setting TextView text.
     */
    private void showSeconds(long seconds) {
        setText(seconds + "秒");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
