// Stand-in for Google app indexing's AppIndex (indexing service, not on Maven Central).
package com.google.android.gms.appindexing;

public class AppIndex {
    public static final Object API = new Object();
}
