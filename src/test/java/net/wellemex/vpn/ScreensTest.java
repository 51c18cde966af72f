/*
 * Covers the screens that need no running list server: Mainnew from the launcher, the list with or
 * without a stored copy when nothing answers, picking a server, help, and the rules for load
 * bands, flags, urlPrefixs and sorting. server and list build JSON in the reply's shape, so a
 * stored list can be seeded straight through SessionManager2. offlineList points the app at a
 * closed port, so every fetch fails and the screen has only what is stored.
 */
package net.wellemex.vpn;

import static net.wellemex.vpn.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.wellemex.vpn.love.HelpActivty;
import net.wellemex.vpn.love.Mainnew;
import net.wellemex.vpn.love.SessionManager2;
import net.wellemex.vpn.love.helper.Helperfunc;
import net.wellemex.vpn.love.helper.ListOfVpns;
import net.wellemex.vpn.model.Vpn;
import net.wellemex.vpn.model.Vpnlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens without a list server: start, offline list, pick, help, and the list's rules. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static String server(String country, String now, int level) {
        // now is spliced in raw, so passing "null" gives a JSON null load, which Vpn keeps as a
        // null Integer.
        return "{\"countryShort\":\"" + country + "\",\"now\":" + now + ",\"max\":100,\"level\":" + level + "}";
    }

    private static String list(String... servers) {
        // The built list always says Free, with the given servers joined by commas.
        return "{\"copyright\":\"c\",\"info\":\"Free\",\"ca\":\"x\",\"vpns\":[" + String.join(",", servers) + "]}";
    }

    /** Opens the list with this list stored and no server reachable. */
    private static ListOfVpns offlineList(String stored) throws Exception {
        // A port where nothing listens makes the fetch fail fast with a refused connection rather
        // than a timeout.
        serverAt(closedPort());
        // null leaves the preferences empty, the case where there is nothing to show.
        if (stored != null) {
            new SessionManager2(RuntimeEnvironment.getApplication()).setvpns(stored);
        }
        return openList();
    }

    private static String status(Intent intent) {
        // Opens Mainnew with the intent the list produced, carrying its extras across, and reads
        // the status line.
        Activity main = Robolectric.buildActivity(Mainnew.class, intent).setup().get();
        return ((TextView) main.findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void launcherOpensMainnewWhoseButtonOpensTheList() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("net.wellemex.vpn");
        Activity main = Robolectric.buildActivity(Mainnew.class, launch).setup().get();
        // The button is found by its shown label, Servers.
        button(main.getWindow().getDecorView(), "Servers").performClick();
        assertEquals(ListOfVpns.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noServerAndNothingStoredOpensMainnewSayingNoConnection() throws Exception {
        ListOfVpns list = offlineList(null);
        // The list is expected to hand over to Mainnew with the error flag set and finish itself;
        // Mainnew then shows the no_connect text.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("error", false));
        assertTrue(list.isFinishing());
        assertEquals("No connection to the server", status(next));
    }

    @Test
    public void storedListShownOfflineAndATapOpensMainnewWithThatServer() throws Exception {
        // Both servers are level 1 with load 10. Clicking the second row is expected to send its
        // Vpn as selectvpn, and Mainnew then shows Germany for DE.
        ListOfVpns list = offlineList(list(server("US", "10", 1), server("DE", "10", 1)));
        assertEquals(List.of("United States", "Germany"), countries(list));
        rows(list).get(1).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("DE", ((Vpn) next.getSerializableExtra("selectvpn")).getCountryShort());
        assertEquals("Germany", status(next));
    }

    @Test
    public void helpButtonOpensHelp() throws Exception {
        ListOfVpns list = offlineList(list(server("US", "10", 1)));
        button(list.getWindow().getDecorView(), "Help").performClick();
        assertEquals(HelpActivty.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void urlPrefixsGivesTwoEntriesTheSecondNewEachCall() {
        // Checks only the count, the first entry and that the second entry differs between two
        // calls, not the second entry's form.
        List<String> first = Helperfunc.urlPrefixs();
        assertEquals(2, first.size());
        assertEquals("gift.asp", first.get(0));
        assertNotEquals(first.get(1), Helperfunc.urlPrefixs().get(1));
    }

    @Test
    public void loadBandsAndTheFallbackFlag() throws Exception {
        // The loads sit on both sides of each band edge: 30 gives s20, 31 and 50 give s50, 51 and
        // 85 give s80, 86 gives s95; "null" is the missing load.
        String[] nows = {"30", "31", "50", "51", "85", "86", "null"};
        List<String> servers = new ArrayList<>();
        for (String now : nows) {
            // Every server with a load gets ZZ and the null one gets DE; every row, whatever its
            // code, is expected to show the un flag.
            servers.add(server(now.equals("null") ? "DE" : "ZZ", now, 1));
        }
        ListOfVpns list = offlineList(list(servers.toArray(new String[0])));
        // Six bands for the six numeric loads; the null row is checked separately below.
        int[] bands = {R.drawable.s20, R.drawable.s50, R.drawable.s50, R.drawable.s80, R.drawable.s80, R.drawable.s95};
        List<View> rows = rows(list);
        for (int i = 0; i < bands.length; i++) {
            // nows[i] as the message names the load that failed.
            assertEquals(nows[i], bands[i], resource(rows.get(i), R.id.vpn_speed));
            assertEquals(R.drawable.un, resource(rows.get(i), R.id.vpn_flag));
        }
        // the first row, recycled for the server whose load is missing
        list.mRecyclerView.getAdapter().bindViewHolder(list.mRecyclerView.getChildViewHolder(rows.get(0)), 6);
        // Row 0 first showed load 30 and is rebound to the null-load server. Together with row 6,
        // the same server bound fresh, this checks that the speed image is cleared rather than
        // kept from before.
        for (View row : List.of(rows.get(0), rows.get(6))) {
            assertNull(((ImageView) row.findViewById(R.id.vpn_speed)).getDrawable());
            assertEquals(R.drawable.un, resource(row, R.id.vpn_flag));
            assertEquals("Germany", ((TextView) row.findViewById(R.id.contry_vpn)).getText().toString());
        }
    }

    private static int resource(View row, int id) {
        // getCreatedFromResId gives the resource the drawable came from, so rows are compared by
        // resource rather than by pixels.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sortByTypePutsLowerLevelsFirst() {
        // Parses the same JSON shape the app stores; levels 2, 1, 3 should read 1, 2, 3 after
        // sorting.
        Vpnlist vpns = new Gson().fromJson(list(server("A", "1", 2), server("B", "1", 1), server("C", "1", 3)), Vpnlist.class);
        vpns.sortByType();
        assertEquals(List.of(1, 2, 3), vpns.getVpns().stream().map(Vpn::getLevel).toList());
    }
}
