/*
 * Maps a stored environment name to a config entity that carries a URL and the environment name.
 * The name lives in private shared preferences and defaults to "default". It is looked up in the
 * config_envs resource array, whose positions line up with config_url_templates. The template's
 * placeholder is replaced with the app-name string. Two observables expose either the current
 * environment alone or every environment, each flagged active when it matches the stored name.
 */
package jp.dorravel.smartnovel.common.business.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

import jp.dorravel.smartnovel.common.business.model.entity.AppConfigEntity;
import jp.dorravel.smartnovel.kano.R;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

public class AppConfigModel extends Model {

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences("AppConfigModel", Context.MODE_PRIVATE);
    }

    private String[] getStringArray(final int resId) {
        return getContext().getResources().getStringArray(resId);
    }

    final String getString(final int resId) {
        return getContext().getResources().getString(resId);
    }

    /**
     * Returns -1 when the name is not in config_envs, which getCurrentEntity turns into an
     * exception.
     */
    private int indexOfEnvironment(final String key) {
        return Arrays.asList(getContext().getResources().getStringArray(R.array.config_envs)).indexOf(key);
    }

    public String getEnvironment() {
        return getPreferences().getString("_." + AppConfigModel.class.getSimpleName(), "default");
    }

    /**
     * Index i must be valid for both arrays, because the template and the env name are read from
     * the same position.
     */
    private AppConfigEntity buildEntity(final int i) {
        return createEntity(
            getString(R.string.config_url_app_name),
            getStringArray(R.array.config_url_templates)[i],
            getStringArray(R.array.config_envs)[i]
        );
    }

    final AppConfigEntity createEntity(final String appName,
                                       final String urlTemplate,
                                       final String env) {
        AppConfigEntity entity = new AppConfigEntity();
        // Example: template "a/__CONFIG_URL_APP_NAME__/b" with app name "n" gives "a/n/b"; a
        // template without the placeholder is used unchanged.
        entity.url = urlTemplate.replace("__CONFIG_URL_APP_NAME__", appName);
        entity.env = env;
        return entity;
    }

    public AppConfigEntity getCurrentEntity() {
        final String env = getEnvironment();
        final int i = indexOfEnvironment(env);
        // Stored name is missing from config_envs, for example the "default" fallback when no
        // resource entry has that name.
        if (i < 0) {
            throw new IllegalStateException(
                String.format("Not found environment name: %s. " +
                              "Maybe you forgot to set environment resource.", env));
        }
        return buildEntity(i);
    }

    /**
     * commit writes synchronously, so a getCurrentEntity call right after this sees the new name;
     * the boolean result is ignored.
     */
    public void setEnvironment(final String env) {
        getPreferences().edit()
                        .putString("_." + AppConfigModel.class.getSimpleName(), env)
                        .commit();
    }

    public Observable<AppConfigEntity> observeCurrent() {
        return Observable.create(
                new OnSubscribe<AppConfigEntity>() {
                    @Override
                    public void call(Subscriber<? super AppConfigEntity> subscriber) {
                        // getCurrentEntity's IllegalStateException is not caught here and leaves
                        // call as an exception.
                        AppConfigEntity entity = getCurrentEntity();
                        entity.active = true;
                        subscriber.onNext(entity);
                        subscriber.onCompleted();
                    }
                }
        );
    }

    public Observable<AppConfigEntity> observeAll() {
        return Observable.create(
                new OnSubscribe<AppConfigEntity>() {
                    @Override
                    public void call(Subscriber<? super AppConfigEntity> subscriber) {
                        // Reads the stored name once, so every entity emitted in this pass is
                        // compared against the same value.
                        String currentEnv = getEnvironment();
                        String[] urls = getStringArray(R.array.config_url_templates);
                        String[] envs = getStringArray(R.array.config_envs);
                        String appName = getString(R.string.config_url_app_name);
                        // Loops over the templates and relies on config_envs having at least as
                        // many entries.
                        for (int i = 0; i < urls.length; i++) {
                            AppConfigEntity entity = createEntity(appName, urls[i], envs[i]);
                            entity.active = currentEnv.equals(envs[i]);
                            subscriber.onNext(entity);
                        }
                        subscriber.onCompleted();
                    }
                }
        );
    }

}
