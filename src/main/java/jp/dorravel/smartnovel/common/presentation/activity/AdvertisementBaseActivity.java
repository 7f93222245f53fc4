package jp.dorravel.smartnovel.common.presentation.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import jp.dorravel.smartnovel.common.ads.TapjoyHelper;

/**
 * Base of the activities that show offer walls; TapjoyHelper reads its resources and application
 * context.
 */
public class AdvertisementBaseActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate in every subclass, handing the shared helper each newly
        // created activity.
        TapjoyHelper.getInstance().setActivity(this);
    }
}
