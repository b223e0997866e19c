// Stand-in for DCloud's view holder (host program, not on Maven Central).
package io.dcloud.common.DHInterface;

import android.view.View;

public interface IFrameView {
    View obtainMainView();
}
