/*
 * Lists nearby parking lots, showing each lot's name and a formatted distance, and gives each row
 * two actions. Tapping the row opens the lot's detail page in WebViewActivity. Tapping the
 * navigation icon builds a NavigationPopupWindow that offers two external map apps. getView binds
 * rows through a ViewHolder and wires both listeners with the row's position.
 * showNavigationSheetDialog stores the route's start point, end point and addresses in fields, and
 * the popup's item listener reads those fields on each choice, so the values from the latest call
 * are the ones used.
 */
package com.galsatix.hzbc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.base.WebViewActivity;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.LatLonPointBean;
import com.galsatix.hzbc.bean.ParkingNewInfo;
import com.galsatix.hzbc.bean.TipBean;
import com.galsatix.hzbc.common.Constants;
import com.galsatix.hzbc.util.MapDecryptUtil;
import com.galsatix.hzbc.view.NavigationPopupWindow;
import com.galsatix.jsjklibrary.utils.DecimalFormatUtils;

import java.util.ArrayList;

import jst.com.paylibrary.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

public class MainNearParkingAdapter extends BaseAdapter {

    private GlobalApplication mContext;
    private ArrayList<ParkingNewInfo> parkingList;
    private Activity mActivity;
    /**
     * Popup for the latest navigation request. A new one is created on each call to
     * showNavigationSheetDialog.
     */
    private NavigationPopupWindow navPop;
    /**
     * The route endpoints and addresses are written by showNavigationSheetDialog and read by the
     * popup listener when a map app is chosen.
     */
    private LatLonPointBean startBean = null;
    private LatLonPointBean endBean = null;
    private String startAdress;
    private String endAdress;

    /**
     * This constructor sets only the context. parkingList and mActivity stay null, so listing rows
     * and showing navigation need the three-argument constructor.
     */
    public MainNearParkingAdapter(GlobalApplication context) {
        mContext = context;
    }

    public MainNearParkingAdapter(GlobalApplication context, ArrayList<ParkingNewInfo> list, Activity activity) {
        mContext = context;
        parkingList = list;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return parkingList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in. Otherwise its tagged holder
        // is reused.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_main_near_parking, null);
            holder = new ViewHolder();
            //停车场名称
            holder.mTvParkingName = (TextView) view.findViewById(R.id.tv_parking_name);
            //距离
            holder.mTvDistance = (TextView) view.findViewById(R.id.tv_distance);
            holder.mIvNavigation = (ImageView) view.findViewById(R.id.iv_parking_navigation);
            //整个item
            holder.mRlNearParkingItem = (RelativeLayout) view.findViewById(R.id.rl_near_parking_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.mTvParkingName.setText(parkingList.get(position).getParkName());
        //保留整数
        Double dis = Double.valueOf(parkingList.get(position).getRang());
        // Double.valueOf throws NumberFormatException if getRang is not numeric. intValue
        // truncates, so 1099.9 becomes 1099.
        int meters = dis.intValue();
        // Example: 2345 m becomes 2.345 and is formatted to one decimal by changeOneDecimalPoint
        // before "km". Any value from 1000 to 1099 m reads 1km. Below 1000 the whole meters are
        // shown, such as 850m.
        if (meters >= 1100) {
            holder.mTvDistance.setText(
                    "距离我" + DecimalFormatUtils.changeOneDecimalPoint(meters / 1000.0) + "km");//保留1位小数点;
        } else if (meters >= 1000 && meters < 1100) {
            holder.mTvDistance.setText("距离我1km");
        } else {
            holder.mTvDistance.setText("距离我" + meters + "m");
        }

        // Both listeners are replaced on every bind and capture the final position, so a recycled
        // row acts on the item it now shows.
        holder.mRlNearParkingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDetailActivity(position);
            }
        });

        holder.mIvNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNavigationSheetDialog(parkingList.get(position));
            }
        });
        return view;
    }


    /**
     * 启动h5页面
     *
     * @param position
     */
    private void startDetailActivity(int position) {
        // Sends the lot id and distance twice: once as the parkCode and distance query parameters
        // on Constants.PARK_PARK_INFO, and once as a JSON string in WEBVIEW_PARAM_INTENT. If
        // building the JSON throws, nothing is started and only the stack trace is printed.
        String parkId, distance;
        JSONObject object = new JSONObject();
        Intent intent = new Intent();
        try {
            parkId = parkingList.get(position).getParkElecId();
            distance = parkingList.get(position).getRang();
            object.put("parkId", parkId);
            object.put("distance", distance);
            //拼接字符串
            String url = Constants.PARK_PARK_INFO + "?parkCode=" + parkId + "&distance=" + distance;
            intent.setClass(mContext, WebViewActivity.class);
            //H5页面 必传
            intent.putExtra("WEBVIEW_URL_INTENT", url);
            intent.putExtra("WEBVIEW_PARAM_INTENT", object.toString());//请求参数，json串
            intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
            //H5需要原生头部 必传
            intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 导航
     *
     * @param parkingNewInfo
     */
    void showNavigationSheetDialog(ParkingNewInfo parkingNewInfo) {
        // The popup's listener reads the adapter's fields rather than its own copies, so a later
        // call changes the endpoints that any earlier popup would use.
        navPop = new NavigationPopupWindow(mActivity);
        endBean = new LatLonPointBean(parkingNewInfo.getParkLatitude(), parkingNewInfo.getParkLongtitude());
        // The start point and address come from the location last stored on the application, not
        // from a fresh fix.
        startBean = new LatLonPointBean( mContext.getLocationLatitude(), mContext.getLocationLongtitude());
        startAdress = mContext.getLocationAddress();
        endAdress = parkingNewInfo.getParkAddre();

        navPop.setOnItemClickListener(new NavigationPopupWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(View view) {
                // All four TipBeans are built on every click, even for cancel. The first map app
                // gets the raw points, and the second gets the points passed through
                // MapDecryptUtil.bd_decrypt.
                TipBean start = new TipBean(startAdress, startBean);
                TipBean end = new TipBean(endAdress, endBean);
                TipBean startBD = new TipBean(startAdress, MapDecryptUtil.bd_decrypt(startBean));
                TipBean endBD = new TipBean(endAdress, MapDecryptUtil.bd_decrypt(endBean));
                switch (view.getId()) {
                    case R.id.tv_cancel:
                        // Only cancel dismisses the popup. After a map choice it stays open,
                        // whether or not the app was found.
                        navPop.dismiss();
                        break;

                    case R.id.tv_open_baidu_navigation:
                        //跳转百度地图
                        if (MapDecryptUtil.checkApkExist(mContext, "com.baidu.BaiduMap")) {
                            MapDecryptUtil.jumpToBaiduMap(mContext, start, end, "driving");
                        } else {
                            T.showLong(mContext, "您未安装百度地图哦～");
                        }
                        break;

                    case R.id.tv_open_gaode_navigation:
                        //高德导航
                        if (MapDecryptUtil.checkApkExist(mContext, "com.autonavi.minimap")) {
                            MapDecryptUtil.jumpToGaodeMap(mContext, startBD, endBD, 0);
                        } else {
                            T.showLong(mContext, "您未安装高德地图哦～");
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }


    /**
     * Holds the row's child views, so rebinding does not repeat findViewById.
     */
    static class ViewHolder {
        TextView mTvParkingName;
        TextView mTvDistance;
        ImageView mIvNavigation;
        RelativeLayout mRlNearParkingItem;
    }
}
