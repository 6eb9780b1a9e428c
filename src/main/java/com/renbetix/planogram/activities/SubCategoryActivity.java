/*
 * Lists the categories for one store and week, which arrive as intent extras, and lets the user
 * filter them by search text. onCreate reads the extras and fills the header through
 * setInitialConfiguration, titles the toolbar with the store abbreviation, then starts
 * getCategories when httpHandler reports a connection. The task sends the session, store, week and
 * year to the service and turns each array element into an AllModel holding the store, week and
 * category. onPostExecute shows them through a SubCategoryAdapter and enables pull-to-refresh.
 * Leaving, by the back key or the toolbar arrow, plays a fade and slide-out transition.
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
import android.view.Window;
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
import com.renbetix.planogram.adapters.SubCategoryAdapter;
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

/**
 * The toolbar search view reports to this activity through the two query callbacks below.
 */
public class SubCategoryActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {


    //PUBLIC CONSTANT
    public static final String myPreference = "myPref";

    //PRIVATE
    private LinearLayout noResults;
    SharedPreferences sharedpreferences;
    private Activity activity;
    private Context context;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SubCategoryAdapter allAdapter;
    /**
     * Replaced by each getCategories constructor and appended to on the worker thread, one
     * AllModel per category.
     */
    private List<AllModel> allModelList;
    private ProgressWheel progressWheel;
    private PullToRefreshView pullToRefreshView;
    private TextView txtWeekNo, txtWeekDesc;
    private MenuItem searchItem;
    private SearchView searchView;

    /**
     * Copied from intent extras in setInitialConfiguration and null when an extra is absent; the
     * store and week values are sent in the request and copied into every AllModel.
     */
    private String storeID, storeCode, storeAbbrv, storeDesc,
            weekNo, weekYear, weekStart, weekEnd;

    /**
     * Base endpoint; the query built in doInBackground is passed beside it to
     * makeServiceCall_GETWithKey.
     */
    private static String url = "http://203.0.113.1/GiantPlano_Cloud_API/api/RetrieveCatByWeekAndStore?";
    HttpHandler httpHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {

            setTheme(R.style.MLManager_Base);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_week);

            activity = this;
            context = this;
            sharedpreferences = getSharedPreferences(myPreference, Context.MODE_PRIVATE);

            // Must run before the title below because it assigns storeAbbrv; without it the title
            // would read "Planogram - (null)".
            setInitialConfiguration();

