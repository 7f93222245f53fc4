/*
 * Runs a subscription purchase as a chain of asynchronous steps on the billing helper. After
 * setup, owned purchases are queried, and each subscription among them has its status checked in
 * turn; the purchase flow for the configured SKU launches only when all of these pass. A
 * successful purchase triggers the same query and status check again, and the task finishes
 * successfully only after that second pass. CheckPosition records which pass is running, so
 * onPurchaseStatusEnd knows whether to launch payment or finish. A failure at any step ends the
 * task with an error or a cancel.
 */
package jp.dorravel.lib.payment.v3.task;

import android.app.Activity;

import java.util.List;

import jp.dorravel.lib.payment.common.PurchaseLog;
import jp.dorravel.lib.payment.v3.IabHelper.IabAsyncInProgressException;
import jp.dorravel.lib.payment.v3.IabListener.OnConsumeFinishedListener;
import jp.dorravel.lib.payment.v3.IabListener.OnIabPurchaseFinishedListener;
import jp.dorravel.lib.payment.v3.IabListener.QueryInventoryFinishedListener;
import jp.dorravel.lib.payment.v3.IabResult;
import jp.dorravel.lib.payment.v3.Inventory;
import jp.dorravel.lib.payment.v3.Inventory.InventoryFilter;
import jp.dorravel.lib.payment.v3.PurchaseData;
import jp.dorravel.lib.payment.v3.PurchaseType;

public class SubscriptionTask extends PurchaseStatusApiTask {

	/**
	 * Needed to launch the purchase screen; checkSubsConditions rejects a null one.
	 */
	private Activity activity;

	public SubscriptionTask(Activity activity, String publicKey) {
		super(activity, publicKey);
		this.activity = activity;
	}

	protected Activity getActivity() {
		return activity;
	}

	@Override
	protected InventoryFilter createInventoryFilter() {
		// Keeps only purchases whose item type string equals the subs type, so the status checks
		// skip in-app items.
		return new InventoryFilter() {
			@Override
			public boolean accept(PurchaseData d) {
				return d != null && PurchaseType.subs.toString().equals(d.getItemType());
			}
		};
	}

	@Override
	protected boolean verifyParameters() {
		// Parameters pass only if the superclass checks pass and the type is subs, with a non-null
		// SKU and activity.
		return super.verifyParameters() && checkSubsConditions();
	}

	/**
	 * Checks the conditions in order and logs only the first one that fails.
	 */
	protected boolean checkSubsConditions() {
		boolean verified = true;

		if (getPurchaseType() != PurchaseType.subs) {
			PurchaseLog.debug("[subscription_task] The purchase type must be subs.");
			verified = false;

		} else if (getSku() == null) {
			PurchaseLog.debug("[subscription_task] sku must not be null.");
			verified = false;

		} else if (getActivity() == null) {
			PurchaseLog.debug("[subscription_task] activity must not be null.");
			verified = false;
		}

		return verified;
	}

	@Override
	protected void onSetupComplete() {
		checkBeforePayment();
	}

	/**
	 * リクエストチェックを開始する。<br>
	 * <br>
	 * step1
	 *
	 */
	public void checkBeforePayment() {
		logStep("[step1] check list start");
		checkPurchaseList(CheckPosition.before_payment);
	}

	/**
	 * リクエストチェックの完了<br>
	 * <br>
	 * ここからstep2
	 *
	 */
	protected void checkBeforeEnd() {
		logStep("[step1] check list end");

		// 決済開始
		startPayment(getPurchaseType(), getSku(), getDeveloperPayload());
	}

	/**
	 * 決済画面呼び出し<br>
	 * <br>
	 * step2
	 *
	 * @param purchaseType
	 * @param sku
	 */
	protected void startPayment(PurchaseType purchaseType, String sku, String developerPayload) {
		logStep("[step2] start payment start");

		Activity activity = getActivity();
		int requestCode = getRequestCode();

		try {
			// The task's developer payload goes with the purchase. If another async operation is
			// in progress, the launch throws and the task ends with an error.
			getHelper().launchPurchaseFlow(activity, sku, requestCode,
					new OnIabPurchaseFinishedListener() {
						@Override
						public void onIabPurchaseFinished(IabResult result, PurchaseData purchase) {
							onPaymentResult(result, purchase);
						}
					}, developerPayload);

		} catch (IabAsyncInProgressException e) {
			e.printStackTrace();
			finishWithError(PaymentTaskResult.fromMessage(e.getMessage()));
		}
	}

	/**
	 * 決済結果を受け取る。
	 *
	 * @param result
	 * @param purchase
	 */
	protected void onPaymentResult(IabResult result, PurchaseData purchase) {
		logStep("[step2] start payment end");

		// The already-owned case is tested before the generic cancel check and ends as a cancel,
		// not an error.
		if (result.isSuccess()) {
			PurchaseLog.debug("[purchase][step2] payment success");

			// 決済成功の場合、リクエストからの再取得を行う
			checkAfterPayment();
		} else if (result.isAlreadyOwned()){
			PurchaseLog.debug("[purchase][step2] payment already owned");

			// 商品が既に所持されているフラグの場合は、既に所持していると判定。
			// 終了
			finishWithCancel(PaymentTaskResult.fromIabResult(result));

		} else if (result.isCanceled()) {
			PurchaseLog.debug("[purchase][step2] payment cancel");

			// キャンセルの場合には終了
			finishWithCancel(PaymentTaskResult.fromIabResult(result));
		} else {
			PurchaseLog.debug("[purchase][step2] payment failure");

			// 失敗の場合には終了
			finishWithError(PaymentTaskResult.fromIabResult(result));
		}
	}

