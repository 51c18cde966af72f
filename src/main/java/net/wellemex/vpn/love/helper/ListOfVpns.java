package net.wellemex.vpn.love.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

import net.wellemex.vpn.R;
import net.wellemex.vpn.love.HelpActivty;
import net.wellemex.vpn.love.Mainnew;
import net.wellemex.vpn.love.SessionManager2;
import net.wellemex.vpn.love.VpnsAdapter;
import net.wellemex.vpn.model.Vpn;
import net.wellemex.vpn.model.Vpnlist;

import org.json.JSONException;
import org.json.JSONObject;

public class ListOfVpns extends BasActivity  implements VpnsAdapter.OnVpnClickListener {
    Context context;
    String TAG = "listofvpnxxx";
    private Gson gson = null;
    String mainurl;
    RequestQueue requestQueue;
    public RecyclerView mRecyclerView;

    TextView acctype;
    private VpnsAdapter adapter;

    /**
     * Static, so the last parsed list outlives this activity instance; each ProcessJson call
     * replaces it.
     */
    private static Vpnlist data = new Vpnlist();

    /**
     * Either the server chosen by ProcessJson or the one the user tapped.
     */
    Vpn selectvpn;

    ArrayList<String> fetchUrls = new ArrayList<>();
    SessionManager2 session;
    String CA;


        @Override
        protected void onCreate(Bundle savedInstanceState) {

        gson = new Gson();
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_list_of_vpns);
            context = this;

