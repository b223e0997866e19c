/*
 * Sets a fixed height on a grid with sticky headers when it is nested in a ScrollView.
 */
package com.galsatix.hzbc.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

/**
 * 列表高度工具：嵌在ScrollView里的列表不能自己决定高度
 */
public class ListViewUtils {

    /**
     * 按标题数和行数设置带标题网格的高度，行高和标题高取第一项的
     */
    public static void setGridViewHeight(GridView gridView, StickyGridHeadersSimpleAdapter adapter, int headerCount, int rowCount) {
        int height = 0;
        if (adapter.getCount() > 0) {
            View header = adapter.getHeaderView(0, null, gridView);
            // Measure specs of 0 (UNSPECIFIED) let the view take its natural size.
            header.measure(0, 0);
            View item = adapter.getView(0, null, gridView);
            item.measure(0, 0);
            // With a 40 px header, 100 px rows, 2 headers, 3 rows and 10 px spacing the height is
            // 80 + 300 + 50 = 430. An empty adapter sets the height to 0.
            height = header.getMeasuredHeight() * headerCount + item.getMeasuredHeight() * rowCount
                    + gridView.getVerticalSpacing() * (headerCount + rowCount);
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height;
        gridView.setLayoutParams(params);
    }
}
