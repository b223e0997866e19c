// Replacement for ScrollLayout's ContentListView (not on Maven Central): the list inside the
// app's own ScrollLayout, a plain ListView.
package com.yinglan.scrolllayout.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ContentListView extends ListView {

    public ContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
