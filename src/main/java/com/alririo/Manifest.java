/*
 * Exposes the custom JPUSH_MESSAGE permission name as a compile-time string constant.
 */
package com.alririo;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.alririo.permission.JPUSH_MESSAGE";
    }
}
