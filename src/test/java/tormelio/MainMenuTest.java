/*
 * Robolectric tests that drive MainActivity's options menu, its update dialog, its
 * push-registration receiver and a view deep link. Each check reads the intent that an action
 * produced from the activity's shadow queue of started activities. The menu test builds a single
 * activity and clicks items one after another, so each getNextStartedActivity call picks up the
 * intent from the click just before it. The deep-link test also depends on the server fixture and
 * on idleUntil, both inherited from AppTest.
 */
package tormelio;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.jzvd.JZVideoPlayerStandard;
import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;
import tormelio.FullscreenActivity.MainActivity;
import tormelio.FullscreenActivity.punjabi_VideoViewActivity;
import tormelio.LasAdservices.config.AdPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's options menu and its deep link. */
public class MainMenuTest extends AppTest {

    /**
     * Unwraps a chooser. It asserts the action is ACTION_CHOOSER and returns the intent carried in
     * EXTRA_INTENT, so the share and mail checks look at the real request rather than the chooser
     * around it.
     */
    private static Intent inner(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void menuSharesRatesAndMailsOrSaysThereIsNoMailApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        String pkg = main.getPackageName();

        shadow.clickMenuItem(R.id.action_share_app);
        Intent share = inner(shadow.getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the suffix is checked, so the text before the store link can change without failing
        // this assertion.
        assertEquals(true, share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + pkg));
        shadow.clickMenuItem(R.id.action_rate_app);
        assertEquals(Uri.parse("market://details?id=" + pkg), shadow.getNextStartedActivity().getData());
        shadow.clickMenuItem(R.id.action_feedback);
        Intent mail = inner(shadow.getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        shadow.clickMenuItem(R.id.action_requestvideo);
        assertEquals("Request", inner(shadow.getNextStartedActivity()).getStringExtra(Intent.EXTRA_SUBJECT));

        // With checkActivities(true), starting an activity needs an activity that resolves the
        // intent. No mail app is registered, so the feedback click ends in the toast instead of a
        // started activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadow.clickMenuItem(R.id.action_feedback);
        assertEquals("No mail app found on your device!", ShadowToast.getTextOfLatestToast());

        // No store app: rate, and update in the update dialog, open the store page in the browser.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + pkg);
        // Resolution checks are still on, so the market intent has no resolver while this web
        // intent now has one. The rate click and the update dialog are both expected to open this
        // web page.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        shadow.clickMenuItem(R.id.action_rate_app);
        assertEquals(web, shadow.getNextStartedActivity().getData());
        // The update flag only affects a MainActivity built after it is set, so a second activity
        // is created here. Its dialog's btn_save is the button that opens the store page.
        AdPreferences.getInstance(main).setUpdateAvailable(true);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        assertEquals(web, shadowOf(next).getNextStartedActivity().getData());
        AdPreferences.getInstance(main).setUpdateAvailable(false); // the flag outlives this test
    }

    @Test
    public void pushReceiverIsRegisteredOnlyWhileResumed() throws Exception {
        // The singleton sits in the private static field mInstance, so reflection is needed to
        // clear it.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null); // a fresh manager, without the receivers of earlier tests
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // sendBroadcast returns true only if some registered receiver matched the action. The
        // true, false, true sequence follows the receiver being registered after setup, removed on
        // pause and added back on resume.
        assertTrue(manager.sendBroadcast(new Intent("registrationComplete")));
        main.pause();
        assertFalse(manager.sendBroadcast(new Intent("registrationComplete")));
        main.resume();
        assertTrue(manager.sendBroadcast(new Intent("registrationComplete")));
    }

    @Test
    public void deepLinkOpensTheVideoOfItsId() throws Exception {
        // The ACTION_VIEW data carries vid=5, and MainActivity is expected to start
        // punjabi_VideoViewActivity with it at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://statusapi.example/video?vid=5"))).setup().get();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(punjabi_VideoViewActivity.class.getName(), open.getComponent().getClassName());
        final ActivityController<punjabi_VideoViewActivity> video =
                Robolectric.buildActivity(punjabi_VideoViewActivity.class, open).setup();
        // The player view is only shown once the details have loaded, so waiting for it keeps the
        // title and URL checks after the fetch.
        idleUntil(() -> video.get().findViewById(R.id.videoplayerDetails).isShown());
        // vid 5 is compared against entry 4 of server.videos, which is the fifth row of that list.
        String title = server.videos.get(4).get("video_title");
        assertEquals(title, ((TextView) video.get().findViewById(R.id.txtVideoTitleDetails)).getText().toString());
        // The expected stream URL is the server base, then /stream/, then the row's video_url,
        // then .mp4.
        assertEquals(server.base() + "/stream/" + server.videos.get(4).get("video_url") + ".mp4",
                ((JZVideoPlayerStandard) video.get().findViewById(R.id.videoplayerDetails)).getCurrentUrl());
    }
}
