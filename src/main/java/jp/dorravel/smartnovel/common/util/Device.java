/*
 * Returns the manufacturer, device name and serial from Build, joined by commas into one string.
 */
package jp.dorravel.smartnovel.common.util;

import android.os.Build;
import android.text.TextUtils;

public class Device {

    public static String getDeviceInfo() {
        return TextUtils.join(",", new String[] { Build.MANUFACTURER, Build.DEVICE, Build.SERIAL });
    }
}
