/*
 * Tests of the promotion flow and its shared flags. Starting MainActivity fills AppConfig.adItems
 * and the AdPreferences flags from the server fixture, and promo rows and the exit screen then
 * read that list. AppRate decides when to show its prompt from its stored launch count and install
 * date. RevenueCheckTask sets the revenue and update flags from the fixture row whose app_id is
 * 101. AppConfig.adItems, AdPreferences and AppRate's singleton all outlive a single activity or
 * test, so each test resets them or waits on them explicitly.
 */
package tormelio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import hotchemi.android.rate.AppRate;
import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;
import tormelio.FullscreenActivity.AppConfig;
import tormelio.FullscreenActivity.MainActivity;
import tormelio.LasAdservices.LasActivity.Fullscreen_ExitActivity;
import tormelio.LasAdservices.config.AdPreferences;
import tormelio.LasAdservices.config.ServerConfig;
import tormelio.LasAdservices.model.AdItem;
import tormelio.LasAdservices.tasks.RevenueCheckTask;
import tormelio.adapter.VideoListAdapter;
import tormelio.model.VideoModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The promotion service, the exit screen and the rate prompt; RevenueCheckTask's flags. */
public class PromotionTest extends AppTest {

    /**
     * JUnit creates a new instance for every test method, so this holds the application of the
     * test that is running.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // loadAds runs its tasks 100 ms later
        return main;
    }

    private Map<String, String> thisApp() {
        // Returns null once no row with app_id 101 is left, which is the case revenueCheck guards
        // against after the row is removed.
        for (Map<String, String> a : server.apps) if (a.get("app_id").equals("101")) return a;
        return null;
    }

    /**
     * Depth-first walk that collects shown views with the given id. isShown needs every ancestor
     * to be visible, so hidden rows are skipped. The same list is returned, so callers can test
     * isEmpty directly.
     */
    private static List<View> find(View v, int id, List<View> into) {
        if (v.getId() == id && v.isShown()) into.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, into);
        return into;
    }

    @Test
    public void promotionServiceStoresFlagsFillsPromosCountsAndOffersTheUpdate() throws Exception {
        thisApp().put("version_name", "1.9");
        final AdPreferences prefs = AdPreferences.getInstance(app);
        // Both flags start false, so the assertions below show that the first start turned them
        // on.
        prefs.setRevenueAd(false);
        prefs.setUpdateAvailable(false);
        final MainActivity first = startMain();
        // Waits for three things: this activity's own list published to AppConfig.adItems, at
        // least one first-start report at the server, and firstStart cleared in the "prefs" file.
        idleUntil(() -> AppConfig.adItems == first.adItems && !server.firstStarts.isEmpty()
                && !app.getSharedPreferences("prefs", 0).getBoolean("firstStart", true));
        assertEquals("[Photo Frames, Punjabi Ringtones, Shayari Status]", names(AppConfig.adItems));
        assertTrue(prefs.isRevenueAd());
        assertTrue(prefs.isUpdateAvailable());
        assertFalse(updateDialogShown()); // the flag stored now is read at the next start

        final MainActivity next = startMain();
        // The second start reads the flag stored by the first start and shows the dialog
        // identified by btn_save.
        assertTrue(updateDialogShown());
        final List<View> promos = new ArrayList<>();
        // find appends to promos on every poll, so the list can hold duplicates; only index 0 is
        // used afterwards.
        idleUntil(() -> !find(next.getWindow().getDecorView(), R.id.card_view_promo, promos).isEmpty() && !server.impressions.isEmpty());
        // The first-start report was sent once; the second start did not send it again.
        assertEquals(1, server.firstStarts.size());
        String shown = ((TextView) promos.get(0).findViewById(R.id.txtVideoTitle_promo)).getText().toString();
        assertTrue(shown, names(AppConfig.adItems).contains(shown));
        promos.get(0).performClick();
        idleUntil(() -> !server.clicks.isEmpty());
        // Every clicked ad must already appear among the impressions.
        assertTrue(server.impressions.keySet().containsAll(server.clicks.keySet()));
        assertTrue(shadowOf(next).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/details?id=com.example.promo."));

        // A promo row opens the app it shows, also once a later row shows another one.
        ArrayList<AdItem> apps = AppConfig.adItems;
        // An empty video list means the bound rows are promo rows only. View type 2 is created for
        // positions 0 and 10.
        VideoListAdapter adapter = new VideoListAdapter(new ArrayList<VideoModel>(), next);
        RecyclerView.ViewHolder[] rows = new RecyclerView.ViewHolder[2];
        for (int i = 0; i < 2; i++) {
            // For i=0 the static list holds only apps[0], and for i=1 only apps[1]. Row 0 must
            // still open apps[0] after row 1 was bound, so a row has to keep the app it was bound
            // with.
            AppConfig.adItems = new ArrayList<>(apps.subList(i, i + 1));
            rows[i] = adapter.createViewHolder(new FrameLayout(next), 2);
            adapter.onBindViewHolder(rows[i], 10 * i);
        }
        rows[0].itemView.findViewById(R.id.card_view_promo).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + apps.get(0).getPackageName(),
                shadowOf(next).getNextStartedActivity().getDataString());
    }

    private static boolean updateDialogShown() {
        // Only a showing dialog that contains btn_save counts as the update dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.btn_save) != null) return true;
        return false;
    }

    private static String names(List<AdItem> items) {
        List<String> names = new ArrayList<>();
        for (AdItem a : items) names.add(a.getAppName());
        return names.toString();
    }

    @Test
    public void secondBackOpensTheExitScreenWithTheFeaturedAppAndTheGrid() throws Exception {
        MainActivity early = Robolectric.buildActivity(MainActivity.class).setup().get(); // before loadAds
        // Emptied after the setup, which may run a promo list that an earlier test's task publishes late.
        AppConfig.adItems = new ArrayList<>();
        // The second back press is the one that would open the exit screen. With an empty promo
        // list, nothing is started.
        early.onBackPressed();
        early.onBackPressed();
        assertNull(shadowOf(early).getNextStartedActivity());
        // Restored with no promo list, the exit screen closes instead of reading a featured app.
        assertTrue(Robolectric.buildActivity(Fullscreen_ExitActivity.class).setup().get().isFinishing());

        MainActivity main = startMain();
        // Waits until the three fixture apps have been published.
        idleUntil(() -> AppConfig.adItems.size() == 3);
        main.onBackPressed();
        main.onBackPressed();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Fullscreen_ExitActivity.class.getName(), opened.getComponent().getClassName());
        Fullscreen_ExitActivity exit = Robolectric.buildActivity(Fullscreen_ExitActivity.class, opened).setup().get();
        // The featured title is the first item of the list.
        assertEquals("Photo Frames", ((TextView) exit.findViewById(R.id.txt_main_app_title)).getText().toString());
        RecyclerView grid = (RecyclerView) exit.findViewById(R.id.rec_all_apps);
        List<View> names = find(grid, R.id.txt_explore_app_name, new ArrayList<View>());
        assertEquals(3, names.size());
        assertEquals("Punjabi Ringtones", ((TextView) names.get(1)).getText().toString());
        // The third grid cell holds the third app, whose store intent uses the market scheme.
        grid.getChildAt(2).findViewById(R.id.rl_explore_app_single_main).performClick();
        assertEquals("market://details?id=com.example.promo.shayari", shadowOf(exit).getNextStartedActivity().getDataString());
    }

    /** AppRate keeps the app context it was first given; the host keeps that across tests' apps. */
    @Before
    @After
    public void forgetAppRate() throws Exception {
        // The field is cleared both before and after each test, so AppRate never keeps a context
        // from another test's application.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @Test
    public void ratePromptShowsOnceItsConditionsAreMet() throws Exception {
        startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // first launch, installed today
        // Sets a launch count of 4 and an install date backdated by 2 * 24 * 3600 * 1000 =
        // 172,800,000 ms, two days. commit writes the values synchronously, so the next start
        // reads them.
        app.getSharedPreferences("android_rate_pref_file", 0).edit().putInt("android_rate_launch_times", 4)
                .putLong("android_rate_install_date", new Date().getTime() - 2 * 24 * 3600 * 1000L).commit();
        startMain();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals(app.getString(hotchemi.android.rate.R.string.rate_dialog_title), shadowOf(rate).getTitle().toString());
    }

    private void revenueCheck(String revenuad, String version) throws Exception {
        if (thisApp() != null) {
            thisApp().put("revenuad", revenuad);
            thisApp().put("version_name", version);
        }
        // Waiting for FINISHED makes sure the task has written its preferences before the caller
        // makes its assertions.
        final RevenueCheckTask task = new RevenueCheckTask(app, ServerConfig.updateUrl);
        task.execute();
        idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void revenueCheckFlags() throws Exception {
        AdPreferences prefs = AdPreferences.getInstance(app);
        revenueCheck("0", "1.8");
        assertFalse(prefs.isRevenueAd());
        assertFalse(prefs.isUpdateAvailable());
        revenueCheck("2", "1.80");
        assertTrue(prefs.isRevenueAd());
        assertTrue(prefs.isUpdateAvailable());
        // Puts both flags back to false first. This makes the final check show that the missing
        // row left them unchanged, rather than that "1" and "1.9" cleared them.
        revenueCheck("0", "1.8");
        server.apps.remove(thisApp()); // no row for this app: the flags stay
        revenueCheck("1", "1.9");
        assertFalse(prefs.isRevenueAd() || prefs.isUpdateAvailable());
    }
}
