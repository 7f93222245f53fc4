/*
 * Clears the WebView cache, including files on disk because clearCache is passed true, by creating
 * a throwaway WebView on the model's context. It then emits true and completes. The work runs on
 * whichever thread subscribes.
 */
package jp.dorravel.smartnovel.common.business.model;

import android.webkit.WebView;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

public class CacheModel extends Model {

    public Observable<Boolean> clearCache() {
        return Observable.create(
                new OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        new WebView(getContext()).clearCache(true);
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                }
        );
    }

}
