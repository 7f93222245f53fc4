/*
 * Checks rules shared across the app, each test starting from a fresh Host.start(). The tests
 * cover AnyLog's level filter and caller suffix, push callbacks traced through AnyLog, the
 * branches NativeCallDispatcher takes for each pair of synchronous and UI-thread flags,
 * environment-based URL resolution, recovery of preferences from their backup, and encryption tied
 * to the package signature. The inner Call class records each performAction and handle into the
 * shared events list, which nativeCallBranches compares in order.
 */
package jp.dorravel.smartnovel.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.net.Uri;

import com.unicon_ltd.konect.sdk.KonectNotifications;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.dorravel.smartnovel.common.api.native_call.NativeCallDispatcher;
import jp.dorravel.smartnovel.common.api.native_call.call.NativeCall;
import jp.dorravel.smartnovel.common.api.native_call.response.NativeCallResponse;
import jp.dorravel.smartnovel.common.api.native_call.response.NativeCallResponseSuccess;
import jp.dorravel.smartnovel.common.business.ModelLocator;
import jp.dorravel.smartnovel.common.business.model.AppConfigModel;
import jp.dorravel.smartnovel.common.business.model.entity.AppConfigEntity;
import jp.dorravel.smartnovel.common.presentation.activity.MainActivity;
import jp.dorravel.smartnovel.common.util.AnyLog;
import jp.dorravel.smartnovel.common.util.Maps;
import jp.dorravel.smartnovel.common.util.ReactiveLog;
import jp.dorravel.smartnovel.common.util.Security;

