package com.lanrovan.android.monitorsdk;

public final class R {
    public static final class attr {
        public static final int tool_bar_background = 2130771980;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903160;
    }

    public static final class string {
        public static final int app_name = 2131296378;
        public static final int wac_auth_error = 2131296696;
        public static final int wac_offline_error = 2131296697;
        public static final int wac_parse_error = 2131296698;
        public static final int wac_service_error = 2131296699;
        public static final int wac_timeout_error = 2131296700;
        public static final int wac_volley_error = 2131296701;
    }

    public static final class style {
        public static final int LanrovanBlueTheme = 2131427491;
        public static final int LanrovanDefaultTheme = 2131427492;
        public static final int LanrovanWhiteTheme = 2131427493;

    }

    public static final class id {
        public static final int cancel = 2131755627;
        public static final int content = 2131755139;
        public static final int enter = 2131755628;
    }

    public static final class layout {
        public static final int layout_set_debug_url = 2130968729;

    }

    public static final class color {
        public static final int colorAccent = 2131624001;
        public static final int colorPrimary = 2131624002;
        public static final int colorPrimaryDark = 2131624003;
    }

    public static final class array {
        public static final int carrier = 2131689475;

    }
}
