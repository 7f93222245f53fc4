/*
 * Verifies a purchase receipt on the server. On subscription it gathers the HTTP config, the
 * current app config and a fresh app-bundle entity through the locator, then creates a
 * PaymentClient for the config URL. It emits the verifyReceipt response and completes.
 */
package jp.dorravel.smartnovel.common.business.model;

import jp.dorravel.lib.payment.v3.PurchaseData;
import jp.dorravel.smartnovel.common.api.client.PaymentClient;
import jp.dorravel.smartnovel.common.business.ModelLocator;
import jp.dorravel.smartnovel.common.business.model.entity.AppBundleEntity;
import jp.dorravel.smartnovel.common.business.model.entity.AppConfigEntity;
import jp.dorravel.smartnovel.common.business.model.entity.HttpConfigEntity;
import jp.dorravel.smartnovel.common.util.SerializerException;

import retrofit.client.Response;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

public class PaymentClientModel extends Model {
    /**
     * A new client is made for each purchase, pointed at the current environment's URL; subclasses
     * can override this to supply another client.
     */
    protected PaymentClient createClient(String endpoint) {
        return new PaymentClient(endpoint);
    }

    public Observable<Response> purchase(final PurchaseData data) {
        return Observable.create(
                new OnSubscribe<Response>() {
                    @Override
                    public void call(Subscriber<? super Response> subscriber) {
                        try {
                            // Order matters only for failure: buildConfig's SerializerException
                            // stops the call before the environment lookup or any request.
                            HttpConfigEntity config = ModelLocator.getLocator(getContext())
                                    .getHttpConfigModel().buildConfig();
                            // Throws IllegalStateException when the stored environment is unknown;
                            // that exception is not turned into onError here.
                            AppConfigEntity appConfig = ModelLocator.getLocator(getContext())
                                    .getAppConfigModel().getCurrentEntity();
                            AppBundleEntity appBundle = ModelLocator.getLocator(getContext())
                                    .getAppBundleModel().createEntity();
                            // The request carries the bundle's version code as a string and an
                            // authorization header derived from the user config, along with the
                            // purchase data.
                            subscriber.onNext(
                                createClient(appConfig.url).verifyReceipt(getContext(),
                                    appBundle.getVersionCode().toString(),
                                    config.getAuthorizationHeader(getContext()),
                                    data)
                            );
                            subscriber.onCompleted();
                        } catch (SerializerException e) {
                            subscriber.onError(e);
                        }
                    }
                });
    }

}
