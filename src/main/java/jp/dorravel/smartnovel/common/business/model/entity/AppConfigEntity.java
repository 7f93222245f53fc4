package jp.dorravel.smartnovel.common.business.model.entity;

/**
 * One server environment: its base url, its name and whether it is the chosen one.
 */
public class AppConfigEntity {
    public String url;
    public String env;
    public boolean active;

    public String getAuthUrl() {
        // A url ending in "/" gives a double slash, e.g. "base/" becomes "base//auth".
        return url + "/auth";
    }
}
