// Stand-in for MPermissions' annotation (not on Maven Central): marks the method that the class's
// $$PermissionProxy calls when the request with this code is denied.
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface PermissionDenied {
    int value();
}
