/*
 * Runs an in-app purchase as a chain of asynchronous steps. After IAB setup it queries owned inapp
 * purchases and consumes each one the filter accepts; if any were consumed, the task ends as a
 * restore without buying. Otherwise it launches the purchase flow, and on success or an accepted
 * already-owned result it queries and consumes again before reporting the consumed SKUs. Each
 * purchase goes to the status checker first and is consumed only if that check succeeds, one item
 * at a time, with each consume callback starting the next check. The consumedSkus list collects
 * results across both passes and is cleared on each start.
 */
package jp.dorravel.lib.payment.v3.task;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import jp.dorravel.lib.payment.common.PurchaseLog;
import jp.dorravel.lib.payment.v3.IabHelper;
import jp.dorravel.lib.payment.v3.IabListener;
import jp.dorravel.lib.payment.v3.IabListener.OnConsumeFinishedListener;
import jp.dorravel.lib.payment.v3.IabResult;
import jp.dorravel.lib.payment.v3.Inventory;
import jp.dorravel.lib.payment.v3.PurchaseData;
import jp.dorravel.lib.payment.v3.PurchaseType;

public class ConsumeTask extends PurchaseStatusApiTask {

    /**
     * Kept apart from the Context given to the base class because the purchase flow is launched
     * with it through getActivity.
     */
    private Activity activity;

    /**
     * SKUs consumed successfully in the current run, appended by the consume callback in both the
     * before-payment and after-payment passes. A non-empty list after the first pass makes the
     * task end as a restore.
     */
    protected List<String> consumedSkus = new ArrayList<String>();

    public ConsumeTask(Activity activity, String base64Key) {
        super(activity, base64Key);
        this.activity = activity;
    }

    @Override
    protected Inventory.InventoryFilter createInventoryFilter() {
        // Accepts only non-null inapp purchases whose SKU lacks the "unconsumable." prefix. A
        // subscription, or an inapp SKU such as "unconsumable.a", is therefore never
        // status-checked or consumed.
        return new Inventory.InventoryFilter() {
            @Override
            public boolean accept(PurchaseData data) {
                return data != null &&
                        PurchaseType.inapp.toString().equals(data.getItemType()) &&
                        !data.getSku().startsWith("unconsumable.");
            }
        };
    }

    @Override
    public PaymentTask start(PurchaseType purchaseType, String sku) {
        // Cleared before the base start so SKUs from an earlier run on the same instance are not
        // reported again.
        consumedSkus.clear();
        return super.start(purchaseType, sku);
    }

    /**
     * 支払いの結果を処理します。
     *
     * @param result      支払い処理のステータスです。
     * @param purchaseData 支払い処理に渡されたパーチェスデータです。
     */
    public void handlePaymentResult(IabResult result, PurchaseData purchaseData) {
        logStep("[step2] payment end");

        if (result.isSuccess()) {
            PurchaseLog.debug("[purchase][step2] payment success");
            startAfterPaymentCheck();
        } else if (result.isAlreadyOwned()) {
            PurchaseLog.debug("[purchase][step2] payment already owned");
            // An already-owned purchase the filter accepts can be consumed by the after-payment
            // pass. One the filter rejects, including a null purchase, ends the task with the
            // original result as an error.
            Inventory.InventoryFilter filter = createInventoryFilter();
            if (filter != null && !filter.accept(purchaseData)) {
                finishWithError(PaymentTaskResult.fromIabResult(result));
            } else {
                startAfterPaymentCheck();
            }
        } else if (result.isCanceled()) {
            PurchaseLog.debug("[purchase][step2] payment cancel");
            finishWithCancel(PaymentTaskResult.fromIabResult(result));
        } else {
            PurchaseLog.debug("[purchase][step2] payment unknown result");
            finishWithError(PaymentTaskResult.fromIabResult(result));
        }
    }

