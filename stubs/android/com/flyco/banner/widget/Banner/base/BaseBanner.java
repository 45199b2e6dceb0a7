// 替代 FlycoBanner_Lib 2.0.2 (com.flyco.banner) 的 BaseBanner：该库无法从仓库获得。
// RelativeLayout 内放一个 ViewPager（页面由 onCreateItemView 生成，点击回调 OnItemClickL）
// 和底部栏（标题 + 指示器，点它如同点当前页）；startScroll 后用 Handler 每 5 秒翻到下一页。
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    public interface OnItemClickL {
        void onItemClick(int position);
    }

    /**
     * The auto-scroll period is fixed at 5 seconds with no setter, unlike the library's setPeriod.
     */
    private static final long PERIOD = 5000;

    protected Context mContext;
    protected List<E> mDatas = new ArrayList<E>();

    private final ViewPager mViewPager;
    private final LinearLayout mLlBottomBar;
    private final TextView mTvTitle;
    private View mIndicatorView;
    private OnItemClickL mOnItemClickL;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mIsScrolling;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            int count = mDatas == null ? 0 : mDatas.size();
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            mHandler.postDelayed(this, PERIOD);
        }
    };

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTitleSlect(mTvTitle, position);
                setCurrentIndicator(position);
            }
        });

        mLlBottomBar = new LinearLayout(context);
        mLlBottomBar.setOrientation(LinearLayout.HORIZONTAL);
        mLlBottomBar.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams barLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mLlBottomBar, barLp);

        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(Color.WHITE);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvTitle.setSingleLine(true);
        mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
        mLlBottomBar.addView(mTvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // 底部栏盖在页面上：点在标题上如同点在当前页上
        mLlBottomBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickL != null && mDatas.size() > 0) {
                    mOnItemClickL.onItemClick(mViewPager.getCurrentItem());
                }
            }
        });
    }

    /** 创建第 position 页的视图 */
    public abstract View onCreateItemView(int position);

    /** 创建指示器视图 */
    protected abstract View onCreateIndicator();

    /** 指示器跟随当前页 */
    protected abstract void setCurrentIndicator(int position);

    /** 当前页变化时设置底部标题 */
    public void onTitleSlect(TextView tv, int position) {
    }

    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        mDatas = list == null ? new ArrayList<E>() : list;
        mViewPager.setAdapter(new InnerAdapter());
        if (mIndicatorView != null) {
            mLlBottomBar.removeView(mIndicatorView);
        }
        mIndicatorView = onCreateIndicator();
        if (mIndicatorView != null) {
            mLlBottomBar.addView(mIndicatorView);
        }
        if (mDatas.size() > 0) {
            onTitleSlect(mTvTitle, 0);
            setCurrentIndicator(0);
        }
        return (T) this;
    }

    /** 底部栏内边距（dp） */
    @SuppressWarnings("unchecked")
    public T barPadding(float left, float top, float right, float bottom) {
        mLlBottomBar.setPadding(dp2px(left), dp2px(top), dp2px(right), dp2px(bottom));
        return (T) this;
    }

    /** 开始自动轮播 */
    public void startScroll() {
        if (mViewPager.getAdapter() == null) {
            setSource(mDatas);
        }
        mIsScrolling = true;
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, PERIOD);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        mOnItemClickL = onItemClickL;
    }

    protected int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsScrolling) {
            mHandler.removeCallbacks(mScrollTask);
            mHandler.postDelayed(mScrollTask, PERIOD);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mScrollTask);
    }

    private class InnerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = onCreateItemView(position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickL != null) {
                        mOnItemClickL.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
