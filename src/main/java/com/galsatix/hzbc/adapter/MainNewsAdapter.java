/*
 * Binds MainNewsInfo entries to rows with a picture, a title and a time, and opens the news detail
 * page in WebViewActivity when a row is tapped. getView recycles rows through a ViewHolder kept in
 * the view tag and reads every field by position. On a tap, the URL is always
 * Constants.MAIN_NEWS_DETAIL and the news id travels only as JSON in WEBVIEW_PARAM_INTENT, so that
 * parameter is what tells the page which item to show.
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
import com.galsatix.hzbc.bean.MainNewsInfo;
import com.galsatix.hzbc.common.Constants;
import com.galsatix.jsjklibrary.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainNewsAdapter extends BaseAdapter {

    private List<MainNewsInfo> mNewsInfoList;
    /**
     * Activity used to inflate rows and to start the detail page.
     */
    private Activity activity;

    public MainNewsAdapter(Activity activity, List<MainNewsInfo> list) {
        mNewsInfoList = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return mNewsInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewsInfoList.get(position);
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_main_news_item, parent, false);
            holder.mRlNewsImg = (SimpleDraweeView) convertView.findViewById(R.id.iv_news_img);
            holder.mTvNewsName = (TextView) convertView.findViewById(R.id.tv_news_title);
            holder.mTvNewsTime = (TextView) convertView.findViewById(R.id.tv_news_time);
            holder.mRlNewsItem = (RelativeLayout) convertView.findViewById(R.id.rl_news_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The picture is loaded through Fresco with animation auto-play, and only when
        // getNewsPicture is non-empty.
        if (!StringUtils.isEmpty(mNewsInfoList.get(position).getNewsPicture())) {
            Uri uri = Uri.parse(mNewsInfoList.get(position).getNewsPicture());
            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true).build();
            holder.mRlNewsImg.setController(draweeController);
        }
        // Title and time are set on every bind, replacing a recycled row's text.
        holder.mTvNewsName.setText(mNewsInfoList.get(position).getNewsName());
        holder.mTvNewsTime.setText(mNewsInfoList.get(position).getNewsTime());

        holder.mRlNewsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The news id is read by the captured position when the row is tapped. If building
                // the JSON throws, the activity is not started and the stack trace is printed.
                try {
                    JSONObject object = new JSONObject();
                    object.put("newsId", mNewsInfoList.get(position).getNewsId());
                    // The detail URL is the same for every item. Only the JSON parameter differs
                    // between rows.
                    String url = Constants.MAIN_NEWS_DETAIL;
                    Intent intent = new Intent();
                    intent.setClass(activity, WebViewActivity.class);
                    //H5页面 必传
                    intent.putExtra("WEBVIEW_URL_INTENT", url);
                    intent.putExtra("WEBVIEW_PARAM_INTENT", object.toString());//请求参数，json串
                    intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
                    //H5需要原生头部 必传
                    intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the four child views found at inflation, so a recycled row is rebound without lookups.
     */
    private class ViewHolder {
        private SimpleDraweeView mRlNewsImg;
        private TextView mTvNewsName;
        private TextView mTvNewsTime;
        private RelativeLayout mRlNewsItem;
    }
}
