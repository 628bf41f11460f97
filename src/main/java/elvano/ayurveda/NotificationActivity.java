/*
 * Shows a paged list of OneSignal notifications. callAPI fetches one page over Volley, and setData
 * parses it and appends the entries that pass a delivery filter to NotifViewItems. The adapter
 * holds that same list and redraws it. onCreate starts at offset 0, the load-more button moves
 * offset forward by pageSize before each further fetch, and the refresh button repeats the fetch
 * at the current offset. A progress dialog and the offline card frame each request, and onDestroy
 * cancels whatever is still pending.
 */
package elvano.ayurveda;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {

    /**
     * This list is shared by reference with NotificationAdapter, so appending here and calling
     * notifyDataSetChanged is all it takes to show new rows. Entries are only ever added to it,
     * never removed.
     */
    private final List<NotificationEntity> NotifViewItems = new ArrayList<>();
    NotificationAdapter adapter;
    RecyclerView recyclerView;
    final Context context = this;
    private ProgressDialog progress;
    private Button loadMore;
    /**
     * offset is the start of the page last requested and pageSize is the page length sent as
     * limit. nextOffset only holds the value computed in the load-more handler.
     */
    int offset = 0, nextOffset = 0, pageSize =10;
    private final boolean loading = true;
    ContentLoadingProgressBar loader;
    private CardView internetCard;


    /**
     * When no network is reported, it only shows the offline card and a toast. Otherwise it hides
     * the card, opens an indeterminate progress dialog and queues one GET for the page starting at
     * offset.
     */
    private void callAPI(final String appId, final String appSecret, final int offset, final int pageSize) {
        if (isNetworkAvailable()) {
            internetCard.setVisibility(View.GONE);
            // The dialog is dismissed from setData on success, from the error listener, or from
            // onDestroy while the request is pending, so each path must keep its dismiss call.
            progress = ProgressDialog.show(this,
                    "\u0915\u0943\u092a\u092f\u093e \u092a\u094d\u0930\u0924\u0940\u0915\u094d\u0937\u093e \u0915\u0930\u0947",
                    "\u0926\u0948\u0928\u093f\u0915 \u0906\u092f\u0941\u0930\u094d\u0935\u0947\u0926\u093f\u0915 \u0928\u0941\u0938\u094d\u0916\u093c\u0947...",
                    true);


            // The base address comes from the onesignal.url system property and defaults to the
            // public OneSignal host. With offset 10 and pageSize 10, the query ends in
            // offset=10&limit=10.
            final String url = System.getProperty("onesignal.url", "https://onesignal.com") + "/api/v1/notifications?app_id=" + appId + "&offset=" + offset + "&limit=" + pageSize;

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            setData(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request leaves the list as it was and brings back the offline card,
                    // whose refresh button retries at the same offset.
                    VolleyLog.d("ContentValues", "Error: " + error.getMessage());
                    progress.dismiss();
                    internetCard.setVisibility(View.VISIBLE);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    // The appSecret argument is placed after "Basic " exactly as given, with no
                    // encoding applied here.
                    headers.put("Authorization", "Basic " + appSecret);
                    return headers;
                }
            };

            // The request runs on the shared Volley queue, and its callbacks are delivered back on
            // the main thread. The tag lets onDestroy cancel it.
            stringRequest.setTag(this);
            StartUp.getInstance().getRequestQueue().add(stringRequest);
        } else {
            internetCard.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Sorry, No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true when an active network exists and is connected or still connecting.
     * getActiveNetworkInfo returns null when there is no active network, and that case counts as
     * offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        if (info == null || !info.isConnectedOrConnecting()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Appends one page of qualifying notifications after those already listed. The heading and the
     * contents are each read from the "en" key of their objects.
     */
    private void setData(final String result) {
        JSONObject mainObject;
        JSONArray notifArray;
        try {
            mainObject = new JSONObject(result);
            notifArray = mainObject.getJSONArray("notifications");
            // If any entry lacks "contents", "headings", "successful" or "converted",
            // JSONException stops the loop. Entries already added from this page are kept, and
            // the offline card is shown so the user can retry.
            for (int i= 0; i<notifArray.length(); i++) {
                JSONObject object = notifArray.getJSONObject(i);
                JSONObject contentsObj = object.getJSONObject("contents");
                String contents = contentsObj.getString("en");

                JSONObject headingsObj = object.getJSONObject("headings");
                String heading = headingsObj.getString("en");
                // successful and converted are read as strings, and successful is parsed only for
                // the filter below. An entry with successful "5" is kept and one with "3" is
                // dropped, so a page whose entries all fail the filter adds no rows.
                String successful = object.getString("successful");
                String converted = object.getString("converted");

                NotificationEntity entity = new NotificationEntity(contents, heading, successful, converted);

                // Only list notifications delivered successfully to more than 3 recipients
                if (Integer.parseInt(successful)>3)
                    NotifViewItems.add(entity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            internetCard.setVisibility(View.VISIBLE);
        }
        // These UI updates run once per page, also when the page is empty or its loop was stopped.
        adapter.notifyDataSetChanged();
        loader.hide();
        progress.dismiss();
        loadMore.setVisibility(View.VISIBLE);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is used without a null check, so the activity theme has to supply an
        // action bar.
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        internetCard = findViewById(R.id.internetCard);
        Button refreshNow = findViewById(R.id.refreshNow);

        loadMore = findViewById(R.id.loadMore);
        loader = findViewById(R.id.loader);

        recyclerView = findViewById(R.id.notification_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the very list that setData appends to, so it has to exist before
        // the first callAPI can deliver a response.
        adapter = new NotificationAdapter(context, NotifViewItems);
        recyclerView.setAdapter(adapter);

        callAPI("YOUR_ONESIGNAL_APP_ID", "YOUR_ONESIGNAL_REST_API_KEY", offset, pageSize);

        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The inline loader marks an extra page being fetched, and setData hides it again.
                loader.show();
                nextOffset = offset + pageSize;
                callAPI("YOUR_ONESIGNAL_APP_ID", "YOUR_ONESIGNAL_REST_API_KEY", nextOffset, pageSize);
                // offset moves forward as soon as the request is queued, not when it succeeds.
                // With pageSize 10, successive clicks request offsets 10, 20, 30 and so on, and a
                // later refresh asks again for the last of these.
                offset = nextOffset;

            }
        });

        refreshNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches the page at the current offset again. After load-more clicks, that is
                // the most recent page rather than the first.
                callAPI("YOUR_ONESIGNAL_APP_ID", "YOUR_ONESIGNAL_REST_API_KEY", offset, pageSize);
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_notification, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // A pending request is cancelled, so its answer never reaches a destroyed screen.
        StartUp.getInstance().getRequestQueue().cancelAll(this);
        if (progress != null) {
            progress.dismiss();
        }

        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action-bar up arrow behaves like the back key and closes this screen. Every menu
        // item is reported as handled because the method returns true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        }

        return true;

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }




}
