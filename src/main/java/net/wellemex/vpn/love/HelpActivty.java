/*
 * Inflates the activity_help layout as its only content; the activity keeps no state and reads no
 * intent extras.
 */
package net.wellemex.vpn.love;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.wellemex.vpn.R;

/**
 * The help screen.
 */
public class HelpActivty extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
