/*
 * Feedback endpoint URLs; videoReportUrl is built from baseUrl once, when the class initializes.
 */
package tormelio.punjabi_utils;

public class FeedbackUrls {

    public static String baseUrl = "http://backend.example/feedback/app/";
    public static String videoReportUrl = baseUrl+"videoreport1.php";
    public static String feedbackFormUrl = "http://backend.example//feedback/app/feedbackform.php";

}
