/*
 * Binds a list of ParkingNewInfo records to rows of item_map_parking and lets each row open a
 * navigation chooser. getView inflates a row once and caches its child views in a ViewHolder
 * stored as the row's tag. On every bind it rewrites the name, fare text, seat counts, distance,
 * seat-count colour and the visibility of each badge. Tapping a row's navigation icon calls
 * showNavigationSheetDialog. That method copies the device location from the GlobalApplication and
 * the park's coordinates into fields, which the popup's click listener reads when an option is
 * chosen.
 */
package com.galsatix.hzbc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.LatLonPointBean;
import com.galsatix.hzbc.bean.ParkingNewInfo;
import com.galsatix.hzbc.bean.TipBean;
import com.galsatix.hzbc.util.MapDecryptUtil;
import com.galsatix.jsjklibrary.utils.StringUtils;
import jst.com.paylibrary.utils.T;
import com.galsatix.hzbc.view.NavigationPopupWindow;
import com.galsatix.jsjklibrary.utils.CheckApkExistUtils;
import com.galsatix.jsjklibrary.utils.DecimalFormatUtils;

import java.util.ArrayList;

public class ParkingAdapter extends BaseAdapter {

    /**
     * Application object used as the Context for inflation, resources and toasts, and as the
     * source of the current location's latitude, longitude and address.
     */
    private GlobalApplication mContext;
    private ArrayList<ParkingNewInfo> parkingList;
    /**
     * Activity that the NavigationPopupWindow is built on.
     */
    private Activity mActivity;
    private NavigationPopupWindow navPop;
    /**
     * Start and end points and names are overwritten on each showNavigationSheetDialog call and
     * read later by the popup listener, so they reflect the most recent call.
     */
    private LatLonPointBean startBean = null;
    private LatLonPointBean endBean = null;
    private String startAdress;
    private String endAdress;
    /**
     * Only sets the context; parkingList stays null with this constructor.
     */
    public ParkingAdapter(GlobalApplication mContext) {
        this.mContext = mContext;
    }

