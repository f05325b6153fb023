package com.solnonor.yueshi;

public final class Manifest {
    /**
     * Permission name prefixed with the app's own package, com.solnonor.yueshi.
     */
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.solnonor.yueshi.permission.MIPUSH_RECEIVE";
    }
}
