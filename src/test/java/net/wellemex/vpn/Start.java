/*
 * Prints each screen as a == line followed by the texts of its text views in tree order. The
 * activity's window comes first, then every dialog still showing, so the output matches what a
 * user would read once the server's reply is handled.
 */
package net.wellemex.vpn;

import static net.wellemex.vpn.Screens.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import net.wellemex.vpn.love.helper.ListOfVpns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.VpnListServer;

/**
 * The start, not a test: mvn -q test -Dtest=Start [-Dactivity=<activity's class name>]. Starts the list
 * server's stub on a free port of 127.0.0.1, points the app at it, launches the launcher activity (or
 * the one named) under Robolectric as the phone would, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        HttpServer server = VpnListServer.start(0);
        serverAt(server.getAddress().getPort());
        String name = System.getProperty("activity");
        Intent intent = name == null
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("net.wellemex.vpn")
                : new Intent().setClassName("net.wellemex.vpn", name);
        // The class comes from the intent's component, so the launch intent and a named activity
        // take the same path; a name that isn't an Activity fails at asSubclass.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Waiting first means the printout shows the handled reply, not the loading state.
        awaitReply();
        if (activity instanceof ListOfVpns) {
            // Laying out the list binds its rows, so their texts are among those printed.
            rows((ListOfVpns) activity);
        }
        List<View> screens = new ArrayList<>(List.of(activity.getWindow().getDecorView()));
        // Only dialogs still showing are printed, which leaves out the dismissed progress dialog.
        ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).forEach(d -> screens.add(d.getWindow().getDecorView()));
        for (View screen : screens) {
            System.out.println("==");
            texts(screen).forEach(view -> System.out.println(view.getText()));
        }
        server.stop(0);
    }
}
