/*
 * Boots the app through Host.start() and MainActivity, then walks the view tree of the fragment in
 * the main_fragment container.
 */
package jp.dorravel.smartnovel.common;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.dorravel.smartnovel.common.presentation.activity.MainActivity;
import jp.dorravel.smartnovel.kano.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches the app on the Robolectric host and prints what the start
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles the main looper so that posted fragment transactions finish before the fragment is
        // looked up.
        shadowOf(activity.getMainLooper()).idle();
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        System.out.println("Started " + activity.getClass().getSimpleName() + ", showing " + main.getClass().getSimpleName());
        print((ViewGroup) main.getView());
    }

    /**
     * Walks the tree depth first and prints only views that have a content description, naming
     * each by the resource entry of its ID.
     */
    private static void print(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getContentDescription() != null) {
                System.out.println("  [" + child.getContentDescription() + "] "
                        + child.getResources().getResourceEntryName(child.getId()));
            }
            if (child instanceof ViewGroup) {
                print((ViewGroup) child);
            }
        }
    }
}
