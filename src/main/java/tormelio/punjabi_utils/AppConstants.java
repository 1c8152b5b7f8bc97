/*
 * App-wide mutable static state shared by every caller in the process: search and paging settings,
 * API URLs built from one base, a shared video list and login, premium and loading flags.
 */
package tormelio.punjabi_utils;

import java.io.Serializable;
import java.util.ArrayList;

import tormelio.model.VideoModel;

public class AppConstants implements Serializable {


    public static String searchText = "";
    public static boolean isEnabled = true;
    public static int minItems = 3;
    public static int maxItems = 3;
    public static int pageSize = 10;
    public static int delayMs = 500;


    private static String baseUrl = "https://backend.example/api_services/";  //main api
    /**
     * Static fields initialize top to bottom, so baseUrl is set before this line runs, and a later
     * change to baseUrl leaves these final URLs as they were.
     */
    public static final String loginUrl = baseUrl + "user_login_api.php?email=";
    public static final String feedbackUrl = baseUrl + "api.php?feedback&feed_name=";
    public static ArrayList<VideoModel> videos = new ArrayList<>();


    public static Boolean isLoggedIn = false, isPremium = false, isLoading = false;


}
