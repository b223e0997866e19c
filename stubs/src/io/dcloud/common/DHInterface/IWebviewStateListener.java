// Stand-in for DCloud's web view state callback (host program, not on Maven Central):
// -1 the web view is made (arg: the IWebview), 1 its page has loaded.
package io.dcloud.common.DHInterface;

public interface IWebviewStateListener {
    Object onCallBack(int type, Object args);
}
