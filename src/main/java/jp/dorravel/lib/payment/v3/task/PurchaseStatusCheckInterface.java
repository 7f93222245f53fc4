package jp.dorravel.lib.payment.v3.task;

import jp.dorravel.lib.payment.v3.IabListener.OnConsumeFinishedListener;
import jp.dorravel.lib.payment.v3.PurchaseData;

/**
 * アイテムステータスを確認するためのインターフェイスです。
 */
public interface PurchaseStatusCheckInterface {

    /**
     * ステータスチェックを行います。
     * @param purchaseData    消化するアイテムのパーチェスデータです。
     * @param getFinishedListener   ステータスが取得されたときに呼ばれます。
     * @param consumeFinishedListener アイテムが IAB サービス側に消化されたときに呼ばれます。
     */
    void checkStatus(PurchaseData purchaseData, PurchaseStatusApiTask.PurchaseStatusCallback getFinishedListener, OnConsumeFinishedListener consumeFinishedListener);

}
