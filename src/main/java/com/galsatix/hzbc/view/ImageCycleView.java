/*
 * Shows banners in a ViewPager with a row of dots overlaid at the bottom. setImageResources swaps
 * in the list, rebuilds one dot per banner and sets a new adapter, then starts a task that reposts
 * itself and moves one page forward every five seconds. With more than one banner the adapter
 * reports Integer.MAX_VALUE pages and maps each page to its position modulo the list size, so the
 * pager keeps moving forward; the same modulo picks the dot. The timer stops on touch down and
 * detach and restarts on touch up, cancel and attach, and each restart removes any pending run
 * first.
 */
package com.galsatix.hzbc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galsatix.hzbc.bean.BannerAdInfo;
import com.galsatix.jsjklibrary.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：图片循环滑动，每5秒自动翻一张（按住时暂停），底部圆点标出当前是第几张
 */
public class ImageCycleView extends FrameLayout {

    /**
     * Receives the tapped banner, its index in the list rather than the pager page, and the image
     * view that was clicked.
     */
    public interface ImageCycleViewListener {
        /**
         * @param position 在setImageResources所给列表中的位置
         */
        void onImageClick(BannerAdInfo info, int position, View imageView);
    }

    private static final long CYCLE_DELAY = 5000;

    private ViewPager mViewPager;
    private LinearLayout mDotGroup;
    /**
     * Starts empty so size checks work before setImageResources. It is then replaced by the
     * caller's list, not a copy of it.
     */
    private List<BannerAdInfo> mInfos = new ArrayList<BannerAdInfo>();
    private ImageCycleViewListener mListener;

    /**
     * Reposts itself after each step, so one post keeps the cycle running until removeCallbacks.
     */
    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            // Only ever moves forward; with 3 banners, page 4 shows banner 1.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDotGroup = new LinearLayout(context);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = dp(8);
        addView(mDotGroup, dotParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With 3 banners, page 7 lights dot 1.
                selectDot(position % mInfos.size());
            }
        });
    }

    /**
     * Must run on the UI thread, since it changes views, and infos must not be null.
     */
    public void setImageResources(ArrayList<BannerAdInfo> infos, ImageCycleViewListener listener) {
        mInfos = infos;
        mListener = listener;
        mDotGroup.removeAllViews();
        for (int i = 0; i < infos.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(4);
            params.rightMargin = dp(4);
            mDotGroup.addView(dot, params);
        }
        // A new adapter is set so the page count and pages match the new list.
        mViewPager.setAdapter(new CycleAdapter());
        // An empty list leaves no dots and no pages, and startCycle posts nothing.
        if (!infos.isEmpty()) {
            selectDot(0);
        }
        startCycle();
    }

    /**
     * Jumps without animation. With more than one banner, page n shows banner n % size, so a large
     * multiple of the size starts on banner 0 and leaves room to swipe back.
     */
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item, false);
    }

    private void selectDot(int index) {
        for (int i = 0; i < mDotGroup.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // 0x80FFFFFF is white at half alpha, marking the dots that are not current.
            dot.setColor(i == index ? Color.WHITE : 0x80FFFFFF);
            mDotGroup.getChildAt(i).setBackground(dot);
        }
    }

    private void startCycle() {
        // Cleared first so repeated calls never queue two tasks, which would double the speed.
        removeCallbacks(mCycleTask);
        // A single banner never scrolls by itself.
        if (mInfos.size() > 1) {
            postDelayed(mCycleTask, CYCLE_DELAY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only watches the event and still passes every touch on to the pager.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mCycleTask);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Restarting gives a full five-second delay after each release.
            startCycle();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the reposting so a detached view no longer queues page changes.
        removeCallbacks(mCycleTask);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        // dp(6) at density 2.0 gives 12.5, truncated to 12 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class CycleAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // 多于一张时首尾相接，可一直滑下去
            return mInfos.size() > 1 ? Integer.MAX_VALUE : mInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With 3 banners, page 5 maps to index 2.
            final int index = position % mInfos.size();
            final BannerAdInfo info = mInfos.get(index);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // With no URL the local drawable is shown; resourceId 0 shows no image.
            if (StringUtils.isEmpty(info.getBannerImageUrl())) {
                imageView.setImageResource(info.getResourceId());
            } else {
                ImageLoader.getInstance().displayImage(info.getBannerImageUrl(), imageView);
            }
            // The listener captures index, so callers get the position in the list rather than the
            // huge page number.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onImageClick(info, index, v);
                    }
                }
            });
            // Each page gets a new ImageView, which is also returned as the key that
            // isViewFromObject compares against.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