import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {
    private Context app;
    /**
     * Synchronized because the test polls the list through Host.until while the "bg" call can add
     * to it from another thread.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        app = Host.start();
    }

    @Test
    public void logging() {
        TestSubscriber<ReactiveLog.LogInfo> logs = new TestSubscriber<>();
        AnyLog.subscribe(logs);
        // Debug entries are dropped, so only three of the four calls reach the subscriber.
        AnyLog.debug("hidden");
        // The line number is taken on the same line as the call. It therefore equals the line
        // AnyLog records in its " --- [Class.method:line]" suffix.
        AnyLog.info("a %d", 1); int line = new Throwable().getStackTrace()[0].getLineNumber();
        AnyLog.warn("w");
        AnyLog.error("e");
        List<ReactiveLog.LogInfo> got = logs.getOnNextEvents();
        assertEquals(3, got.size());
        assertEquals("a 1 --- [CommonRulesTest.logging:" + line + "]", got.get(0).text);
        assertEquals(Arrays.asList(ReactiveLog.Level.info, ReactiveLog.Level.warn, ReactiveLog.Level.error),
                Arrays.asList(got.get(0).level, got.get(1).level, got.get(2).level));
        assertTrue(got.get(2).text.startsWith("e --- [CommonRulesTest.logging:"));
        // The same three entries reach the Android log under this tag.
        assertEquals(3, ShadowLog.getLogsForTag("orravel.smartnovel.kano").size());
    }

    @Test
    public void pushCallbackTracesThroughAnyLog() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // traceCall logs at debug, which the printing chain drops: watch the entries AnyLog is given
        Field logger = AnyLog.class.getDeclaredField("logger");
        // The field is static, so it is set on null. Host.start() clears it again before the next
        // test.
        logger.setAccessible(true);
        logger.set(null, new ReactiveLog(ReactiveLog.getTransformer()));
        TestSubscriber<ReactiveLog.LogInfo> logs = new TestSubscriber<>();
        AnyLog.subscribe(logs);
        // deliverOther produces no entry. Only the notification is logged, with message
        // "b(t,m,{\"k\":1})" and caller class NotificationsCallback.
        KonectNotifications.deliverOther("t", "m", null);
        KonectNotifications.deliverNotification("t", "m", new JSONObject("{\"k\":1}"));
        assertEquals(1, logs.getOnNextEvents().size());
        assertEquals("b(t,m,{\"k\":1})", logs.getOnNextEvents().get(0).message);
        assertEquals("NotificationsCallback", logs.getOnNextEvents().get(0).caller.getClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void nativeCallBranches() throws Exception {
        // Four routes cover the flag pairs (synchronous, uiThread): ui is (true, true), bg is
        // (true, false), async is (false, false) and bad is (false, true).
        NativeCallDispatcher dispatcher = new NativeCallDispatcher(Maps.fromPairs(
                "/native/device/ui", new Call(true, true), "/native/device/bg", new Call(true, false),
                "/native/device/async", new Call(false, false), "/native/device/bad", new Call(false, true)));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Synchronous on the UI thread: performAction has run before dispatch returns, with the
        // query printed as {k=1}.
        assertEquals("{\"success\":true}", dispatch(dispatcher, "ui?k=1"));
        assertEquals(Arrays.asList("perform{k=1}"), events);
        // Synchronous but not on the UI thread: success comes back at once, while performAction
        // runs later, so the test waits for the second event.
        assertEquals("{\"success\":true}", dispatch(dispatcher, "bg?k=2"));
        Host.until(() -> events.size() == 2);
        assertEquals("perform{k=2}", events.get(1));
        // Not synchronous: dispatch returns what handle builds, here success false.
        assertEquals("{\"success\":false}", dispatch(dispatcher, "async?k=3"));
        // The synchronous-false, uiThread-true pair is rejected with this error and records no
        // event, as the final list shows.
        assertEquals("Cannot allow synchronized && uiThread method dispatching.",
                new JSONObject(dispatch(dispatcher, "bad")).getString("error"));
        assertEquals(Arrays.asList("perform{k=1}", "perform{k=2}", "handle{k=3}"), events);
    }

    @Test
    public void environmentUrls() {
        ModelLocator locator = ModelLocator.getInstance();
        AppConfigModel config = locator.getAppConfigModel();
        // An unknown environment name makes getCurrentEntity throw IllegalStateException.
        config.setEnvironment("nowhere");
        try {
            config.getCurrentEntity();
            fail();
        } catch (IllegalStateException expected) {
        }
        config.setEnvironment("local");
        List<String> active = new ArrayList<>();
        // observeAll lists default, staging and local in that order. After setEnvironment("local")
        // only the local entry is active.
        for (AppConfigEntity entity : config.observeAll().toList().toBlocking().single()) {
            active.add(entity.active + " " + entity.env + " " + entity.url);
        }
        assertEquals(Arrays.asList("false default https://kano.apphost.example",
                "false staging https://kano.dev.stagehost.example", "true local http://localhost:18080"), active);
        // A null path resolves to the active base URL plus "/auth", and a relative path is
        // appended to the base. An absolute URL on another host comes back unchanged.
        assertEquals("http://localhost:18080/auth", locator.getJsViewFragmentModel().resolveUrl(null).toBlocking().single());
        assertEquals("http://localhost:18080/p?q=1", locator.getJsViewFragmentModel().resolveUrl("/p?q=1").toBlocking().single());
        assertEquals("https://other.example/x", locator.getJsViewFragmentModel().resolveUrl("https://other.example/x").toBlocking().single());
    }

    @Test
    public void safeStorageFallsBackToBackup() throws Exception {
        SharedPreferences main = app.getSharedPreferences("main", 0);
        SharedPreferences backup = app.getSharedPreferences("main_backup", 0);
        String key = "_.UserModel";
        // The first read stores the user, leaving a copy in main_backup to compare against.
        ModelLocator.getInstance().getUserModel().getUser();
        String kept = backup.getString(key, null);
        // A missing value and an unusable "[]" in main each end with main rewritten from the
        // backup and the backup left unchanged.
        for (String stored : new String[] {null, "[]"}) {
            main.edit().putString(key, stored).commit();
            ModelLocator.getInstance().getUserModel().getUser();
            assertEquals(kept, backup.getString(key, null));
            assertEquals(kept, main.getString(key, null));
        }
    }

    @Test
    public void securityNeedsTheSameSignature() {
        String iv = "0123456789abcdef";
        String secret = Security.encrypt(app, iv, "{\"id\":\"u1\"}");
        assertNotEquals("{\"id\":\"u1\"}", secret);
        assertEquals("{\"id\":\"u1\"}", Security.decrypt(app, iv, secret));
        // Once the package signature is swapped, decrypting the same secret throws
        // IllegalStateException.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[] {new Signature("3082010a0282010100")};
        try {
            Security.decrypt(app, iv, secret);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    private static String dispatch(NativeCallDispatcher dispatcher, String path) {
        return dispatcher.dispatch(Uri.parse("https://kano.apphost.example/native/device/" + path)).getContent();
    }

    /**
     * Passes both flags through to NativeCall. validate accepts any parameters. performAction and
     * handle each record their name and the parameters, and handle answers success false.
     */
    private class Call extends NativeCall<NativeCallResponse> {
        Call(boolean synchronous, boolean uiThread) {
            super(synchronous, uiThread);
        }

        @Override
        public void validate(Map<String, String> params) {
        }

        @Override
        public void performAction(Map<String, String> params) {
            events.add("perform" + params);
        }

        @Override
        public NativeCallResponse handle(Map<String, String> params) {
            events.add("handle" + params);
            return NativeCallResponseSuccess.builder().success(false).build();
        }
    }
}
