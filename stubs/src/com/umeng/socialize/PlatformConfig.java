// Stand-in for Umeng's share platform settings (share service, not on Maven Central): accepts the calls.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String id, String secret) {
    }

    public static void setQQZone(String id, String key) {
    }
}