            // The toolbar is installed again so that the store title replaces the blank one set in
            // setInitialConfiguration, with an up arrow enabled.
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if(getSupportActionBar() != null) {
                getSupportActionBar().setTitle("Planogram - (" + storeAbbrv + ")");
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // The arrow goes through onBackPressed so it plays the same exit animation as the back
            // key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            recyclerView = findViewById(R.id.appList);
            progressWheel = findViewById(R.id.progress);
            pullToRefreshView = findViewById(R.id.pull_to_refresh);
            noResults = findViewById(R.id.noResults);

            recyclerView.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(llm);

            progressWheel.setVisibility(View.VISIBLE);
            // Pull-to-refresh stays off during the first load; onPostExecute or the offline branch
            // below turns it on.
            pullToRefreshView.setEnabled(false);

            httpHandler = new HttpHandler(context);

            // Offline, the refresh listener is enabled at once so the user can retry by pulling
            // down; online, that happens when the task finishes.
            if(httpHandler.isOnline()) {
                new getCategories().execute();
            } else{
                pullToRefreshView.setEnabled(true);
                setPullToRefreshView(pullToRefreshView);
                progressWheel.setVisibility(View.GONE);
                Toast.makeText(this, "No connection found.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e){
            String err = e.toString();
        }
    }

    /**
     * Reads the week and store extras and fills the header with the week number label and a
     * start-to-end date range.
     */
    private void setInitialConfiguration(){
        try {

            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            if(getSupportActionBar() != null){
                getSupportActionBar().setTitle("");
            }

            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            // getExtras() returns null when the intent has no extras; the exception then ends this
            // method early and leaves every field below null.
            weekNo = getIntent().getExtras().getString("WeekNo");
            weekYear = getIntent().getExtras().getString("WeekYear");
            weekStart = getIntent().getExtras().getString("WeekStart");
            weekEnd = getIntent().getExtras().getString("WeekEnd");

            storeID = getIntent().getExtras().getString("storeID");
            storeCode = getIntent().getExtras().getString("storeCode");
            storeAbbrv = getIntent().getExtras().getString("storeAbbrv");
            storeDesc = getIntent().getExtras().getString("storeDesc");

            txtWeekNo = findViewById(R.id.name);
            txtWeekDesc = findViewById(R.id.description);

            // A weekNo of "12" is shown as "Week 12"; a missing one shows as "Week null".
            txtWeekNo.setText("Week " + weekNo);

            try {
                // Dates arrive as day/month/four-digit year and are shown as day, short month name
                // and two-digit year; the month name follows the device's default locale.
                SimpleDateFormat sWithSlash = new SimpleDateFormat("dd/MM/yyyy");
                Date tempStartDate = sWithSlash.parse(weekStart);
                Date tempEndDate = sWithSlash.parse(weekEnd);

                SimpleDateFormat sWithSpace = new SimpleDateFormat("dd MMM yy");
                String tempStartDateWithSpace = sWithSpace.format(tempStartDate);
                String tempEndDateWithSpace = sWithSpace.format(tempEndDate);

                txtWeekDesc.setText(tempStartDateWithSpace + " - " + tempEndDateWithSpace);

            } catch(ParseException e){
                // If either date fails to parse, the range label keeps its layout text; the week
                // label set above is not affected.
                String err = e.toString();
            }

        } catch (Exception e){
            String err = e.toString();
        }
    }



    // ==================================
    //  OVERRIDE
    // ==================================
    @Override
    public boolean onQueryTextChange(String newText) {

        // Refilters on every keystroke using lowercased text, and does nothing while no adapter is
        // attached, i.e. before the first load or during a refresh.
        try {

            if(recyclerView.getAdapter() != null) {
                if (newText.isEmpty())
                    ((SubCategoryAdapter) recyclerView.getAdapter()).getFilter().filter("");
                else
                    ((SubCategoryAdapter) recyclerView.getAdapter()).getFilter().filter(newText.toLowerCase());
            }

        } catch (Exception e){
            String err = e.toString();
        }

        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        try {

            // Without an adapter the text is not filtered; the toast tells an offline device apart
            // from one that simply has no data yet.
            if(recyclerView.getAdapter() != null) {

                // The text is lowercased before filtering, e.g. "Dairy" is filtered as "dairy"; an
                // empty query passes "".
                if (query.isEmpty())
                    ((SubCategoryAdapter) recyclerView.getAdapter()).getFilter().filter("");
                else
                    ((SubCategoryAdapter) recyclerView.getAdapter()).getFilter().filter(query.toLowerCase());
            } else {

                if(!httpHandler.isOnline())
                    Toast.makeText(this, "No connection found.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, "No data to be found.", Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e){
            String err = e.toString();
        }


        // Returning false lets the SearchView run its default submit handling too.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {

            // Inflates the category menu and wires its search item the same way MainActivity does;
            // onPostExecute later makes searchItem visible.
            getMenuInflater().inflate(R.menu.menu_category, menu);

            searchItem = menu.findItem(R.id.action_search);
            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setOnQueryTextListener(this);

            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Collapses the view, then returns false so the SearchView still applies its
                    // own close handling.
                    searchView.onActionViewCollapsed();
                    return false;
                }
            });

        } catch (Exception e){
            String err = e.toString();
        }

