/*
 * Helpers the Robolectric tests share for reaching the list server and reading screens. serverAt
 * and closedPort choose where the app fetches from, awaitReply and openList wait until a fetch is
 * handled, and rows, countries, texts and button read a screen by what it shows. awaitReply both
 * idles the main looper and sleeps, so it also covers a reply that arrives on another thread and
 * is then posted to the main one.
 */
package net.wellemex.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import net.wellemex.vpn.love.helper.ListOfVpns;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: the list server's address, waiting for its reply, and reading screens. */
public class Screens {
    /** Points the app at the list server on this port of this machine. */
    public static void serverAt(int port) {
        // The tests and the app share one JVM under Robolectric, so a system property reaches the
        // app; VpnListServer reads whatever follows /app/data/ as the VIP code.
        System.setProperty("api.url", "http://127.0.0.1:" + port + "/app/data/");
    }

    /** A port on 127.0.0.1 where nothing listens. */
    public static int closedPort() throws IOException {
        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // there, so connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Runs the main looper until no progress dialog shows, that is until the server's reply is handled. */
    public static void awaitReply() throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 seconds, before it gives up.
        for (int i = 0; i < 200; i++) {
            // idle runs every task already posted to the main looper, which lets a posted reply
            // handler run.
            shadowOf(Looper.getMainLooper()).idle();
            // Returns as soon as no ProgressDialog is showing, and so also at once if none was
            // ever shown.
            if (ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing())) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the list server's reply was not handled");
    }

    /** Opens the list screen and waits until the server's reply, or its failure, is handled. */
    public static ListOfVpns openList() throws InterruptedException {
        // setup runs create, start and resume, so whatever fetch the screen starts there is under
        // way before the wait.
        ListOfVpns list = Robolectric.buildActivity(ListOfVpns.class).setup().get();
        awaitReply();
        return list;
    }

    /** The list's rows, laid out. */
    public static List<View> rows(ListOfVpns list) {
        // Measuring and laying out the RecyclerView makes it bind rows as children, and only bound
        // rows can be read. The height of 10000 px leaves room for every row of these short lists.
        list.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.mRecyclerView.layout(0, 0, 1000, 10000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.mRecyclerView.getChildCount(); i++) {
            rows.add(list.mRecyclerView.getChildAt(i));
        }
        return rows;
    }

    /** The country names the list shows, row by row. */
    public static List<String> countries(ListOfVpns list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(((TextView) row.findViewById(R.id.contry_vpn)).getText().toString());
        }
        return names;
    }

    /** The text views below root, in order. */
    public static List<TextView> texts(View root) {
        List<TextView> found = new ArrayList<>();
        // Depth-first in child order, so texts come in tree order; a Button is a TextView and is
        // collected here as well.
        if (root instanceof TextView) {
            found.add((TextView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /** The button below root that shows this text. */
    public static View button(View root, String text) {
        // Matches by shown text, so changing a label in the layout breaks the tests; when two
        // buttons share a label the first one wins.
        return texts(root).stream().filter(v -> v instanceof Button && v.getText().toString().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("no button " + text));
    }
}
