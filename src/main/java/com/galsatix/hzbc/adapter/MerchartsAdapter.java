/*
 * Binds MerchatsNewInfo records to rows showing a shop's name, address, contact phone and
 * distance, with two actions per row. Tapping the phone area opens the system dialer with the
 * number filled in. Tapping the navigation icon goes to showNavigationSheetDialog, which builds
 * start and end points from the location cached in GlobalApplication and the shop's coordinates.
 * Its popup handler then opens Baidu Map with those points as given, opens the Gaode map app with
 * points passed through MapDecryptUtil.bd_decrypt, or dismisses the popup. The popup, points and
 * addresses are adapter fields overwritten on each call, so the handler reads values from the
 * latest tap.
 */
package com.galsatix.hzbc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.LatLonPointBean;
import com.galsatix.hzbc.bean.MerchatsNewInfo;
import com.galsatix.hzbc.bean.TipBean;
import com.galsatix.hzbc.util.MapDecryptUtil;
import jst.com.paylibrary.utils.T;
import com.galsatix.hzbc.view.NavigationPopupWindow;
import com.galsatix.jsjklibrary.utils.CheckApkExistUtils;
import com.galsatix.jsjklibrary.utils.DecimalFormatUtils;

import java.util.ArrayList;

/**
 * 附近商家adapter
 *
 */
public class MerchartsAdapter extends BaseAdapter {

    /**
     * The phone click target is the surrounding RelativeLayout, not the phone TextView.
     */
    static class ViewHolder {
        ImageView mIvMerchantsNavigation;
        TextView mTvMerchantsName, mTvMerchantsAddress, mTvMerchantsTel, mTvMerchatsDistance;
        RelativeLayout mRlMerchatsTel;

    }

    private ArrayList<MerchatsNewInfo> mMerchartsList;
    private GlobalApplication mContext;
    private Activity mActivity;

    /**
     * Sets only the context; the list and the Activity the popup needs stay null.
     */
    public MerchartsAdapter(GlobalApplication context) {
        mContext = context;
    }

    /**
     * mActivity is kept because NavigationPopupWindow is built from an Activity, while inflation
     * and the dialer use the application context.
     */
    public MerchartsAdapter(GlobalApplication context, ArrayList<MerchatsNewInfo> mMerchartsList, Activity mActivity) {
        mContext = context;
        this.mMerchartsList = mMerchartsList;
        this.mActivity = mActivity;
    }

