/*
 * Launcher activity that sets up the fragment director, the event bus and the notification
 * callback in onCreate. It then handles three kinds of bus events on the main thread: navigation
 * messages, native calls and shop row taps. A coin row starts PurchaseActivity for a result and
 * remembers its callback URL, which onActivityResult opens when the purchase succeeds or is
 * restored.
 */
package jp.dorravel.smartnovel.common.presentation.activity;

import android.content.Intent;
import android.os.Bundle;

import com.unicon_ltd.konect.sdk.KonectNotifications;

import de.greenrobot.event.EventBus;

import jp.dorravel.lib.payment.common.BasePurchaseActivity;
import jp.dorravel.lib.payment.v3.PurchaseType;
import jp.dorravel.smartnovel.common.ads.TapjoyHelper;
import jp.dorravel.smartnovel.common.api.fello.NotificationsCallback;
import jp.dorravel.smartnovel.common.api.native_call.call.NativeCall;
import jp.dorravel.smartnovel.common.business.ModelLocator;
import jp.dorravel.smartnovel.common.business.model.entity.ShopEntity;
import jp.dorravel.smartnovel.common.presentation.fragment.FragmentDirector;
import jp.dorravel.smartnovel.common.presentation.fragment.FragmentMessage;
import jp.dorravel.smartnovel.kano.R;

/**
 * Launcher: hosts the main fragment and the drawer, and carries out what the event bus brings.
 */
public class MainActivity extends AdvertisementBaseActivity {

    /**
     * Request code of the purchase activity; onActivityResult ignores results with any other code.
     */
    private static final int REQUEST_PURCHASE = 1;

    /**
     * Label (the shop's callback URL) of the row being bought.
     */
    private String callbackUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FragmentDirector.setActivity(this);
        // Registered here and unregistered in onDestroy, so events arrive only while this activity
        // exists.
        EventBus.getDefault().register(this);
        KonectNotifications.setCallback(new NotificationsCallback());
        // A restored instance skips this and keeps the fragments it already has.
        if (savedInstanceState == null) {
            FragmentDirector.navigate(new FragmentMessage());
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cleared before super.onDestroy, so the director stops holding this finishing activity.
        FragmentDirector.clearActivity();
        super.onDestroy();
    }

    public void onEventMainThread(FragmentMessage message) {
        FragmentDirector.navigate(message);
    }

    public void onEventMainThread(NativeCall call) {
        call.execute();
    }

    public void onEventMainThread(ShopEntity entity) {
        // Tapjoy is checked first, so a row that is a Tapjoy ad and also has the Noah id shows the
        // Tapjoy wall.
        if (entity.isTapjoyAd()) {
            TapjoyHelper.getInstance().showOfferWall(this);
        } else if (entity.isNoahShop()) {
            ModelLocator.getLocator(this).getNoahClientModel().getClient().showOffers(this);
        } else {
            // Kept until the result comes back, where it becomes the URL to open; a later tap
            // replaces it.
            callbackUrl = entity.getLabel();
            startActivityForResult(BasePurchaseActivity.createIntent(this, PurchaseActivity.class,
                    BasePurchaseActivity.createArguments(PurchaseType.inapp, entity.getId())), REQUEST_PURCHASE);
        }
    }

    /**
     * Success or restoration opens the shop's callback URL, an error the payment error dialog; a
     * cancel leaves the shop as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PURCHASE) {
            return;
        }
        // RESULT_FIRST_USER + 1 is handled like RESULT_OK. Any other code besides
        // RESULT_FIRST_USER, such as RESULT_CANCELED (0), navigates nowhere.
        if (resultCode == RESULT_OK || resultCode == RESULT_FIRST_USER + 1) {
            FragmentDirector.navigate(new FragmentMessage()
                    .setTransition(FragmentMessage.Transition.JsView)
                    .putParam("JsView.UrlOrPath", callbackUrl));
        } else if (resultCode == RESULT_FIRST_USER) {
            FragmentDirector.navigate(new FragmentMessage()
                    .setTransition(FragmentMessage.Transition.PaymentErrorDialog));
        }
    }
}
