/*
 * Each panel position is a negative vertical scroll offset from scrollYOf, so a larger scrollY
 * means a more open panel, and the content's top sits -scrollY pixels below the view's top. A
 * gesture is recorded by startDrag, moved with clamped scrollTo calls, and ended in finishDrag,
 * which picks a target Status and animates to it through smoothScrollTo. mStatus changes only when
 * that animation ends without being cancelled, or through setToOpen. Set the offsets before
 * setToOpen or any drag, since every position is read from them.
 */
package com.galsatix.hzbc.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.yinglan.scrolllayout.content.ContentListView;

/**
 * 可上下拖动的底部面板，停在三处：打开（内容顶端离顶部minOffset）、半开（离顶部maxOffset）、
 * 收起（底部只留exitOffset高）。拖动超过scrollLength才换位置，否则退回原处；换位置时通知OnMoveActionListener。
 * 打开时列表可自己滚动，列表滚回顶部后再往下拉才拖动面板。面板上方的空白处不拦截触摸，交给下面的地图。
 */
public class ScrollLayout extends FrameLayout {

    public enum Status {
        EXIT, OPENED, CLOSED
    }

    public enum OnMoveType {
        ON_MOVE_TO_OPEN, ON_MOVE_TO_CLOSE, ON_MOVE_TO_EXIT
    }

    public interface OnMoveActionListener {
        /**
         * @param type OnMoveType的name()
         */
        void OnMove(String type);
    }

    public interface OnScrollChangedListener {
        /**
         * @param currentProgress 0为最低处，1为打开
         */
        void onScrollProgressChanged(float currentProgress);

        void onScrollFinished(Status currentStatus);

        /**
         * @param top 列表第一个可见行的顶端位置
         */
        void onChildScroll(int top);
    }

    /**
     * Milliseconds for each snap animation.
     */
    private static final int SCROLL_DURATION = 300;

    private ValueAnimator mAnimator;
    private final int mTouchSlop;
    private int mMinOffset;
    private int mMaxOffset;
    private int mExitOffset;
    private int mScrollLength;
    private boolean mIsSupportExit;
    private boolean mAllowHorizontalScroll;
    /**
     * The last settled position: a short drag snaps back to it, and finishDrag compares against it
     * before notifying.
     */
    private Status mStatus = Status.OPENED;
    private OnMoveActionListener mOnMoveActionListener;
    private OnScrollChangedListener mOnScrollChangedListener;
    private AbsListView mListView;
    /**
     * The finger position and scroll offset when the gesture started; moves are measured from
     * these, not from the previous event.
     */
    private float mDownX;
    private float mDownY;
    private int mDownScrollY;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnMoveActionListener(OnMoveActionListener listener) {
        mOnMoveActionListener = listener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    public void setScrollLength(int scrollLength) {
        mScrollLength = scrollLength;
    }

    public void setMinOffset(int minOffset) {
        mMinOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        mMaxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        mExitOffset = exitOffset;
    }

    public void setIsSupportExit(boolean isSupportExit) {
        mIsSupportExit = isSupportExit;
    }

    public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
        mAllowHorizontalScroll = allowHorizontalScroll;
    }

    /**
     * Replaces the list's scroll listener with one that reports the top of the first attached
     * child; an empty list reports nothing.
     */
    public void setmListView(ContentListView listView) {
        mListView = listView;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollChangedListener != null && view.getChildCount() > 0) {
                    mOnScrollChangedListener.onChildScroll(view.getChildAt(0).getTop());
                }
            }
        });
    }

    public void setToOpen() {
        // Cancels a running snap first, so its later updates cannot move the panel away again.
        stopAnimation();
        scrollTo(0, scrollYOf(Status.OPENED));
        setStatus(Status.OPENED);
    }

    public void scrollToExit() {
        smoothScrollTo(Status.EXIT);
    }

    private int scrollYOf(Status status) {
        switch (status) {
            case OPENED:
                return -mMinOffset;
            case CLOSED:
                return -mMaxOffset;
            default:
                // EXIT leaves exitOffset pixels visible, so it depends on getHeight and needs
                // layout; height 1000 and exitOffset 200 give -800.
                return -(getHeight() - mExitOffset);
        }
    }

    private int lowestScrollY() {
        return scrollYOf(mIsSupportExit ? Status.EXIT : Status.CLOSED);
    }

    private void smoothScrollTo(final Status status) {
        stopAnimation();
        mAnimator = ValueAnimator.ofInt(getScrollY(), scrollYOf(status)).setDuration(SCROLL_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // cancel() also fires onAnimationEnd, and this flag stops an interrupted snap from
            // reporting a status it never reached.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    setStatus(status);
                }
            }
        });
        mAnimator.start();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void setStatus(Status status) {
        mStatus = status;
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollFinished(status);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Example: offsets 100/500, height 1000, exitOffset 200 with exit give opened -100 and
        // lowest -800, range 700; at -500 progress is 300/700, about 0.43.
        int range = scrollYOf(Status.OPENED) - lowestScrollY();
        if (mOnScrollChangedListener != null && range > 0) {
            float progress = (float) (t - lowestScrollY()) / range;
            mOnScrollChangedListener.onScrollProgressChanged(Math.max(0, Math.min(1, progress)));
        }
    }

    private void startDrag(MotionEvent ev) {
        stopAnimation();
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownScrollY = getScrollY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returns false so children still get the down event.
                startDrag(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) < mTouchSlop || (mAllowHorizontalScroll && Math.abs(dx) > Math.abs(dy))) {
                    return false;
                }
                // 打开时上推或列表未在顶部，由列表自己滚动
                return !(mStatus == Status.OPENED && mListView != null && (dy < 0 || mListView.canScrollVertically(-1)));
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch above the content's top is declined so it falls through to views behind.
                if (ev.getY() < -getScrollY()) {
                    return false;
                }
                startDrag(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger down 150 px from offset -100 gives -250, which is then clamped
                // to the allowed range.
                int y = mDownScrollY - (int) (ev.getY() - mDownY);
                scrollTo(0, Math.max(lowestScrollY(), Math.min(scrollYOf(Status.OPENED), y)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishDrag();
                return true;
            default:
                return true;
        }
    }

    private void finishDrag() {
        // A positive value means the panel was pulled up. With opened -100, closed -500 and
        // scrollLength 100, an OPENED panel dragged to -300 targets CLOSED, while an 80 px drag
        // snaps back.
        int moved = getScrollY() - mDownScrollY;
        boolean aboveClosed = getScrollY() > scrollYOf(Status.CLOSED);
        Status target;
        if (Math.abs(moved) < mScrollLength) {
            target = mStatus;
        } else if (moved > 0) {
            target = aboveClosed ? Status.OPENED : Status.CLOSED;
        } else {
            target = aboveClosed || !mIsSupportExit ? Status.CLOSED : Status.EXIT;
        }
        // The listener is told as the finger lifts, before the animation, and only when the target
        // differs from the settled status.
        if (target != mStatus && mOnMoveActionListener != null) {
            OnMoveType type = target == Status.OPENED ? OnMoveType.ON_MOVE_TO_OPEN
                    : target == Status.CLOSED ? OnMoveType.ON_MOVE_TO_CLOSE : OnMoveType.ON_MOVE_TO_EXIT;
            mOnMoveActionListener.OnMove(type.name());
        }
        smoothScrollTo(target);
    }
}
