// Stand-in for DCloud's system event types (host program, not on Maven Central).
package io.dcloud.common.DHInterface;

public interface ISysEventListener {
    enum SysEventType {
        onCreateOptionMenu, onKeyDown, onKeyUp, onKeyLongPress, onActivityResult
    }
}
