/*
 * Logs error, debug and warning messages under one tag, each suffixed with the class, method and
 * line that called the public method. The static enabled flag gates them; when it is off each
 * method returns -1 without formatting or logging.
 */
package jp.dorravel.lib.payment.common;

import android.util.Log;

public class PurchaseLog {
	private static boolean enabled = false;
	private static String tag = "PurchaseLog";
	
	/**
	 * 呼び出し元のクラス名・メソッド名・行番号を文字列で返す
	 */
	public static String getCallerInfo(int stacktraceLevel) {
		SourceInfo info = new SourceInfo(stacktraceLevel);
		return info.toLocationString();
	}
	private static int errorWithLocation(String message) {
		// Level 3 counts up from getCallerInfo (0): errorWithLocation is 1, error is 2 and its
		// caller is 3, giving a suffix such as " --- [Foo.bar:12]".
		return Log.e(tag, message + getCallerInfo(3));
	}
    public static int error(String msg, Object... formatArgs) {
        if (!isEnabled()) {
            return -1;
        }
        // Formatting runs only when arguments are given, so a message holding "%" with no
        // arguments is logged unchanged.
        if (formatArgs != null && formatArgs.length > 0) {
            String message = String.format(msg, formatArgs);
            return errorWithLocation(message);
        } else {
            return errorWithLocation(msg);
        }
    }

	public static boolean isEnabled() {
		return enabled;
	}

	private static int debugWithLocation(String message) {
		// debug has the same call depth as error, so level 3 again points at the caller of debug.
		return Log.d(tag, message + getCallerInfo(3));
	}
    public static int debug(String msg, Object... formatArgs) {
        if (!isEnabled()) {
            return -1;
        }
        if (formatArgs != null && formatArgs.length > 0) {
            String message = String.format(msg, formatArgs);
            return debugWithLocation(message);
        } else {
            return debugWithLocation(msg);
        }
    }
	private static int warnWithLocation(String message) {
		// Same depth as error and debug, so level 3 again names the caller of warn.
		return Log.w(tag, message + getCallerInfo(3));
	}
    public static int warn(String msg, Object... formatArgs) {
        if (!isEnabled()) {
            return -1;
        }
        if (formatArgs != null && formatArgs.length > 0) {
            String message = String.format(msg, formatArgs);
            return warnWithLocation(message);
        } else {
            return warnWithLocation(msg);
        }
    }

}
