// Stand-in for DCloud's plugin base (host program, not on Maven Central): SDK makes each feature that
// assets/data/dcloud_properties.xml names, calls onStart, then its methods (IWebview, JSONArray) by name.
package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

public class StandardFeature {
    public void onStart(Context context, Bundle savedInstanceState, String[] runtimeArgs) {
    }
}