    protected void startPayment(PurchaseType purchaseType, String sku, String developerPayload) {
        logStep("[step2] payment start : type:%s sku:%s develperPayload:%s",
                purchaseType.toString(), sku, developerPayload);
        try {
            // The purchase result arrives later through this listener, which hands it to
            // handlePaymentResult; the request code comes from the overridable getRequestCode.
            getHelper().launchPurchaseFlow(getActivity(), sku, getRequestCode(), new IabListener.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, PurchaseData info) {
                    handlePaymentResult(result, info);
                }
            }, developerPayload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // When another async IAB operation is in progress no purchase callback comes, so the
            // task ends with an error here.
            e.printStackTrace();
            finishWithError(PaymentTaskResult.fromMessage(e.getMessage()));
        }
    }

    public void startStatusCheck(final CheckPosition position) {
        logStep("[stepX] check list start");
        try {
            // The listener captures the position, so the same query code serves both passes and
            // onInventoryQueried knows which pass it is ending.
            getHelper().queryInventory(true, null, null, new IabListener.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    onInventoryQueried(position, result, inventory);
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            finishWithError(PaymentTaskResult.fromMessage(e.getMessage()));
        }
    }

    protected void runStatusCheck(final CheckPosition position, final List<PurchaseData> purchaseDataList) {
        logStep("[stepY][%s] purchase status check start", position.toString());

        // With nothing to process (a null list when the inventory was null), the pass ends at
        // once, as if nothing were owned.
        if (purchaseDataList == null || purchaseDataList.isEmpty()) {
            finishStatusCheck(position);
            return;
        }

        // Called once per purchase with the checker's verdict. The status is stored first; a
        // success consumes the purchase with the listener handed back by the checker. Any other
        // result ends the whole task with that result, so later purchases in the list are left
        // unprocessed.
        final PurchaseStatusCallback onPurchaseStatusCallback = new PurchaseStatusCallback() {
            @Override
            public void onStatusChecked(PaymentTaskResult result, PurchaseData purchaseData, OnConsumeFinishedListener consumeFinishedListener) {
                saveStateWithStatus(purchaseData, result.getResponse());

                if (result.isSuccess()) {
                    PurchaseLog.debug("[purchase][stepY] purchase status check success %s", purchaseData != null ? purchaseData.getSku() : null);
                    try {
                        getHelper().consume(purchaseData, consumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                        finishWithError(PaymentTaskResult.fromMessage(e.getMessage()));
                    }
                } else {
                    PurchaseLog.debug("[purchase][stepY] purchase status check false. %s", purchaseData != null ? purchaseData.getSku() : null);
                    finishWithError(result);
                }
            }
        };

        // Shared by every consume in this pass, with consumedCount doubling as the index of the
        // next purchase. With three purchases, the first consume makes the count 1 and purchase 1
        // is checked next; after the third, the count is 3 and the pass ends.
        final OnConsumeFinishedListener margedListener = new OnConsumeFinishedListener() {
            private int consumedCount = 0;

            @Override
            public void onConsumeFinished(PurchaseData purchaseData, IabResult result) {
                saveState(purchaseData);

                // Counted before the result is checked, but a failure ends the task, so the count
                // only drives progress after successes.
                consumedCount++;
                final String sku = purchaseData != null ? purchaseData.getSku() : null;
                if (result.isSuccess()) {
                    PurchaseLog.debug("[purchase][stepY] consume success %s", sku);
                    consumedSkus.add(sku);

                    // リストがなくなったので、アイテム消化は完了です
                    if (consumedCount >= purchaseDataList.size()) {
                        finishStatusCheck(position);
                    } else {
                        // Passing this same listener keeps one counter across the whole list.
                        checkPurchaseStatus(purchaseDataList.get(consumedCount), onPurchaseStatusCallback, this);
                    }
                } else {
                    PurchaseLog.debug("[purchase][stepY] consume failed. %s", sku);
                    finishWithError(PaymentTaskResult.fromIabResult(result));
                }
            }
        };

        // Starts the chain with the first purchase; the list is known to be non-empty here.
        checkPurchaseStatus(purchaseDataList.get(0), onPurchaseStatusCallback, margedListener);
    }

    /**
     * アイテム一覧の取得が終了したときに呼ばれます。
     *
     * @param position  アイテム一覧取得位置
     * @param result    アイテム一覧の取得結果
     * @param inventory アイテム一覧です。
     */
    protected void onInventoryQueried(CheckPosition position, IabResult result, Inventory inventory) {
        logStep("[stepX] check list end");
        List<PurchaseData> filteredList = null;
        // A failed query ends the task. A successful query with a null inventory still reaches
        // runStatusCheck, with a null list.
        if (result.isFailure()) {
            finishWithError(PaymentTaskResult.fromIabResult(result));
        } else {
            if (inventory != null) {
                PurchaseLog.debug("[purchase][stepX] inventory is not null");
                filteredList = inventory.getPurchases(createInventoryFilter());
            }
            runStatusCheck(position, filteredList);
        }
    }

    protected void finishStatusCheck(CheckPosition position) {
        logStep("[stepY][%s] purchase status check end", position.toString());
        // Routes the end of a pass to the step that follows it: payment after the first pass, the
        // final report after the second.
        if (position == CheckPosition.before_payment) {
            finishBeforePaymentCheck();
        } else if (position == CheckPosition.after_payment) {
            finishAfterPaymentCheck();
        } else {
            finishWithError(PaymentTaskResult.fromMessage("program logic error. please check position type."));
        }
    }

    @Override
    protected boolean verifyParameters() {
        // Short-circuits, so validateTask runs only once the base checks have passed.
        return super.verifyParameters() && validateTask();
    }

    protected boolean validateTask() {
        // Only inapp purchases with a non-null SKU can be run by this task.
        if (getPurchaseType() != PurchaseType.inapp) {
            PurchaseLog.debug("[consume_task] The purchase type must be inapp.");
            return false;
        } else if (getSku() == null) {
            PurchaseLog.debug("[consume_task] sku must not be null.");
            return false;
        } else if (getActivity() == null) {
            PurchaseLog.debug("[consume_task] activity must not be null.");
            return true;
        }

        return true;
    }

    @Override
    protected void onSetupComplete() {
        // Reached from the base class only after IAB setup succeeds.
        begin();
    }

    /**
     * IAB のセットアップが完了した後に呼び、処理を開始します。
     */
    public void begin() {
        logStep("[step1] register recevier");
        // The first pass consumes purchases that are already owned, so an item left unconsumed is
        // reported as restored instead of being bought again.
        startStatusCheck(CheckPosition.before_payment);
    }

    protected void finishBeforePaymentCheck() {
        logStep("[step1] check list end");
        // Any SKU consumed in the first pass ends the task as a restore and skips payment
        // entirely.
        if (!consumedSkus.isEmpty()) {
            finishWithSuccess(PaymentTaskResult.fromRestoredSkus(consumedSkus));
        } else {
            startPayment(getPurchaseType(), getSku(), getDeveloperPayload());
        }
    }

    public void startAfterPaymentCheck() {
        logStep("[step3] check list start");
        startStatusCheck(CheckPosition.after_payment);
    }

    protected void finishAfterPaymentCheck() {
        logStep("[step3] check list end");
        // Payment only starts when the first pass consumed nothing, so the SKUs reported here all
        // come from the after-payment pass.
        finishWithSuccess(PaymentTaskResult.fromSkus(consumedSkus));
    }

    protected Activity getActivity() {
        return activity;
    }
}
