/*
 * Drives MainActivity under Robolectric through its start screen and navigation drawer. Each test
 * gets the application context from Host.start and builds an activity already taken through setup.
 * It then clicks views of whatever fragment sits in main_fragment and checks either the fragment
 * that replaces it or the URL and headers that the WebView was asked to load. The helpers click,
 * loaded and userOf share ctx and controller. startGameLoadsAuthWithHeadersAndKeepsUser replaces
 * both to simulate a second process and compare the user id across it.
 */
package jp.dorravel.smartnovel.common;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.dorravel.smartnovel.common.business.ModelLocator;
import jp.dorravel.smartnovel.common.presentation.activity.MainActivity;
import jp.dorravel.smartnovel.common.presentation.fragment.CacheClearDialogFragment;
import jp.dorravel.smartnovel.common.presentation.fragment.JsViewFragment;
import jp.dorravel.smartnovel.common.presentation.fragment.NavigationDrawerFragment;
import jp.dorravel.smartnovel.common.presentation.fragment.StartGameFragment;
import jp.dorravel.smartnovel.common.util.Security;
import jp.dorravel.smartnovel.kano.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * Replaced when a test restarts the process, so that later preference reads use the new
     * context.
     */
    private Context ctx;
    /**
     * setup() has already created, started and resumed the activity, so tests can read its
     * fragments at once.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        ctx = Host.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private MainActivity activity() {
        return controller.get();
    }

    /**
     * Looked up again on every call, because each transition puts a new fragment in main_fragment.
     */
    private Fragment main() {
        return activity().getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private void click(int id) throws Exception {
        // The id must belong to the current main fragment's layout; otherwise findViewById returns
        // null and performClick throws a NullPointerException.
        main().getView().findViewById(id).performClick();
        Host.until(() -> true);
    }

    private WebView web() {
        return main().getView().findViewById(R.id.webview);
    }

    /** Waits for the JsView to load and returns its URL; the headers go to {@code headers[0]}. */
    private String loaded(Map<?, ?>[] headers) throws Exception {
        // Both parts are needed: the click replaces the fragment first, and the URL arrives only
        // once the JsViewFragment has loaded.
        Host.until(() -> main() instanceof JsViewFragment
                && shadowOf(web()).getLastLoadedUrl() != null);
        // headers is a one-slot out parameter; null means the caller wants only the URL.
        if (headers != null) {
            headers[0] = shadowOf(web()).getLastAdditionalHttpHeaders();
        }
        return shadowOf(web()).getLastLoadedUrl();
    }

    private String userOf(Map<?, ?> headers) throws Exception {
        // Decrypts the authorization header with this fixed key string and reads user.id from the
        // JSON. A missing field throws JSONException and fails the test.
        String plain = Security.decrypt(ctx, "0123456789abcdef", (String) headers.get("X-Zaku-Authorization"));
        return new JSONObject(plain).getJSONObject("user").getString("id");
    }

    @Test
    public void launchShowsStartScreenAndDrawer() {
        assertTrue(main() instanceof StartGameFragment);
        assertTrue(activity().getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer) instanceof NavigationDrawerFragment);
    }

    @Test
    public void startGameLoadsAuthWithHeadersAndKeepsUser() throws Exception {
        Map<?, ?>[] headers = new Map<?, ?>[1];
        click(R.id.btn_start_game);
        assertEquals("https://kano.apphost.example/auth", loaded(headers));
        assertEquals("jp.dorravel.smartnovel.kano", headers[0].get("X-Package-Name"));
        assertEquals("1", headers[0].get("X-Version-Code"));
        String user = userOf(headers[0]);
        // Waits at most 5 seconds for the HTTP config to be emitted. A timeout throws
        // TimeoutException, and a null emission fails assertNotNull.
        assertNotNull(ModelLocator.getInstance().getHttpConfigModel().observeConfig()
                .toBlocking().toFuture().get(5, TimeUnit.SECONDS));
        // The start click must also have written the user model to the main_backup preferences, or
        // the restart below would have nothing to restore from.
        assertTrue(ctx.getSharedPreferences("main_backup", 0).contains("_.UserModel"));

        // A new process whose main store was lost still sends the same user, from the backup.
        controller.pause().stop().destroy();
        // commit() writes synchronously, so the main store is already empty when the next activity
        // is built.
        ctx.getSharedPreferences("main", 0).edit().clear().commit();
        ctx = Host.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(R.id.btn_start_game);
        loaded(headers);
        assertEquals(user, userOf(headers[0]));
    }

    @Test
    public void faqLoadsSupportMail() throws Exception {
        click(R.id.btn_faq);
        assertEquals("https://kano.apphost.example/native/support/mail", loaded(null));
    }

    @Test
    public void cacheClearYesNoAndBackground() throws Exception {
        // Each round opens the dialog again, because every one of the three buttons closes it back
        // to StartGameFragment.
        for (int button : new int[] {R.id.btn_cache_clear_yes, R.id.btn_cache_clear_no, R.id.cache_clear_bg}) {
            click(R.id.btn_cache_clear);
            assertTrue(main() instanceof CacheClearDialogFragment);
            click(button);
            assertTrue(main() instanceof StartGameFragment);
        }
        // Exactly one toast is counted across all three rounds, and it carries the clear-cache
        // message, so two of the three dismissals show none.
        assertEquals(ctx.getString(R.string.fragment_start_game_clear_cache_message), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void drawerRows() throws Exception {
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity().getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        ListView info = drawer.getView().findViewById(R.id.info_listview);
        ListView pages = drawer.getView().findViewById(R.id.page_listview);
        ListView envs = drawer.getView().findViewById(R.id.env_listview);
        assertEquals(1, info.getAdapter().getCount());
        // The wait that follows needs the env list to have its first row, position 0, checked
        // after this configuration change.
        controller.configurationChange();
        Host.until(() -> envs.getCheckedItemPosition() == 0);
        assertEquals("local", envs.getAdapter().getItem(2));
        // Row 2 is "local". Clicking it sets the environment and shows the toast checked next.
        envs.performItemClick(envs.getAdapter().getView(2, null, envs), 2, 2);
        assertEquals("local", ModelLocator.getInstance().getAppConfigModel().getEnvironment());
        assertEquals("change environment to local", ShadowToast.getTextOfLatestToast());
        assertEquals("JsView", pages.getAdapter().getItem(1));
        // Row 1 is "JsView". The click opens the JsView in the local environment just chosen,
        // whose auth URL is on localhost port 18080.
        pages.performItemClick(null, 1, 1);
        assertEquals("http://localhost:18080/auth", loaded(null));
    }
}
