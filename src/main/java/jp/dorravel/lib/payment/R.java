package jp.dorravel.lib.payment;

public final class R {
	public static final class layout {
		public static final int activity_base_purchase = 2130903063;
	}
	public static final class string {

		public static final int __lib_purchase_billing_error_general_message = 2131165228;
		public static final int __lib_purchase_billing_notsupport = 2131165229;

		public static final int __lib_purchase_billing_status_0_ok = 2131165230;
		public static final int __lib_purchase_billing_status_1_user_cancel = 2131165231;
		public static final int __lib_purchase_billing_status_2_unknown = 2131165232;
		public static final int __lib_purchase_billing_status_3_billing_unable = 2131165233;
		public static final int __lib_purchase_billing_status_4_item_unavailable = 2131165234;
		public static final int __lib_purchase_billing_status_5_developer_error = 2131165235;
		public static final int __lib_purchase_billing_status_6_error = 2131165236;
		public static final int __lib_purchase_billing_status_7_already_owned = 2131165237;
		public static final int __lib_purchase_billing_status_8_item_not_owned = 2131165238;

		public static final int __lib_purchase_billing_status_cancel = 2131165239;
		public static final int __lib_purchase_billing_status_failed = 2131165240;
		public static final int __lib_purchase_billing_status_restored = 2131165241;
		public static final int __lib_purchase_billing_status_success = 2131165242;

		public static final int __lib_purchase_http_status_200 = 2131165243;
		public static final int __lib_purchase_http_status_400 = 2131165244;
		public static final int __lib_purchase_http_status_401 = 2131165245;
		public static final int __lib_purchase_http_status_403 = 2131165246;
		public static final int __lib_purchase_http_status_408 = 2131165247;
		public static final int __lib_purchase_http_status_500 = 2131165248;
		public static final int __lib_purchase_http_status_xxx = 2131165249;

		public static final int __lib_purchase_iabhelper_status_1001_remote_exception = 2131165250;
		public static final int __lib_purchase_iabhelper_status_1002_bad_response = 2131165251;
		public static final int __lib_purchase_iabhelper_status_1003_signature = 2131165252;
		public static final int __lib_purchase_iabhelper_status_1004_send_intent = 2131165253;
		public static final int __lib_purchase_iabhelper_status_1005_user_cancel = 2131165254;
		public static final int __lib_purchase_iabhelper_status_1006_unknown_response = 2131165255;
		public static final int __lib_purchase_iabhelper_status_1007_notoken = 2131165256;
		public static final int __lib_purchase_iabhelper_status_1008_unknown = 2131165257;
		public static final int __lib_purchase_iabhelper_status_1009_unable_subscription = 2131165258;
		public static final int __lib_purchase_iabhelper_status_1010_invalid_consumption = 2131165259;
	}
}
