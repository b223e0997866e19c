/*
 * Keeps one inflated row view per holder and stores the holder in that view's tag. A recycled
 * convertView therefore leads back to its holder and its cached children, so there is no new
 * inflation and no repeated search. Adapters call get first, then getView or setText, then return
 * getConvertView.
 */
package com.galsatix.hzbc.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * CommonAdapter的行：第一次用时按布局生成，之后随convertView复用，并缓存找到的子View
 */
public class ViewHolder {
    /**
     * Maps a view id to its found child and lives as long as the row view is reused.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // The parent supplies layout params but the view is not attached (false), because the list
        // attaches row views itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // Assumes convertView was created by this class from the same layout; a view from another
        // layout would yield a holder whose children do not match the ids.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // An id missing from the layout stores null, so the search runs again on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and returns the holder so calls can
     * be chained.
     */
    public ViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
