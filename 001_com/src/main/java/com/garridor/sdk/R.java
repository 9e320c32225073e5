package com.garridor.sdk;

public final class R {

    public static final class attr {
        public static final int swa_action = 2130771968;
        public static final int swa_adtype = 2130771970;
        public static final int swa_age = 2130771972;
        public static final int swa_allowcall = 2130771976;
        public static final int swa_appKey = 2130771969;
        public static final int swa_bgcolor = 2130771977;
        public static final int swa_bgshadowindex = 2130771978;
        public static final int swa_effect = 2130771975;
        public static final int swa_gender = 2130771971;
        public static final int swa_gps = 2130771974;
        public static final int swa_lowertextcolor = 2130771980;
        public static final int swa_reloadInterval = 2130771973;
        public static final int swa_uppertextcolor = 2130771979;
    }

    public static final class drawable {
        public static final int icon = 2130837504;
    }

    public static final class id {
        public static final int ad = 2131034112;
    }

    public static final class layout {
        public static final int main = 2130903040;
    }

    public static final class string {
        public static final int app_name = 2130968577;
        public static final int hello = 2130968576;
    }

    public static final class styleable {
        public static final int[] com_garridor_sdk_AdView = {R.attr.swa_action, R.attr.swa_appKey, R.attr.swa_adtype, R.attr.swa_gender, R.attr.swa_age, R.attr.swa_reloadInterval, R.attr.swa_gps, R.attr.swa_effect, R.attr.swa_allowcall, R.attr.swa_bgcolor, R.attr.swa_bgshadowindex, R.attr.swa_uppertextcolor, R.attr.swa_lowertextcolor};
        public static final int com_garridor_sdk_AdView_action = 0;
        public static final int com_garridor_sdk_AdView_adtype = 2;
        public static final int com_garridor_sdk_AdView_age = 4;
        public static final int com_garridor_sdk_AdView_allowcall = 8;
        public static final int com_garridor_sdk_AdView_appKey = 1;
        public static final int com_garridor_sdk_AdView_bgcolor = 9;
        public static final int com_garridor_sdk_AdView_bgshadowindex = 10;
        public static final int com_garridor_sdk_AdView_effect = 7;
        public static final int com_garridor_sdk_AdView_gender = 3;
        public static final int com_garridor_sdk_AdView_gps = 6;
        public static final int com_garridor_sdk_AdView_lowertextcolor = 12;
        public static final int com_garridor_sdk_AdView_reloadInterval = 5;
        public static final int com_garridor_sdk_AdView_uppertextcolor = 11;
    }
}
