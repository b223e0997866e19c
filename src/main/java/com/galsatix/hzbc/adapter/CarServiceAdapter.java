/*
 * Binds a list of CarServiceItemInfo entries to rows, each showing an icon and a label chosen by
 * the item's type, and opens WebViewActivity when a row is tapped. getView reuses row views
 * through a ViewHolder kept in the view's tag. Its switch picks the drawable, the label, whether
 * login is needed and whether a token is added, and it copies those choices into final locals for
 * the click listener. The listener reads the application's login state when the row is tapped, so
 * a logged-out user is sent to the login page and a logged-in user to the item's URL.
 */
package com.galsatix.hzbc.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.base.WebViewActivity;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.CarServiceItemInfo;
import com.galsatix.hzbc.common.Constants;

import java.util.List;

public class CarServiceAdapter extends BaseAdapter {

    private List<CarServiceItemInfo> mCarServiceList;
    /**
     * Application context used to inflate rows, to start activities and to supply login state and
     * the token. Every launch sets FLAG_ACTIVITY_NEW_TASK because it is started from this
     * non-activity context.
     */
    private GlobalApplication mContext;

    public CarServiceAdapter(GlobalApplication context, List<CarServiceItemInfo> carServiceList) {
        mCarServiceList = carServiceList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mCarServiceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCarServiceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the row positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in, and a recycled view already
        // carries its holder in the tag, so findViewById runs once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_car_service_item, parent, false);
            holder.mRlServiceItem = (RelativeLayout) convertView.findViewById(R.id.rl_service_item);
            holder.mIvServiceItemImg = (ImageView) convertView.findViewById(R.id.iv_service_item_img);
            holder.mTvServiceItemName = (TextView) convertView.findViewById(R.id.tv_service_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int loginFlag = 0;//0:不需要登录；1：需要登录
        // Decides whether the click appends the session token to the URL. Only types "0", "1" and
        // "2" set it.
        boolean tokenFlag = false;
        String url = mCarServiceList.get(position).getItemUrl();
        // The item type is a string code. Types "0" to "4" all require login. Any other type sets
        // no icon or label, clears the URL to an empty string and skips the login check.
        switch (mCarServiceList.get(position).getItemType()){
            case "0":
                loginFlag = 1;
                holder.mIvServiceItemImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_car_item_wash));
                holder.mTvServiceItemName.setText("去洗车");
                // The token is appended with "?" when the item is tapped, so a login made since
                // this bind counts. That assumes the stored URL has no query yet. A URL like
                // "a?x=1" would become "a?x=1?token=...".
                tokenFlag = true;
                break;
            case "1":
                loginFlag = 1;
                holder.mIvServiceItemImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_car_item_tire));
                holder.mTvServiceItemName.setText("轮胎");
                tokenFlag = true;
                break;
            case "2":
                loginFlag = 1;
                holder.mIvServiceItemImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_car_item_maintenance));
                holder.mTvServiceItemName.setText("做保养");
                tokenFlag = true;
                break;
            case "3":
                loginFlag = 1;
                holder.mIvServiceItemImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_car_item_illegal));
                holder.mTvServiceItemName.setText("查违章");
                break;
            case "4":
                loginFlag = 1;
                holder.mIvServiceItemImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_car_item_movecar));
                holder.mTvServiceItemName.setText("挪车");
                break;
            default:
                loginFlag = 0;
                url = "";
                break;
        }
        // These are final copies that the anonymous listener captures. They are fixed when the row
        // is bound, while login state and the token are read when it is tapped.
        int finalLoginFlag = loginFlag;
        String finalUrl = url;
        boolean finalTokenFlag = tokenFlag;
        // A new listener replaces the old one on every bind, so a recycled row opens the URL of
        // the item it now shows.
        holder.mRlServiceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: for type "3" with no login, the tap opens Constants.MY_HOMEPAGE_LOGIN.
                // After login, the same tap opens the stored URL with no token, while a type "0"
                // row would get the token appended.
                if(finalLoginFlag >0 && !mContext.isLogin()){
                    Intent intent = new Intent();
                    intent.setClass(mContext,WebViewActivity.class);
                    intent.putExtra("WEBVIEW_URL_INTENT", Constants.MY_HOMEPAGE_LOGIN);
                    intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
                    intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }else {
                    Intent intent = new Intent();
                    intent.setClass(mContext,WebViewActivity.class);
                    intent.putExtra("WEBVIEW_URL_INTENT", finalTokenFlag ? finalUrl + "?token=" + mContext.getToken() : finalUrl);
                    intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
                    intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the three child views found at inflation, so rebinding a recycled row needs no
     * lookups.
     */
    private class ViewHolder {
        private RelativeLayout mRlServiceItem;
        private ImageView mIvServiceItemImg;
        private TextView mTvServiceItemName;
    }
}
