/*
 * Static navigator for the main fragment area. An activity registers through setActivity and is
 * held weakly; each navigation method reads it back and does nothing once it has been collected.
 * navigate turns a FragmentMessage's transition and params into a new fragment and picks how it is
 * shown. post only hands the message to the default EventBus, so navigation then depends on a
 * subscriber.
 */
package jp.dorravel.smartnovel.common.presentation.fragment;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import jp.dorravel.smartnovel.kano.R;

public class FragmentDirector {

    /**
     * Shared by all callers: null before setActivity and after clearActivity, otherwise a weak
     * reference whose target may already be gone.
     */
    public static WeakReference<ActionBarActivity> activityRef;

    public static void clearActivity() {
        activityRef = null;
    }

    public static void setActivity(ActionBarActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static void post(FragmentMessage message) {
        EventBus.getDefault().post(message);
    }

    public static void goBack() {
        ActionBarActivity activity = activityRef.get();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // popBackStack is queued rather than run at once and does nothing on an empty stack;
            // among these methods only replaceWithBackStack adds entries.
            fm.popBackStack();
        }
    }

    public static void navigate(FragmentMessage message) {
        switch (message.transition) {
            case JsView: {
                // Missing keys give a null URL and no auth; a present auth value must be a Boolean
                // or the cast throws. Example: params {"JsView.UrlOrPath": "index.html"} give url
                // "index.html", requireAuth false.
                String url = message.params.containsKey("JsView.UrlOrPath") ?
                        message.params.get("JsView.UrlOrPath").toString() : null;
                boolean requireAuth = message.params.containsKey("JsView.RequireAuth")
                        ? ((Boolean) message.params.get("JsView.RequireAuth")) : false;
                // No back-stack entry is added here, so goBack cannot return to the fragment this
                // replaces.
                replaceFragment(JsViewFragment.newInstance(url, requireAuth));
                break;
            }
            case Shop: {
                final String callbackUrl = message.params.containsKey("CallbackUrl") ?
                        message.params.get("CallbackUrl").toString() : null;
                // Unlike the other transitions, the shop is added to the back stack, so goBack
                // returns to the fragment it replaced.
                replaceWithBackStack(ShopFragment.newInstance(callbackUrl));
                break;
            }
            case PaymentErrorDialog: {
                showDialog(PaymentErrorDialogFragment.newInstance());
                break;
            }
            // StartGame and any transition without its own case both open the start-game fragment.
            case StartGame:
            default: {
                replaceFragment(StartGameFragment.newInstance());
                break;
            }
        }
    }

    public static void replaceFragment(Fragment fragment) {
        ActionBarActivity activity = activityRef.get();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.main_fragment, fragment);
            transaction.commit();
        }
    }

    public static void replaceWithBackStack(Fragment fragment) {
        ActionBarActivity activity = activityRef.get();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.main_fragment, fragment);
            // A null name means this entry can be popped by position but not by name.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    public static void showDialog(DialogFragment fragment) {
        ActionBarActivity activity = activityRef.get();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // Every dialog uses the fixed tag "dialog"; a second call adds another fragment with
            // the same tag.
            fragment.show(fm, "dialog");
        }
    }
}
