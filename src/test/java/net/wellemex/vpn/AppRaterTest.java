/*
 * Drives the rate prompt only through Mainnew launches under Robolectric, and seeds or reads its
 * counters in the apprater preferences file. launch sets up a fresh Mainnew and returns a dialog
 * only if that launch showed one, so earlier prompts can't leak into later assertions. due seeds
 * the counters so that the next counted launch should ask, which lets the button tests skip the
 * warm-up launches.
 */
package net.wellemex.vpn;

import static net.wellemex.vpn.Screens.button;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import net.wellemex.vpn.love.HelpActivty;
import net.wellemex.vpn.love.Mainnew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rate prompt, as launches of Mainnew from the launcher drive it. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("apprater", Context.MODE_PRIVATE);

    /** Launches Mainnew with this intent; the rate prompt it shows, or null. */
    private static Dialog launch(Intent intent) {
        // Counting dialogs before and after the launch tells this launch's prompt apart from one
        // shown earlier in the same test, where getLatestDialog alone would return the stale one.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(Mainnew.class, intent).setup();
        return ShadowDialog.getShownDialogs().size() > shown ? ShadowDialog.getLatestDialog() : null;
    }

    private Dialog launch() {
        // The package's launch intent carries ACTION_MAIN, which is the only kind of launch
        // Mainnew counts.
        return launch(app.getPackageManager().getLaunchIntentForPackage("net.wellemex.vpn"));
    }

    /** Four launches counted, the first three days ago: the next launch is due to ask. */
    private void due() {
        // commit writes synchronously, so the seeded values are in place before the next launch
        // reads them.
        prefs.edit().putLong("launch_count", 4).putLong("date_firstlaunch", System.currentTimeMillis() - 3 * DAY).commit();
    }

    private static void click(Dialog prompt, String text) {
        button(prompt.getWindow().getDecorView(), text).performClick();
        // Every choice is expected to close the prompt.
        assertFalse(prompt.isShowing());
    }

    @Test
    public void promptOnTheFifthLaunchTwoDaysAfterTheFirst() {
        // Five launches on day zero: the count passes five, but no day has gone by, so none of
        // them asks.
        for (int i = 1; i <= 5; i++) {
            assertNull(launch());
        }
        // Rewinds to three counted launches, the first two days back. The fourth launch still asks
        // nothing, and the error return isn't counted, so the count reads 4. Only the fifth launch
        // asks.
        prefs.edit().putLong("launch_count", 3).putLong("date_firstlaunch", System.currentTimeMillis() - 2 * DAY).commit();
        assertNull(launch());
        assertNull(launch(new Intent(app, Mainnew.class).putExtra("error", true)));
        assertEquals(4, prefs.getLong("launch_count", 0));
        assertNotNull(launch());
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPageAndNoPromptFollows() throws Exception {
        // With checkActivities on, starting an intent that no activity resolves throws, which
        // makes the fallback from store to web page observable.
        shadowOf(app).checkActivities(true);
        // The first pass registers only an https viewer; the second adds a market viewer beside
        // it, and the market link is then expected to win.
        for (String scheme : new String[] {"https", "market"}) {
            ComponentName viewer = new ComponentName("viewer." + scheme, "Viewer");
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(scheme);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
            // Clearing first drops whatever the previous Rate click stored, so each pass starts
            // from a prompt that can show.
            prefs.edit().clear().commit();
            due();
            click(launch(), "Rate VPN List");
            Intent store = shadowOf(app).getNextStartedActivity();
            assertEquals(scheme, store.getData().getScheme());
            assertEquals("net.wellemex.vpn", store.getData().getQueryParameter("id"));
            // Re-seeding the counters shows that after Rate no prompt returns, even when it would
            // be due again.
            due();
            assertNull(launch());
        }
    }

    @Test
    public void remindMeLaterAsksAgainAndFeedbackResetsTheCountersAndOpensHelp() {
        due();
        // Remind me later is expected to leave the counters due, so the very next launch asks
        // again.
        click(launch(), "Remind me later");
        click(launch(), "Send feedback");
        // The default of -1 proves that both keys are written as 0 rather than removed.
        assertEquals(0, prefs.getLong("launch_count", -1));
        assertEquals(0, prefs.getLong("date_firstlaunch", -1));
        assertEquals(HelpActivty.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
