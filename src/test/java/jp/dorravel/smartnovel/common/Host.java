package jp.dorravel.smartnovel.common;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import jp.dorravel.lib.payment.v3.IabHelper;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: a fresh process (Robolectric keeps static fields between tests) whose
 * package is installed with a signing certificate, as installing a signed APK would give.
 */
public final class Host {

    /**
     * Starts the app as a new process of a signed package would; returns the application.
     */
    public static Context start() throws Exception {
        // onCreate below rebuilds these singletons, so each must be cleared before it runs.
        clear("jp.dorravel.smartnovel.common.business.ModelLocator", "instance");
        clear("jp.dorravel.smartnovel.common.ads.TapjoyHelper", "instance");
        clear("jp.dorravel.smartnovel.common.util.AnyLog", "logger");
        clear("de.greenrobot.event.EventBus", "defaultInstance");
        clear("jp.dorravel.smartnovel.common.presentation.fragment.FragmentDirector", "activityRef");
        IabHelper.reset();
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        // Security depends on this certificate; a test that replaces it can no longer decrypt what
        // was encrypted before.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .signatures = new Signature[] {new Signature("30820122300d06092a864886f70d0101010500")};
        application.onCreate();
        return application;
    }

    /**
     * Runs the main looper until the condition holds, while background threads do their part.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        // 500 rounds, each an idle plus a 10 ms sleep, give at least 5 seconds before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked only after idling, so until(() -> true) just runs the main looper once.
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    private static void clear(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, null);
    }
}