	/**
	 * 決裁後のリクエストからの再取得を開始する。<br>
	 * <br>
	 * step 3
	 */
	public void checkAfterPayment() {
		logStep("[step3] check list start");
		checkPurchaseList(CheckPosition.after_payment);
	}

	/**
	 * 決済後の確認が終わった場合
	 *
	 */
	protected void checkAfterEnd() {
		logStep("[step3] check list end");
		PurchaseLog.debug("[purchase] congratulations all flow passed successfully!!");
		// Reached only after the status pass that follows the purchase has succeeded.
		finishWithSuccess(PaymentTaskResult.empty());
	}

	public void checkPurchaseList(final CheckPosition position) {
		logStep("[stepX][%s] check list start", position.toString());
		try {
			// All owned items are queried, with no SKU list. If another query is in progress, the
			// task ends with an error.
			getHelper().queryInventory(true, null, null, new QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inv) {
					onPurchaseListResult(position, result, inv);
				}
			});
		} catch (IabAsyncInProgressException e) {
			e.printStackTrace();
			finishWithError(PaymentTaskResult.fromMessage(e.getMessage()));
		}
	}

	protected void onPurchaseListResult(CheckPosition position, IabResult result, Inventory inventory) {
		logStep("[stepX][%s] check list end", position);

		// A failed query ends the task. Otherwise only subscriptions pass the filter, and a null
		// inventory leaves the list null, which checkPurchaseStatus treats as nothing to check.
		if (result.isFailure()) {
			// 所持検査に失敗
			finishWithError(PaymentTaskResult.fromIabResult(result));

		} else {
			// 購入済みリストを取得
			List<PurchaseData> purchases = null;

			if (inventory != null) {
				PurchaseLog.debug("[purchase][stepX] inventory is not null");
				purchases = inventory.getPurchases(createInventoryFilter());
			}

			// ここに引数のPurchaseData集合を渡す。通常はinventoryからとってくるが、行いたい処理に合わせて
			// メソッドの構造を変えることを推奨する
			checkPurchaseStatus(position, purchases);
		}
	}

	/**
	 * Checks purchases one at a time, and each success advances index and checks the next. With
	 * three purchases, items 0, 1 and 2 are checked; after the third, index reaches 3 and
	 * onPurchaseStatusEnd runs. The first failing status ends the task with that status as the
	 * error. An empty or null list goes straight to the end step.
	 */
	protected void checkPurchaseStatus(final CheckPosition position, final List<PurchaseData> list) {
		logStep("[stepY][%s] purchase status check start", position.toString());

		if (list == null || list.isEmpty()) {
			PurchaseLog.debug("[purchase][stepY][%s] no subscription list found.", position.toString());
			onPurchaseStatusEnd(position);
			return;
		}

		// ここのpositionは適時考え抜いて実装すること
		PurchaseStatusCallback callback = new PurchaseStatusCallback() {
			private int index = 0;

			@Override
			public void onStatusChecked(PaymentTaskResult status, PurchaseData data, OnConsumeFinishedListener listener) {
				// Saves the status of every checked purchase, including a failing one, before
				// branching on it.
				saveStateWithStatus(data, status.getResponse());

				if (status.isSuccess()) {
					PurchaseLog.debug("[purchase][stepY][%s] PurchaseStatus onSuccess %d", position.toString(), index);

					// 次のデータを取得
					index++;

					if (index >= list.size()) {
						onPurchaseStatusEnd(position);
					} else {
						checkPurchaseStatus(list.get(index), this, null);
					}

				} else {
					PurchaseLog.debug("[purchase][stepY][%s] PurchaseStatus onFalse", position.toString());

					// 取得したステータスがエラーだった場合
					finishWithError(status);
				}
			}
		};

		// Starts the chain with the first item; the callback drives the rest.
		checkPurchaseStatus(list.get(0), callback, null);
	}

	/**
	 * {@link #checkPurchaseStatus(CheckPosition, List)}の呼び出し後の最終処理
	 *
	 * @param position
	 */
	protected void onPurchaseStatusEnd(CheckPosition position) {
		logStep("[stepY][%s] purchase status check end", position.toString());

		// before_payment continues to the purchase flow and after_payment finishes; any other
		// position ends the task with an error.
		if (position == CheckPosition.before_payment) {
			checkBeforeEnd();

		} else if (position == CheckPosition.after_payment) {
			checkAfterEnd();

		} else {
			PurchaseLog.error("[purchase][stepY][%s] purchase status check callback position is illegal.", position.toString());
			finishWithError(PaymentTaskResult.fromMessage("program logic error."));
		}
	}
}
