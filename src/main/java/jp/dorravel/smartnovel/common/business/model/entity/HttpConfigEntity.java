package jp.dorravel.smartnovel.common.business.model.entity;

import android.content.Context;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

import jp.dorravel.smartnovel.common.util.JsonSerializerBuilder;
import jp.dorravel.smartnovel.common.util.SecureJsonSerializerBuilder;
import jp.dorravel.smartnovel.common.util.SerializerException;

/**
 * The headers sent to the game's server: package, version and the encrypted user and bundle.
 */
public class HttpConfigEntity {

    /**
     * The only holder of the user and bundle; both the plain headers and the encrypted one read
     * from it.
     */
    public final HeaderAuthorization headerAuthorization;

    public HttpConfigEntity(final UserEntity user, final AppBundleEntity appBundle) {
        this.headerAuthorization = new HeaderAuthorization(user, appBundle);
    }

    /**
     * The user and bundle JSON encrypted with the signing key; a package without a signature
     * gives a SerializerException.
     */
    public String getAuthorizationHeader(final Context context) throws SerializerException {
        try {
            // Turns IllegalStateException into the checked SerializerException, so callers handle
            // a single exception type.
            return SecureJsonSerializerBuilder.encryptToJson(context, headerAuthorization, HeaderAuthorization.class);
        } catch (IllegalStateException e) {
            throw new SerializerException(e);
        }
    }

    public Map<String, String> getHeaders(final Context context) throws SerializerException {
        // A HashMap, so header order is not fixed.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Package-Name", headerAuthorization.appBundle.getPackageName());
        // versionCode must be non-null, or toString throws NullPointerException.
        headers.put("X-Version-Code", headerAuthorization.appBundle.getVersionCode().toString());
        // If this throws SerializerException, getHeaders returns no map at all, not a partial one.
        headers.put("X-Zaku-Authorization", getAuthorizationHeader(context));
        return headers;
    }

    public static class HeaderAuthorization {
        @Expose
        final UserEntity user;

        @Expose
        final AppBundleEntity appBundle;

        HeaderAuthorization(final UserEntity user, final AppBundleEntity appBundle) {
            this.user = user;
            this.appBundle = appBundle;
        }

        /**
         * The plain JSON of the user and bundle.
         */
        public String serialize() throws SerializerException {
            // The unencrypted counterpart of getAuthorizationHeader, built from the same two
            // fields.
            return new JsonSerializerBuilder().createSerializer(HeaderAuthorization.class).serialize(this);
        }
    }
}
