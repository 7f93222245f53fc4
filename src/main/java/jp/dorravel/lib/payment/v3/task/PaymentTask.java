/*
 * Base for purchase tasks. It holds the parameters, an IAB helper and two database models,
 * verifies the parameters, starts helper setup, and then hands control to a subclass through
 * onSetupComplete. A task ends through finishWithSuccess, finishWithCancel or finishWithError;
 * each notifies the finish listener if it is set and then disposes of the helper. The helper is
 * created only in the constructor and cleared on release, so calling start again after a finish
 * fails parameter verification. While logging is enabled, as the constructor sets it, step
 * messages and purchase states are written to the models.
 */
package jp.dorravel.lib.payment.v3.task;

import android.content.Context;

import jp.dorravel.lib.payment.common.PurchaseLog;
import jp.dorravel.lib.payment.common.db.entity.PaymentState;
import jp.dorravel.lib.payment.common.db.entity.PaymentStepLog;
import jp.dorravel.lib.payment.common.db.model.PaymentStateModel;
import jp.dorravel.lib.payment.common.db.model.PaymentStepLogModel;
import jp.dorravel.lib.payment.v3.IabHelper;
import jp.dorravel.lib.payment.v3.IabHelperInterface;
import jp.dorravel.lib.payment.v3.IabListener;
import jp.dorravel.lib.payment.v3.IabResult;
import jp.dorravel.lib.payment.v3.Inventory;
import jp.dorravel.lib.payment.v3.PurchaseData;
import jp.dorravel.lib.payment.v3.PurchaseType;

public abstract class PaymentTask {

    private Context context;

    private String base64Key;

    /**
     * Required: verifyParameters fails without it, so setOnPurchaseFinishListener must be called
     * before start.
     */
    private OnPurchaseFinishListener finishListener;

    private String sku;

    private PurchaseType purchaseType;

    /**
     * 開発者が指定するトランザクションIDです。
     */
    private String developerPayload;

    /**
     * Created in the constructor and set to null by releaseHelper when the task ends.
     */
    private IabHelperInterface helper;

    private PaymentStateModel stateModel;

    private PaymentStepLogModel stepLogModel;

    private boolean loggingEnabled;

    /**
     * クラスを作成します。
     *
     * @param context   コンテキストです。
     * @param base64Key IAB サービスが処理で利用するキーです。SDK を利用するデベロッパーが指定します。
     */

    public PaymentTask(Context context, String base64Key) {
        // Must be assigned first, because ensureHelper and initModels read the context and key
        // through getters. Subclass overrides of createHelper and the create*Model methods run
        // here, before subclass fields are initialized.
        this.context = context;
        this.base64Key = base64Key;
        this.loggingEnabled = true;
        ensureHelper();
        initModels();
    }

    protected PaymentStateModel createStateModel(Context context) {
        return new PaymentStateModel(context);
    }

    /**
     * フィルタを作成します。
     *
     * @return フィルタです。
     */
    protected abstract Inventory.InventoryFilter createInventoryFilter();

