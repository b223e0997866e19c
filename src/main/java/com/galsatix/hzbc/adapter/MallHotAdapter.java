package com.galsatix.hzbc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galsatix.hzbc.R;
import com.galsatix.hzbc.bean.BannerAdInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商城热卖：图片和名称
 */
public class MallHotAdapter extends BaseAdapter {
    private Context mContext;
    private List<BannerAdInfo> mList;

    public MallHotAdapter(Context context, List<BannerAdInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_mall_hot);
        BannerAdInfo info = mList.get(position);
        holder.setText(R.id.tv_mall_hot_name, info.getBannerName());
        ImageLoader.getInstance().displayImage(info.getBannerImageUrl(), (ImageView) holder.getView(R.id.iv_mall_hot_img));
        return holder.getConvertView();
    }
}
