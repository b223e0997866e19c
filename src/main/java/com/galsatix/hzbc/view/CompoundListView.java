/*
 * A ListView that reports its full height, so it can sit inside a ScrollView.
 */
package com.galsatix.hzbc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在ScrollView里的ListView：高度展开到全部行
 */
public class CompoundListView extends ListView {

    public CompoundListView(Context context) {
        super(context);
    }

    public CompoundListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size makes the ListView measure every row. The size is shifted
        // right by 2 because a MeasureSpec keeps its mode in the top two bits and leaves 30 bits
        // for the size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
