/*
 * Wraps a NoahClient that is built from the context when the model is attached.
 */
package jp.dorravel.smartnovel.common.business.model;

import android.content.Context;

import jp.dorravel.smartnovel.common.api.noah.NoahClient;

public class NoahClientModel extends Model {

    /**
     * Null until attach runs, so getClient returns null and getListener throws before then.
     */
    private NoahClient client;

    public NoahClient getClient() {
        return client;
    }

    @Override
    protected void setContext(final Context context) {
        super.setContext(context);
        client = new NoahClient(context);
    }

    public NoahClient.NoahListener getListener() {
        return client.getNoahListener();
    }
}
