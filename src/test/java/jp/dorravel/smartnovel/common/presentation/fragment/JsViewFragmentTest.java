/*
 * Exercises the JsViewClient of a JsView that showJsView opens by posting a JsView transition and
 * waiting for its first load. nativeCalls sends URLs under /native/device/ through
 * shouldInterceptRequest and compares the JSON bodies, both successes and error messages.
 * linkRouting checks which URLs the client lets the WebView load, which it reloads itself with the
 * app's headers, and which it hands to an ACTION_VIEW intent. It also checks the error page loaded
 * on a failed request. All state comes from the @Before method.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebResourceResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import jp.dorravel.smartnovel.common.Host;
import jp.dorravel.smartnovel.common.presentation.activity.MainActivity;
import jp.dorravel.smartnovel.common.presentation.view.JsView;
import jp.dorravel.smartnovel.common.presentation.view.JsViewClient;
import jp.dorravel.smartnovel.common.util.Security;
import jp.dorravel.smartnovel.kano.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsViewFragmentTest {
    private Application app;
    private MainActivity activity;
    private JsView view;
    private JsViewClient client;

    @Before
    public void showJsView() throws Exception {
        app = (Application) Host.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentDirector.post(new FragmentMessage().setTransition(FragmentMessage.Transition.JsView));
        // The view is checked for null first, because the transition is posted and the webview
        // exists only once JsViewFragment is shown.
        Host.until(() -> activity.findViewById(R.id.webview) != null
                && shadowOf((JsView) activity.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        view = (JsView) activity.findViewById(R.id.webview);
        client = view.getJsViewClient();
    }

    @Test
    public void nativeCalls() throws Exception {
        String apis = call("apis");
        // The whole body is passed as the assertion message, so a failure shows what the apis call
        // returned.
        assertTrue(apis, apis.startsWith("{\"version\":2,\"apis\":[") && apis.contains("\"/native/device/os_id\""));
        assertEquals("{\"package_name\":\"jp.dorravel.smartnovel.kano\",\"version_code\":1,\"version_name\":\"1.0\"}",
                call("info"));
        assertEquals("{\"logs\":[]}", call("payment_log"));
        assertEquals("{\"success\":true}", call("os_id?id=X1"));
        assertEquals("{\"success\":true}", call("external_browser?url=https://other.example/p"));
        // The external_browser call must have started exactly this ACTION_VIEW intent; assertView
        // takes the next started activity, so each intent is checked once.
        assertView("https://other.example/p");
        assertEquals("{\"success\":true}", call("shop?callback_url=/cb"));
        assertEquals("ShopFragment", mainFragment());
        assertEquals("{\"success\":true}", call("go_top"));
        assertEquals("StartGameFragment", mainFragment());
        assertEquals("{\"error\":\"call path not found: /native/device/nope\"}", call("nope"));
        // A known path without its required parameter gives a different message from an unknown
        // path, shown on the line above.
        assertEquals("{\"error\":\"/native/device/shop requires parameter: callback_url\"}", call("shop"));
        // os_id reports a missing id in its own wording, unlike shop's.
        assertEquals("{\"error\":\"parameter id requires\"}", call("os_id"));
    }

    @Test
    public void linkRouting() throws Exception {
        JsViewFragment fragment = (JsViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        // An asset page and a page on the app host stay in the WebView: false means no override,
        // and the fragment records the URL as urlPath.
        for (String url : new String[] {"file:///android_asset/a.html", "https://kano.apphost.example/x"}) {
            assertFalse(client.shouldOverrideUrlLoading(view, url));
            assertEquals(url, fragment.urlPath);
        }
        String auth = "https://kano.apphost.example/auth?from=page";
        // The auth URL, even with a query, is overridden; the client then loads it itself, and the
        // wait below sees that load together with its headers.
        assertTrue(client.shouldOverrideUrlLoading(view, auth));
        Host.until(() -> auth.equals(shadowOf(view).getLastLoadedUrl()));
        Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
        assertEquals("jp.dorravel.smartnovel.kano", headers.get("X-Package-Name"));
        assertEquals("1", headers.get("X-Version-Code"));
        assertTrue(Security.decrypt(app, "0123456789abcdef", headers.get("X-Zaku-Authorization")).contains("\"user\":{"));

        // A foreign host is overridden and sent to the browser, and urlPath keeps the last auth
        // URL.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://elsewhere.example/p"));
        assertView("https://elsewhere.example/p");
        assertEquals(auth, fragment.urlPath);
        // Error code -2 on a page makes the view load the bundled error page.
        client.onReceivedError(view, -2, "failed", "https://kano.apphost.example/x");
        assertEquals("file:///android_asset/ErrorPage/error.html", shadowOf(view).getLastLoadedUrl());
    }

    private String call(String path) throws Exception {
        WebResourceResponse response = client.shouldInterceptRequest(view, "https://kano.apphost.example/native/device/" + path);
        // Asserted for every call, so error answers are JSON too.
        assertEquals("application/json", response.getMimeType());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies the response bytes until read returns -1, then decodes them as UTF-8.
        for (int b; (b = response.getData().read()) >= 0; ) {
            out.write(b);
        }
        return out.toString("UTF-8");
    }

    private String mainFragment() throws Exception {
        // Runs queued main-looper work first, so a transition triggered by the last call has
        // replaced the fragment before it is read.
        shadowOf(activity.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getClass().getSimpleName();
    }

    private void assertView(String url) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
