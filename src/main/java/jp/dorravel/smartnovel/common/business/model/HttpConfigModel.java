/*
 * Builds the configuration for HTTP calls from the stored user and a fresh app-bundle entity, both
 * fetched through the locator. It offers this either directly, where it may throw
 * SerializerException, or as an observable that emits one config. In the observable, that
 * exception becomes onError.
 */
package jp.dorravel.smartnovel.common.business.model;

import jp.dorravel.smartnovel.common.business.ModelLocator;
import jp.dorravel.smartnovel.common.business.model.entity.AppBundleEntity;
import jp.dorravel.smartnovel.common.business.model.entity.HttpConfigEntity;
import jp.dorravel.smartnovel.common.business.model.entity.UserEntity;
import jp.dorravel.smartnovel.common.util.SerializerException;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

public class HttpConfigModel extends Model {
    public HttpConfigEntity buildConfig() throws SerializerException {
        // getUser may create and store a new user on first use, so building a config can have that
        // side effect.
        final UserEntity user = ModelLocator.getLocator(getContext()).getUserModel().getUser();
        final AppBundleEntity appBundle = ModelLocator.getLocator(getContext()).getAppBundleModel().createEntity();
        return new HttpConfigEntity(user, appBundle);
    }

    /**
     * Emits one config and completes.
     */
    public Observable<HttpConfigEntity> observeConfig() {
        return Observable.create(
                new OnSubscribe<HttpConfigEntity>() {
                    @Override
                    public void call(Subscriber<? super HttpConfigEntity> subscriber) {
                        // Only SerializerException is routed to onError; any other exception
                        // leaves call unhandled here.
                        try {
                            subscriber.onNext(buildConfig());
                            subscriber.onCompleted();
                        } catch (SerializerException e) {
                            subscriber.onError(e);
                        }
                    }
                }
        );
    }

}
