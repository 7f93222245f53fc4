/*
 * Drives the shop screen inside MainActivity. Tests open it with a FragmentMessage, read its rows,
 * tap the buy and offer-wall buttons, and feed PurchaseActivity's result back to the activity.
 * openShop waits until the list has an adapter; tap brings the row on screen before clicking it;
 * buy runs the PurchaseActivity started for result and returns its result code through
 * receiveResult. Tests that need the offer providers first dispatch the os_id native call. Only
 * the verified-purchase test starts GameServerStub, which tearDown stops.
 */
package jp.dorravel.smartnovel.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.noah.offer.NoahOffers;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.dorravel.lib.payment.v3.IabHelper;
import jp.dorravel.lib.payment.v3.PurchaseType;
import jp.dorravel.smartnovel.common.ads.TapjoyHelper;
import jp.dorravel.smartnovel.common.api.native_call.NativeCallDispatcher;
import jp.dorravel.smartnovel.common.business.ModelLocator;
import jp.dorravel.smartnovel.common.presentation.activity.MainActivity;
import jp.dorravel.smartnovel.common.presentation.activity.PurchaseActivity;
import jp.dorravel.smartnovel.common.presentation.fragment.FragmentDirector;
import jp.dorravel.smartnovel.common.presentation.fragment.FragmentMessage;
import jp.dorravel.smartnovel.common.presentation.fragment.JsViewFragment;
import jp.dorravel.smartnovel.common.presentation.fragment.PaymentErrorDialogFragment;
import jp.dorravel.smartnovel.common.presentation.fragment.ShopFragment;
import jp.dorravel.smartnovel.common.presentation.fragment.StartGameFragment;
import jp.dorravel.smartnovel.kano.R;
import jp.dorravel.stub.server.GameServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Passed as the shop's CallbackUrl. After a verified purchase the web view loads this URL.
     */
    private static final String CALLBACK = "https://kano.apphost.example/shop/done";
    private Context ctx;
    private MainActivity activity;
    private GameServerStub server;

    @Before
    public void setUp() throws Exception {
        ctx = Host.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private Fragment main() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private String dispatch(String pathAndQuery) {
        return new NativeCallDispatcher().dispatch(Uri.parse("http://x/native/device/" + pathAndQuery)).getContent();
    }

    private ListView openShop() throws Exception {
        // The test waits for both the ShopFragment and an adapter on its list, since the items
        // load after the fragment appears.
        FragmentDirector.post(new FragmentMessage().setTransition(FragmentMessage.Transition.Shop)
                .putParam("CallbackUrl", CALLBACK));
        Host.until(() -> main() instanceof ShopFragment && list().getAdapter() != null);
        return list();
    }

    private ListView list() {
        return main().getView().findViewById(R.id.shop_list);
    }

    private String rows() {
        StringBuilder text = new StringBuilder();
        // Each row is built fresh with no view to reuse, so rows off screen are included as "title
        // description;".
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            View row = list().getAdapter().getView(i, null, list());
            text.append(((TextView) row.findViewById(R.id.shop_item_title)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.shop_item_description)).getText()).append(';');
        }
        return text.toString();
    }

    private void tap(int row) throws Exception {
        // Rows must be on screen: a click on a detached view leaves ButterKnife's debounce off.
        list().setSelection(row);
        // Advances the main looper clock so the list lays out around the selected row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // ListView children are only the visible rows, so the child index is the row minus the
        // first visible position.
        list().getChildAt(row - list().getFirstVisiblePosition()).findViewById(R.id.btn_buy).performClick();
        // A condition that is already true makes Host.until idle the main looper exactly once.
        Host.until(() -> true);
    }

    private String loaded() throws Exception {
        // The test waits until a JsViewFragment is current and its web view has loaded a URL.
        Host.until(() -> main() instanceof JsViewFragment && web().getLastLoadedUrl() != null);
        return web().getLastLoadedUrl();
    }

    private ShadowWebView web() {
        return shadowOf((WebView) main().getView().findViewById(R.id.webview));
    }

    /** Buys the first coin row through PurchaseActivity and hands its result back; returns the result code. */
    private int buy() throws Exception {
        openShop();
        tap(0);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The tap started PurchaseActivity for result; the test builds it from that same intent.
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, started.intent).setup().get();
        Host.until(purchase::isFinishing);
        int code = shadowOf(purchase).getResultCode();
        // Hands the result back to MainActivity as the platform would, then idles once so
        // MainActivity acts on it.
        shadowOf(activity).receiveResult(started.intent, code, shadowOf(purchase).getResultIntent());
        Host.until(() -> true);
        return code;
    }

    @Test
    public void osIdThenShopListsItemsAndOfferRows() throws Exception {
        IabHelper.registerSku("coin.100", PurchaseType.inapp, "$0.99");
        // An os_id with an ID makes Noah offers available, sets the Tapjoy user ID and readies
        // Tapjoy content.
        dispatch("os_id?id=X");
        assertTrue(ModelLocator.getInstance().getNoahClientModel().getClient().isOfferAvailable());
        assertEquals("X", Tapjoy.getUserID());
        assertTrue(TapjoyHelper.getInstance().isContentReady());

        openShop();
        main().getView().findViewById(R.id.shop_btn_close).performClick();
        Host.until(() -> main() instanceof StartGameFragment);

        // Once the store has answered (its details are cached), the shop shows the store price.
        Host.until(() -> new File(ctx.getCacheDir(), ".sku_list_task.dat").exists());
        openShop();
        // Three coin rows come first, the first showing the registered $0.99 price, then the Noah
        // and Tapjoy free-coin rows at positions 3 and 4.
        assertEquals("100 coins $0.99;500 coins ¥600;1200 coins ¥1,200;Noah Free coins;Tapjoy Free coins;", rows());
        main().getView().findViewById(R.id.shop_btn_coin_info).performClick();
        assertEquals("https://kano.apphost.example/native/information/coin", loaded());
    }

    @Test
    public void offerWallRowsShowOffers() throws Exception {
        dispatch("os_id?id=X");
        openShop();
        // The shown count is static and may already be above zero, so the assertions compare
        // against this starting value.
        int shown = TJPlacement.getShownCount();
        tap(4);
        assertEquals(shown + 1, TJPlacement.getShownCount());
        // The content is used up, so the next tap requests new content and shows it.
        tap(4);
        assertEquals(shown + 2, TJPlacement.getShownCount());
        // A row that showed the ad's get button shows the buy button again when reused for a coin.
        View reused = list().getAdapter().getView(0, list().getAdapter().getView(4, null, list()), list());
        assertTrue(((ImageButton) reused.findViewById(R.id.btn_buy)).getDrawable() instanceof BitmapDrawable);
        int offers = NoahOffers.getShownCount();
        tap(3);
        assertEquals(offers + 1, NoahOffers.getShownCount());
    }

    @Test
    public void leavingShopBeforeItemsLoadIsSafe() throws Exception {
        FragmentDirector.post(new FragmentMessage().setTransition(FragmentMessage.Transition.Shop)
                .putParam("CallbackUrl", CALLBACK));
        activity.getSupportFragmentManager().executePendingTransactions();
        FragmentDirector.goBack();
        activity.getSupportFragmentManager().executePendingTransactions();
        Thread.sleep(200);
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        final List<Throwable> crashes = new ArrayList<>();
        // Exceptions thrown on the test thread while the looper idles are collected, not left to
        // fail the run. The old handler is restored in finally.
        main.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Host.until(() -> main() instanceof StartGameFragment);
        } finally {
            main.setUncaughtExceptionHandler(handler);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void infoReportsNoahErrorOnlyWhenSet() {
        // No error_code appears until an os_id with an empty ID sets NO_OS_ID.
        assertFalse(dispatch("info").contains("error_code"));
        dispatch("os_id?id=");
        assertTrue(dispatch("info").contains("\"error_code\":\"NO_OS_ID\""));
    }

    @Test
    public void buyUnpaidCancelsAndStaysInShop() throws Exception {
        // Without setPaid the purchase returns RESULT_CANCELED and the shop stays on screen.
        assertEquals(Activity.RESULT_CANCELED, buy());
        assertTrue(main() instanceof ShopFragment);
    }

    @Test
    public void buyPaidIsVerifiedAndOpensCallback() throws Exception {
        ModelLocator.getInstance().getAppConfigModel().setEnvironment("local");
        server = new GameServerStub(GameServerStub.DEFAULT_PORT);
        server.start();
        IabHelper.setPaid(true);
        // With the server up and the purchase paid, verification succeeds and the web view loads
        // CALLBACK.
        assertEquals(Activity.RESULT_OK, buy());
        assertEquals(CALLBACK, loaded());
    }

    @Test
    public void buyRefusedShowsPaymentErrorAndOkGoesBack() throws Exception {
        ModelLocator.getInstance().getAppConfigModel().setEnvironment("local");
        // The local environment is chosen but no GameServerStub is started here. The paid purchase
        // therefore comes back as RESULT_FIRST_USER.
        IabHelper.setPaid(true);
        assertEquals(Activity.RESULT_FIRST_USER, buy());
        // The error dialog is added under the tag "dialog"; pressing its positive button returns
        // to StartGameFragment.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof PaymentErrorDialogFragment);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(() -> main() instanceof StartGameFragment);
    }
}
