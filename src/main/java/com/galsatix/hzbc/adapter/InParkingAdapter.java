/*
 * Pager adapter that builds one page for each ParkingStatusInfo in the list. instantiateItem
 * inflates and fills each page. It wires the refresh link to the RefreshDataInterface set through
 * refreshDataSetOnclick. For lots that support it, it also wires a find-car link that opens
 * FindTheCarActivity with the plate number. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged rebuilds every page from the current data.
 */
package com.galsatix.hzbc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.findcar.FindTheCarActivity;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.ParkingStatusInfo;
import com.galsatix.jsjklibrary.utils.StringUtils;

import java.util.List;

/**
 * 首页停车中的订单，一单一页：车场、车牌、入场时间、已停时长和计费说明；可刷新，支持寻车的车场可去寻车
 */
public class InParkingAdapter extends PagerAdapter {

    public interface RefreshDataInterface {
        void refreshData();
    }

    private List<ParkingStatusInfo> mList;
    /**
     * Application context used to inflate pages, while mActivity starts the find-car screen.
     */
    private GlobalApplication mContext;
    private Activity mActivity;
    private RefreshDataInterface mRefreshData;

    public InParkingAdapter(List<ParkingStatusInfo> list, GlobalApplication context, Activity activity) {
        mList = list;
        mContext = context;
        mActivity = activity;
    }

    /**
     * 点“刷新”时调用
     */
    public void refreshDataSetOnclick(RefreshDataInterface refreshData) {
        // Can be set or replaced at any time. Pages read this field when they are clicked, so the
        // latest value is used, and if none is set the click does nothing.
        mRefreshData = refreshData;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own view, because instantiateItem returns that view as the key.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so the pager destroys and recreates all of them on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ParkingStatusInfo info = mList.get(position);
        // Inflated with a null parent. The page is added to the container at the end of this
        // method.
        View view = View.inflate(mContext, R.layout.item_in_parking_status, null);
        ((TextView) view.findViewById(R.id.tv_in_parking_name)).setText(info.getParkName());
        ((TextView) view.findViewById(R.id.tv_in_parking_car_no)).setText(info.getCarNo());
        ((TextView) view.findViewById(R.id.tv_in_parking_in_time)).setText("入场时间:" + info.getInTime());
        // Builds the duration from seconds. 5400 gives 1 hour and 30 minutes, since 5400/3600=1
        // and 5400%3600/60=30, and leftover seconds are dropped.
        int seconds = info.getIntervalTimeStamp();
        ((TextView) view.findViewById(R.id.tv_in_parking_duration)).setText("已停" + seconds / 3600 + "小时" + seconds % 3600 / 60 + "分");
        TextView tvAmtMsg = (TextView) view.findViewById(R.id.tv_in_parking_amtmsg);
        // An empty charge note hides its line.
        if (StringUtils.isEmpty(info.getAmtmsg())) {
            tvAmtMsg.setVisibility(View.GONE);
        } else {
            tvAmtMsg.setText(info.getAmtmsg());
        }
        view.findViewById(R.id.tv_in_parking_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRefreshData != null) {
                    mRefreshData.refreshData();
                }
            }
        });
        View findCar = view.findViewById(R.id.tv_in_parking_find_car);
        // Only the exact string "1" enables find-car. Any other value, including null, hides the
        // link.
        if ("1".equals(info.getIsSupportFindCar())) {
            findCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, FindTheCarActivity.class);
                    intent.putExtra("carNo", info.getCarNo());
                    mActivity.startActivity(intent);
                }
            });
        } else {
            findCar.setVisibility(View.GONE);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added.
        container.removeView((View) object);
    }
}
