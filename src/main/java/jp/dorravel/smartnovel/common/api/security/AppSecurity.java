/*
 * Produces a digest of content by handing it, with a fixed string constant and the caller's
 * context, to Security.encrypt.
 */
package jp.dorravel.smartnovel.common.api.security;

import android.content.Context;

import jp.dorravel.smartnovel.common.util.Security;

public class AppSecurity {

    public static String digest(final Context context, final String content) {
        return Security.encrypt(context, "0123456789abcdef", content);
    }

}
