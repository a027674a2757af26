/*
 * Holds the app's JPUSH_MESSAGE permission name as a compile-time string constant.
 */
package com.rd.llbld;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.rd.llbld.permission.JPUSH_MESSAGE";
    }
}
