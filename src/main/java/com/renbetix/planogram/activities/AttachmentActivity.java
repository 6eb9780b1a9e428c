/*
 * Lists the attachments for one store, category and week. setInitialConfiguration takes that
 * context from intent extras, and onCreate then sets up the toolbar and list and, when online,
 * starts getAttachments. That task requests the list from the server, adding the stored session
 * ID, and turns each JSON entry into an AllModel. onPostExecute gives the rows to a new
 * AttachmentViewAdapter, shows or hides the no-results panel and turns on pull-to-refresh, whose
 * listener clears the list and runs the task again. Search text is lowercased and passed to the
 * adapter's filter.
 */
package com.renbetix.planogram.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renbetix.planogram.R;
import com.renbetix.planogram.adapters.AttachmentViewAdapter;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.yalantis.phoenix.PullToRefreshView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    SharedPreferences sharedpreferences;
    /**
     * This is the same preferences file name LogintestActivity reads, and the session ID sent with
     * each request is taken from it.
     */
    public static final String myPreference = "myPref";

    /**
     * Each getAttachments constructor replaces this with a new empty list. doInBackground fills
     * it, and onPostExecute wraps it in an adapter.
     */
    private List<AllModel> allModelList;
    private Toolbar toolbar;
    private Context context;
    private Activity activity;
    private ProgressWheel progressWheel;
    private LinearLayout noResults;
    private RecyclerView recyclerView;
    private AttachmentViewAdapter allAdapter;
    private PullToRefreshView pullToRefreshView;
    /**
     * Used only for the isOnline checks on the UI thread; the background task makes its own
     * HttpHandler.
     */
    HttpHandler httpHandler;

    /**
     * The base address ends in "?" and is passed to the handler along with the encoded query built
     * in doInBackground.
     */
    private static String url = "http://203.0.113.10/Plano_Cloud_API/api/RetrieveListDoc?";//Server API

    /**
     * Filled from intent extras in setInitialConfiguration; each stays null if its extra is
     * missing.
     */
    private String categoryID, categoryDesc, weekNo, weekYear, weekStart, weekEnd, storeID, storeCode, storeAbbrv, storeDesc;
    private SearchView searchView;
    private MenuItem searchItem;
    private TextView txtHeader, txtDesc1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // setTheme has to come before super.onCreate and setContentView so the theme applies
            // to the views inflated here.
            setTheme(R.style.MLManager_Base);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_attachment);

            activity = this;
            context = this;

            sharedpreferences = getSharedPreferences(myPreference, Context.MODE_PRIVATE);

            // Runs before the title below is set, so the title can use storeAbbrv from the extras.
            setInitialConfiguration();

            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("Planogram - (" + storeAbbrv + ")");
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            recyclerView = findViewById(R.id.appList);
            progressWheel = findViewById(R.id.progress);
            pullToRefreshView = findViewById(R.id.pull_to_refresh);
            noResults = findViewById(R.id.noResults);

            recyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            progressWheel.setVisibility(View.VISIBLE);

            httpHandler = new HttpHandler(context);
            // Refresh stays off until a load finishes, because onPostExecute turns it on. When
            // offline it is turned on at once so the user can pull to retry.
            pullToRefreshView.setEnabled(false);

            if (httpHandler.isOnline()) {
                new getAttachments().execute();
            } else {
                pullToRefreshView.setEnabled(true);
                setPullToRefreshView(pullToRefreshView);
                progressWheel.setVisibility(View.GONE);
                Toast.makeText(this, "No connection found.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * If getExtras returns null, the first read throws, the outer catch swallows it, and every
     * context field stays null.
     */
    private void setInitialConfiguration() {
        try {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.app_name) + " - (" + storeAbbrv + ")");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            categoryID = getIntent().getExtras().getString("CategoryID");
            categoryDesc = getIntent().getExtras().getString("CategoryDesc");
            weekNo = getIntent().getExtras().getString("WeekNo");
            weekYear = getIntent().getExtras().getString("WeekYear");
            weekStart = getIntent().getExtras().getString("WeekStart");
            weekEnd = getIntent().getExtras().getString("WeekEnd");

            storeID = getIntent().getExtras().getString("storeID");
            storeCode = getIntent().getExtras().getString("storeCode");
            storeAbbrv = getIntent().getExtras().getString("storeAbbrv");
            storeDesc = getIntent().getExtras().getString("storeDesc");

            txtHeader = findViewById(R.id.name);
            txtDesc1 = findViewById(R.id.description);

            // Underscores in the category description are shown as spaces. A null description
            // throws here and skips the week text below.
            txtHeader.setText(categoryDesc.replace("_", " "));

            try {
                // Converts both dates from dd/MM/yyyy to two-digit day, short month name and
                // two-digit year. The month name follows the default locale because no locale is
                // given.
                SimpleDateFormat oldFormatter = new SimpleDateFormat("dd/MM/yyyy");
                Date s = oldFormatter.parse(weekStart);
                Date e = oldFormatter.parse(weekEnd);

                SimpleDateFormat newFormatter = new SimpleDateFormat("dd MMM yy");
                String newStart = newFormatter.format(s);
                String newEnd = newFormatter.format(e);

                // If either date fails to parse, the ParseException is caught and the description
                // text is left as the layout set it.
                txtDesc1.setText("Week " + weekNo + " (" + newStart + " - " + newEnd + ")");

            } catch (ParseException ex) {
                ex.toString();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_category, menu);

            searchItem = menu.findItem(R.id.action_search);
            // The search view sends its text changes and submits to this activity's two query
            // callbacks.
            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setOnQueryTextListener(this);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    searchView.onActionViewCollapsed();
                    // Returning false lets SearchView run its usual close behaviour after the
                    // action view collapses.
                    return false;
                }
            });
        } catch (Exception e) {
            e.toString();
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        try {
            if (recyclerView.getAdapter() != null) {
                if (query.isEmpty()) {
                    ((AttachmentViewAdapter) recyclerView.getAdapter()).getFilter().filter("");
                } else {
                    ((AttachmentViewAdapter) recyclerView.getAdapter()).getFilter().filter(query.toLowerCase());
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        try {
            if (recyclerView.getAdapter() != null) {
                if (query.isEmpty()) {
                    ((AttachmentViewAdapter) recyclerView.getAdapter()).getFilter().filter("");
                } else {
                    ((AttachmentViewAdapter) recyclerView.getAdapter()).getFilter().filter(query.toLowerCase());
                }
            } else {
                if (!httpHandler.isOnline()) {
                    Toast.makeText(this, "No connection found.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "No data to be found.", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // Called after super.onBackPressed so these animations replace the default exit
            // transition.
            overridePendingTransition(R.anim.fade_forward, R.anim.slide_out_right);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Called both on the offline path in onCreate and after each load; each call replaces the
     * previous refresh listener.
     */
    private void setPullToRefreshView(final PullToRefreshView pullToRefreshView) {
        try {
            pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // refresh data here
                    progressWheel.setVisibility(View.VISIBLE);

                    // The old rows are cleared and the adapter detached, so stale items vanish
                    // while the new request runs. allAdapter is still null if no load has
                    // finished.
                    if (allAdapter != null) {
                        allAdapter.clear();
                    }
                    recyclerView.setAdapter(null);

                    if (httpHandler.isOnline()) {
                        new getAttachments().execute();
                    } else {
                        progressWheel.setVisibility(View.GONE);
                        Toast.makeText(AttachmentActivity.this, "No connection found.", Toast.LENGTH_SHORT).show();
                    }
                    // The refresh spinner stops after a fixed 1000 ms whether or not the request
                    // has returned; the progress wheel tracks the actual load.
                    pullToRefreshView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshView.setRefreshing(false);
                        }
                    }, 1000);
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    class getAttachments extends AsyncTask<Void, String, Void> {

        /**
         * The constructor runs where the task is created, on the UI thread, and a fresh list is
         * set up there before doInBackground starts. The previous adapter keeps its old list.
         */
        public getAttachments() {
            allModelList = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                HttpHandler sh = new HttpHandler(context);
                // The builder has no scheme or path. It only produces the percent-encoded query
                // categoryId, storeId, weekNo, year, sessionId, in that order.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("categoryId", categoryID)
                        .appendQueryParameter("storeId", storeID)
                        .appendQueryParameter("weekNo", weekNo)
                        .appendQueryParameter("year", weekYear)
                        .appendQueryParameter("sessionId", sharedpreferences.getString("sessionID", ""));
                String query = builder.build().getEncodedQuery();

                String jsonStr = sh.makeServiceCall_GETWithKey(url, query);
                List<AttachmentData> attachmentList = new ArrayList<>();

                try {
                    // The reply must be a JSON array. On a parse failure the exception text is
                    // toasted through runOnUiThread, because this code runs off the main thread.
                    JSONArray jsonArr = new JSONArray(jsonStr);

                    for (int i = 0; i < jsonArr.length(); i++) {
                        // Each element must have PlanoTransID and fileName. getString throws on a
                        // missing key, which ends the loop, and rows added before it are kept.
                        JSONObject jsonObjData = jsonArr.getJSONObject(i);

                        AttachmentData attachmentData = new AttachmentData();
                        attachmentData.fileID = jsonObjData.getString("PlanoTransID");
                        attachmentData.fileName = jsonObjData.getString("fileName");

                        //Pushing Data
                        attachmentList.add(attachmentData);

                        // Every row repeats this screen's store, week and category values, with
                        // the server's ID and name as its attachment.
                        AllModel allModel = new AllModel(
                                storeID,
                                storeCode,
                                storeAbbrv,
                                storeDesc,
                                weekNo,
                                weekYear,
                                weekStart,
                                weekEnd,
                                categoryID,
                                categoryDesc,
                                attachmentData.fileID,
                                attachmentData.fileName,
                                "");

                        allModelList.add(allModel);
                    }

                } catch (final JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AttachmentActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (Exception e) {
                e.toString();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... text) {
            try {
                super.onProgressUpdate(text);
                progressWheel.setProgress(Float.parseFloat(text[0]));
            } catch (Exception e) {
                e.toString();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                super.onPostExecute(aVoid);
                // A new adapter is built for every completed load, wrapping the list filled in the
                // background.
                allAdapter = new AttachmentViewAdapter(allModelList, context, activity);
                recyclerView.setAdapter(allAdapter);

                // An empty list, including one left empty by a failed parse, shows the no-results
                // panel.
                if (allModelList.size() == 0) {
                    noResults.setVisibility(View.VISIBLE);
                } else {
                    noResults.setVisibility(View.GONE);
                }
                progressWheel.setVisibility(View.GONE);
                // After each load the search item is shown and pull-to-refresh is turned on again
                // with its listener.
                searchItem.setVisible(true);
                pullToRefreshView.setEnabled(true);
                setPullToRefreshView(pullToRefreshView);
            } catch (Exception e) {
                e.toString();
            }
        }
    }
}
