/*
 * Wraps one billing outcome as a code and a raw message, and sorts it into success, cancel or
 * already owned. Only code 0 counts as success, and both the store's cancel (1) and the helper's
 * cancel (1005) count as canceled. getLocalizedMessage picks a string resource for each known
 * code, and toMessage puts the code and raw message after that text for display.
 */
package jp.dorravel.lib.payment.v3;

import android.content.Context;

import jp.dorravel.lib.payment.R;

/**
 * Result of a billing operation: a billing response code (0 to 8) or a helper code (1001 to
 * 1010, stored positive as in the string names), plus a message.
 */
public class IabResult {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	/**
	 * Helper codes are matched only as positive numbers here and in getLocalizedMessage, so a
	 * result built with -1005 is neither canceled nor given the helper's cancel text.
	 */
	public static final int IABHELPER_USER_CANCELLED = 1005;

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Already owned (7) is a failure by this test; isAlreadyOwned is the way to tell it apart from
	 * other failures.
	 */
	public boolean isSuccess() {
		return response == BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public boolean isCanceled() {
		return response == BILLING_RESPONSE_RESULT_USER_CANCELED || response == IABHELPER_USER_CANCELLED;
	}

	public boolean isAlreadyOwned() {
		return response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED;
	}

	/**
	 * Needs a Context for the resource lookup. Any code outside 0 to 8 and 1001 to 1010, such as 9
	 * or -1005, gets the general billing error message.
	 */
	public String getLocalizedMessage(Context context) {
		switch (response) {
			case 0: return context.getString(R.string.__lib_purchase_billing_status_0_ok);
			case 1: return context.getString(R.string.__lib_purchase_billing_status_1_user_cancel);
			case 2: return context.getString(R.string.__lib_purchase_billing_status_2_unknown);
			case 3: return context.getString(R.string.__lib_purchase_billing_status_3_billing_unable);
			case 4: return context.getString(R.string.__lib_purchase_billing_status_4_item_unavailable);
			case 5: return context.getString(R.string.__lib_purchase_billing_status_5_developer_error);
			case 6: return context.getString(R.string.__lib_purchase_billing_status_6_error);
			case 7: return context.getString(R.string.__lib_purchase_billing_status_7_already_owned);
			case 8: return context.getString(R.string.__lib_purchase_billing_status_8_item_not_owned);
			case 1001: return context.getString(R.string.__lib_purchase_iabhelper_status_1001_remote_exception);
			case 1002: return context.getString(R.string.__lib_purchase_iabhelper_status_1002_bad_response);
			case 1003: return context.getString(R.string.__lib_purchase_iabhelper_status_1003_signature);
			case 1004: return context.getString(R.string.__lib_purchase_iabhelper_status_1004_send_intent);
			case 1005: return context.getString(R.string.__lib_purchase_iabhelper_status_1005_user_cancel);
			case 1006: return context.getString(R.string.__lib_purchase_iabhelper_status_1006_unknown_response);
			case 1007: return context.getString(R.string.__lib_purchase_iabhelper_status_1007_notoken);
			case 1008: return context.getString(R.string.__lib_purchase_iabhelper_status_1008_unknown);
			case 1009: return context.getString(R.string.__lib_purchase_iabhelper_status_1009_unable_subscription);
			case 1010: return context.getString(R.string.__lib_purchase_iabhelper_status_1010_invalid_consumption);
			default: return context.getString(R.string.__lib_purchase_billing_error_general_message);
		}
	}

	/**
	 * The localized message followed by the code and the raw message, e.g. "... (1: User canceled.)".
	 */
	public String toMessage(Context context) {
		// Formats with the default locale, and a null message prints as "null"; for example,
		// response 7 with message "Item Already Owned" gives the already-owned text followed by "
		// (7: Item Already Owned)".
		return String.format("%s (%d: %s)", getLocalizedMessage(context), response, message);
	}

	@Override
	public String toString() {
		// Raw code and message only, with no Context needed, so it can be used for logging.
		return "IabResult: " + response + " " + message;
	}
}
