// 替代 canrefresh 1.2.4 (com.canyinghao:canrefresh) 的 CanRefreshLayout：该库无法从仓库获得。
// 只实现本项目用到的成员：下拉（或 autoRefresh）触发 onRefresh，内容 RecyclerView 滑到底部触发 onLoadMore。
package com.canyinghao.canrefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class CanRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mRefreshEnabled = true;
    private boolean mIsRefreshing;
    private boolean mIsLoadingMore;
    private View mContentView;
    private float mDownY;
    private boolean mPulling;
    private final int mTouchSlop;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    /** 自动刷新：直接进入刷新状态并回调 onRefresh；正在刷新时不再重复 */
    public void autoRefresh() {
        if (!mRefreshEnabled || mOnRefreshListener == null || mIsRefreshing) {
            return;
        }
        mIsRefreshing = true;
        mOnRefreshListener.onRefresh();
    }

    public void refreshComplete() {
        mIsRefreshing = false;
    }

    public void loadMoreComplete() {
        mIsLoadingMore = false;
    }

    private void loadMore() {
        if (mOnLoadMoreListener == null || mIsLoadingMore || mIsRefreshing) {
            return;
        }
        mIsLoadingMore = true;
        mOnLoadMoreListener.onLoadMore();
    }

    // 内容视图（一般为 id 为 can_content_view 的 RecyclerView）：滑到底部时加载更多
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Load more fires as soon as a downward scroll leaves the list with no room below. The
        // library shows refresh header and footer views; this stub draws neither, so
        // refreshComplete and loadMoreComplete only clear flags.
        if (mContentView == null || child instanceof RecyclerView) {
            mContentView = child;
        }
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    // 下拉：内容已在顶部时向下拖动超过一定距离，松手后刷新
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mRefreshEnabled || mIsRefreshing || mContentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop && !mContentView.canScrollVertically(-1)) {
                    mPulling = true;
                }
                break;
            default:
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPulling) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            mPulling = false;
            if (ev.getY() - mDownY > getHeight() / 6f) {
                autoRefresh();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mPulling = false;
        }
        return true;
    }
}
