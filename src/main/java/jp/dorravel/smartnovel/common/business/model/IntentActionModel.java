package jp.dorravel.smartnovel.common.business.model;

import android.content.Intent;
import android.net.Uri;

/**
 * Hands URIs to other apps; the context is the application's, hence the new task flag.
 */
public class IntentActionModel extends Model {
    public void openUri(final Uri uri) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startActivity throws ActivityNotFoundException when no installed app can view the URI.
        getContext().startActivity(intent);
    }
}
