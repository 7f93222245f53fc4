/*
 * Predicates over an android Uri that classify a request by its path, scheme or host.
 */
package jp.dorravel.smartnovel.common.util;

import android.net.Uri;

public class NetworkProxy {

    public static final String[] hostSuffixes = new String[] {
            ".apphost.example",
            ".dev.stagehost.example"
    };

    public static boolean isNativeDevicePath(Uri url) {
        // A Uri without a path returns false.
        return url.getPath() != null && url.getPath().startsWith("/native/device/");
    }

    public static boolean isFileUri(Uri url) {
        return url.getScheme() != null && url.getScheme().equals("file");
    }

    /**
     * A host matches when it ends with any listed suffix; since each suffix starts with a dot, the
     * bare domain without a subdomain does not match. A missing host returns false.
     */
    public static boolean hasAllowedHost(Uri url) {
        boolean result = false;

        if (url.getHost() != null) {
            for (String hostSuffix : hostSuffixes) {
                if (url.getHost().endsWith(hostSuffix)) {
                    return true;
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    public static boolean isAuthPath(Uri requestUrl) {
        // Compares the whole path, so /auth/ or /auth/x do not match; a Uri with no path throws
        // NullPointerException.
        return requestUrl.getPath().equals("/auth");
    }
}
