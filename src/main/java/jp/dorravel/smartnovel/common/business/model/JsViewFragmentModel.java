/*
 * Turns a partial URL into a full one by pairing it with the current app config. Because both
 * zipped sources emit exactly one item, the result emits one string.
 */
package jp.dorravel.smartnovel.common.business.model;

import jp.dorravel.smartnovel.common.business.ModelLocator;
import jp.dorravel.smartnovel.common.business.model.entity.AppConfigEntity;

import rx.Observable;
import rx.functions.Func2;

public class JsViewFragmentModel extends Model {

    public Observable<String> resolveUrl(final String partial) {
        return Observable.zip(
                ModelLocator.getLocator(getContext()).getAppConfigModel().observeCurrent(),
                Observable.just(partial),
                new Func2<AppConfigEntity, String, String>() {
                    @Override
                    public String call(AppConfigEntity config, String url) {
                        // A null input yields the config's auth URL, a leading "/" is prefixed
                        // with config.url (base "a" and "/x" give "ax"), and any other string is
                        // returned as is.
                        if (url == null) {
                            url = config.getAuthUrl();
                        } else if (url.startsWith("/")) {
                            url = new StringBuilder(config.url).append(url).toString();
                        }
                        return url;
                    }
                }
        );
    }
}
