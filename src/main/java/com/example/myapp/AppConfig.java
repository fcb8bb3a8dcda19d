/*
 * Holds the app's fixed build settings as constants: feature switches, a start URL, a user-agent
 * tag, error-page text, and groups of int codes that the int-valued settings draw their values
 * from. The private constructor means only the static members are used; the two methods return a
 * shared prefix array and a constant flag.
 */
package com.example.myapp;

public final class AppConfig {

    public static final String APP_NAME = "80sun";
    
    public static final String TARGET_URL = "https://app.example/";

    public static final String CUSTOM_UA_TAG = "QWApp/1.0";

    /**
     * Value 1 matches LOADING_TOP_BAR in the LOADING_ codes further down, so a top-bar indicator
     * is selected.
     */
    public static final int PAGE_LOADING_INDICATOR = 1;

    public static final boolean CUSTOM_ERROR_PAGE = true;

    public static final String ERROR_PAGE_TITLE = "网络连接异常";

    public static final String ERROR_PAGE_MESSAGE = "请检查网络设置后重试";

    public static final boolean FILE_DOWNLOAD = false;

    public static final boolean H5_CAMERA_UPLOAD = false;

    public static final boolean H5_GEOLOCATION = false;

    public static final boolean COOKIE_PERSIST = true;

    /**
     * Value 0 matches LINK_POLICY_SMART below.
     */
    public static final int LINK_POLICY = 0;

    public static final boolean PULL_REFRESH = false;

    /**
     * Value 0 matches BACK_BUTTON_AUTO below.
     */
    public static final int BACK_BUTTON_POLICY = 0;

    public static final boolean NATIVE_SHARE = false;

    public static final boolean QR_SCAN = false;

    public static final boolean HAS_SPLASH = false;

    public static final boolean CLIPBOARD_BRIDGE = false;

    public static final boolean H5_PAYMENT = false;

    public static final boolean KEEP_SCREEN_ON = true;

    public static final boolean IMMERSIVE_STATUS_BAR = true;

    /**
     * Value 0 matches NAV_BAR_LIGHT below, not NAV_BAR_AUTO, which is 2.
     */
    public static final int NAV_BAR_STYLE = 0;

    public static final boolean IS_TRIAL_BUILD = false;

    public static final String TRIAL_DIALOG_TITLE = "";

    public static final String TRIAL_DIALOG_MESSAGE = "";

    public static final String TRIAL_LANDING_URL = "";

    public static final boolean QQ_NATIVE_LOGIN = false;

    public static final boolean WECHAT_NATIVE_LOGIN = false;

    public static final int SCREEN_ORIENTATION_AUTO = 0;

    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;

    public static final int SCREEN_ORIENTATION_LANDSCAPE = 2;

    /**
     * Value 0 equals SCREEN_ORIENTATION_AUTO, so code that compares against these codes sees the
     * auto orientation.
     */
    public static final int SCREEN_ORIENTATION_LOCK = 0;

    /**
     * Value 0 matches VIDEO_ORIENTATION_AUTO in the VIDEO_ORIENTATION_ codes below.
     */
    public static final int VIDEO_ORIENTATION = 0;

    public static final int NAV_BAR_LIGHT = 0;

    public static final int NAV_BAR_DARK = 1;

    public static final int NAV_BAR_AUTO = 2;

    public static final int VIDEO_ORIENTATION_AUTO = 0;
    public static final int VIDEO_ORIENTATION_LANDSCAPE = 1;
    public static final int VIDEO_ORIENTATION_PORTRAIT = 2;
    public static final int VIDEO_ORIENTATION_FOLLOW = 3;

    public static final int LINK_POLICY_SMART = 0;
    public static final int LINK_POLICY_IN_APP = 1;
    public static final int LINK_POLICY_BROWSER = 2;

    public static final int LOADING_NONE = 0;
    public static final int LOADING_TOP_BAR = 1;
    public static final int LOADING_FULLSCREEN = 2;

    public static final int BACK_BUTTON_AUTO = 0;
    public static final int BACK_BUTTON_DOUBLE_EXIT = 1;
    public static final int BACK_BUTTON_H5_ONLY = 2;
    public static final int BACK_BUTTON_CONFIRM = 3;

    /**
     * The array has no entries, so a loop over the prefixes runs zero times.
     */
    private static final String[] SCHEME_PREFIXES = {
    };

    /**
     * Returns the field itself rather than a copy, so every caller shares one zero-length array.
     */
    public static String[] getSchemePrefixes() {
        return SCHEME_PREFIXES;
    }

    /**
     * Returns true regardless of any switch in this class.
     */
    public static boolean hasNativeBridge() {
        return true;
    }

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_FILE_PROVIDER = "com.com.app860883.qwfileprovider";
    public static final String WECHAT_APP_ID = "";

    private AppConfig() {}
}
