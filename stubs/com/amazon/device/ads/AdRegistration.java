/* Stand-in for the Amazon mobile ads SDK's registration: keeps the app key and the flags. */
package com.amazon.device.ads;

public final class AdRegistration {

    static String appKey;
    static boolean logging;
    static boolean testing;

    private AdRegistration() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    public static void enableTesting(boolean enable) {
        testing = enable;
    }
}
