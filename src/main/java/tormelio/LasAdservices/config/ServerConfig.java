/*
 * Builds the update service URL from a base URL.
 */
package tormelio.LasAdservices.config;

public class ServerConfig {

    public static String serverBaseUrl = "https://updates.example/service/";

    /**
     * Set once when the class initializes, so a later change to serverBaseUrl does not change it.
     */
    public static String updateUrl = serverBaseUrl + "downloadupdate.php";

}
