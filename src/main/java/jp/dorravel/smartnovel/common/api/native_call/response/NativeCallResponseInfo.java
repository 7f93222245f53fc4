package jp.dorravel.smartnovel.common.api.native_call.response;

import com.google.gson.annotations.SerializedName;

import lombok.Setter;

/**
 * Package and version of the app; error_code is left out while unset.
 */
@Setter
public class NativeCallResponseInfo extends NativeCallResponse {
    /**
     * The SerializedName values are the keys the page reads; the Java field names never reach the
     * JSON.
     */
    @SerializedName("package_name")
    private String packageName;

    @SerializedName("version_code")
    private Integer versionCode;

    @SerializedName("version_name")
    private String versionName;

    @SerializedName("error_code")
    private String errorCode;
}
