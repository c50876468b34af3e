package com.app.desawarbazar;

public final class R {
    private R() {}

    public static final class color {
        public static int Lightred = 2131034112;
        public static int bg_color = 2131034146;
        public static int black = 2131034147;
        public static int bluelight = 2131034148;
        public static int gray = 2131034222;
        public static int grey_text_color = 2131034223;
        public static int ic_launcher_background = 2131034226;
        public static int light_green_bg_color = 2131034227;
        public static int purple_200 = 2131034889;
        public static int purple_500 = 2131034890;
        public static int purple_700 = 2131034891;
        public static int red = 2131034892;
        public static int teal_200 = 2131034905;
        public static int teal_700 = 2131034906;
        public static int white = 2131034909;

        private color() {}
    }

    public static final class drawable {
        public static int app_icon = 2131165304;
        public static int cross_vector = 2131165334;
        public static int ic_launcher_background = 2131165346;
        public static int ic_launcher_foreground = 2131165347;
        public static int ic_launcher_playstore = 2131165348;
        public static int internet_logo = 2131165357;
        public static int logo = 2131165358;
        public static int new_bg_splash = 2131165418;
        public static int new_logo = 2131165419;
        public static int rect_bg_button = 2131165432;
        public static int rectangle_bg = 2131165433;
        public static int splash = 2131165434;
        public static int splash_bg = 2131165435;

        private drawable() {}
    }

    public static final class id {
        public static int cross_vector_img = 2131230875;
        public static int internetlogo = 2131230967;
        public static int mainheadingtxt = 2131230986;
        public static int progressBar = 2131231099;
        public static int subheadingtxt = 2131231171;
        public static int updateNowButtonID = 2131231225;
        public static int webView = 2131231236;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_splash = 2131427357;
        public static int custom_internet_check_layout = 2131427361;
        public static int custom_version_check_layout = 2131427362;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {}
    }

    public static final class raw {
        public static int sound = 2131689473;
        public static int sound_track = 2131689474;
        public static int vid_splash = 2131689475;
        public static int vis_splash = 2131689476;
        public static int wave = 2131689477;

        private raw() {}
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int gcm_defaultSenderId = 2131755076;
        public static int google_api_key = 2131755077;
        public static int google_app_id = 2131755078;
        public static int google_crash_reporting_api_key = 2131755079;
        public static int google_storage_bucket = 2131755080;
        public static int project_id = 2131755189;

        private string() {}
    }

    public static final class style {
        public static int Base_Theme_DesawarBazar = 2131820633;
        public static int Theme_DesawarBazar = 2131821139;
        public static int WhiteAccent = 2131821334;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int file_paths = 2131951618;

        private xml() {}
    }
}
