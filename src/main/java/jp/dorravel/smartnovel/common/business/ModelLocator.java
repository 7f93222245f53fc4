/*
 * Holds one process-wide registry that creates each Model subclass on first request and returns
 * the same instance afterwards. The first context-taking call creates the singleton from the
 * application context, and every model it builds is attached to that context before being cached.
 * The typed getters all delegate to getModel, so models can fetch each other through the locator.
 */
package jp.dorravel.smartnovel.common.business;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jp.dorravel.smartnovel.common.business.model.AppBundleModel;
import jp.dorravel.smartnovel.common.business.model.AppConfigModel;
import jp.dorravel.smartnovel.common.business.model.CacheModel;
import jp.dorravel.smartnovel.common.business.model.HttpConfigModel;
import jp.dorravel.smartnovel.common.business.model.IntentActionModel;
import jp.dorravel.smartnovel.common.business.model.JsViewFragmentModel;
import jp.dorravel.smartnovel.common.business.model.Model;
import jp.dorravel.smartnovel.common.business.model.NoahClientModel;
import jp.dorravel.smartnovel.common.business.model.PaymentClientModel;
import jp.dorravel.smartnovel.common.business.model.PaymentLogModel;
import jp.dorravel.smartnovel.common.business.model.ShopModel;
import jp.dorravel.smartnovel.common.business.model.UserModel;

public class ModelLocator {

    /**
     * Null until a context-taking accessor runs once; after that it is never replaced.
     */
    private static ModelLocator instance;
    private Context appContext;
    private Map<String, Model> models;

    /**
     * Keeps only the application context, so cached models do not hold on to an activity.
     */
    protected ModelLocator(final Context context) {
        this.appContext = context.getApplicationContext();
        this.models = new HashMap<>();
    }

    /**
     * Returns null if no context-taking accessor has run yet.
     */
    public static ModelLocator getInstance() {
        return instance;
    }

    public static ModelLocator getInstance(final Context context) {
        return getOrCreateInstance(context);
    }

    /**
     * Later calls ignore their context argument and return the first instance.
     */
    public static ModelLocator getOrCreateInstance(final Context context) {
        if (instance == null) {
            instance = new ModelLocator(context.getApplicationContext());
        }
        return instance;
    }

    public static ModelLocator getLocator(Context context) {
        return getOrCreateInstance(context);
    }

    /**
     * Obtain Model instance
     * @param cls model class
     * @return Model instance object
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> T getModel(final Class<T> cls) {
        // Cache key is the class's canonical name, so each model class has exactly one cached
        // instance.
        final String key = cls.getCanonicalName();
        Model model = models.get(key);
        if (model == null) {
            try {
                // Requires an accessible no-argument constructor; the Model subclasses shown rely
                // on their implicit public one.
                model = cls.newInstance();
                // Attaching before caching means subclasses that build clients or storage in
                // setContext are ready before any caller sees them.
                model.attach(this.appContext);
                models.put(key, model);
            } catch (InstantiationException e) {
                // On either reflection failure nothing is cached and null is returned, so the next
                // call tries to create the model again.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return (T)model;
    }

    public UserModel getUserModel() {
        return getModel(UserModel.class);
    }

    public HttpConfigModel getHttpConfigModel() {
        return getModel(HttpConfigModel.class);
    }

    public PaymentClientModel getPaymentClientModel() {
        return getModel(PaymentClientModel.class);
    }

    public AppConfigModel getAppConfigModel() {
        return getModel(AppConfigModel.class);
    }

    public AppBundleModel getAppBundleModel() {
        return getModel(AppBundleModel.class);
    }

    public CacheModel getCacheModel() {
        return getModel(CacheModel.class);
    }

    public PaymentLogModel getPaymentLogModel() {
        return getModel(PaymentLogModel.class);
    }

    public IntentActionModel getIntentActionModel() {
        return getModel(IntentActionModel.class);
    }

    public ShopModel getShopModel() {
        return getModel(ShopModel.class);
    }

    public NoahClientModel getNoahClientModel() {
        return getModel(NoahClientModel.class);
    }

    public JsViewFragmentModel getJsViewFragmentModel() {
        return getModel(JsViewFragmentModel.class);
    }
}
