/*
 * Sets up process-wide state when the app starts: it creates the ModelLocator singleton from the
 * application context, then registers two log transformers with AnyLog.
 */
package jp.dorravel.smartnovel.common;

import android.app.Application;

import jp.dorravel.smartnovel.common.business.ModelLocator;
import jp.dorravel.smartnovel.common.util.AnyLog;
import jp.dorravel.smartnovel.common.util.ReactiveLog;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        ModelLocator.getInstance(this);

        AnyLog.addTransformer(AnyLog.createTransformer());
        AnyLog.addTransformer(ReactiveLog.getTransformer());
    }
}
