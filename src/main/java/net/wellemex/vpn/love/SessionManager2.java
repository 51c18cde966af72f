/*
 * Wraps one private preferences file named session, with each value under its own key. Setters
 * write with apply, so a read in the same process right after a write sees the new value while the
 * disk write finishes later. A missing VIP code or info reads as an empty string.
 */
package net.wellemex.vpn.love;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The VIP code, account type, CA and last server list, kept in SharedPreferences.
 */
public class SessionManager2 {
    private SharedPreferences pref;

    public SessionManager2(Context context) {
        pref = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public String get_vip() {
        return pref.getString("vip", "");
    }

    public void set_vip(String vip) {
        pref.edit().putString("vip", vip).apply();
    }

    public String get_info() {
        return pref.getString("info", "");
    }

    public void set_info(String info) {
        pref.edit().putString("info", info).apply();
    }

    public void set_ca(String ca) {
        pref.edit().putString("ca", ca).apply();
    }

    /** The last server list as JSON, or null while none is stored. */
    public String getvpn() {
        return pref.getString("vpns", null);
    }

    public void setvpns(String vpns) {
        pref.edit().putString("vpns", vpns).apply();
    }
}