    @Override
    public int getCount() {
        return mMerchartsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows are read straight from mMerchartsList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates only when no row is offered for reuse; otherwise the holder kept in the tag is
        // reused.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_map_merchats, null);
            viewHolder = new ViewHolder();
            viewHolder.mTvMerchantsName = (TextView) convertView.findViewById(R.id.tv_merchats_name);
            viewHolder.mTvMerchantsAddress = (TextView) convertView.findViewById(R.id.tv_merchats_address);
            viewHolder.mIvMerchantsNavigation = (ImageView) convertView.findViewById(R.id.imgview_merchats_navigation);
            viewHolder.mTvMerchantsTel = (TextView) convertView.findViewById(R.id.tv_merchats_tel);
            viewHolder.mTvMerchatsDistance = (TextView) convertView.findViewById(R.id.tv_merchats_distance);
            viewHolder.mRlMerchatsTel = (RelativeLayout) convertView.findViewById(R.id.rlayout_merchats_tel);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTvMerchantsName.setText(mMerchartsList.get(position).getShopName());
        viewHolder.mTvMerchantsAddress.setText(mMerchartsList.get(position).getShopAddress());
        viewHolder.mTvMerchantsTel.setText(mMerchartsList.get(position).getContractTel());

        // Same distance bands as the merchant list but with km and m suffixes: a range of "1050.7"
        // truncates to 1050 and shows 1km, while "999.9" shows 999m.
        Double range = Double.valueOf(mMerchartsList.get(position).getRange());
        int meters = range.intValue();
        if (meters >= 1100) {
            viewHolder.mTvMerchatsDistance.setText(DecimalFormatUtils.changeOneDecimalPoint(meters / 1000.0) + "km");
        } else if (meters >= 1000 && meters < 1100) {
            viewHolder.mTvMerchatsDistance.setText("1km");
        } else {
            viewHolder.mTvMerchatsDistance.setText(meters + "m");
        }

        // The listener captures the final position, so it navigates to the shop currently bound to
        // this row.
        viewHolder.mIvMerchantsNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavigationSheetDialog(mMerchartsList.get(position));
            }
        });

        viewHolder.mRlMerchatsTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开拨号界面
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context rather than from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // ACTION_DIAL only fills in the number and needs no call permission; the tel: URI
                // uses the same contact number shown in the row.
                intent.setData(Uri.parse("tel:" + mMerchartsList.get(position).getContractTel()));
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 启动百度地图APP导航
     *
     * @param info
     */
    private void turnUpBaiduNavigation(MerchatsNewInfo info) {
        // Checks for the Baidu Map package, toasts when it is missing, and otherwise routes from
        // the cached location to the shop; a parse failure on the shop coordinates throws before
        // the try block.
        boolean isAvailable = CheckApkExistUtils.checkApkExist(mContext, "com.baidu.BaiduMap");
        if (!isAvailable) {
            T.showLong(mContext, R.string.toast_uninstall_baidu_map_app);
        } else {
            NaviParaOption naviParaOption = new NaviParaOption();
            naviParaOption.startPoint(new LatLng(mContext.getLocationLatitude(), mContext.getLocationLongtitude()));
            naviParaOption.startName(mContext.getLocationAddress());
            Double endLongitude = Double.valueOf(info.getMerchatsLongtitude());
            Double endLatitude = Double.valueOf(info.getMerchatsLatitude());
            naviParaOption.endPoint(new LatLng(endLatitude, endLongitude));
            naviParaOption.endName(info.getShopAddress());
            try {
                BaiduMapNavigation.openBaiduMapNavi(naviParaOption, mContext);
            } catch (BaiduMapAppNotSupportNaviException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 导航弹窗
     */
    private NavigationPopupWindow navPop;
    /**
     * Written by showNavigationSheetDialog and read later by the popup's click handler.
     */
    private LatLonPointBean startBean = null, endBean = null;
    private String startAdress, endAdress;

    void showNavigationSheetDialog(MerchatsNewInfo info) {
        // A new popup is created on each call, so navPop refers to the one from the latest tap.
        navPop = new NavigationPopupWindow(mActivity);
        // LatLonPointBean takes latitude then longitude, for both the shop and the cached current
        // location.
        endBean = new LatLonPointBean(info.getMerchatsLatitude(), info.getMerchatsLongtitude());
        startBean = new LatLonPointBean(mContext.getLocationLatitude(), mContext.getLocationLongtitude());
        startAdress = mContext.getLocationAddress();
        endAdress = info.getShopAddress();
        navPop.setOnItemClickListener(new NavigationPopupWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(View view) {
                // The TipBeans are built at click time from the shared fields, so they reflect the
                // most recent showNavigationSheetDialog call.
                TipBean start = new TipBean(startAdress, startBean);
                TipBean end = new TipBean(endAdress, endBean);

                /**
                 * 经纬度转换
                 */
                TipBean startDecrypt = new TipBean(startAdress, MapDecryptUtil.bd_decrypt(startBean));
                // The converted pair is built on every click, but only the Gaode branch uses it;
                // Baidu receives start and end unconverted.
                TipBean endDecrypt = new TipBean(endAdress, MapDecryptUtil.bd_decrypt(endBean));

                // Dispatches on the id of the tapped popup item; any other id does nothing.
                switch (view.getId()) {
                    case R.id.tv_open_baidu_navigation://打开百度导航
                        if (MapDecryptUtil.checkApkExist(mContext, "com.baidu.BaiduMap")) {
                            // Baidu is asked for a route in "driving" mode from the raw start to
                            // the shop.
                            MapDecryptUtil.jumpToBaiduMap(mContext, start, end, "driving");
                        } else {
                            jst.com.paylibrary.utils.T.showLong(mContext, "您未安装百度地图哦～");
                        }
                        break;
                    case R.id.tv_open_gaode_navigation://打开高德导航
                        if (MapDecryptUtil.checkApkExist(mContext, "com.autonavi.minimap")) {
                            MapDecryptUtil.jumpToGaodeMap(mContext, startDecrypt, endDecrypt, 0);
                        } else {
                            jst.com.paylibrary.utils.T.showLong(mContext, "您未安装高德地图哦～");
                        }
                        break;
                    case R.id.tv_cancel:
                        // Only cancel dismisses the popup; the two open branches leave it as is.
                        navPop.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
