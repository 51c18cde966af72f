/*
 * Binds each server in a Vpnlist to a row showing a country flag, a localized country name and a
 * load icon, and passes row taps to an OnVpnClickListener set by the owner. onCreateViewHolder
 * inflates the row and stores the parent's context, which getFlagResource needs to look up
 * drawables by name, so binding relies on a holder having been created first. The load icon is
 * picked from the current-to-maximum ratio in fixed percentage bands. The item count comes from
 * the same list that binding reads.
 */
package net.wellemex.vpn.love;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.Locale;

import net.wellemex.vpn.R;
import net.wellemex.vpn.model.Vpn;
import net.wellemex.vpn.model.Vpnlist;

/**
 * Adapter that shows the list of VPN servers in a RecyclerView
 */
public class VpnsAdapter extends RecyclerView.Adapter<VpnsAdapter.MyViewHolder> {

    /**
     * A class to do the data binding to the View elements
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView vpn_flag; //vpn_flag
        ImageView vpn_speed; //vpn_speed

        TextView contry_vpn; //contry_vpn

        MyViewHolder(View itemView) {
            super(itemView);
            /** In here, you assign each subview in the layout to a variable. */
            this.vpn_flag = itemView.findViewById(R.id.vpn_flag);
            this.contry_vpn = itemView.findViewById(R.id.contry_vpn);
            this.vpn_speed = itemView.findViewById(R.id.vpn_speed);
        }
    }

    /**
     * Set in onCreateViewHolder and null until the first holder is created; getFlagResource
     * dereferences it.
     */
    private Context context;

    /**
     * Held by reference and read by both getItemCount and onBindViewHolder.
     */
    private Vpnlist dataSet;

    public interface OnVpnClickListener {
        void onVpnClick(Vpn vpn);
    }

    /**
     * May stay null, in which case a tap only logs.
     */
    private OnVpnClickListener listener;

    public void setListener(OnVpnClickListener listener) {
        this.listener = listener;
    }

    public VpnsAdapter(Vpnlist data) {
        this.dataSet = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ddd, parent, false);

        context = parent.getContext();

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {

        // The entry is looked up by the holder's adapter position rather than by the listPosition
        // argument.
        final Vpn vpn = this.dataSet.getVpns().get(holder.getAdapterPosition());
        // Load percentage; it stays 0 when the server reports no current value.
        int p = 0;
        try {
            // A recycled row may still show the last server's load, so it is cleared first.
            holder.vpn_speed.setImageDrawable(null);
            if (vpn.getNow() != null) {
                // A negative current value is skipped, which leaves the load icon cleared.
                if (vpn.getNow() >= 0) {  // If value seems correct
                    Log.w("adapter", MessageFormat.format(" {0} {1}", vpn.getMax(), vpn.getNow()));
                    double now = vpn.getNow();
                    double max = vpn.getMax();
                    // Example: now 40 and max 100 give 40. With max 0, the double division gives
                    // Infinity, which casts to Integer.MAX_VALUE and falls in the top band, or NaN
                    // when now is also 0, which casts to 0.
                    p = (int) (now / max * 100);
                    try {
                        Log.w("adapter", String.valueOf(p));
                        String speedimage;
                        // Upper bounds are inclusive: 30 falls in the first band, 31 to 50 in the
                        // second, 51 to 85 in the third, and anything above 85 in the last.
                        if (p <= 30) {
                            speedimage = "s20";
                        } else if (p <= 50) {
                            speedimage = "s50";
                        } else if (p <= 85) {
                            speedimage = "s80";
                        } else {
                            speedimage = "s95";
                        }
                        // The inner catch keeps a failed icon lookup from skipping the flag and
                        // country name below.
                        holder.vpn_speed.setImageResource(getFlagResource(speedimage));
                    } catch (Exception e) {
                        Log.v("ssss", "-_-");
                    }
                }
            }
            // The country code names a drawable directly, and unknown codes fall back to
            // R.drawable.un.
            holder.vpn_flag.setImageResource(getFlagResource(vpn.getCountryShort()));
            // An empty language with the upper-cased code as region gives the country name in the
            // device's default language, e.g. "de" gives "Germany" under an English locale.
            holder.contry_vpn.setText(new Locale("", vpn.getCountryShort().toUpperCase()).getDisplayCountry());
        } catch (Exception e) {

            // Any failure, such as a null country code, is logged and leaves the row partly bound.
            Log.v("ssss", "-_-");
        }

        // The listener field is read at tap time, so a listener set after binding still receives
        // taps for the vpn captured here.
        holder.itemView.setOnClickListener( view -> {
            Log.v("TaGG","OnClickListener");
            if (listener != null) {
                listener.onVpnClick(vpn);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.v("TaGG","OnClickListener2");
                // Returning false leaves the long press unconsumed, so it only logs.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Strips slashes and lowercases the name, then resolves it in the drawable folder of package
     * "net.wellemex.vpn". getIdentifier returns 0 when nothing matches, and that case maps to
     * R.drawable.un.
     */
    private int getFlagResource(String resourceName) {
        resourceName = resourceName.replace("/", "").toLowerCase();
        int id = context.getResources().getIdentifier(resourceName, "drawable", "net.wellemex.vpn");
        return id != 0 ? id : R.drawable.un;
    }
}
