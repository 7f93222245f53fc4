package jp.dorravel.smartnovel.common;

import android.content.Context;
import android.content.pm.Signature;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: what installing a signed APK on a device would give, and a fresh
 * process for every test (Robolectric keeps static fields between tests).
 */
public final class Host {

    /**
     * Gives the package a signing certificate, which Security derives its key from.
     */
    public static Context install() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[] {new Signature("30820122300d06092a864886f70d0101010500")};
        return context;
    }

    /**
     * Clears the process-wide singletons, as a new process would start without them.
     */
    public static void newProcess() throws Exception {
        clear("jp.dorravel.smartnovel.common.business.ModelLocator", "instance");
        clear("jp.dorravel.smartnovel.common.ads.TapjoyHelper", "instance");
        clear("jp.dorravel.smartnovel.common.util.AnyLog", "logger");
        clear("de.greenrobot.event.EventBus", "defaultInstance");
        clear("jp.dorravel.smartnovel.common.presentation.fragment.FragmentDirector", "activityRef");
    }

    private static void clear(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, null);
    }
}
