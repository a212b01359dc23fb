package com.google.android.gms.ads;

public final class R {
	public static final class styleable {
		public static final int AdsAttrs_adSize = 0x00000000;
		public static final int AdsAttrs_adSizes = 0x00000001;
		public static final int AdsAttrs_adUnitId = 0x00000002;

		public static final int LoadingImageView_circleCrop = 0x00000002;
		public static final int LoadingImageView_imageAspectRatio = 0x00000001;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0x00000000;
		public static final int[] AdsAttrs = { 0x7f01001f, 0x7f010020,
				0x7f010021 };
		public static final int[] LoadingImageView = { 0x7f01003d, 0x7f01003e,
				0x7f01003f };
	}

	public static final class style {
		public static final int Theme_IAPTheme = 0x7f0d00d4;
	}

	public static final class string {
		public static final int accept = 0x7f0c0011;
		public static final int auth_google_play_services_client_facebook_display_name = 0x7f0c0016;
		public static final int auth_google_play_services_client_google_display_name = 0x7f0c0017;
		public static final int common_android_wear_notification_needs_update_text = 0x7f0c001d;
		public static final int common_android_wear_update_text = 0x7f0c001e;
		public static final int common_android_wear_update_title = 0x7f0c001f;
		public static final int common_google_play_services_api_unavailable_text = 0x7f0c0020;
		public static final int common_google_play_services_enable_button = 0x7f0c0021;
		public static final int common_google_play_services_enable_text = 0x7f0c0022;
		public static final int common_google_play_services_enable_title = 0x7f0c0023;
		public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f0c0024;
		public static final int common_google_play_services_install_button = 0x7f0c0025;
		public static final int common_google_play_services_install_text_phone = 0x7f0c0026;
		public static final int common_google_play_services_install_text_tablet = 0x7f0c0027;
		public static final int common_google_play_services_install_title = 0x7f0c0028;
		public static final int common_google_play_services_invalid_account_text = 0x7f0c0029;
		public static final int common_google_play_services_invalid_account_title = 0x7f0c002a;
		public static final int common_google_play_services_needs_enabling_title = 0x7f0c002b;
		public static final int common_google_play_services_network_error_text = 0x7f0c002c;
		public static final int common_google_play_services_network_error_title = 0x7f0c002d;
		public static final int common_google_play_services_notification_needs_update_title = 0x7f0c002e;
		public static final int common_google_play_services_notification_ticker = 0x7f0c002f;
		public static final int common_google_play_services_sign_in_failed_text = 0x7f0c0030;
		public static final int common_google_play_services_sign_in_failed_title = 0x7f0c0031;
		public static final int common_google_play_services_unknown_issue = 0x7f0c0032;
		public static final int common_google_play_services_unsupported_text = 0x7f0c0033;
		public static final int common_google_play_services_unsupported_title = 0x7f0c0034;
		public static final int common_google_play_services_update_button = 0x7f0c0035;
		public static final int common_google_play_services_update_text = 0x7f0c0036;
		public static final int common_google_play_services_update_title = 0x7f0c0037;
		public static final int common_google_play_services_updating_text = 0x7f0c0038;
		public static final int common_google_play_services_updating_title = 0x7f0c0039;
		public static final int common_open_on_phone = 0x7f0c003a;
		public static final int common_signin_button_text = 0x7f0c003b;
		public static final int common_signin_button_text_long = 0x7f0c003c;
		public static final int create_calendar_message = 0x7f0c003d;
		public static final int create_calendar_title = 0x7f0c003e;
		public static final int decline = 0x7f0c003f;
		public static final int store_picture_message = 0x7f0c0059;
		public static final int store_picture_title = 0x7f0c005a;
	}

	public static final class raw {
		public static final int gtm_analytics = 0x7f050000;
	}

	public static final class integer {
		public static final int google_play_services_version = 0x7f0b0004;
	}

	public static final class id {
		public static final int adjust_height = 0x7f0a0017;
		public static final int adjust_width = 0x7f0a0018;
		public static final int none = 0x7f0a000f;
		public static final int normal = 0x7f0a000b;
		public static final int wrap_content = 0x7f0a0024;
	}

	public static final class drawable {
		public static final int common_full_open_on_phone = 0x7f02004d;
		public static final int common_ic_googleplayservices = 0x7f02004e;
		public static final int common_signin_btn_icon_dark = 0x7f02004f;
		public static final int common_signin_btn_icon_disabled_dark = 0x7f020050;
		public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f020051;
		public static final int common_signin_btn_icon_disabled_focus_light = 0x7f020052;
		public static final int common_signin_btn_icon_disabled_light = 0x7f020053;
		public static final int common_signin_btn_icon_focus_dark = 0x7f020054;
		public static final int common_signin_btn_icon_focus_light = 0x7f020055;
		public static final int common_signin_btn_icon_light = 0x7f020056;
		public static final int common_signin_btn_icon_normal_dark = 0x7f020057;
		public static final int common_signin_btn_icon_normal_light = 0x7f020058;
		public static final int common_signin_btn_icon_pressed_dark = 0x7f020059;
		public static final int common_signin_btn_icon_pressed_light = 0x7f02005a;
		public static final int common_signin_btn_text_dark = 0x7f02005b;
		public static final int common_signin_btn_text_disabled_dark = 0x7f02005c;
		public static final int common_signin_btn_text_disabled_focus_dark = 0x7f02005d;
		public static final int common_signin_btn_text_disabled_focus_light = 0x7f02005e;
		public static final int common_signin_btn_text_disabled_light = 0x7f02005f;
		public static final int common_signin_btn_text_focus_dark = 0x7f020060;
		public static final int common_signin_btn_text_focus_light = 0x7f020061;
		public static final int common_signin_btn_text_light = 0x7f020062;
		public static final int common_signin_btn_text_normal_dark = 0x7f020063;
		public static final int common_signin_btn_text_normal_light = 0x7f020064;
		public static final int common_signin_btn_text_pressed_dark = 0x7f020065;
		public static final int common_signin_btn_text_pressed_light = 0x7f020066;
	}

	public static final class color {
		public static final int common_action_bar_splitter = 0x7f080014;
		public static final int common_signin_btn_dark_text_default = 0x7f080015;
		public static final int common_signin_btn_dark_text_disabled = 0x7f080016;
		public static final int common_signin_btn_dark_text_focused = 0x7f080017;
		public static final int common_signin_btn_dark_text_pressed = 0x7f080018;
		public static final int common_signin_btn_default_background = 0x7f080019;
		public static final int common_signin_btn_light_text_default = 0x7f08001a;
		public static final int common_signin_btn_light_text_disabled = 0x7f08001b;
		public static final int common_signin_btn_light_text_focused = 0x7f08001c;
		public static final int common_signin_btn_light_text_pressed = 0x7f08001d;
		public static final int common_signin_btn_text_dark = 0x7f080056;
		public static final int common_signin_btn_text_light = 0x7f080057;

	}

	public static final class attr {
		public static final int adSize = 0x7f01001f;
		public static final int adSizes = 0x7f010020;
		public static final int adUnitId = 0x7f010021;
		public static final int circleCrop = 0x7f01003f;
		public static final int imageAspectRatio = 0x7f01003e;
		public static final int imageAspectRatioAdjust = 0x7f01003d;
	}
}
