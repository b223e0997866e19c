// Stand-in for MPermissions' proxy interface (not on Maven Central): the app's
// <class>$$PermissionProxy classes implement it and MPermissions calls them with the answer.
package com.zhy.m.permission;

public interface PermissionProxy<T> {
    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