    public ParkingAdapter(GlobalApplication mContext, ArrayList<ParkingNewInfo> parkingList, Activity activity) {
        this.mContext = mContext;
        // The list is kept by reference, so changes the caller makes to it appear after the next
        // notifyDataSetChanged.
        this.parkingList = parkingList;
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
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are inflated and looked up only for a new row; a recycled row brings its
        // ViewHolder back through getTag.
        if (null == converView) {
            converView = View.inflate(mContext, R.layout.item_map_parking, null);
            viewHolder = new ViewHolder();
            viewHolder.mTvParkingName = (TextView) converView.findViewById(R.id.tv_parking_name);
            viewHolder.mTvParkingDesc = (TextView) converView.findViewById(R.id.tv_parking_desc);
            viewHolder.mTvLeftParkingCount = (TextView) converView.findViewById(R.id.tv_left_parking_count);
            viewHolder.mTvAllParkingCount = (TextView) converView.findViewById(R.id.tv_all_parking_count);
            viewHolder.mTvDistance = (TextView) converView.findViewById(R.id.tv_distance);
            viewHolder.mImgviewNavigation = (ImageView) converView.findViewById(R.id.imgview_parking_navigation);
            viewHolder.mTvLeftParkingCompany = (TextView) converView.findViewById(R.id.tv_left_parking_company);
            viewHolder.mTvRecommendTip = (TextView) converView.findViewById(R.id.tv_recommend_tip);
            viewHolder.mTvHxmzTip = (TextView) converView.findViewById(R.id.tv_hxmz_tip);
            viewHolder.mTvIndoorTip = (TextView) converView.findViewById(R.id.tv_indoor_tip);
            viewHolder.mTvRoadTip = (TextView) converView.findViewById(R.id.tv_road_tip);
            viewHolder.mTvChargeTip = (TextView) converView.findViewById(R.id.tv_charge_tip);
            viewHolder.mTvWithholdingTip = (TextView) converView.findViewById(R.id.tv_withholding_tip);
            viewHolder.mTvMonthcardTip = (TextView) converView.findViewById(R.id.tv_monthcard_tip);
            viewHolder.mTvRentTip = (TextView) converView.findViewById(R.id.tv_rent_tip);
            converView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) converView.getTag();
        }
        viewHolder.mTvParkingName.setText(parkingList.get(position).getParkName());
        // Newlines are stripped so the fare rule description shows without line breaks.
        viewHolder.mTvParkingDesc.setText(parkingList.get(position).getFareRuleDesc().replace("\n", ""));
        viewHolder.mTvLeftParkingCount.setText(parkingList.get(position).getCarseatLeft());
        viewHolder.mTvAllParkingCount.setText("" + parkingList.get(position).getCarseatSum() + "");
        // getRang holds the distance in metres as text; intValue truncates toward zero, e.g.
        // "850.7" becomes 850.
        Double distance = Double.valueOf(parkingList.get(position).getRang());
        int meters = distance.intValue(); //单位米
        // Every badge below is set to VISIBLE or GONE in both branches, because a recycled row
        // keeps the visibility from the position it showed before. Type "01" shows only the road
        // badge, "02" only the indoor badge, and any other type hides both.
        if(parkingList.get(position).getType().equals("01")){
            viewHolder.mTvRoadTip.setVisibility(View.VISIBLE);
            viewHolder.mTvIndoorTip.setVisibility(View.GONE);
        }else if(parkingList.get(position).getType().equals("02")){
            viewHolder.mTvIndoorTip.setVisibility(View.VISIBLE);
            viewHolder.mTvRoadTip.setVisibility(View.GONE);
        }else{
            viewHolder.mTvIndoorTip.setVisibility(View.GONE);
            viewHolder.mTvRoadTip.setVisibility(View.GONE);
        }
        if(parkingList.get(position).getIfelec().equals("1")){
            viewHolder.mTvChargeTip.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mTvChargeTip.setVisibility(View.GONE);
        }
        if(parkingList.get(position).isSupportHold()){
            viewHolder.mTvWithholdingTip.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mTvWithholdingTip.setVisibility(View.GONE);
        }
        if(parkingList.get(position).getIfsupportmonth().equals("1")){
            viewHolder.mTvMonthcardTip.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mTvMonthcardTip.setVisibility(View.GONE);
        }
        if(parkingList.get(position).getIfsuportrent().equals("1")){
            viewHolder.mTvRentTip.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mTvRentTip.setVisibility(View.GONE);
        }

        // Distances of 1100 m and up are passed to changeOneDecimalPoint in kilometres, e.g. 2345
        // becomes 2.345. From 1000 to 1099 m the text is cleared, and under 1000 m it shows whole
        // metres, e.g. 850.
        if(meters>=1100){
            viewHolder.mTvDistance.setText("" + DecimalFormatUtils.changeOneDecimalPoint(meters / 1000.0) + "");
        }else if(meters>=1000&&meters<1100){
            viewHolder.mTvDistance.setText("");
        }else{
            viewHolder.mTvDistance.setText("" + meters + "");
        }


        // The recommend flag shows or hides two badges together.
        if(StringUtils.isEquals(parkingList.get(position).getIsRecommend(),"1")){
            viewHolder.mTvRecommendTip.setVisibility(View.VISIBLE);
            viewHolder.mTvHxmzTip.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mTvRecommendTip.setVisibility(View.GONE);
            viewHolder.mTvHxmzTip.setVisibility(View.GONE);
        }

