/*
 * Fetches product details for a growing set of SKU IDs from the billing helper and keeps them in a
 * map that is cached in an encrypted file. The constructor loads that cache, so entries fetched
 * earlier are available before any query. queryWithSkus adds IDs and runs start on a background
 * AsyncTask. When setup completes, onSetupComplete gathers every ID collected so far, and
 * queryInventory requests them in batches of 20, merging the batches into one Inventory.
 * onSkuInfoResult copies each non-null SkuInfo into the map, and a successful finish rewrites the
 * cache file.
 */
package jp.dorravel.lib.payment.v3.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.dorravel.lib.payment.common.IO;
import jp.dorravel.lib.payment.common.PurchaseLog;
import jp.dorravel.lib.payment.v3.IabHelper.IabAsyncInProgressException;
import jp.dorravel.lib.payment.v3.IabListener.QueryInventoryFinishedListener;
import jp.dorravel.lib.payment.v3.IabResult;
import jp.dorravel.lib.payment.v3.Inventory;
import jp.dorravel.lib.payment.v3.Inventory.InventoryFilter;
import jp.dorravel.lib.payment.v3.PurchaseType;
import jp.dorravel.smartnovel.common.util.Security;
import jp.dorravel.lib.payment.v3.SkuInfo;

public class SkuListTask extends PaymentTask {

	/**
	 * Details keyed by SKU ID, filled from the cache file and from query results; entries are
	 * overwritten but never removed.
	 */
	private Map<String, SkuInfo> skuInfos;

	/**
	 * SKU IDs gathered across calls; because this is a set, duplicates collapse and request order
	 * is not kept.
	 */
	private Set<String> skuIds;

	public SkuListTask(Context context, String publicKey) {
		super(context, publicKey);

		// init both creates the collections and loads the cache, so entries from earlier runs can
		// be read right after construction.
		init();
	}

	protected void init() {

		skuInfos = new HashMap<String, SkuInfo>();
		skuIds = new HashSet<String>();

		setOnPurchaseFinishListener(new OnPurchaseFinishListener() {
			@Override
			public void onPurchaseSuccess(PaymentTaskResult result) {
				PurchaseLog.debug("[sku_list_task] onSuccess");
				saveToFile(getCacheFile());
			}

			@Override
			public void onPurchaseCancel(PaymentTaskResult result) {
				PurchaseLog.debug("[sku_list_task] onCancel");
			}

			@Override
			public void onPurchaseError(PaymentTaskResult result) {
				PurchaseLog.debug("[sku_list_task] onError");
			}
		});

		// Merges the cache into the map just created; if the file is missing, the map stays empty.
		loadFromFile(getCacheFile());
	}

	protected GsonBuilder createGsonBuilder() {
		return new GsonBuilder();
	}

	protected Map<String, SkuInfo> getSkuInfoMap() {
		return skuInfos;
	}

	protected File getCacheFile() {
		return new File(getContext().getCacheDir(), ".sku_list_task.dat");
	}

	/**
	 * Sends one inventory query for the given batch and logs each requested ID; the listener
	 * receives the result asynchronously.
	 */
	private void updateSkuInfo(List<String> list, QueryInventoryFinishedListener listener) {
		PurchaseLog.debug("[sku_list_task] step1UpdateSkuInfo");

		if (list == null || list.isEmpty()) {
			PurchaseLog.debug("[sku_list_task] request sku list is empty");
		}
		else {
			for (String sku : list) {
				PurchaseLog.debug("[sku_list_task] request sku : %s", sku);
			}
		}

		try {
			// If another async query is already running, the listener is never called, so the task
			// ends with an error here.
			getHelper().queryInventory(true, list, null, listener);
		} catch (IabAsyncInProgressException e) {
			e.printStackTrace();
			finishWithError(PaymentTaskResult.fromMessage(e.getMessage()));
		}
	}

	/**
	 * On failure the task ends with an error and the map is left unchanged. On success every
	 * non-null SkuInfo is stored under its own SKU ID, replacing older entries, and the task
	 * finishes successfully, which also saves the cache. A null inventory still counts as success,
	 * with nothing added.
	 */
	protected void onSkuInfoResult(IabResult result, Inventory inventory) {
		PurchaseLog.debug("[sku_list_task] onStep1UpdateSkuInfo");
		if (result.isFailure()) {
			PurchaseLog.debug("[sku_list_task] request failure. %s", result.getMessage());
			finishWithError(PaymentTaskResult.fromIabResult(result));
		} else {
			PurchaseLog.debug("[sku_list_task]");

			if (inventory != null) {
				List<SkuInfo> skuInfoList = inventory.getSkuInfoList();
				if (skuInfoList != null) {
					for (SkuInfo sku : skuInfoList) {
						if (sku != null) {
							addSkuInfo(sku.getSku(), sku);
						}
					}
				}
			}

			finishWithSuccess(PaymentTaskResult.empty());
		}
	}

