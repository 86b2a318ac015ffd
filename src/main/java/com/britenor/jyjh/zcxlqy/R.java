package com.britenor.jyjh.zcxlqy;

public final class R {
    public static final class xml {
        public static final int filepaths = 2131165184;
        public static final int network_security_config = 2131165185;
    }

    public static final class style {
        public static final int BaseUnityTheme = 2131099648;
        public static final int UnityThemeSelector = 2131099649;
        public static final int UnityThemeSelector_Translucent = 2131099650;
        public static final int qk_game_style_loading = 2131099651;
    }

    public static final class string {
        public static final int YaYaAppId = 2131034112;
        public static final int app_name = 2131034113;
        public static final int cancel = 2131034114;
        public static final int game_view_content_description = 2131034115;
        public static final int ok = 2131034116;
        public static final int productCode = 2131034117;
        public static final int productKey = 2131034118;
        public static final int retry = 2131034119;
    }

    public static final class mipmap {
        public static final int app_icon = 2130968576;
        public static final int app_icon_round = 2130968577;
        public static final int qk_game_load01 = 2130968578;
        public static final int qk_game_load02 = 2130968579;
        public static final int qk_game_load03 = 2130968580;
        public static final int qk_game_load04 = 2130968581;
        public static final int qk_game_load05 = 2130968582;
        public static final int qk_game_load06 = 2130968583;
        public static final int qk_game_load07 = 2130968584;
        public static final int qk_game_load08 = 2130968585;
        public static final int qk_game_loadbg = 2130968586;
    }

    public static final class layout {
        public static final int activity_game_main = 2130903040;
        public static final int qk_game_view_loading = 2130903041;
    }

    public static final class id {
        public static final int imageView1 = 2130837504;
        public static final int qk_img_loading = 2130837505;
    }

    public static final class drawable {
        public static final int com = 2130771968;
        public static final int company = 2130771969;
        public static final int qk_game_loading = 2130771970;
    }
}
