// Stand-in for appcompat-v7's ActionBar (not served): gives the themed context of its activity.
package android.support.v7.app;

import android.content.Context;

public class ActionBar {
    private final Context themedContext;

    ActionBar(Context themedContext) {
        this.themedContext = themedContext;
    }

    public Context getThemedContext() {
        return themedContext;
    }
}
