package com.beldedex.td;

public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int dialog_privacy_shape = 0x7f0600b1;
        public static int diamond = 0x7f0600b2;
        public static int ic_launcher_background = 0x7f0600b7;
    }

    public static final class id {
        private id() {
        }

        public static int btn_close = 0x7f070002;
        public static int tv_1 = 0x7f0700f5;
        public static int tv_agree = 0x7f0700f6;
        public static int tv_cancel = 0x7f0700f7;
        public static int tv_title = 0x7f0700f8;
        public static int view_1 = 0x7f0700ff;
        public static int view_2 = 0x7f070100;
        public static int webview = 0x7f070101;
    }

    public static final class layout {
        private layout() {
        }

        public static int dialog_privacy_show = 0x7f080037;
        public static int dialog_webview = 0x7f080038;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int app_icon = 0x7f090000;
        public static int app_icon_round = 0x7f090001;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f0a0006;
        public static int auth_failure = 0x7f0a0007;
        public static int button_title_back = 0x7f0a0008;
        public static int child_privacy_title = 0x7f0a000a;
        public static int game_view_content_description = 0x7f0a0030;
        public static int login_failure = 0x7f0a0038;
        public static int platform_five_stars_null_platform = 0x7f0a003a;
        public static int platform_five_stars_packagename = 0x7f0a003b;
        public static int platform_five_stars_uninstall = 0x7f0a003c;
        public static int privacy_dialog_btn_exit = 0x7f0a003d;
        public static int privacy_dialog_btn_ok = 0x7f0a003e;
        public static int privacy_dialog_content = 0x7f0a003f;
        public static int privacy_dialog_title = 0x7f0a0040;
        public static int privacy_title = 0x7f0a0041;
        public static int service_title = 0x7f0a0042;
    }

    public static final class xml {
        private xml() {
        }

        public static int network_security_config = 0x7f0c0002;
    }

}