            mRecyclerView = findViewById(R.id.recycler_view);
            acctype = findViewById(R.id.acctype);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            requestQueue = Volley.newRequestQueue(context);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            session = new SessionManager2(this);
            // The request is asynchronous, so acctype shows the stored account type until a reply
            // arrives.
            askurl();
            acctype.setText(session.get_info());
            mainurl = null;
        }

    @Override
    protected void onDestroy() {
        // The queue made in onCreate ends with this screen: its requests and dispatcher threads.
        requestQueue.cancelAll("testing");
        requestQueue.stop();
        super.onDestroy();
    }

    public void  askurl() {
        showProgressDialog();
        // the VIP code is appended to the URL, so only the base part is logged
        final String baseUrl = System.getProperty("api.url", "https://api.example/app/data/");
        // The stored VIP code is appended directly to the base, which comes from the api.url
        // system property or the default.
        final String url = baseUrl+session.get_vip();
        Log.v(TAG, baseUrl);

        try{
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(url,null, response -> {

            try {
                if (!response.toString().contains("copyright")) {
                    Log.e(TAG," no data");
                    useolddata();
                    hideProgressDialog();
                    return;
                }
                ProcessJson(response,false);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                // A parse failure also falls back to the saved reply, which goes through
                // ProcessJson again.
                useolddata();
            }
            hideProgressDialog();

        }, error -> {
            Log.e(TAG, String.valueOf(error));
            Log.e(TAG, baseUrl + " erro: " + vollyerro(error));
            // Network errors and timeouts end the same way as an invalid reply.
            useolddata();
            hideProgressDialog();
        });
        jsObjRequest.setShouldCache(false);
        // Sets a 9000 ms initial timeout with Volley's default retry count and backoff multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(9000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsObjRequest.setTag("testing");

        requestQueue.add(jsObjRequest);

    } catch (Exception e) {
        // Reached only when building or queuing the request throws, not on a network error.
        Toast.makeText(getApplicationContext(), getString(R.string.no_connect), Toast.LENGTH_LONG).show();
        Log.e(TAG, e.getMessage());
        useolddata();
    }
    }
    /**
     * Returns a fixed marker when there is no error or no network response, otherwise the response
     * body decoded as UTF-8, or the exception message if decoding fails.
     */
    public String vollyerro(VolleyError error) {

        String responseBody = "erro";
        if(error == null)
            return "erro_networkResponse";
        else if(error.networkResponse == null)
            return "erro_networkResponse1";
        else {
            try {
                responseBody = new String(error.networkResponse.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                responseBody = e.getMessage() != null ? e.getMessage(): "null  UnsupportedEncodingException";
            } catch (Exception e) {
                responseBody =e.getMessage() != null ? e.getMessage(): "null  Exception";
            }

        }
        return responseBody;
    }
    private void ProcessJson(JSONObject response,Boolean fromOldData) {

        // Gson fills a Vpnlist from the whole reply, and the CA and account type are read from it.
        data = gson.fromJson(response.toString(), Vpnlist.class);
        CA = data.getCa();
        Log.v(TAG, session.get_info());
        Log.v(TAG, data.getInfo());
        // The alert appears only when the stored account type differs from the new one, which is
        // then stored.
        if (!session.get_info().equals(data.getInfo())) {
            show_text_to_user_alert("Your Account Type : " + data.getInfo());
        }
        session.set_info(data.getInfo());
        acctype.setText(session.get_info());
        session.set_ca(CA);

        // Activity.runOnUiThread runs the block at once when already on the main thread, as it is
        // inside Volley callbacks.
        runOnUiThread( () -> {
            if (data != null && data.size() > 0) {
                for (Vpn singleVpnInResponse : data.getVpns())
                    if (singleVpnInResponse.getLevel() == 1) {
                        selectvpn = singleVpnInResponse;
                        break;
                    }
                if (selectvpn == null)
                    selectvpn = data.getVpns().get(new Random().nextInt(data.getVpns().size()));

                // save the fresh data for future use
                if (!fromOldData) {
                    session.setvpns(response.toString());
                }
                // Sorting happens after selection and after the raw reply is saved, so it changes
                // only the display order.
                data.sortByType();

                // Each parse gets a new adapter, so a reload replaces the whole list.
                adapter = new VpnsAdapter(data);
                adapter.setListener(this);
                mRecyclerView.setAdapter(adapter);

            }
        });
    }

    public void useolddata() {
        // null means no reply has been saved yet.
        String oldvpns = session.getvpn();
        if (oldvpns != null) {
            Log.v(TAG, "oldvpns ok");
            try {
                // true stops ProcessJson from saving this data again.
                ProcessJson(new JSONObject(oldvpns),true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            Log.v(TAG, "oldvpns no");
            // With nothing to show, it hands off to Mainnew with error set to true and closes this
            // screen.
            Intent myIntent = new Intent(getApplicationContext(), Mainnew.class);
            myIntent.putExtra("error", true);
            startActivity(myIntent);
            finish();
        }
    }



    @Override
    public void onVpnClick(Vpn vpn) {
        selectvpn = vpn;
        final Intent intent = new Intent(getApplicationContext(), Mainnew.class);
        // The Vpn is put directly into the intent, which compiles only if Vpn is Serializable or
        // Parcelable.
        intent.putExtra("selectvpn", selectvpn);
        intent.putExtra("error", false);
        startActivity(intent);
        finish();
    }

    public void show_text_to_user_alert(String my_text) {
        {
            AlertDialog.Builder my_dialog = new AlertDialog.Builder(context);
            my_dialog.setMessage(my_text);
            my_dialog.setIcon(R.drawable.check_circle);
            my_dialog.setNegativeButton("ok", null);
            my_dialog.create().show();
        }
    }

    public void GoToHelp(View view) {
        startActivity(new Intent(this,HelpActivty.class));
    }

    /**
     * Shows a text prompt. A non-empty code is stored and the list is fetched again at once.
     * Cancel does nothing.
     */
    public void vipupgrade(View view) {



            final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);

            alertDialog.setTitle("VIP CODE");

            alertDialog.setMessage("If you have vip code add it here :");

            final EditText input = new EditText(this);
            alertDialog.setView(input);

            alertDialog.setPositiveButton("Ok",
                    (dialog, which) -> {
                        String vip = input.getText().toString();
                        // Empty input keeps the stored code and does not refetch.
                        if (!vip.equals("")) {
                            session.set_vip(vip);
                            askurl();
                        }
                    });

            alertDialog.setNegativeButton("Cancel",
                    (dialog, which) -> {
                    });
            alertDialog.show();

    }

    public void reloaddata(View view) {
        // Refetches with the current VIP code and shows the progress dialog again.
        askurl();
    }
}
