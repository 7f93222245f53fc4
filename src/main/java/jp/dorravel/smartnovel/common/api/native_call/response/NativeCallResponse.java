/*
 * Base of the native call answers. getContent writes the subclass's fields as JSON with the Gson
 * from createGsonBuilder, and toWebResourceResponse wraps those UTF-8 bytes as an application/json
 * response.
 */
package jp.dorravel.smartnovel.common.api.native_call.response;

import android.webkit.WebResourceResponse;

import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * A native call's answer, sent to the page as the JSON of the object's fields.
 */
public abstract class NativeCallResponse {

    /**
     * Subclasses override this to change serialization; a plain builder leaves null fields out.
     */
    protected GsonBuilder createGsonBuilder() {
        return new GsonBuilder();
    }

    public String getContent() {
        return createGsonBuilder().create().toJson(this);
    }

    public WebResourceResponse toWebResourceResponse() {
        return new WebResourceResponse("application/json", "UTF-8",
                new ByteArrayInputStream(getContent().getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public String toString() {
        return getContent();
    }
}
