/*
 * Base for native-call handlers, configured by two flags. dispatch always validates first. With
 * synchronous set, it stores the parameters, posts the call object on the default EventBus and
 * answers success at once, leaving the work to performAction when execute runs. Otherwise handle
 * computes the response inline, and that path rejects calls flagged uiThread.
 */
package jp.dorravel.smartnovel.common.api.native_call.call;

import android.os.AsyncTask;

import de.greenrobot.event.EventBus;

import java.util.Map;

import jp.dorravel.smartnovel.common.api.native_call.NativeCallException;
import jp.dorravel.smartnovel.common.api.native_call.response.NativeCallResponse;
import jp.dorravel.smartnovel.common.api.native_call.response.NativeCallResponseSuccess;

public abstract class NativeCall<T extends NativeCallResponse> {
    private boolean synchronous;
    private boolean uiThread;

    private Map<String, String> params;

    public NativeCall(boolean synchronous, boolean uiThread) {
        this.synchronous = synchronous;
        this.uiThread = uiThread;
    }

    /**
     * Uses the parameters stored by dispatch. performAction runs on the calling thread when
     * uiThread is set, otherwise on an AsyncTask background thread.
     */
    public void execute() {
        if (isUiThread()) {
            performAction(getParams());

        } else {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    performAction(NativeCall.this.getParams());
                    return null;
                }
            }.execute();
        }
    }

    public NativeCallResponse dispatch(Map<String, String> params) throws NativeCallException {
        validate(params);
        NativeCallResponse response;
        if (isSynchronous()) {
            // Stored before posting because execute takes no argument and reads the parameters
            // back through getParams. A later dispatch on the same instance replaces them.
            setParams(params);
            // hand this call to the event bus and answer with success at once
            EventBus.getDefault().post(this);
            response = successResponse(params);

        } else {
            if (isUiThread()) {
                // A handler with synchronous false and uiThread true therefore always fails
                // dispatch here, and the dispatcher turns this into an error response.
                throw new NativeCallException("Cannot allow synchronized && uiThread method dispatching.");
            }
            response = handle(params);
        }

        return response;
    }

    /**
     * The default success body ignores params, so subclasses may pass null or an empty map.
     */
    protected NativeCallResponse successResponse(Map<String, String> params) {
        return NativeCallResponseSuccess.builder().success(true).build();
    }

    public abstract void validate(Map<String, String> params) throws NativeCallException;

    public abstract void performAction(Map<String, String> params);

    public abstract T handle(Map<String, String> params);

    public boolean isSynchronous() {
        return synchronous;
    }

    public boolean isUiThread() {
        return uiThread;
    }

    protected Map<String, String> getParams(){
        return params;
    }

    protected void setParams(Map<String, String> params){
        this.params = params;
    }
}
