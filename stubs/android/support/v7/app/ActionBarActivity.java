// Stand-in for appcompat-v7's ActionBarActivity (not served): a support-v4 FragmentActivity with a
// support action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
    private ActionBar supportActionBar;

    public ActionBar getSupportActionBar() {
        // Never null here, unlike appcompat, which gives null without an action bar.
        if (supportActionBar == null) {
            supportActionBar = new ActionBar(this);
        }
        return supportActionBar;
    }
}
