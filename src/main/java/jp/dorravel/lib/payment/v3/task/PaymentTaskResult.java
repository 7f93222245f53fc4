/*
 * Extends an IAB result with the list of SKUs a task handled and a flag that marks a restore. The
 * factory methods map task outcomes to response codes: 0 for success with SKUs, the given code for
 * IAB results, HTTP-like codes from the status checker, 600 for unlisted HTTP codes and 700 for
 * internal messages. isSuccess also accepts 200, and getLocalizedMessage maps the HTTP-like codes
 * to string resources, falling back to the IAB messages.
 */
package jp.dorravel.lib.payment.v3.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.dorravel.lib.payment.R;
import jp.dorravel.lib.payment.common.SourceInfo;
import jp.dorravel.lib.payment.v3.IabResult;

/**
 * Task ステータスクラスです。
 */
public class PaymentTaskResult extends IabResult {

    /**
     * 支払い処理した SKU リストです。
     */
    protected List<String> skus;

    /**
     * True only for results built by fromRestoredSkus, that is, when SKUs were consumed before any
     * payment.
     */
    protected final boolean restored;

    public PaymentTaskResult(int response, String message) {
        // Gives a non-null, empty SKU list.
        this(response, message, new ArrayList<String>());
    }

    public PaymentTaskResult(int response, String message, List<String> skuList) {
        this(response, message, skuList, false);
    }

    public PaymentTaskResult(int response, String message, List<String> skuList, boolean restored) {
        super(response, message);
        this.skus = skuList;
        this.restored = restored;
    }

    /**
     * 独自の HTTP ステータスコードからインスタンスを作ります。
     *
     * @param code 整数コードステータスです。
     * @return インスタンスです。
     */
    public static PaymentTaskResult fromHttpCode(int code) {
        if(code == 200) {
            return new PaymentTaskResult(code, "200 OK");
        } else if(code == 400) {
            return new PaymentTaskResult(code, "400 BAD REQUEST");
        } else if(code == 401) {
            return new PaymentTaskResult(code, "401 UNAUTHORIZED");
        } else if(code == 403) {
            return new PaymentTaskResult(code, "403 FORBIDDEN");
        } else if(code == 408) {
            return new PaymentTaskResult(code, "408 TIMEOUT");
        } else if(code == 500) {
            return new PaymentTaskResult(code, "500 SERVER ERROR");
        }
        // Any other code becomes 600, with the original code kept in the message. For example, 404
        // gives code 600 and "404 UNKNOWN ERROR", while 5 gives "005 UNKNOWN ERROR".
        return new PaymentTaskResult(600, String.format("%03d UNKNOWN ERROR", code));
    }

    /**
     * タスク内のステータスを示すインスタンスを作ります。
     *
     * @param message メッセージです。
     * @return インスタンスです。
     */
    public static PaymentTaskResult fromMessage(String message) {
        // Appends a location string from SourceInfo to the message; every result made this way
        // uses code 700.
        message = String.format("%s %s", message, new SourceInfo(1).toLocationString());
        return new PaymentTaskResult(700, message);
    }

    public static PaymentTaskResult fromSkus(List<String> skus) {
        return new PaymentTaskResult(0, "", skus);
    }

    public static PaymentTaskResult fromIabResult(IabResult result) {
        // Copies only the code and the message, so the SKU list is empty.
        return new PaymentTaskResult(result.getResponse(), result.getMessage());
    }

    public static PaymentTaskResult fromRestoredSkus(List<String> skus) {
        return new PaymentTaskResult(0, "restore", skus, true);
    }

    public static PaymentTaskResult empty() {
        return new PaymentTaskResult(0, "");
    }

    /**
     * {@inheritDoc}
     * Task ステータス固有のエラーメッセージに関する判定を行います。
     *
     * @param context Android Context
     */
    @Override
    public String getLocalizedMessage(Context context) {
        switch (getResponse()) {
            case 200:
                return context.getString(R.string.__lib_purchase_http_status_200);
            case 400:
                return context.getString(R.string.__lib_purchase_http_status_400);
            case 401:
                return context.getString(R.string.__lib_purchase_http_status_401);
            case 403:
                return context.getString(R.string.__lib_purchase_http_status_403);
            case 408:
                return context.getString(R.string.__lib_purchase_http_status_408);
            case 500:
                return context.getString(R.string.__lib_purchase_http_status_500);
            case 600:
                // 600 is the code fromHttpCode gives to unlisted HTTP codes.
                return context.getString(R.string.__lib_purchase_http_status_xxx);

            // default のエラーメッセージの利用
            default:
                return super.getLocalizedMessage(context);
        }
    }

    /**
     * 成功の判定を行います。
     * 200 OK の場合は成功と判定します。
     *
     * @return 成功なら true
     */
    @Override
    public boolean isSuccess() {
        // Because 200 counts as success, a status checker reporting 200 lets ConsumeTask consume
        // the item.
        return super.isSuccess() || getResponse() == 200;
    }

    public boolean isRestored() {
        return restored;
    }
}
