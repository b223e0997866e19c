/*
 * Binds a list of MerchantInfo records to rows of a list view. Each row gets the merchant's name,
 * address, a distance label and a picture, plus two buttons. The navigation icon leads to
 * turnUpBaiduNavigation, which routes from the location held by GlobalApplication to the
 * merchant's coordinates in the Baidu Map app. The phone icon passes the row position to the
 * caller's CallbackBundle. Rows are recycled through a ViewHolder stored as the view tag, so each
 * bind rewrites every field it shows.
 */
package com.galsatix.hzbc.adapter;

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
import com.galsatix.hzbc.bean.MerchantInfo;
import com.galsatix.jsjklibrary.utils.StringUtils;
import jst.com.paylibrary.utils.T;
import com.galsatix.jsjklibrary.common.CallbackBundle;
import com.galsatix.jsjklibrary.utils.CheckApkExistUtils;
import com.galsatix.jsjklibrary.utils.DecimalFormatUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MerchantAdapter extends BaseAdapter {
    /**
     * Caches a row's child views so a recycled row skips findViewById; one holder is made per
     * inflated row and kept as its tag.
     */
    static class ViewHolder {
        ImageView mImgviewMerchantPic,mImgviewMerchantTel,mImgviewNavigation;
        TextView mTvMerchantName,mTvMerchantAddre,mTvMerchantDistance;
    }
    private ArrayList<MerchantInfo> merchantInfoList;
    private GlobalApplication mContext;
    private CallbackBundle callbackBundle;
    private DisplayImageOptions displayImageOptions;

    /**
     * Sets only the context; the list, image options and callback stay null, and getCount reads
     * the list.
     */
    public MerchantAdapter(GlobalApplication context) {
        mContext = context;
    }

    /**
     * The list is stored by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public MerchantAdapter(GlobalApplication context, ArrayList<MerchantInfo> merchantInfoList, DisplayImageOptions displayImageOptions, CallbackBundle callbackBundle) {
        mContext = context;
        this.merchantInfoList = merchantInfoList;
        this.displayImageOptions = displayImageOptions;
        this.callbackBundle = callbackBundle;
    }

    @Override
    public int getCount() {
        return merchantInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the MerchantInfo; the record is read by indexing
        // merchantInfoList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates a new row only when the list view has none to recycle; otherwise the holder
        // saved in the tag is reused.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_merchant, null);
            viewHolder = new ViewHolder();
            viewHolder.mImgviewMerchantPic = (ImageView) convertView.findViewById(R.id.imgview_merchant_info_pic);
            viewHolder.mImgviewMerchantTel = (ImageView) convertView.findViewById(R.id.imgview_merchant_tel_logo);
            viewHolder.mTvMerchantName = (TextView) convertView.findViewById(R.id.ralyout_merchant_name);
            viewHolder.mTvMerchantAddre = (TextView) convertView.findViewById(R.id.imgview_merchant_addre);
            viewHolder.mTvMerchantDistance = (TextView) convertView.findViewById(R.id.imgview_merchant_distance);
            viewHolder.mImgviewNavigation = (ImageView) convertView.findViewById(R.id.imgview_merchant_navigation);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTvMerchantName.setText(merchantInfoList.get(position).getMerchantName());
        viewHolder.mTvMerchantAddre.setText(merchantInfoList.get(position).getMerchantAddre());

        // The distance arrives as a string of meters and is truncated to whole meters; a
        // non-numeric string makes Double.valueOf throw NumberFormatException.
        Double merchantDistance = Double.valueOf(merchantInfoList.get(position).getMerchantDistance());
        int meters = merchantDistance.intValue();
        // Three bands: 1100 m or more is passed to changeOneDecimalPoint in kilometers, e.g. 1534
        // becomes 1.534 first; 1000 to 1099 is fixed to 1 km; anything lower, including zero,
        // shows whole meters such as 距您850米.
        if (meters >= 1100){
            viewHolder.mTvMerchantDistance.setText("距您"+ DecimalFormatUtils.changeOneDecimalPoint(meters / 1000.0)+"公里");
        }else if (meters >= 1000 && meters < 1100){
            viewHolder.mTvMerchantDistance.setText("距您1公里");
        }else {
            viewHolder.mTvMerchantDistance.setText("距您"+meters+"米");
        }

        // Listeners are replaced on every bind and capture the final position, so a recycled row
        // acts on its current item.
        viewHolder.mImgviewNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnUpBaiduNavigation(merchantInfoList.get(position));
            }
        });

        // Only the position reaches the caller; anything the callback throws is printed and
        // swallowed, so the list stays usable.
        viewHolder.mImgviewMerchantTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    callbackBundle.callback(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Loads the picture only when a URL is present and image options were supplied; otherwise
        // the default drawable is set, which also replaces a picture left on a recycled row.
        if (!StringUtils.isEmpty(merchantInfoList.get(position).getMerchantPic()) && displayImageOptions != null){
            try {
                ImageLoader.getInstance().displayImage(merchantInfoList.get(position).getMerchantPic(), viewHolder.mImgviewMerchantPic,displayImageOptions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            viewHolder.mImgviewMerchantPic.setImageResource(R.drawable.ic_merchant_pic);
        }
        return convertView;
    }

    /**
     * 启动百度地图APP导航
     * @param info
     */
    private void turnUpBaiduNavigation(MerchantInfo info){
        // Checks for the Baidu Map package first and shows a toast instead of navigating when it
        // is absent.
        boolean isAvailable = CheckApkExistUtils.checkApkExist(mContext, "com.baidu.BaiduMap");
        if (!isAvailable){
            T.showLong(mContext,R.string.toast_uninstall_baidu_map_app);
        }else {
            NaviParaOption naviParaOption = new NaviParaOption();
            // The start point and its name come from the current location cached in
            // GlobalApplication.
            naviParaOption.startPoint(new LatLng(mContext.getLocationLatitude(), mContext.getLocationLongtitude()));
            naviParaOption.startName(mContext.getLocationAddress());
            // Merchant coordinates are strings; LatLng takes latitude first, so the parsed values
            // are passed in that order.
            Double endLongitude = Double.valueOf(info.getMerchantLongtitude());
            Double endLatitude = Double.valueOf(info.getMerchantLatitude());
            naviParaOption.endPoint(new LatLng(endLatitude, endLongitude));
            naviParaOption.endName(info.getMerchantAddre());
            // Navigation failures, including the app not supporting navigation, are only printed
            // and the tap does nothing further.
            try {
                BaiduMapNavigation.openBaiduMapNavi(naviParaOption, mContext);
            } catch (BaiduMapAppNotSupportNaviException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
