/*
 * Adds an external purchase-status check before consumption. checkPurchaseStatus stores the
 * purchase state, then passes the purchase, the callback and the consume listener to the
 * configured checker, which reports back through the callback. Without a checker, each purchase
 * gets a 400 result, which is not a success, so the caller's callback takes its failure branch.
 */
package jp.dorravel.lib.payment.v3.task;

import android.content.Context;

import jp.dorravel.lib.payment.common.PurchaseLog;
import jp.dorravel.lib.payment.v3.IabListener.OnConsumeFinishedListener;
import jp.dorravel.lib.payment.v3.PurchaseData;

public abstract class PurchaseStatusApiTask extends PaymentTask {
    private PurchaseStatusCheckInterface statusChecker;

    public PurchaseStatusApiTask(Context context, String base64Key) {
        super(context, base64Key);
    }

    /**
     * 支払いを消化します。
     *
     * @param purchaseData        支払いデータです。
     * @param statusCallback      消化処理完了時のイベントを受け取る listener です。
     * @param consumeFinishedListener IAB サービスが提供する、消化処理完了時に呼び出された際に呼び出される listener です。
     */
    protected void checkPurchaseStatus(PurchaseData purchaseData, PurchaseStatusCallback statusCallback, OnConsumeFinishedListener consumeFinishedListener) {
        saveState(purchaseData);

        PurchaseStatusCheckInterface psci = getStatusChecker();

        if (psci != null) {
            // The checker receives the consume listener so it can hand it back through
            // onStatusChecked, where the caller uses it to consume.
            psci.checkStatus(purchaseData, statusCallback, consumeFinishedListener);
        } else {
            PurchaseLog.warn("[xxx] no listener, check status passed. default status is 400");
            logStep("[xxx] no listener, check status passed. default status is 400");
            // 400 is not a success under PaymentTaskResult.isSuccess, so ConsumeTask ends with an
            // error instead of consuming.
            statusCallback.onStatusChecked(PaymentTaskResult.fromHttpCode(400), purchaseData, consumeFinishedListener);
        }
    }

    /**
     * Must be set before start for any purchase to pass the check, since a missing checker yields
     * 400.
     */
    public void setStatusChecker(PurchaseStatusCheckInterface c) {
        statusChecker = c;
    }

    public PurchaseStatusCheckInterface getStatusChecker() {
        return statusChecker;
    }

    /**
     * 外部 API からステータスを取得したときのイベントです。
     */
    public interface PurchaseStatusCallback {

        /**
         * 外部 API からステータスを取得したときに呼ばれます。
         * @param status    支払いステータスです。
         * @param purchaseData  レシートデータです。
         * @param consumeFinishedListener   SDK に対してアイテム消化を行うコールバックインタフェースです。
         */
        void onStatusChecked(PaymentTaskResult status, PurchaseData purchaseData, OnConsumeFinishedListener consumeFinishedListener);
    }

    /**
     * 現在の処理位置を示します。
     * 支払い前のアイテム消化なのか、支払い後のアイテム消去なのかを区別します。
     */
    public enum CheckPosition {
        before_payment,

        after_payment,
    }
}
