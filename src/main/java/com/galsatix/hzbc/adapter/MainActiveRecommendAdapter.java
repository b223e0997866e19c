/*
 * Shows each ActiveRecommendInfo as a row with an icon loaded through Fresco, a title and a
 * description, and opens the item's URL in WebViewActivity as an external page when the row is
 * tapped. getView recycles rows through a ViewHolder kept in the view tag and reads every field
 * from the list at the given position. The click listener looks up the item by its captured
 * position when tapped, so it uses the list as it is at that moment.
 */
package com.galsatix.hzbc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.base.WebViewActivity;
import com.galsatix.hzbc.bean.ActiveRecommendInfo;
import com.galsatix.jsjklibrary.utils.StringUtils;

import java.util.List;

public class MainActiveRecommendAdapter extends BaseAdapter {

    private List<ActiveRecommendInfo> mRecommendInfoList;
    /**
     * Activity used both to inflate rows and to start the web view.
     */
    private Activity activity;

    public MainActiveRecommendAdapter(Activity activity, List<ActiveRecommendInfo> recommendList) {
        mRecommendInfoList = recommendList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return mRecommendInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecommendInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when convertView is null. Otherwise the holder saved in its tag
        // is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_main_recommend_item, parent, false);
            holder.mSvIcon = (SimpleDraweeView) convertView.findViewById(R.id.sv_icon);
            holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mTvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.mRlRecommendItem = (RelativeLayout) convertView.findViewById(R.id.rl_recommend_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When the icon is empty the image is cleared, so a recycled row shows none.
        if(!StringUtils.isEmpty(mRecommendInfoList.get(position).getIcon())){
            Uri uri = Uri.parse(mRecommendInfoList.get(position).getIcon());
            // The controller auto-plays animations, so an animated icon starts as soon as it has
            // loaded.
            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true).build();
            holder.mSvIcon.setController(draweeController);
        } else {
            holder.mSvIcon.setImageURI((Uri) null);
        }
        // Title and description are set on every bind, replacing whatever a recycled row showed
        // before.
        holder.mTvTitle.setText(mRecommendInfoList.get(position).getTitle());
        holder.mTvDesc.setText(mRecommendInfoList.get(position).getDesc());

        holder.mRlRecommendItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read when the row is tapped, using the captured position. It is
                // passed on unchanged, with no token and no JSON parameter.
                String url = mRecommendInfoList.get(position).getUrl();
                Intent intent = new Intent();
                intent.setClass(activity, WebViewActivity.class);
                //H5页面 必传
                intent.putExtra("WEBVIEW_URL_INTENT", url);
                //外链
                intent.putExtra("IS_INTERNAL_H5_WEBVIEW", false);
                //H5需要原生头部 必传
                intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the child views found at inflation, so a recycled row can be rebound without lookups.
     */
    private class ViewHolder {
        private SimpleDraweeView mSvIcon;
        private TextView mTvTitle;
        private TextView mTvDesc;
        private RelativeLayout mRlRecommendItem;
    }
}