        // More than zero seats left colours both the count and its unit label cl_ff9152; zero or
        // less uses cl_999999. getCarseatLeft must be an integer string, or parseInt throws
        // NumberFormatException.
        if (Integer.parseInt(parkingList.get(position).getCarseatLeft()) > 0) {
            viewHolder.mTvLeftParkingCompany.setTextColor(mContext.getResources().getColor(R.color.cl_ff9152));
            viewHolder.mTvLeftParkingCount.setTextColor(mContext.getResources().getColor(R.color.cl_ff9152));
        } else {
            viewHolder.mTvLeftParkingCompany.setTextColor(mContext.getResources().getColor(R.color.cl_999999));
            viewHolder.mTvLeftParkingCount.setTextColor(mContext.getResources().getColor(R.color.cl_999999));
        }
        // The listener is replaced on every bind so a recycled row navigates to its current
        // position, not the one it was first inflated for.
        viewHolder.mImgviewNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavigationSheetDialog(parkingList.get(position));
            }
        });
        return converView;
    }

    /**
     * Launches Baidu Map navigation from the current location to the park. If the
     * com.baidu.BaiduMap package is not installed, it shows a toast and returns. Otherwise it
     * catches and prints any exception from openBaiduMapNavi, including the unsupported-navigation
     * one.
     */
    private void turnUpBaiduNavigation(ParkingNewInfo parkingInfo) {
        if (!CheckApkExistUtils.checkApkExist(mContext, "com.baidu.BaiduMap")) {
            T.showLong(mContext, R.string.toast_uninstall_baidu_map_app);
            return;
        }
        NaviParaOption option = new NaviParaOption();
        option.startPoint(new LatLng(mContext.getLocationLatitude(), mContext.getLocationLongtitude()));
        option.startName(mContext.getLocationAddress());
        // Park coordinates arrive as strings; LatLng takes latitude first, which is the reverse of
        // the order they are parsed in.
        double longtitude = Double.valueOf(parkingInfo.getParkLongtitude());
        double latitude = Double.valueOf(parkingInfo.getParkLatitude());
        option.endPoint(new LatLng(latitude, longtitude));
        option.endName(parkingInfo.getParkAddre());
        try {
            BaiduMapNavigation.openBaiduMapNavi(option, mContext);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 展示导航dialog
     */
    void showNavigationSheetDialog(ParkingNewInfo parkingInfo) {

        // Each call builds a new popup and refreshes the shared start and end fields before
        // attaching the listener that reads them.
        navPop = new NavigationPopupWindow(mActivity);
        endBean = new LatLonPointBean(parkingInfo.getParkLatitude(), parkingInfo.getParkLongtitude());
        startBean = new LatLonPointBean(mContext.getLocationLatitude(), mContext.getLocationLongtitude());
        startAdress = mContext.getLocationAddress();
        endAdress = parkingInfo.getParkAddre();
        navPop.setOnItemClickListener(new NavigationPopupWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(View view) {
                // start and end keep the raw coordinates for the Baidu option. bdStart and bdEnd
                // pass the same points through MapDecryptUtil.bd_decrypt for the
                // tv_open_gaode_navigation option. All four are built on every click, whichever
                // option was chosen.
                final TipBean start = new TipBean(startAdress, startBean);
                final TipBean end = new TipBean(endAdress, endBean);
                TipBean bdStart = new TipBean(startAdress, MapDecryptUtil.bd_decrypt(startBean));
                TipBean bdEnd = new TipBean(endAdress, MapDecryptUtil.bd_decrypt(endBean));
                switch (view.getId()) {
                    case R.id.tv_open_gaode_navigation://高德导航
                        // If the required map package is missing, a toast is shown instead of
                        // jumping to the app.
                        if (MapDecryptUtil.checkApkExist(mContext,
                                "com.autonavi.minimap")) {
                            MapDecryptUtil.jumpToGaodeMap(mContext, bdStart, bdEnd, 0);
                        } else {
                            jst.com.paylibrary.utils.T.showLong(mContext,
                                    "");
                        }
                        break;
                    case R.id.tv_open_baidu_navigation://百度导航
                        if (MapDecryptUtil.checkApkExist(mContext,
                                "com.baidu.BaiduMap")) {
                            MapDecryptUtil.jumpToBaiduMap(mContext, start, end,
                                    "driving");
                        } else {
                            jst.com.paylibrary.utils.T.showLong(mContext,
                                    "");
                        }
                        break;
                    case R.id.tv_cancel://取消
                        // Only the cancel option dismisses the popup in this listener.
                        navPop.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Child views of one row, looked up once at inflation and reused for every later bind of that
     * row view.
     */
    static class ViewHolder {
        TextView mTvParkingName;
        TextView mTvParkingDesc;
        TextView mTvLeftParkingCount;
        TextView mTvLeftParkingCompany;
        TextView mTvAllParkingCount;
        TextView mTvDistance;
        TextView mTvRecommendTip;
        TextView mTvHxmzTip;
        TextView mTvIndoorTip;
        TextView mTvRoadTip;
        TextView mTvChargeTip;
        TextView mTvWithholdingTip;
        TextView mTvMonthcardTip;
        TextView mTvRentTip;
        ImageView mImgviewNavigation;

    }
}
