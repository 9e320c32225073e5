package com.weldano.tad;

/**
 * Resource constants used by the AdHook SDK; not to be modified by developers.
 * 
 */
public final class R {

	public static final class attr {
	}

	public static final class drawable {

		public static final int house_banner_1424x120 = 0x7f020000;

		public static final int ret_ad_textbanner_bg_00 = 0x7f020001;
		public static final int ret_ad_textbanner_bg_01 = 0x7f020002;
		public static final int ret_ad_textbanner_bg_02 = 0x7f020003;
		public static final int ret_ad_textbanner_bg_03 = 0x7f020004;
		public static final int ret_ad_textbanner_bg_04 = 0x7f020005;
		public static final int ret_ad_textbanner_bg_05 = 0x7f020006;
		public static final int ret_ad_textbanner_bg_06 = 0x7f020007;
		public static final int ret_ad_textbanner_bg_07 = 0x7f020008;
		public static final int ret_ad_textbanner_bg_08 = 0x7f020009;
		public static final int ret_ad_textbanner_bg_09 = 0x7f02000a;
		public static final int ret_ad_textbanner_bg_10 = 0x7f02000b;

		public static final int t_ad_esc = 0x7f02000c;
		public static final int t_ad_esc_sel = 0x7f02000d;
	}

}
