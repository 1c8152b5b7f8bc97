/*
 * Plain holder that keeps 8 of the 17 strings passed to its constructor and exposes each through a
 * getter. No value is parsed or checked, so a null argument comes back as null.
 */
package tormelio.LasAdservices.model;

/**
 * One app row of the promotion service (LASSERVICES), holding the server's values as strings.
 */
public class AdItem {
    /**
     * All are set once in the constructor and never changed.
     */
    private String appId, packageName, appName, description, versionName, iconUrl, bannerUrl, revenueAd;

    /**
     * Takes the row's 17 values in the order the tasks read them; only those that callers read are kept.
     */
    public AdItem(String id, String appId, String packageName, String developerAccount, String appName,
                  String shortDescription, String description, String promoVideoId, String versionCode,
                  String versionName, String category, String status, String iconUrl, String bannerUrl,
                  String downloads, String revenueAd, String groupId) {
        // id, developerAccount, shortDescription, promoVideoId, versionCode, category, status,
        // downloads and groupId are not stored.
        this.appId = appId;
        this.packageName = packageName;
        this.appName = appName;
        this.description = description;
        this.versionName = versionName;
        this.iconUrl = iconUrl;
        this.bannerUrl = bannerUrl;
        this.revenueAd = revenueAd;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * A Play Store package id, or a full link when it contains "http".
     */
    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The server's version_name.
     */
    public String getVersion() {
        return versionName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    /**
     * "0" turns revenue ads off.
     */
    public String getRevenueAd() {
        return revenueAd;
    }
}
