// Stand-in for appcompat-v7's ActionBarDrawerToggle (not served).
package android.support.v7.app;

import android.content.res.Configuration;

public class ActionBarDrawerToggle {
    /**
     * This stand-in draws no drawer indicator, so a configuration change has nothing to redraw.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