    /**
     * 支払いを開始します。
     *
     * @param purchaseType レシートデータに該当するパーチェスタイプを指定します。
     * @param sku          レシートデータに該当する SKU を指定します。
     * @return PaymentTask のインスタンスです。
     */
    public PaymentTask start(PurchaseType purchaseType, String sku) {
        // The type and SKU are stored before verification because verifyParameters and the
        // subclass checks read them through getters. start returns this in every case, even when
        // the task has already ended with an error.
        logStep("[start] " + purchaseType + " " + sku);
        setPurchaseType(purchaseType);
        setSku(sku);

        if (!verifyParameters()) {
            PurchaseLog.debug("[purchase] task parameter verification failed");
            finishWithError(PaymentTaskResult.fromMessage("task parameter verification failed"));
        } else {
            // Setup is asynchronous, and the task continues in onSetupFinished.
            helper.startSetup(new IabListener.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    onSetupFinished(result);
                }
            });
        }
        return this;
    }

    public PaymentTask setOnPurchaseFinishListener(OnPurchaseFinishListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    protected void setSku(String sku) {
        this.sku = sku;
    }

    public void logStep(String format, Object... logArgs) {
        if (!isLoggingEnabled()) {
            return;
        }

        PurchaseLog.debug(format, logArgs);
        String msg = format;
        // The format is applied only when arguments are given, so a message containing % can be
        // logged without arguments. Each message is stored as a step log row when a step log model
        // exists.
        if (logArgs != null && logArgs.length > 0) {
            msg = String.format(format, logArgs);
        }

        PurchaseLog.debug(msg);
        PaymentStepLogModel model = getStepLogModel();
        if (model != null) {
            model.insert(PaymentStepLog.create(msg, 1));
        }
    }

    /**
     * IAB サービスのセットアップが完了し、支払い処理の準備が整ったときに呼び出されます。
     *
     * @param result 支払い処理の準備の結果です。
     */
    protected void onSetupFinished(IabResult result) {
        logStep("[purchase] onPrepareFinished");

        if (result.isSuccess()) {
            PurchaseLog.debug("[purchase] setup success");
            onSetupComplete();
        } else {
            PurchaseLog.error("[purchase] setup error");
            finishWithError(PaymentTaskResult.fromIabResult(result));
        }
    }

    public void saveState(PurchaseData d) {
        if (!isLoggingEnabled()) {
            return;
        }

        // A null purchase is ignored; otherwise a state row derived from it is inserted or
        // updated.
        if (d == null) {
            return;
        }
        PurchaseLog.debug("[payment_task] logState : %s", d.toString());
        PaymentStateModel model = getStateModel();
        if (model != null) {
            model.insertOrUpdate(PaymentState.fromPurchaseData(d));
        }
    }

    public void saveStateWithStatus(PurchaseData d, int status) {
        if (!isLoggingEnabled()) {
            return;
        }

        if (d == null) {
            return;
        }
        PaymentStateModel model = getStateModel();
        if (model != null) {
            model.insertOrUpdate(PaymentState.fromPurchaseDataWithStatus(d, status));
        }
    }

    /**
     * 支払いが開始されたときに呼ばれます。
     *
     * @param purchaseType パーチェスタイプです。
     */
    protected void setPurchaseType(PurchaseType purchaseType) {
        this.purchaseType = purchaseType;
    }

    /**
     * 支払い処理が失敗したときに呼ばれます。
     *
     * @param result エラーメッセージです。
     */
    protected void finishWithError(PaymentTaskResult result) {
        logStep("[error] " + result);
        // A missing listener only skips the notification; the helper is released either way.
        if (getFinishListener() != null) {
            getFinishListener().onPurchaseError(result);
        }
        releaseHelper();
    }

    protected PaymentStepLogModel createStepLogModel(Context context) {
        return new PaymentStepLogModel(context);
    }

    /**
     * 支払い処理が成功したときに呼ばれます。
     *
     * @param result 支払い処理の結果です。
     */
    protected void finishWithSuccess(PaymentTaskResult result) {
        logStep("[success] " + result);
        if (getFinishListener() != null) {
            getFinishListener().onPurchaseSuccess(result);
        }
        releaseHelper();
    }

    /**
     * パラメータを検証します。
     *
     * @return パラメータの検証結果です。
     */
    protected boolean verifyParameters() {
        // Checks run in order and stop at the first missing value, so a null key fails even when
        // the helper exists.
        if (getContext() == null) {
            PurchaseLog.debug("[purchase] context is null");
            return false;
        } else if (getBase64Key() == null) {
            PurchaseLog.debug("[purchase] base64 key is null");
            return false;
        } else if (getHelper() == null) {
            PurchaseLog.debug("[purchase] helper is null");
            return false;
        } else if (getFinishListener() == null) {
            PurchaseLog.debug("[purchase] finish listener is null");
            return false;
        }

        PurchaseLog.debug("[purchase] parameter check passed");
        return true;
    }

    /**
     * 支払い処理がキャンセルされたときに呼ばれます。
     *
     * @param result ステータスです。
     */
    protected void finishWithCancel(PaymentTaskResult result) {
        logStep("[cancel] " + result);
        if (getFinishListener() != null) {
            getFinishListener().onPurchaseCancel(result);
        }
        releaseHelper();
    }

    /**
     * セットアップ完了後に利用可能な状態になります。
     */
    protected abstract void onSetupComplete();

    protected void ensureHelper() {
        // Creates the helper only when absent, so repeated calls keep the same instance.
        if (helper == null) {
            helper = createHelper();
        }
    }

    public PaymentTask releaseHelper() {
        if (helper != null) {
            // Cleared after disposal, so a second finish does not dispose again and getHelper then
            // returns null.
            helper.dispose();
            helper = null;
        }
        return this;
    }

    protected void initModels() {
        this.stateModel = createStateModel(getContext());
        this.stepLogModel = createStepLogModel(getContext());
    }

    protected IabHelperInterface createHelper() {
        PurchaseLog.debug("[payment_task] create helper");
        return new IabHelper(getContext(), getBase64Key());
    }

    // ----- member accessor

    public IabHelperInterface getHelper() {
        return helper;
    }

    protected Context getContext() {
        return context;
    }

    protected String getBase64Key() {
        return base64Key;
    }

    protected OnPurchaseFinishListener getFinishListener() {
        return finishListener;
    }

    public String getSku() {
        return sku;
    }

    public PurchaseType getPurchaseType() {
        return purchaseType;
    }

    protected String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * Fixed request code passed to the purchase flow; subclasses may override it.
     */
    protected int getRequestCode() {
        return 1;
    }

    protected PaymentStateModel getStateModel() {
        return stateModel;
    }

    protected PaymentStepLogModel getStepLogModel() {
        return stepLogModel;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * Each finish method calls exactly one of these, chosen by which finish method was used.
     */
    public interface OnPurchaseFinishListener {

        void onPurchaseSuccess(PaymentTaskResult result);

        void onPurchaseCancel(PaymentTaskResult result);

        void onPurchaseError(PaymentTaskResult result);
    }
}
