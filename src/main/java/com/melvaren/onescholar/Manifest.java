/*
 * Declares the package's custom push-message permission name as a constant.
 */
package com.melvaren.onescholar;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.melvaren.onescholar.permission.JPUSH_MESSAGE";
    }
}
