/*
 * Exercises the in-app billing flow on Robolectric: ConsumeTask with its status check replaced,
 * PurchaseActivity, SkuListTask's query and encrypted cache, the payment-state database and its
 * upgrade, and receipt checks against GameServerStub. Each test begins with Host.start(), which
 * clears static singletons and calls IabHelper.reset(), so a paid flag or registered SKU from one
 * test does not reach the next. Asynchronous work is awaited with Host.until, which idles the main
 * looper and polls a condition. The listeners route every callback into finish, whose outcome and
 * result the tests then assert.
 */
package jp.dorravel.lib.payment;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.j256.ormlite.table.DatabaseTableConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import jp.dorravel.lib.payment.common.BasePurchaseActivity;
import jp.dorravel.lib.payment.common.IO;
import jp.dorravel.lib.payment.common.db.entity.PaymentState;
import jp.dorravel.lib.payment.common.db.model.PaymentStateModel;
import jp.dorravel.lib.payment.v3.IabHelper;
import jp.dorravel.lib.payment.v3.IabHelperInterface;
import jp.dorravel.lib.payment.v3.IabListener;
import jp.dorravel.lib.payment.v3.IabResult;
import jp.dorravel.lib.payment.v3.PurchaseData;
import jp.dorravel.lib.payment.v3.PurchaseType;
import jp.dorravel.lib.payment.v3.task.ConsumeTask;
import jp.dorravel.lib.payment.v3.task.PaymentTask;
import jp.dorravel.lib.payment.v3.task.PaymentTaskResult;
import jp.dorravel.lib.payment.v3.task.SkuListTask;
import jp.dorravel.smartnovel.common.Host;
import jp.dorravel.smartnovel.common.api.client.PaymentClient;
import jp.dorravel.smartnovel.common.api.native_call.NativeCallDispatcher;
import jp.dorravel.smartnovel.common.business.ModelLocator;
import jp.dorravel.smartnovel.common.presentation.activity.PurchaseActivity;
import jp.dorravel.stub.server.GameServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private Context context;
    private GameServerStub server;
    /**
     * Purchases handed to the status checker, in order. JUnit makes a new instance per test, so
     * the list starts empty each time. An empty list shows the checker was never reached, and
     * checked.get(0) supplies the order ID to look for in the log.
     */
    private final List<PurchaseData> checked = new ArrayList<>();
    /**
     * Holds "success", "cancel" or "error". consume sets it back to null and waits until it is set
     * again, so a second consume in the same test waits for its own callback.
     */
    private String outcome;
    private PaymentTaskResult result;

    @Before
    public void setUp() throws Exception {
        // Host.start() resets static state and runs the application's onCreate, returning the
        // application used as the context throughout.
        context = Host.start();
    }

    @After
    public void tearDown() {
        // Only tests that start a server set this field, so the others have nothing to stop.
        if (server != null) {
            server.stop();
        }
    }

    private void startServer() throws Exception {
        server = new GameServerStub(GameServerStub.DEFAULT_PORT);
        server.start();
        ModelLocator.getInstance().getAppConfigModel().setEnvironment("local");
    }

    /** Runs a ConsumeTask whose status checker answers the given HTTP code. */
    private void consume(String sku, final int code) throws Exception {
        outcome = null;
        // ConsumeTask is given a set-up Activity built by Robolectric.
        ConsumeTask task = new ConsumeTask(Robolectric.buildActivity(Activity.class).setup().get(), "");
        // Replaces the server round trip: the checker records the purchase and answers at once
        // with the result mapped from the given HTTP code, then hands control back through
        // callback.onStatusChecked.
        task.setStatusChecker((data, callback, listener) -> {
            checked.add(data);
            callback.onStatusChecked(PaymentTaskResult.fromHttpCode(code), data, listener);
        });
        task.setOnPurchaseFinishListener(new PaymentTask.OnPurchaseFinishListener() {
            public void onPurchaseSuccess(PaymentTaskResult r) { finish("success", r); }
            public void onPurchaseCancel(PaymentTaskResult r) { finish("cancel", r); }
            public void onPurchaseError(PaymentTaskResult r) { finish("error", r); }
        });
        task.start(PurchaseType.inapp, sku);
        // Returns once any of the three callbacks has fired; Host.until fails after 500 rounds of
        // idling plus a 10 ms sleep.
        Host.until(() -> outcome != null);
    }

    private void finish(String what, PaymentTaskResult r) {
        outcome = what;
        result = r;
    }

    private List<PurchaseData> owned() throws Exception {
        final List<List<PurchaseData>> found = new ArrayList<>();
        // A fresh IabHelper queries the inventory. getPurchases(null) is the list the tests count,
        // and a purchase that was never consumed stays in it.
        new IabHelper(context, "").queryInventory(false, null, null,
                (r, inventory) -> found.add(inventory.getPurchases(null)));
        Host.until(() -> !found.isEmpty());
        return found.get(0);
    }

    @Test
    public void unpaidPurchaseIsCancelled() throws Exception {
        // Without IabHelper.setPaid(true) the purchase ends as a cancel before any status check,
        // which is why checked stays empty.
        consume("coin.100", 200);
        assertEquals("cancel", outcome);
        assertTrue(checked.isEmpty());
    }

    @Test
    public void paidPurchaseIsConsumedAndLogged() throws Exception {
        IabHelper.setPaid(true);
        consume("coin.100", 200);
        assertEquals("success", outcome);
        // The purchase was made in this run, so it is not marked restored.
        assertFalse(result.isRestored());
        // A purchase that reaches success has been consumed, so nothing is left owned.
        assertTrue(owned().isEmpty());
        // J14: the stored state keeps the checker's 200 after the consume saved it again with -1
        String log = new NativeCallDispatcher().dispatch(Uri.parse("http://x/native/device/payment_log")).getContent();
        assertTrue(log, log.contains("\"orderId\":\"" + checked.get(0).getOrderId() + "\""));
        assertTrue(log, log.contains("\"status\":200"));
    }

    @Test
    public void refusedPurchaseStaysOwnedAndIsRestoredNextTime() throws Exception {
        IabHelper.setPaid(true);
        // Status 400 ends in onPurchaseError carrying 400, and the purchase is not consumed, so
        // one stays owned.
        consume("coin.100", 400);
        assertEquals("error", outcome);
        assertEquals(400, result.getResponse());
        assertEquals(1, owned().size());

        // The next consume, even for a different SKU, ends in a success marked restored, and
        // afterwards nothing is owned.
        consume("coin.500", 200);
        assertEquals("success", outcome);
        assertTrue(result.isRestored());
        assertTrue(owned().isEmpty());
    }

    @Test
    public void httpCodesMapToResults() {
        // Each listed code maps to a result with the same response. For example, 401 yields
        // response 401, which isSuccess rejects.
        for (int code : new int[] {200, 400, 401, 403, 408, 500}) {
            assertEquals(code, PaymentTaskResult.fromHttpCode(code).getResponse());
        }
        // 502 is not in the list, so it falls to response 600, and its message still carries
        // "502".
        PaymentTaskResult other = PaymentTaskResult.fromHttpCode(502);
        assertEquals(600, other.getResponse());
        assertTrue(other.getMessage().contains("502"));
        assertTrue(PaymentTaskResult.fromHttpCode(200).isSuccess());
        assertFalse(PaymentTaskResult.fromHttpCode(401).isSuccess());
    }

    @Test
    public void subscriptionSucceedsThroughPurchaseActivity() throws Exception {
        startServer();
        // sub.month is registered as a subscription priced ¥500.
        IabHelper.registerSku("sub.month", PurchaseType.subs, "¥500");
        IabHelper.setPaid(true);
        final PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class,
                BasePurchaseActivity.createIntent(context, PurchaseActivity.class,
                        BasePurchaseActivity.createArguments(PurchaseType.subs, "sub.month"))).setup().get();
        // The purchase runs during and after setup; the test waits until the activity calls
        // finish.
        Host.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The first stored payment state keeps the 200 status from this purchase.
        assertEquals(200, new PaymentStateModel(context).findAll().get(0).getStatus());
    }

    @Test
    public void requestWithoutSkuFinishesWithError() {
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class,
                BasePurchaseActivity.createIntent(context, PurchaseActivity.class,
                        BasePurchaseActivity.createArguments(PurchaseType.inapp, ""))).setup().get();
        // An empty SKU fails the intent check during setup, so the activity is already finishing
        // without any waiting.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertEquals("[purchase] checkIntent false",
                shadowOf(activity).getResultIntent().getBundleExtra("bundle").getString("error"));
    }

    @Test
    public void skuDetailsAreQueriedInBatchesAndCachedEncrypted() throws Exception {
        // Registers 45 SKUs, sku.0 to sku.44, priced ¥0 to ¥44; sku.44 is therefore the ¥44
        // asserted below.
        String[] skus = new String[45];
        for (int i = 0; i < skus.length; i++) {
            skus[i] = "sku." + i;
            IabHelper.registerSku(skus[i], PurchaseType.inapp, "¥" + i);
        }
        final File cache = new File(context.getCacheDir(), ".sku_list_task.dat");
        SkuListTask task = new SkuListTask(context, "");
        task.queryWithSkus(skus);
        // The cache file shows that the query has finished and its details have been written.
        Host.until(cache::exists);
        for (String sku : skus) {
            assertEquals(sku, task.getSkuInfo(sku).getSku());
        }

        // After the reset no SKUs are registered, so the new task can answer only from the cache.
        // sku.45 was never registered and gives null. The cache file does not contain the plain
        // text "sku.44", so the details are stored encrypted.
        IabHelper.reset();
        SkuListTask next = new SkuListTask(context, "");
        assertEquals("¥44", next.getSkuInfo("sku.44").getPrice());
        assertNull(next.getSkuInfo("sku.45"));
        assertFalse(IO.readFile(cache).contains("sku.44"));
    }

    @Test
    public void skuQueryEndsWithErrorWhileStoreIsBusy() throws Exception {
        // A dynamic proxy for IabHelperInterface. startSetup reports success with IabResult(0,
        // "ok"), queryInventory throws IabAsyncInProgressException, and every other method returns
        // null.
        final IabHelperInterface busy = (IabHelperInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IabHelperInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startSetup")) {
                        ((IabListener.OnIabSetupFinishedListener) args[0]).onIabSetupFinished(new IabResult(0, "ok"));
                    } else if (method.getName().equals("queryInventory")) {
                        throw new IabHelper.IabAsyncInProgressException("busy");
                    }
                    return null;
                });
        // createHelper is overridden so that the task uses the busy proxy in place of a real
        // helper.
        SkuListTask task = new SkuListTask(context, "") {
            @Override
            protected IabHelperInterface createHelper() {
                return busy;
            }
        };
        task.setOnPurchaseFinishListener(new PaymentTask.OnPurchaseFinishListener() {
            public void onPurchaseSuccess(PaymentTaskResult r) { finish("success", r); }
            public void onPurchaseCancel(PaymentTaskResult r) { finish("cancel", r); }
            public void onPurchaseError(PaymentTaskResult r) { finish("error", r); }
        });
        task.queryWithSkus("coin.100");
        // The busy exception must end in a callback; if none fired, Host.until would fail the
        // test.
        Host.until(() -> outcome != null);
        assertEquals("error", outcome);
    }

    @Test
    public void purchaseEndsWhenItsLogCannotBeWritten() throws Exception {
        // a database left without its tables, as a failed onCreate leaves it
        File file = context.getDatabasePath(".purchase_state.db");
        // openOrCreateDatabase needs the parent directory to exist.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // A nonzero version makes SQLiteOpenHelper skip onCreate, so the payment-state table is
        // never created.
        db.setVersion(2);
        db.close();
        consume("coin.100", 200);
        // The payment state cannot be saved to the missing table, and the purchase ends as a
        // cancel.
        assertEquals("cancel", outcome);
    }

    @Test
    public void version1DatabaseIsUpgraded() {
        // ORMLite derives the lower-case table name "paymentstate", the same name as the table
        // created by hand below.
        assertEquals("paymentstate", DatabaseTableConfig.extractTableName(PaymentState.class));
        File file = context.getDatabasePath(".purchase_state.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version-1 schema has no item-type or database-version column. The old row must still
        // load after the upgrade.
        db.execSQL("CREATE TABLE paymentstate (id INTEGER PRIMARY KEY AUTOINCREMENT, created_at VARCHAR,"
                + " order_id VARCHAR UNIQUE, purchase_token VARCHAR, status INTEGER, purchase_state INTEGER,"
                + " original_data VARCHAR, updated_at VARCHAR)");
        db.execSQL("INSERT INTO paymentstate (order_id, status) VALUES ('old', 200)");
        // Version 1 makes the open helper run its upgrade the next time the file is opened.
        db.setVersion(1);
        db.close();

        // Opening through PaymentStateModel triggers the upgrade. The old row then reads item type
        // "inapp" and database version 1.
        List<PaymentState> states = new PaymentStateModel(context).findAll();
        assertEquals(1, states.size());
        assertEquals(Integer.valueOf(1), states.get(0).getDatabaseVersion());
        assertEquals("inapp", states.get(0).getItemType());
    }

    @Test
    public void receiptCheckNeedsAuthorization() throws Exception {
        startServer();
        // A receipt holding only an order ID and product ID, with an empty signature.
        PurchaseData receipt = new PurchaseData(PurchaseType.inapp, "{\"orderId\":\"o1\",\"productId\":\"coin.100\"}", "");
        // The model's client goes to the local environment and gets 200. A PaymentClient built
        // directly and called with a null argument gets 401 for the same receipt.
        assertEquals(200, ModelLocator.getInstance().getPaymentClientModel().purchase(receipt)
                .toBlocking().single().getStatus());
        assertEquals(401, new PaymentClient("http://localhost:18080")
                .verifyReceipt(context, "1", null, receipt).getStatus());
    }
}
