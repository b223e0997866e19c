/*
 * Binds mall channel goods into a grid with sticky section headers. The header library asks
 * getHeaderId for each position and draws one header for each run of equal ids, filling it from
 * getHeaderView. Each cell shows a name, a price and a picture. A tap hands only the goods id to
 * the callback and leaves navigation to the caller.
 */
package com.galsatix.hzbc.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galsatix.hzbc.R;
import com.galsatix.hzbc.bean.MallChannelInfo;
import com.galsatix.jsjklibrary.common.CallbackBundle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

/**
 * 商城频道商品：按headerId分组，每组以频道名为标题；点商品时把goodsId交给callback
 */
public class MallChannelAdapter extends CommonAdapter<MallChannelInfo> implements StickyGridHeadersSimpleAdapter {
    /**
     * Receives a Bundle holding the key "goodsId" each time a goods cell is tapped.
     */
    private CallbackBundle<Bundle> mCallback;

    public MallChannelAdapter(Context context, List<MallChannelInfo> list, CallbackBundle<Bundle> callback) {
        super(context, list, R.layout.item_mall_channel_goods);
        mCallback = callback;
    }

    /**
     * Runs for every cell shown, including recycled ones, so the click listener is set again each
     * time. The new listener captures this position's item instead of the item the view showed
     * before.
     */
    @Override
    public void convert(ViewHolder holder, int position, final MallChannelInfo info) {
        holder.setText(R.id.tv_goods_name, info.getGoodsName());
        // The price string is shown as given with a prefix added and is not parsed, so "12.50" is
        // shown as "¥12.50".
        holder.setText(R.id.tv_goods_price, "¥" + info.getSellingPrice());
        ImageLoader.getInstance().displayImage(info.getGoodsPicture(), (ImageView) holder.getView(R.id.iv_goods_img));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", info.getGoodsId());
                mCallback.callback(bundle);
            }
        });
    }

    /**
     * One channel's goods must sit next to each other in the list. With header ids 1,1,2,1 the
     * grid draws three headers, because the last goods item starts a new run.
     */
    @Override
    public long getHeaderId(int position) {
        return mDatas.get(position).getHeaderId();
    }

    /**
     * The header text comes from whichever item the library passes for the group, so every item in
     * a group is expected to carry the same channel name.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_mall_channel_header);
        holder.setText(R.id.tv_channel_name, mDatas.get(position).getChannelName());
        return holder.getConvertView();
    }
}