	public void queryWithSkus(String... skus) {
		addSkuIds(skus);
		startAsync(null);
	}

	/**
	 * Adds the non-null arguments to skuIds, then returns a new list holding the whole set, so the
	 * result also includes IDs from earlier calls.
	 */
	public List<String> getSkus(String... skus) {
		List<String> list = new ArrayList<String>();

		if (skus != null && skus.length > 0) {
			for (String sku : skus) {
				if (sku != null) {
					skuIds.add(sku);
				}
			}
		}

		if (skuIds != null) {
			for (String sku : skuIds) {
				list.add(sku);
			}
		}

		return list;
	}

	/**
	 * Queries the list in batches of 20 by passing the same anonymous listener again after each
	 * result, with index counting completed batches. With 45 IDs: the first request covers 0..20;
	 * at index 1 (20 < 45) it requests 20..40; at index 2 (40 < 45) it requests 40..60, clipped to
	 * 45; at index 3 (60 >= 45) it reports the merged inventory. A failing batch stops the chain.
	 */
	protected void queryInventory(final List<String> list) {
		final Inventory allInventory = new Inventory();

		updateSkuInfo(sliceList(list, 0, 20), new QueryInventoryFinishedListener() {
			private int index = 0;

			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				allInventory.merge(inventory);

				if (result.isFailure()) {
					// 失敗
					onSkuInfoResult(result, allInventory);

				} else if (++index * 20 >= list.size()) {
					// データがなくなった！
					onSkuInfoResult(result, allInventory);

				} else {
					// 次のリクエストへ
					int start = 20 * index;
					int end = 20 * (index + 1);
					updateSkuInfo(sliceList(list, start, end), this);
				}
			}
		});
	}

	/**
	 * Returns list.subList(start, min(end, size)); the caller keeps start below the size because
	 * it stops once index*20 reaches it.
	 */
	private <T> List<T> sliceList(List<T> list, int start, int end) {
		if (list == null) {
			return null;
		} else {
			return list.subList(start, (list.size() < end) ? list.size() : end);
		}
	}

	public SkuInfo getSkuInfo(String sku) {
		return skuInfos.get(sku);
	}

	public SkuListTask addSkuInfo(String sku, SkuInfo skuInfo) {
		skuInfos.put(sku, skuInfo);
		return this;
	}

	public SkuListTask addSkuInfos(Map<String, SkuInfo> infos) {
		if (infos != null && infos.entrySet() != null) {
			for (Map.Entry<String, SkuInfo> info : infos.entrySet()) {
				skuInfos.put(info.getKey(), info.getValue());
			}
		}
		return this;
	}

	protected SkuListTask addSkuIds(String... skus) {
		if (skus != null && skus.length > 0) {
			for (String sku : skus) {
				skuIds.add(sku);
			}
		}

		return this;
	}

	/**
	 * Serialises the whole map to JSON with Gson and writes it encrypted through Security.encrypt;
	 * loadFromFile must decrypt with the same key string for the cache to be readable.
	 */
	public void saveToFile(File file) {
		Map<String, SkuInfo> skuInfoMap = getSkuInfoMap();
		String json = createGsonBuilder().create().toJson(skuInfoMap);

		String encrypted = Security.encrypt(getContext(), "0123456789abcdef", json);
		IO.writeFile(file, encrypted);
	}

	/**
	 * Reads, decrypts and parses the file back into a map and merges it in, so cached entries
	 * replace existing ones with the same IDs.
	 */
	public void loadFromFile(File file) {
		if (file.exists()) {

			String content = IO.readFile(file);
			String json = Security.decrypt(getContext(), "0123456789abcdef", content);
			Map<String, SkuInfo> skuInfoMap = createGsonBuilder().create().fromJson(json,
					new TypeToken<Map<String, SkuInfo>>() {}.getType());

			addSkuInfos(skuInfoMap);
		}
	}

	@Override
	public PaymentTask start(PurchaseType purchaseType, String sku) {

		return super.start(purchaseType, sku);
	}

	/**
	 * Prepares the helper on the calling thread, then runs start with type inapp on an AsyncTask
	 * background thread. The method returns at once, and results arrive through the finish
	 * callbacks.
	 */
	public PaymentTask startAsync(final String sku) {
		PurchaseLog.debug("[sku_list_task] startWithAsync: %s", sku);
		ensureHelper();

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				start(PurchaseType.inapp, sku);
				return null;
			}
		}.execute();

		return this;
	}

	@Override
	protected void onSetupComplete() {
		PurchaseLog.debug("[sku_list_task] onStartStepAction");
		// Combines the SKU given to start with all IDs collected so far and queries them together.
		queryInventory(getSkus(getSku()));
	}

	@Override
	protected void finishWithSuccess(PaymentTaskResult result) {
		// Saves the cache first, so every successful finish persists the current map.
		saveToFile(getCacheFile());
		super.finishWithSuccess(result);
	}

	@Override
	protected InventoryFilter createInventoryFilter() {
		return null;
	}
}
