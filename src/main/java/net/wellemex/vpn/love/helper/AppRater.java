/*
 * Counts app launches in a private preferences file and, once there have been at least five
 * launches and two days have passed since the first, shows a dialog asking the user to rate the
 * app. Each call to app_launched counts as one launch. The dialog shares the editor created in
 * app_launched: rating sets a flag that ends all later prompts, feedback resets both counters so
 * the wait starts over, and remind only closes the dialog.
 */
package net.wellemex.vpn.love.helper;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.wellemex.vpn.R;
import net.wellemex.vpn.love.HelpActivty;
import net.wellemex.vpn.love.appconfig;

public class AppRater {
    private final static int DAYS_UNTIL_PROMPT = 2;// Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT = 5; // Min number of launches


    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return ;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        // Includes the current launch, so the first call stores 1.
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // 0 means not yet recorded, so the first call stores the current time.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // The delay is computed in int: 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, which fits.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                // The dialog opens before apply below, so this launch's counter writes are saved
                // even while the dialog is showing.
                showRateDialog(mContext, editor);
            }
        }

        editor.apply();
    }

    private static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
final Dialog dialog = new Dialog(mContext);
        dialog.setTitle(String.format("Rate %s",mContext.getString(R.string.app)));

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(20, 20, 20, 20);

        TextView tv = new TextView(mContext);
        tv.setText(String.format(mContext.getString(R.string.if_enjoy),mContext.getString(R.string.app)));
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button b1 = new Button(mContext);
        b1.setText(String.format(mContext.getString(R.string.rateapp),mContext.getString(R.string.app)));
        b1.setOnClickListener(v -> {
            // Once rated, the prompt stops.
            if (editor != null) {
                editor.putBoolean("dontshowagain", true);
                editor.commit();
            }
            try {
                // The market scheme opens the store app, and when no activity handles it the web
                // store URL is used instead.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appconfig.APP_PNAME)));
            } catch (ActivityNotFoundException anfe) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+appconfig.APP_PNAME)));
            }
            dialog.dismiss();
        });
        ll.addView(b1);

        Button b2 = new Button(mContext);
        b2.setText(R.string.remind_me);
        b2.setOnClickListener(v -> {
            // No counters change here, so the next launch meets the conditions again and the
            // dialog reappears.
            dialog.dismiss();
        });
        ll.addView(b2);

        Button b3 = new Button(mContext);
        b3.setText(R.string.add_feedback);
        b3.setOnClickListener(v -> {
            if (editor != null) {
                // With both values at 0, the next launch records a new first-launch time and
                // counts from 1, so the prompt is again five launches and two days away.
                editor.putLong("launch_count", 0);
                editor.putLong("date_firstlaunch", 0L);
                editor.commit();
            }
            Intent myIntent = new Intent(mContext,HelpActivty.class);
            myIntent.putExtra("appinfo", "");
            mContext.startActivity(myIntent);
            dialog.dismiss();
        });
        ll.addView(b3);

        dialog.setContentView(ll);
        dialog.show();
    }
}
