/*
 * Supplies the app's part of BasePurchaseActivity: a payload string from resources and a receipt
 * check against the game server. checkStatus sends the purchase through the payment client and
 * turns the reply into a PaymentTaskResult. It then passes that result, together with the purchase
 * and the consume listener, to the status callback.
 */
package jp.dorravel.smartnovel.common.presentation.activity;

import jp.dorravel.lib.payment.common.BasePurchaseActivity;
import jp.dorravel.lib.payment.v3.IabListener.OnConsumeFinishedListener;
import jp.dorravel.lib.payment.v3.PurchaseData;
import jp.dorravel.lib.payment.v3.task.PaymentTaskResult;
import jp.dorravel.lib.payment.v3.task.PurchaseStatusApiTask;
import jp.dorravel.smartnovel.common.business.ModelLocator;
import jp.dorravel.smartnovel.kano.R;

import retrofit.client.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs one purchase and has the game server verify each receipt before it is consumed.
 */
public class PurchaseActivity extends BasePurchaseActivity {

    /**
     * Handed to the purchase task as its billing key.
     */
    @Override
    protected String getDeveloperPayload() {
        // Read from string resources each time it is called.
        return getString(R.string.payment_license_key);
    }

    /**
     * Posts the receipt off the main thread and answers on it; no response (a network failure) is
     * an error.
     */
    @Override
    public void checkStatus(final PurchaseData purchaseData, final PurchaseStatusApiTask.PurchaseStatusCallback getFinishedListener, final OnConsumeFinishedListener consumeFinishedListener) {
        // Each check runs its request on a new thread and delivers onNext or onError on the main
        // thread, so the callback runs there.
        ModelLocator.getLocator(this).getPaymentClientModel().purchase(purchaseData)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onNext(Response response) {
                        // The HTTP status becomes the result through fromHttpCode. A null response
                        // still reaches the callback, as a message result.
                        PaymentTaskResult result = response != null
                                ? PaymentTaskResult.fromHttpCode(response.getStatus())
                                : PaymentTaskResult.fromMessage("no response from the server");
                        getFinishedListener.onStatusChecked(result, purchaseData, consumeFinishedListener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures such as network errors become a message result built from the
                        // exception's text, so the callback is called on error too.
                        getFinishedListener.onStatusChecked(PaymentTaskResult.fromMessage(e.toString()), purchaseData, consumeFinishedListener);
                    }

                    // The result is reported in onNext or onError.
                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
