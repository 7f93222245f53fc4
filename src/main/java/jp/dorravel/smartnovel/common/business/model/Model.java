/*
 * Base for the business models, holding the context that the locator attaches once after
 * construction.
 */
package jp.dorravel.smartnovel.common.business.model;

import android.content.Context;

public class Model {

    private Context context;

    protected Model() { }

    protected void setContext(final Context context) {
        this.context = context;
    }

    /**
     * Routes through setContext so subclasses that override it can build their dependencies at
     * attach time.
     */
    public void attach(final Context context) {
        setContext(context);
    }

    protected Context getContext() {
        return this.context;
    }


}
