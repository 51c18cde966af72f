/*
 * Shows one status line that reports what it was opened with. An error extra shows the no_connect
 * text, a selectvpn extra shows that server's country name, and with neither the layout's own text
 * stays. Only ACTION_MAIN launches reach AppRater.app_launched, and openlist takes a View so a
 * layout onClick can call it to open ListOfVpns.
 */
package net.wellemex.vpn.love;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import net.wellemex.vpn.R;
import net.wellemex.vpn.love.helper.AppRater;
import net.wellemex.vpn.love.helper.ListOfVpns;
import net.wellemex.vpn.model.Vpn;

/**
 * The main screen: shows the chosen server, or that there is no connection, and opens the list.
 */
public class Mainnew extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainnew);
        TextView status = findViewById(R.id.status);
        // A launch from the launcher counts for the rate prompt; a return from the list doesn't.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            AppRater.app_launched(this);
        }

        Vpn selectvpn = (Vpn) getIntent().getSerializableExtra("selectvpn");
        // The error flag wins over a server sent along with it; getBooleanExtra gives false when
        // the extra is absent.
        if (getIntent().getBooleanExtra("error", false)) {
            status.setText(R.string.no_connect);
        } else if (selectvpn != null) {
            // A Locale with an empty language and the upper-cased code names the country in the
            // device's language, e.g. "de" becomes "DE" and, in English, "Germany".
            status.setText(new Locale("", selectvpn.getCountryShort().toUpperCase()).getDisplayCountry());
        }
    }

    public void openlist(View view) {
        startActivity(new Intent(this, ListOfVpns.class));
    }
}
