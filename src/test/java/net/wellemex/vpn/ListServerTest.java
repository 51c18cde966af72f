/*
 * Runs the list screen against VpnListServer, started on a free loopback port before each test and
 * stopped after it, with the app pointed there through Screens.serverAt. The helpers read the
 * account-type label and click a button by its label, then wait until the progress dialog closes,
 * so every assertion sees the handled reply. The tests cover fetching and storing the list,
 * falling back to the stored copy, the account-type alert, the VIP dialog and reload.
 */
package net.wellemex.vpn;

import static net.wellemex.vpn.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.function.Supplier;

import net.wellemex.vpn.love.SessionManager2;
import net.wellemex.vpn.love.helper.ListOfVpns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.VpnListServer;

/** The list's jobs against the list server's stub. */
@RunWith(RobolectricTestRunner.class)
public class ListServerTest {
    /**
     * The countries a free account is expected to see, in row order.
     */
    private static final List<String> FREE = List.of("United States", "Germany");
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and serverAt has to run before any list opens
        // so that the fetch goes there.
        server = VpnListServer.start(0);
        serverAt(server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static SessionManager2 session() {
        return new SessionManager2(RuntimeEnvironment.getApplication());
    }

    private static String acctype(ListOfVpns list) {
        return ((TextView) list.findViewById(R.id.acctype)).getText().toString();
    }

    private static void click(ListOfVpns list, String button) throws Exception {
        button(list.getWindow().getDecorView(), button).performClick();
        // Waits because the click starts a fetch whose reply is handled later.
        awaitReply();
    }

    @Test
    public void listFetchedShownAndStoredThenShownWhenTheServerAnswersWithoutItsMarkerOrStops() throws Exception {
        ListOfVpns list = openList();
        assertEquals("Free", acctype(list));
        assertEquals(FREE, countries(list));
        // The stored JSON is expected to contain the German server's code, which shows that the
        // fetched reply was saved.
        assertTrue(session().getvpn().contains("\"DE\""));
        server.removeContext("/app/data/");
        // The new handler answers 200 with an empty JSON object that lacks every field
        // VpnListServer sends; the stored list is expected to stay on screen.
        server.createContext("/app/data/", exchange -> {
            // A length of 2 matches the two bytes of {}; a wrong length would leave the client
            // waiting or cut the body short.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        assertEquals(FREE, countries(openList()));
        // With the server stopped the connection fails, and the stored list is expected once more.
        server.stop(0);
        assertEquals(FREE, countries(openList()));
    }

    @Test
    public void accountTypeAlertOnlyWhenTheTypeChanges() throws Exception {
        // Only support AlertDialogs are counted, which leaves out the progress dialogs shown
        // during each fetch.
        Supplier<List<android.app.Dialog>> alerts =
                () -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).toList();
        openList();
        assertEquals(1, alerts.get().size());
        assertEquals("Your Account Type : Free", ((TextView) alerts.get().get(0).findViewById(android.R.id.message)).getText().toString());
        // The second open gets the same Free type, so no new alert is expected; the shown-dialog
        // list accumulates, and the count stays 1.
        openList();
        assertEquals(1, alerts.get().size());
    }

    @Test
    public void vipCodeFromTheDialogIsStoredAndFetchesTheVipListAnEmptyOneIsIgnored() throws Exception {
        ListOfVpns list = openList();
        // The empty code runs first: it is expected to be stored as empty and to keep Free, and
        // the real code then switches the label to VIP.
        for (String code : new String[] {"", "GOLD2026"}) {
            click(list, "VIP");
            android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(code);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            awaitReply();
            assertEquals(code, session().get_vip());
            assertEquals(code.isEmpty() ? "Free" : "VIP", acctype(list));
        }
        // The VIP answer is expected to hold four servers, against two in the free one.
        assertEquals(4, rows(list).size());
    }

    @Test
    public void reloadFetchesAgain() throws Exception {
        ListOfVpns list = openList();
        // Storing the code directly, without the dialog, shows that Reload fetches with whatever
        // code is stored.
        session().set_vip("GOLD2026");
        click(list, "Reload");
        assertEquals(List.of("United States", "Germany", "Japan", "Netherlands"), countries(list));
    }
}
