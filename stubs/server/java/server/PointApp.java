// Stands in for the servers' addresses: the setting that points a run at StubServer. It assigns the
// app's public static server URLs (built the way AppConfig, ServerConfig and FeedbackUrls build them)
// and the YouTube extractor stand-in's stream host. The app's code is not changed.
package server;

import at.huber.youtubeExtractor.YouTubeExtractor;
import tormelio.FullscreenActivity.AppConfig;
import tormelio.LasAdservices.config.AdConstants;
import tormelio.LasAdservices.config.ServerConfig;
import tormelio.punjabi_utils.FeedbackUrls;

public final class PointApp {
    private PointApp() {
    }

    public static void at(StubServer server) {
        at(server.base());
    }

    /** base: e.g. "http://127.0.0.1:PORT", no trailing slash. Also resets the URLs the app rewrites while paging. */
    public static void at(String base) {
        AppConfig.baseUrl = base + "/punjabistatus/";
        AppConfig.dataUrl = AppConfig.baseUrl + "vtubeapi.php?getdata";
        AppConfig.relatedUrl = AppConfig.baseUrl + "vtubeapi.php?getrelated&tag=";
        AppConfig.categoriesUrl = AppConfig.baseUrl + "vtubeapi.php?getcategories";
        AppConfig.categoryUrl = AppConfig.baseUrl + "vtubeapi.php?getcategorieswithid&category_id=";
        AppConfig.apiUrl = AppConfig.baseUrl + "vtubeapi.php";
        AppConfig.searchUrl = AppConfig.baseUrl + "vtubeapi.php?searchdata&tag=";
        AppConfig.homeUrl = AppConfig.baseUrl + "vtubeapi.php?homedata";
        AppConfig.specialUrl = AppConfig.baseUrl + "vtubeapi.php?getdataspecial&id=";
        ServerConfig.serverBaseUrl = base + "/service/";
        ServerConfig.updateUrl = ServerConfig.serverBaseUrl + "downloadupdate.php";
        FeedbackUrls.baseUrl = base + "/feedback/app/";
        FeedbackUrls.videoReportUrl = FeedbackUrls.baseUrl + "videoreport1.php";
        AdConstants.baseUrl = base + "/";
        YouTubeExtractor.streamHost = base;
    }
}
