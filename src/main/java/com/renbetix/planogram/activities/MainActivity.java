/*
 * Shows the stored user name and a searchable list of stores fetched from a web service. onCreate
 * sets up the toolbar, list and drawer, then starts getUserStores when httpHandler reports a
 * connection. That task's doInBackground fills storeList on a worker thread, and its onPostExecute
 * wraps the list in an AppAdapter, toggles the empty-state view and installs the pull-to-refresh
 * listener. Each refresh clears the adapter and runs the same task again. Search text is
 * lowercased and handed to the adapter's filter, and back presses close the drawer, then the
 * search view, and otherwise need a second press within two seconds to leave.
 */
package com.renbetix.planogram.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.renbetix.planogram.adapters.AppAdapter;
import com.renbetix.planogram.utils.UtilsUI;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mikepenz.materialdrawer.Drawer;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own query listener, so the toolbar search view calls onQueryTextSubmit and
 * onQueryTextChange below.
 */
public class MainActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    //PUBLIC CONSTANT
    public static final String myPreference = "myPref";

    //PRIVATE STATIC
    private static LinearLayout noResults;

    //PRIVATE
    SharedPreferences sharedpreferences;
    private Toolbar toolbar;
    private Drawer drawer;
    private RecyclerView recyclerView;
    /**
     * Each getUserStores constructor replaces this with a new empty list, and the worker thread
     * then appends to it; onPostExecute hands it to a new AppAdapter.
     */
    private List<StoreInfo> storeList;
    private AppAdapter appAdapter;
    private PullToRefreshView pullToRefreshView;
    private ProgressWheel progressWheel;
    /**
     * Set by the first back press and cleared by a delayed task after 2000 ms; a press while it is
     * true leaves the app.
     */
    private Boolean doubleBackToExitPressedOnce = false;
    private TextView txtName;
    private MenuItem searchItem;
    private SearchView searchView;
    private Context context;
    private Activity activity;

    /**
     * Base endpoint ending in '?'; the encoded query built in doInBackground is passed beside it
     * to makeServiceCall_GET.
     */
    private static String url = "http://203.0.113.1/DFMYMobileAppCommonAPI/api/UserStores?";
    /**
     * Raw JSON text of the response's StatusCode, written on the worker thread and compared with
     * "200" before any store is kept.
     */
    private String responseCode;
    /**
     * Created in onCreate; its isOnline result decides whether a load starts or the offline toast
     * is shown, here and on every refresh or empty search.
     */
    HttpHandler httpHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            // The theme is set before super.onCreate and setContentView so that the inflated
            // layout uses it.
            setTheme(R.style.MLManager_Base);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);

            activity = this;
            context = this;
            // Source of the name and sessionID values read below; a missing key falls back to an
            // empty string, so the label can be blank.
            sharedpreferences = getSharedPreferences(myPreference, Context.MODE_PRIVATE);

            // Runs before the drawer is built because it assigns toolbar, which
            // setNavigationDrawer receives.
            setInitialConfiguration();

            txtName = findViewById(R.id.name);
            String userName = sharedpreferences.getString("name", "");
            txtName.setText(userName.toUpperCase());



            recyclerView = findViewById(R.id.appList);
            pullToRefreshView = findViewById(R.id.pull_to_refresh);
            progressWheel = findViewById(R.id.progress);
            noResults = findViewById(R.id.noResults);

            recyclerView.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(llm);

            // The drawer is first built around the still-empty list and is rebuilt in
            // onPostExecute once stores have loaded.
            drawer = UtilsUI.setNavigationDrawer(activity, context, toolbar, recyclerView);

            // The wheel stays visible until onPostExecute or the offline branch hides it.
            progressWheel.setVisibility(View.VISIBLE);

            httpHandler = new HttpHandler(context);

            // Online, the task loads stores and installs pull-to-refresh when it finishes;
            // offline, the listener is installed at once so the user can retry by pulling down.
            if(httpHandler.isOnline()) {
                new getUserStores().execute();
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


    // ==================================
    //  PRIVATE
    // ==================================

    private void setInitialConfiguration(){
        // Installs the toolbar as the action bar, titled with the app name, and on newer devices
        // lets the window draw behind the system bars.
        try {

            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            if(getSupportActionBar() != null){
                getSupportActionBar().setTitle(R.string.app_name);
            }

            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from Lollipop (API 21), hence the
            // version check.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

        } catch (Exception e){
            String err = e.toString();
        }
    }

    /**
     * Called after every completed load and in the offline path; each call sets the refresh
     * listener anew on the given view.
     */
    private void setPullToRefreshView(final PullToRefreshView pullToRefreshView) {
        try {

            pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    progressWheel.setVisibility(View.VISIBLE);

                    // appAdapter stays null until the first load completes.
                    if(appAdapter != null)
                        appAdapter.clear();

                    // With the adapter detached, onQueryTextSubmit reports that there is no data
                    // until the new load finishes.
                    recyclerView.setAdapter(null);

                    if(httpHandler.isOnline()) {
                        new getUserStores().execute();
                    } else {
                        progressWheel.setVisibility(View.GONE);
                        Toast.makeText(MainActivity.this, "No connection found.", Toast.LENGTH_SHORT).show();
                    }

                    // The pull animation is stopped after a fixed 1000 ms whether or not the load
                    // has finished; the progress wheel is what tracks the load.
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
    //  OVERRIDE
    // ==================================

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the menu and wires the search action view to this activity; onBackPressed and
        // onPostExecute depend on the searchItem and searchView set here.
        try {

            getMenuInflater().inflate(R.menu.menu_main, menu);

            searchItem = menu.findItem(R.id.action_search);
            searchView = (SearchView) MenuItemCompat.getActionView(searchItem); // Retrieve SearchView from search item
            searchView.setOnQueryTextListener(this);

            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            // Links the view to the searchable configuration registered for this activity's
            // component.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Returning false lets the SearchView carry out its own close handling after
                    // the collapse.
                    searchView.onActionViewCollapsed();
                    return false;
                }
            });

            return true;

        } catch (Exception e){
            String err = e.toString();
        }

        // Returning true keeps the menu shown even if wiring the search view threw.
        return true;
    }

    /**
     * Filters only when an adapter is attached; before the first load or during a refresh there is
     * none, and a toast says whether the device is offline or there is simply no data.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        try {

            if(recyclerView.getAdapter() != null) {

                // The text is lowercased before filtering, e.g. "NORTH" is filtered as "north"; an
                // empty query passes "" to the filter.
                if (query.isEmpty())
                    ((AppAdapter) recyclerView.getAdapter()).getFilter().filter("");
                else
                    ((AppAdapter) recyclerView.getAdapter()).getFilter().filter(query.toLowerCase());
            } else {

                if(!httpHandler.isOnline())
                    Toast.makeText(this, "No connection found.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, "No data to be found.", Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e){
            String err = e.toString();
        }


        // Returning false leaves the SearchView free to run its default submit handling as well.
        return false;
    }

    /**
     * Refilters on every keystroke with the same lowercasing as submit, but does nothing silently
     * while no adapter is attached.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        try {

            if(recyclerView.getAdapter() != null) {
                if (newText.isEmpty())
                    ((AppAdapter) recyclerView.getAdapter()).getFilter().filter("");
                else
                    ((AppAdapter) recyclerView.getAdapter()).getFilter().filter(newText.toLowerCase());
            }

        } catch (Exception e){
            String err = e.toString();
        }

        return false;
    }

    /**
     * Each press does only the first step that applies: close an open drawer, otherwise collapse
     * an expanded search view, otherwise run the double-press exit.
     */
    @Override
    public void onBackPressed() {

        try {

            if (drawer.isDrawerOpen())
                drawer.closeDrawer();
            else if (searchItem.isVisible() && !searchView.isIconified())
                searchView.onActionViewCollapsed();
            else {
                // Second press within the window: open the home screen, finish this activity and
                // end the process; System.exit does not return, so the lines after this block run
                // only on a first press.
                if (doubleBackToExitPressedOnce) {
                    final Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();

                    /**
                     *Ends the process.
                     */
                    System.exit(0);
                    }

                // First press: set the flag and show the prompt, so a press within 2000 ms reaches
                // the branch above.
                doubleBackToExitPressedOnce = true;
                Toast.makeText(this, R.string.tap_exit, Toast.LENGTH_SHORT).show();
                // A Handler created with no arguments binds to the current thread's looper, here
                // the main thread, so the reset runs on the UI thread.
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {

                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }

        } catch (Exception e){
            String err = e.toString();
        }
    }


    // ==================================
    //  INNER CLASS
    // ==================================
    class getUserStores extends AsyncTask<Void, String, Void> {

        /**
         * Runs on the UI thread when the task is created, so each load starts from a fresh
         * storeList and a refresh never appends to old results.
         */
        public getUserStores() {
            storeList = new ArrayList<>();
        }

        /**
         * On a worker thread, sends the session ID as a query, parses the JSON reply and turns
         * each element of its Stores array into a StoreInfo appended to storeList.
         */
        @Override
        protected Void doInBackground(Void... params) {

            try {

                try {
                    HttpHandler sh = new HttpHandler(context);

                    // Building Parameters
                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("sessionId", sharedpreferences.getString("sessionID", ""));

                    // Gives the percent-encoded name=value text; a stored session "abc" becomes
                    // sessionId=abc, and a missing one becomes sessionId= with an empty value.
                    String queries = builder.build().getEncodedQuery();


                    String jsonStr = sh.makeServiceCall_GET(url,queries );

                    JsonParser parser = new JsonParser();
                    JsonObject rootObject = parser.parse(jsonStr).getAsJsonObject();
                    // get(...).toString() returns the element's JSON text, so a numeric 200 gives
                    // "200" and the check below passes.
                    responseCode = rootObject.get("StatusCode").toString();
                    JsonArray jsonArray = rootObject.getAsJsonArray("Stores");

                    List<Data> modelItems = new ArrayList<Data>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // The status is checked for each element; with any other code the loop
                        // adds nothing, storeList stays empty and onPostExecute shows the
                        // no-results view.
                        if(responseCode.equals("200")) {
                            JsonObject obj = jsonArray.get(i).getAsJsonObject();

                            Data item = new Data();

                            item.storeCode = obj.get("storeCode").getAsString();
                            item.storeAbbr = obj.get("storeAbbrv").getAsString();
                            item.storeDesc = obj.get("storeName").getAsString();

                            modelItems.add(item);

                            // storeCode fills both the ID slot and the code slot of the StoreInfo.
                            StoreInfo storeInfo = new StoreInfo(item.storeCode, item.storeCode, item.storeAbbr, item.storeDesc);
                            storeList.add(storeInfo);
                        }
                    }

                } catch (Exception e) {
                    // A network or parse failure ends the loop at that point; stores added before
                    // it remain in storeList and are still shown.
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

        /**
         * Runs on the UI thread after doInBackground. An empty storeList still gets an adapter, so
         * search keeps filtering without a toast while the no-results view is shown.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {

                super.onPostExecute(result);

                appAdapter = new AppAdapter(storeList, context, activity);
                recyclerView.setAdapter(appAdapter);

                if(storeList.size() == 0)
                    noResults.setVisibility(View.VISIBLE);
                else
                    noResults.setVisibility(View.GONE);

                progressWheel.setVisibility(View.GONE);
                // searchItem is set by onCreateOptionsMenu; an exception at any step here goes to
                // the catch and skips the steps after it.
                searchItem.setVisible(true);

                // On the online path, pull-to-refresh is installed only here, after a load has
                // completed.
                setPullToRefreshView(pullToRefreshView);

                // The current drawer is closed before a new one is built around the now-populated
                // list.
                drawer.closeDrawer();
                drawer = UtilsUI.setNavigationDrawer(activity, context, toolbar, recyclerView);


            } catch (Exception e){
                String err = e.toString();
            }
        }
    }

    /**
     * Static so that code without a reference to this activity can toggle the empty-state view; it
     * uses the noResults view found by the latest onCreate, so that call must already have run.
     */
    public static void setResultsMessage(Boolean status) {

        if (status)
            noResults.setVisibility(View.VISIBLE);
        else
            noResults.setVisibility(View.GONE);
    }
}
