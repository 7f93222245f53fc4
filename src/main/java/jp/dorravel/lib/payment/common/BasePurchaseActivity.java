/*
 * Runs one in-app billing purchase as an Activity and reports its outcome to the activity that
 * started it. A caller builds params with createArguments, wraps them with createIntent and starts
 * this activity for a result. onCreate validates the "bundle" extra, stores the bundle, sku and
 * type in fields, then builds a consume or subscription task, attaches a finish listener and
 * starts it. Each task outcome reaches one of four finish methods, which set their own result
 * code, return the stored bundle and close the activity. The task field lives from
 * startPurchaseTask until onDestroy releases its helper, and onActivityResult passes billing
 * results to that helper meanwhile.
 */
package jp.dorravel.lib.payment.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import jp.dorravel.lib.payment.R;
import jp.dorravel.lib.payment.v3.Inventory;
import jp.dorravel.lib.payment.v3.PurchaseData;
import jp.dorravel.lib.payment.v3.PurchaseType;
import jp.dorravel.lib.payment.v3.task.ConsumeTask;
import jp.dorravel.lib.payment.v3.task.PaymentTask.OnPurchaseFinishListener;
import jp.dorravel.lib.payment.v3.task.PaymentTaskResult;
import jp.dorravel.lib.payment.v3.task.PurchaseStatusApiTask;
import jp.dorravel.lib.payment.v3.task.PurchaseStatusCheckInterface;
import jp.dorravel.lib.payment.v3.task.SubscriptionTask;

