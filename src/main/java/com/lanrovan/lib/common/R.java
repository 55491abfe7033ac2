package com.lanrovan.lib.common;

public final class R {
	public static final class string {
		public static final int app_name = 0x7f09007a;
	}
	public static final class style {
		public static final int LanrovanBlueTheme = 0x7f0b00a3;
		public static final int LanrovanDefaultTheme = 0x7f0b00a4;
		public static final int LanrovanWhiteTheme = 0x7f0b00a5;
	}
	public static final class id {
		public static final int cancel = 0x7f10026b;
		public static final int content = 0x7f100083;
		public static final int enter = 0x7f10026c;
	}
	public static final class array {
		public static final int carrier = 0x7f0f0003;
	}
	public static final class layout {
		public static final int layout_set_debug_url = 0x7f040099;
	}
	public static final class attr {
		public static final int tool_bar_background = 0x7f01000c;
	}
}
