package com.lorvedex.android.earthquakelite;

/**
 *   Auto-generated class with debug and build information about this module
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String PACKAGE_NAME = "com.lorvedex.android.earthquakelite";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 7;
}
