/*
 * Supplies ViewPager pages, one per ParkingInfo.ParkingDetail, each a freshly inflated
 * view_parking_view_pager_item showing name, fare rules, seat counts, distance, a type icon and a
 * withhold icon. instantiateItem adds the view to the container and returns it as the page key;
 * isViewFromObject compares that key by identity, and destroyItem removes it. Tapping the page or
 * its arrow opens the park's detail page in SDK_WebView. The navigation icon passes the current
 * location and the park's GPS point to Baidu Map navigation.
 */
package com.galsatix.hzbc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.SDK_WebView;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.ParkingInfo;
import com.galsatix.jsjklibrary.utils.StringUtils;
import jst.com.paylibrary.utils.T;
import com.galsatix.jsjklibrary.utils.CheckApkExistUtils;
import com.galsatix.jsjklibrary.utils.DecimalFormatUtils;
import com.galsatix.jsjklibrary.utils.L;

import java.util.List;

public class ParkingPagerAdapter extends PagerAdapter {

    /**
     * Held by reference; getCount and every page read from it directly.
     */
    private List<ParkingInfo.ParkingDetail> mParkingList;

    private GlobalApplication mContext;

    private Activity mActivity;

    private int mChildCount = 0;


    public ParkingPagerAdapter(List<ParkingInfo.ParkingDetail> parkingList, GlobalApplication context, Activity activity) {
        this.mParkingList = parkingList;
        mContext = context;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mParkingList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    /**
     * Returning POSITION_NONE makes the ViewPager destroy and re-create every page after
     * notifyDataSetChanged, so pages show new list contents instead of keeping stale views.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        // mChildCount records the item count as of the latest refresh.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Pages are inflated new each time and never recycled, so the withhold icon needs no else
        // branch to reset its visibility.
        View view = View.inflate(mContext, R.layout.view_parking_view_pager_item, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipToActivity(position);
            }
        });
        final ParkingInfo.ParkingDetail itemParking = mParkingList.get(position);
        ImageView ivType = (ImageView) view.findViewById(R.id.iv_vp_item_parking_type);
        // Type "02" uses the indoor icon and "01" the outdoor icon; any other type keeps the
        // layout's image.
        if (StringUtils.isEquals(itemParking.getType(), "02")) {
            ivType.setImageResource(R.drawable.icon_in_door);
        } else if (StringUtils.isEquals(itemParking.getType(), "01")) {
            ivType.setImageResource(R.drawable.icon_out_side);
        }
        ImageView ivWithhold = (ImageView) view.findViewById(R.id.iv_vp_item_parking_withhold);
        if (StringUtils.isEquals(itemParking.getIfsupporthold(),"1")) {
            ivWithhold.setVisibility(View.VISIBLE);
        }
        TextView address = (TextView) view.findViewById(R.id.tv_vp_item_parking_address);
        address.setText(itemParking.getName());
        TextView tvFareruledescl = (TextView) view.findViewById(R.id.tv_parking_pay_fareruledescl);
        tvFareruledescl.setText(itemParking.getFareruledesc());
        TextView availablePark = (TextView) view.findViewById(R.id.tv_vp_item_available_park);
        availablePark.setText(itemParking.getCarseatleft());
        TextView totalPark = (TextView) view.findViewById(R.id.tv_vp_item_total_park);
        totalPark.setText("" + itemParking.getCarseatsum() + "");
        TextView distance = (TextView) view.findViewById(R.id.tv_vp_item_distance);

        // Same distance rules as the list rows: metres truncated to an int, kilometres from 1100
        // m, and empty text from 1000 to 1099 m.
        Double distances = Double.valueOf(itemParking.getRange());
        int meters = distances.intValue(); //单位米

        if(meters>=1100){
            distance.setText("" + DecimalFormatUtils.changeOneDecimalPoint(meters / 1000.0) + "");
        }else if(meters>=1000&&meters<1100){
            distance.setText("");
        }else{
            distance.setText("" + meters + "");
        }
        ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_parking_arrow);
        ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipToActivity(position);
            }
        });
        ImageView ivNavigation = (ImageView) view.findViewById(R.id.iv_vp_item_navigation);
        ivNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnUpBaiduNavigation(itemParking);
            }
        });
        container.addView(view);
        return view;
    }

    /**
     * Opens the bundled park_info.html asset in SDK_WebView, passing the park's parkelecid and raw
     * range string as the parkId and distance query parameters, e.g. parkId=12&distance=850.7.
     */
    private void skipToActivity(int position) {
        Intent intent = new Intent(mActivity, SDK_WebView.class);
        intent.putExtra("WEBVIEW_URL_INTENT", "file:///android_asset/apps/jstapp/www/smartpark/park/park_info.html?parkId="
                + mParkingList.get(position).getParkelecid()+"&distance="+mParkingList.get(position).getRange());
        mActivity.startActivity(intent);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    /**
     * Returning null means no adapter state is saved with the ViewPager.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Same launch flow as the list adapter's version, but it reads the end point from getGps.
     */
    private void turnUpBaiduNavigation(ParkingInfo.ParkingDetail parkingDetail) {
        if (!CheckApkExistUtils.checkApkExist(mContext, "com.baidu.BaiduMap")) {
            T.showLong(mContext, R.string.toast_uninstall_baidu_map_app);
            return;
        }
        NaviParaOption option = new NaviParaOption();
        option.startPoint(new LatLng(mContext.getLocationLatitude(), mContext.getLocationLongtitude()));
        option.startName(mContext.getLocationAddress());
        // getGps holds a "longitude,latitude" pair, e.g. "120.1,30.2" gives longitude 120.1 and
        // latitude 30.2. It must have at least two numeric parts, and this parsing runs before the
        // try block, so a bad value is not caught below.
        String[] strArr = parkingDetail.getGps().split(",");
        double longtitude = Double.parseDouble(strArr[0]);
        double latitude = Double.parseDouble(strArr[1]);
        option.endPoint(new LatLng(latitude, longtitude));
        option.endName(parkingDetail.getAdr());

        // Logs both endpoints at error level under the tag "TAG" before launching.
        L.e("TAG", "startPoint-lat:" + mContext.getLocationLatitude()
                + ",long:" + mContext.getLocationLongtitude()
                + ",address:" + mContext.getLocationAddress());
        L.e("TAG", "endPoint-lat:" + latitude+ ",long:" + longtitude
                + ",address:" + parkingDetail.getAdr());
        try {
            BaiduMapNavigation.openBaiduMapNavi(option, mContext);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            // When Baidu Map cannot handle the request, an AlertDialog is built on mActivity,
            // since a dialog needs an Activity rather than the application context; both buttons
            // only dismiss it.
            final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage("");
            builder.setTitle("");
            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