public abstract class BasePurchaseActivity extends Activity implements
		PurchaseStatusCheckInterface {

	/**
	 * Set in startPurchaseTask and read by onActivityResult; releaseTask nulls it so its helper is
	 * released only once.
	 */
	private PurchaseStatusApiTask task;


	/**
	 * The request bundle as received, returned inside every result intent, so any extra keys the
	 * caller added come back with the result.
	 */
	private Bundle bundle;
	private String sku;
	private PurchaseType purchaseType;

	/**
	 * Supplied by subclasses and passed to the task as its payload when createPurchaseTask builds
	 * it.
	 */
	protected abstract String getDeveloperPayload();

	/**
	 * Returns false, so onCreate finishes with an error, when the intent, its "bundle" extra or a
	 * non-empty "sku" is missing; only a request that passes all three reaches processBundle and
	 * sets the fields.
	 */
	protected boolean validateIntent(Intent paramsIntent) {
		boolean bundleOk = false;
		if (paramsIntent == null) {
			PurchaseLog.error("[purchase] intent is invalid");
		} else {
			Bundle paramsBundle = paramsIntent.getBundleExtra("bundle");
			if (paramsBundle == null) {
				PurchaseLog.error("[purchase] bundle is none");			
			} else {
				String sku = paramsBundle.getString("sku");
				if (sku == null || sku.length() <= 0) {
					PurchaseLog.error("[purchase] sku is invalid");
				} else {
					// "type" must name a PurchaseType constant: a null or unknown value makes
					// valueOf throw instead of returning false.
					PurchaseLog.debug("[purchase] sku:%s type:%s", sku , PurchaseType.valueOf(paramsBundle.getString("type")).toString());
					bundleOk = processBundle(paramsBundle);
				} 
			}
		}
		return bundleOk;
	}
	
	/**
	 * Subclasses can override this to read more keys; a false result makes validateIntent, and so
	 * onCreate, fail.
	 */
	protected boolean processBundle(Bundle paramsBundle) {
		String sku = paramsBundle.getString("sku");		
		PurchaseType purchaseType = PurchaseType.valueOf(paramsBundle.getString("type"));
		setBundle(paramsBundle);
		setSku(sku);
		setPurchaseType(purchaseType);
		return true;
	}
			
	/**
	 * The type is stored by its enum name, which processBundle reads back with valueOf; inapp and
	 * "coin" give type "inapp", sku "coin".
	 */
	public static Bundle createArguments(PurchaseType type, String sku) {
		Bundle params = new Bundle();
		params.putString("type", type.toString());
		params.putString("sku", sku);
		return params;
	}

	/**
	 * Returns the stored request bundle under "bundle", the same key createIntent uses for the
	 * request.
	 */
	public Intent createSuccessIntent(String message) {
		Intent resultIntent = new Intent();
		Bundle resultBundle = getBundle();
		resultIntent.putExtra("bundle", resultBundle);
		return resultIntent;
	}

	/**
	 * Writes "error" into the stored request bundle itself, so the caller gets its original keys
	 * plus the message; a request rejected before its bundle was stored gets a new bundle.
	 */
	public Intent createErrorIntent(String message) {
		Intent resultIntent = new Intent();
		Bundle resultBundle = getBundle() != null ? getBundle() : new Bundle();
		resultBundle.putString("error", message);
		resultIntent.putExtra("bundle", resultBundle);
		return resultIntent;
	}

	/**
	 * The params go under "bundle", the key validateIntent reads in the started activity.
	 */
	public static Intent createIntent(Context context, Class<? extends BasePurchaseActivity> clsBillingActivity,
									  Bundle paramsBundle) {
		Intent intent = new Intent(context, clsBillingActivity);
		intent.putExtra("bundle", paramsBundle);
		return intent;
	}

	/**
	 * setFinishOnTouchOutside exists from API 11, hence the annotation; it keeps a dialog-styled
	 * activity open when the user taps outside it.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void disableTouchOutsideFinish() {
		setFinishOnTouchOutside(false);
	}

	/**
	 * Chooses by the stored purchase type: inapp gets a ConsumeTask whose filter comes from this
	 * activity's createInventoryFilter, so subclasses decide which owned items are consumed; any
	 * other type gets a SubscriptionTask.
	 */
	protected PurchaseStatusApiTask createPurchaseTask(PurchaseType type) {
		String payload = getDeveloperPayload();
		PurchaseStatusApiTask task;
		if (getPurchaseType() == PurchaseType.inapp) {
			PurchaseLog.debug("[purchase] new ConsumeTask");
			task = new ConsumeTask(this, payload) {
				@Override
				protected Inventory.InventoryFilter createInventoryFilter() {
					return BasePurchaseActivity.this.createInventoryFilter();
				}
			};
		} else {
			PurchaseLog.debug("[purchase] new SubscriptionTask");
			task = new SubscriptionTask(this, payload);
		}
		return task;
	}

	/**
	 * Example: an accepted inapp item with sku "coin" is consumed, while "unconsumable.coin" or a
	 * null sku is rejected and left owned.
	 */
	protected Inventory.InventoryFilter createInventoryFilter() {
		return new Inventory.InventoryFilter() {
			@Override
			public boolean accept(PurchaseData data) {
				if (data != null
						&& data.getItemType() == PurchaseType.inapp.toString()) {
					String sku = data.getSku();
					// unconsumable.で始まるSKUは消費対象から除外する
					if (sku != null && !sku.startsWith("unconsumable.")) {
						return true;
					}
				}
				return false;
			}
		};
	}

	/**
	 * The result goes on to super only when the helper's handleActivityResult returns true; with
	 * no task or helper it is dropped.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PurchaseLog.debug("[purchase] onActivityResult");
		if (task != null && task.getHelper() != null
				&& task.getHelper().handleActivityResult(requestCode, resultCode, data)) {
			PurchaseLog.debug("[purchase] onActivityResult : purchase NOT handled");
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			PurchaseLog.debug("[purchase] onActivityResult : purchase handled");
		}
	}

	/**
	 * Does nothing, so the back button cannot close the activity mid-purchase; onKeyDown also
	 * swallows the back key.
	 */
	@Override
	public void onBackPressed() {
		PurchaseLog.debug("onBackPressed");
	}

	/**
	 * Order matters: validateIntent must store sku and type before startPurchaseTask reads them,
	 * and a failed check returns before any task exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isOK = validateIntent(getIntent());
		if (isOK == false) {
			PurchaseLog.debug("[purchase] intent is illegal.");
			finishOnError("[purchase] checkIntent false");
			return;
		}
		initView();
		startPurchaseTask();
	}

	protected void initView() {
		setContentView(R.layout.activity_base_purchase);
		showWaitDialog();
		disableTouchOutsideFinish();
	}

	/**
	 * The listener is attached before start() so the task has somewhere to report; a restored
	 * purchase is told apart from a new one through result.isRestored().
	 */
	private void startPurchaseTask() {
		task = createPurchaseTask(getPurchaseType());
		task.setStatusChecker(this);
		task.setOnPurchaseFinishListener(new OnPurchaseFinishListener() {
			@Override
			public void onPurchaseSuccess(PaymentTaskResult result) {
				if (result.isRestored()) {
					finishOnRestoration();
				} else {
					finishOnSuccess();
				}
			}
			@Override
			public void onPurchaseCancel(PaymentTaskResult result) {
				finishOnCancel(result.toMessage(BasePurchaseActivity.this));
			}
			@Override
			public void onPurchaseError(PaymentTaskResult result) {
				finishOnError(result.toMessage(BasePurchaseActivity.this));
			}
		});
		task.start(getPurchaseType(), getSku());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the task's helper and drops the task, so a later onActivityResult finds none.
		releaseTask();
	}

	private void releaseTask() {
		if (task != null) {
			task.releaseHelper();
			task = null;
		}
	}

	/**
	 * Returning true for KEYCODE_BACK consumes the key; any other key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PurchaseLog.debug("onKeyDown back pressed");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 購入ダイアログを閉じて、呼び出し元へ成功を返す
	 */
	protected void finishOnSuccess() {
		// Result code RESULT_OK (-1) with the request bundle.
		PurchaseLog.debug("[purchase] finishOnSuccess");
		hideWaitDialog();
		setResult(Activity.RESULT_OK, createSuccessIntent(""));
		finish();
	}

	/**
	 * 購入ダイアログを閉じて、呼び出し元へエラーを返す
	 * @param message
	 */
	protected void finishOnError(String message) {
		// Result code RESULT_FIRST_USER (1) with the message under "error", even when validation
		// failed before a bundle was stored.
		PurchaseLog.debug("[purchase] finishOnError");
		hideWaitDialog();
		setResult(RESULT_FIRST_USER, createErrorIntent(message));
		finish();
	}

	/**
	 * 購入ダイアログを閉じて、呼び出し元へリストアの結果と成功を返す
	 */
	protected void finishOnRestoration() {
		// RESULT_FIRST_USER + 1, that is 2, lets the caller tell a restored purchase from a new
		// one (-1).
		PurchaseLog.debug("[purchase] finishOnRestoration");
		hideWaitDialog();
		setResult(RESULT_FIRST_USER + 1, createSuccessIntent(getString(R.string.__lib_purchase_billing_status_restored)));
		finish();
	}


	/**
	 * 購入ダイアログを閉じて、呼び出し元へキャンセルを返す
	 * @param message
	 */
	protected void finishOnCancel(String message) {
		// RESULT_CANCELED (0); the cancel message travels under "error" just as an error message
		// does.
		PurchaseLog.debug("[purchase] finishOnCancel");
		hideWaitDialog();
		setResult(Activity.RESULT_CANCELED, createErrorIntent(message));
		finish();
	}
	/**
	 * 待機表示を開始する（既定の実装はログ出力のみ）
	 */
	protected void showWaitDialog() {
		// initView calls this and every finish method calls hideWaitDialog, so overriding both
		// gives a real indicator a matching show and dismiss.
		PurchaseLog.debug("[purchase] showWaitDialog");
	}

	/**
	 * 待機表示を終了する（既定の実装はログ出力のみ）
	 */
	protected void hideWaitDialog() {
		PurchaseLog.debug("[purchase] hideWaitDialog");
	}

	/**
	 * Bundle, sku and type stay null until processBundle runs.
	 */
	protected Bundle getBundle() {
		return bundle;
	}
	protected void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
	protected String getSku() {
		return sku;
	}
	protected void setSku(String sku) {
		this.sku = sku;
	}

	protected PurchaseType getPurchaseType() {
		return purchaseType;
	}
	protected void setPurchaseType(PurchaseType purchaseType) {
		this.purchaseType = purchaseType;
	}
}
