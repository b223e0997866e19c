/*
 * Shows hot-sale entries, stored as banner records, as a name and a remotely loaded picture in
 * each cell, with view reuse handled by the shared adapter base.
 */
package com.galsatix.hzbc.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.galsatix.hzbc.R;
import com.galsatix.hzbc.bean.BannerAdInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商城热卖：图片和名称
 */
public class MallHotAdapter extends CommonAdapter<BannerAdInfo> {

    public MallHotAdapter(Context context, List<BannerAdInfo> list) {
        super(context, list, R.layout.item_mall_hot);
    }

    /**
     * Sets no click listener and no local image fallback, unlike ImageCycleView, which falls back
     * to resourceId when the URL is empty.
     */
    @Override
    public void convert(ViewHolder holder, int position, BannerAdInfo info) {
        holder.setText(R.id.tv_mall_hot_name, info.getBannerName());
        ImageLoader.getInstance().displayImage(info.getBannerImageUrl(), (ImageView) holder.getView(R.id.iv_mall_hot_img));
    }
}
