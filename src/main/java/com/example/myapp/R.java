package com.example.myapp;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int splash_screen = 0x7f0700d9;
    }
    public static final class id {
        private id() {}
        public static int splashView = 0x7f080195;
        public static int pageLoadOverlay = 0x7f080143;
        public static int pageLoadProgress = 0x7f080144;
        public static int swipeRefresh = 0x7f0801ab;
        public static int webView = 0x7f0801e8;
    }
    public static final class layout {
        private layout() {}
        public static int activity_main = 0x7f0b001c;
        public static int activity_webview = 0x7f0b001d;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;
    }
    public static final class color {
        private color() {}
        public static int white = 0x7f0502e9;
        public static int black = 0x7f050021;
        public static int colorPrimary = 0x7f05002f;
        public static int colorPrimaryDark = 0x7f050030;
        public static int colorAccent = 0x7f05002e;
        public static int statusBarColor = 0x7f0502e0;
    }
    public static final class xml {
        private xml() {}
        public static int qw_file_paths = 0x7f130000;
    }
    public static final class string {
        private string() {}
        public static int app_name = 0x7f10001d;
        public static int action_settings = 0x7f10001b;
    }
    public static final class style {
        private style() {}
        public static int AppTheme = 0x7f110009;
        public static int SplashTheme = 0x7f11018b;
    }
}
