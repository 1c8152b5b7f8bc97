/*
 * Checks ShareHelper's static rules: title truncation, the installed-app check with its toast, the
 * tap counter that decides when to ask for an ad, and CounterTask's post to the server.
 * ShareHelper's counters are static and shared across tests, so the ad test resets them first.
 */
package tormelio;

import android.app.Activity;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tormelio.share.ShareHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of ShareHelper that the lists and the video screen rest on. */
public class ShareRulesTest extends AppTest {

    @Test
    public void truncateWordsKeepsFiveWordsOfLongTitles() {
        // Titles of five words or fewer come back unchanged, double space included. Longer ones
        // are split on whitespace runs and the first five words are joined with single spaces.
        // null gives an empty string.
        assertEquals("Ik  Onkar Satnam", ShareHelper.truncateWords("Ik  Onkar Satnam"));
        assertEquals("a b c d e", ShareHelper.truncateWords("a  b c\td e f g"));
        assertEquals("", ShareHelper.truncateWords(null));
    }

    @Test
    public void checkAppInstalledNamesTheMissingApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 1 checks WhatsApp and index 5 checks Facebook Messenger, and each failure names
        // its app in the toast.
        assertFalse(ShareHelper.checkAppInstalled(activity, 1));
        assertEquals("Install WhatsApp first", ShadowToast.getTextOfLatestToast());
        assertFalse(ShareHelper.checkAppInstalled(activity, 5));
        assertEquals("Install Facebook Messenger first", ShadowToast.getTextOfLatestToast());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        assertTrue(ShareHelper.checkAppInstalled(activity, 1));
        // Indices 0 and 6 pass without any install and show no toast, so the total stays at the
        // two failures above.
        assertTrue(ShareHelper.checkAppInstalled(activity, 0) && ShareHelper.checkAppInstalled(activity, 6));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void maybeShowAdAsksForAnAdEveryFifteenTapsUntilThreeWereShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareHelper.clickCount = 0;
        ShareHelper.adCount = 0;
        // Fourteen taps only count up, and the fifteenth resets the count to 0. Once adCount is 3,
        // sixteen taps count up with no reset.
        for (int i = 0; i < 14; i++) ShareHelper.maybeShowAd(activity);
        assertEquals(14, ShareHelper.clickCount);
        ShareHelper.maybeShowAd(activity);
        assertEquals(0, ShareHelper.clickCount);
        ShareHelper.adCount = 3;
        for (int i = 0; i < 16; i++) ShareHelper.maybeShowAd(activity);
        assertEquals(16, ShareHelper.clickCount);
    }

    @Test
    public void counterTaskPostsWhenRunWithNoOrStringArguments() throws Exception {
        // Both a call with no arguments and a call with one String argument must post their id, 4
        // and 5, to the server.
        new ShareHelper.CounterTask(RuntimeEnvironment.getApplication(), "4", "views").execute();
        new ShareHelper.CounterTask(RuntimeEnvironment.getApplication(), "5", "views").execute("x");
        idleUntil(() -> server.viewPosts.containsKey("4") && server.viewPosts.containsKey("5"));
    }
}