        // Returning true keeps the menu shown even if the search wiring threw.
        return true;
    }


    // ==================================
    //  PRIVATE
    // ==================================

    private void setPullToRefreshView(final PullToRefreshView pullToRefreshView) {
        // Sets the pull-down handler anew on each call; it runs after every completed load and in
        // the offline path.
        try {

            pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    progressWheel.setVisibility(View.VISIBLE);

                    // allAdapter is null until the first load completes.
                    if(allAdapter != null)
                        allAdapter.clear();

                    // Detaching the adapter makes search report no data until the next load
                    // attaches a new one.
                    recyclerView.setAdapter(null);

                    if(httpHandler.isOnline()) {
                        new getCategories().execute();
                    } else {
                        progressWheel.setVisibility(View.GONE);
                        Toast.makeText(SubCategoryActivity.this, "No connection found.", Toast.LENGTH_SHORT).show();
                    }

                    // The pull animation stops after a fixed 1000 ms regardless of the load; the
                    // progress wheel tracks the load itself.
                    pullToRefreshView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshView.setRefreshing(false);
                        }
                    }, 1000);
                }
            });

        } catch (Exception e){
            String err = e.toString();
        }
    }


    // ==================================
    //  INNER CLASS
    // ==================================
    class getCategories extends AsyncTask<Void, String, Void> {

        /**
         * Runs on the UI thread when the task is created, so each load, including a refresh,
         * starts from an empty allModelList.
         */
        public getCategories() {
            allModelList = new ArrayList<>();
        }

        /**
         * On a worker thread, sends the session, store, week and year as a query and turns each
         * element of the returned JSON array into an AllModel appended to allModelList.
         */
        @Override
        protected Void doInBackground(Void... params) {

            try {

                try {
                    HttpHandler sh = new HttpHandler(context);

                    // Building Parameters
                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("sessionId", sharedpreferences.getString("sessionID", ""))
                            .appendQueryParameter("storeId", storeID)
                            .appendQueryParameter("weekNo", weekNo)
                            .appendQueryParameter("year", weekYear);

                    // Produces the four name=value pairs in the order appended, joined by & and
                    // percent-encoded.
                    String queries = builder.build().getEncodedQuery();

                    String jsonStr = sh.makeServiceCall_GETWithKey(url, queries);

                    List<CategoryData> modelItems = new ArrayList<CategoryData>();

                    try {
                        // The body must be a top-level JSON array; an object or other text throws
                        // JSONException before any category is added.
                        JSONArray jsonArray =new JSONArray(jsonStr);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            CategoryData item = new CategoryData();

                            // getString throws when a key is missing, ending the loop at that
                            // element; categories added before it remain in allModelList.
                            item.CategoryID = obj.getString("categoryId");
                            item.CategoryDesc = obj.getString("categoryDesc");

                            modelItems.add(item);

                            // Each AllModel carries the store and week context plus the category;
                            // the last three arguments are passed as empty strings.
                            AllModel allModel = new AllModel(storeID, storeCode, storeAbbrv, storeDesc,
                                    weekNo, weekYear, weekStart, weekEnd,
                                    item.CategoryID, item.CategoryDesc, "", "", "");

                            allModelList.add(allModel);

                        }
                    } catch (JSONException e) {
                        // Toasts must be shown from the UI thread
                        final String message = e.toString();
                        // The exception text itself is what the user sees, in a long toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SubCategoryActivity.this, message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                } catch (Exception e) {
                    // Any other failure, such as from the service call, is dropped, and
                    // onPostExecute shows whatever was collected, which may be nothing.
                    e.toString();
                }

            } catch (Throwable throwable) {
                throw throwable;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            progressWheel.setProgress(Float.parseFloat(values[0]));
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                super.onPostExecute(result);

                // Runs on the UI thread; an empty list still gets an adapter, with the no-results
                // view shown in place of rows.
                allAdapter = new SubCategoryAdapter(allModelList, context, activity);
                recyclerView.setAdapter(allAdapter);

                if(allModelList.size() == 0)
                    noResults.setVisibility(View.VISIBLE);
                else
                    noResults.setVisibility(View.GONE);

                // Pull-to-refresh is switched on here after a completed load, and the listener is
                // installed each time.
                pullToRefreshView.setEnabled(true);
                setPullToRefreshView(pullToRefreshView);

                progressWheel.setVisibility(View.GONE);
                // searchItem comes from onCreateOptionsMenu; an exception on any step here goes to
                // the catch and skips the steps after it.
                searchItem.setVisible(true);

            } catch (Exception e){
                String err = e.toString();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, then overridePendingTransition swaps the
        // default animation: fade_forward for the screen being shown and slide_out_right for this
        // one.
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_forward, R.anim.slide_out_right);
    }
}
