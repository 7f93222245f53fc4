package jp.dorravel.smartnovel.common.business.model.entity;

import com.google.gson.annotations.Expose;

/**
 * The app's package and version. The values must match the manifest (package,
 * android:versionCode and android:versionName).
 */
public class AppBundleEntity {
    /**
     * These defaults are copied into every instance; as static fields they are never serialized
     * themselves.
     */
    static final String PACKAGE_NAME = "jp.dorravel.smartnovel.kano";
    static final Integer VERSION_CODE = 1;
    static final String VERSION_NAME = "1.0";

    @Expose
    private String packageName = PACKAGE_NAME;

    @Expose
    private Integer versionCode = VERSION_CODE;

    @Expose
    private String versionName = VERSION_NAME;

    public String getPackageName() {
        return packageName;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
