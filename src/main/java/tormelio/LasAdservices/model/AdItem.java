package tormelio.LasAdservices.model;

/**
 * One app row of the promotion service (LASSERVICES), holding the server's values as strings.
 */
public class AdItem {
    private String id, appId, packageName, developerAccount, appName, shortDescription, description,
            promoVideoId, versionCode, versionName, category, status, iconUrl, bannerUrl, downloads,
            revenueAd, groupId;

    public AdItem(String id, String appId, String packageName, String developerAccount, String appName,
                  String shortDescription, String description, String promoVideoId, String versionCode,
                  String versionName, String category, String status, String iconUrl, String bannerUrl,
                  String downloads, String revenueAd, String groupId) {
        this.id = id;
        this.appId = appId;
        this.packageName = packageName;
        this.developerAccount = developerAccount;
        this.appName = appName;
        this.shortDescription = shortDescription;
        this.description = description;
        this.promoVideoId = promoVideoId;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.category = category;
        this.status = status;
        this.iconUrl = iconUrl;
        this.bannerUrl = bannerUrl;
        this.downloads = downloads;
        this.revenueAd = revenueAd;
        this.groupId = groupId;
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
