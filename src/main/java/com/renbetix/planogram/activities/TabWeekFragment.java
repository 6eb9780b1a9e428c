/*
 * Shows the weeks available for one store. The store's identity comes from the hosting activity's
 * intent extras, and a background request fetches the week list using the saved session id. Each
 * row whose statusCode is "200" becomes an AllModel shown through RVWeekAdapter. Results are kept
 * twice, in the adapter's list and in mAllModel, so the search box can filter by getWeekID and
 * restore the full set when the search closes. Pull-to-refresh stays disabled until the first load
 * ends or the device is found offline, and after that it re-runs the same fetch.
 */
package com.renbetix.planogram.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renbetix.planogram.R;
import com.renbetix.planogram.adapters.RVWeekAdapter;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabWeekFragment extends Fragment implements SearchView.OnQueryTextListener{

    private RecyclerView recyclerview;
    private RVWeekAdapter adapter;
    /**
     * Name of the private preferences file from which the request reads "sessionID".
     */
    public static final String myPreference = "myPref";
    private LinearLayout noResults;
    /**
     * statusCode ends up holding the status of the last row parsed; the four store fields come
     * from intent extras and are copied into every AllModel.
     */
    private String storeID, statusCode, storeCode, storeAbbrv, storeDesc;
    private ProgressWheel progressWheel;
    private PullToRefreshView pullToRefreshView;
    /**
     * Full unfiltered result. It is null until the first result is shown, and the search handlers
     * use that null to tell there is nothing to search yet.
     */
    private List<AllModel> mAllModel;
    private Context context;
    private Activity activity;
    /**
     * Base endpoint ending in "?"; the encoded query string is passed to the handler next to it
     * rather than appended here.
     */
    private static String url = "http://203.0.113.10/Plano_Cloud_API/api/RetrieveWeekByStore?";
    /**
     * Raw response text, written by the background task and read by showResult.
     */
    private String jsonString;
    HttpHandler httpHandler;
    SharedPreferences sharedpreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.tabweek_fragment, container, false);

        try {

            // Extras are read before getJSON because the request needs storeID; the keys match
            // those put by AppAdapter. If the intent has no extras, getExtras returns null, the
            // catch skips all remaining setup, and the bare view is returned.
            storeID = this.getActivity().getIntent().getExtras().getString("store_ID");
            storeCode = this.getActivity().getIntent().getExtras().getString("store_Code");
            storeAbbrv = this.getActivity().getIntent().getExtras().getString("store_Abbrv");
            storeDesc = this.getActivity().getIntent().getExtras().getString("store_Desc");
            recyclerview = view.findViewById(R.id.recyclerview);
            progressWheel = view.findViewById(R.id.progress);
            pullToRefreshView = view.findViewById(R.id.pull_to_refresh);
            noResults = view.findViewById(R.id.noResults);

            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerview.setLayoutManager(llm);

            // Pulling is disabled while the first load runs; onPostExecute or the offline branch
            // below turns it back on.
            pullToRefreshView.setEnabled(false);
            context = getActivity();

            // Must be assigned before getJSON, since doInBackground reads the session id from it.
            sharedpreferences = getActivity().getSharedPreferences(myPreference, Context.MODE_PRIVATE);

            progressWheel.setVisibility(View.VISIBLE);


            httpHandler = new HttpHandler(context);
            // Offline: no request is made, and the wheel is hidden; pull-to-refresh gets its
            // listener so the user can retry later.
            if(httpHandler.isOnline())
            {
                getJSON();
            }
            else
            {
                pullToRefreshView.setEnabled(true);
                progressWheel.setVisibility(View.GONE);
                setPullToRefreshView(pullToRefreshView);
                Toast.makeText(getActivity(), "No connection found.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e){
            e.toString();
        }
        return view;
    }


    /**
     * Parses jsonString as a JSON array and keeps only objects whose "statusCode" is "200". For
     * example, three objects with one at "401" give two rows. The trailing five AllModel arguments
     * are empty strings.
     */
    private void showResult(){
        ArrayList<AllModel> list = new ArrayList<AllModel>();
        // Rebuilt on every load, so a refresh also replaces what the search filters.
        mAllModel = new ArrayList<AllModel>();
        try {

            JSONArray jsonArray = new JSONArray(jsonString);
            for (int ctr=0; ctr<jsonArray.length(); ctr++)  {
                JSONObject jsonObject = jsonArray.getJSONObject(ctr);
                statusCode = jsonObject.getString("statusCode");
                if(statusCode.equals("200")){
                    WeekData weekData = new WeekData();
                    weekData.setWeekNo(jsonObject.getString("WeekNo"));
                    weekData.setWeekYear(jsonObject.getString("Year"));
                    weekData.setWeekStart(jsonObject.getString("weekStartDay"));
                    weekData.setWeekEnd(jsonObject.getString("weekEndDay"));

                    AllModel all = new AllModel(storeID, storeCode, storeAbbrv, storeDesc, weekData.getWeekNo(), weekData.getWeekYear(), weekData.getWeekStart(), weekData.getWeekEnd(), "", "", "", "", "");
                    list.add(all);
                    // Two separate lists hold the same objects: the adapter gets list, and
                    // mAllModel stays complete so a cleared search can restore it.
                    mAllModel.add(all); // copy of all data
                }
            }
        }catch (Exception e) {
            // If parsing throws partway, the rows added so far are kept and shown; the rest are
            // dropped.
            e.toString();
        }

        adapter = new RVWeekAdapter(list, context, activity);

        recyclerview.setAdapter(adapter);
        // The empty-state view appears when no row passed the status check.
        if(list.size() == 0){
            noResults.setVisibility(View.VISIBLE);
        } else {
            noResults.setVisibility(View.GONE);
        }
    }


    /**
     * Each call starts a new task. doInBackground runs the request off the main thread, then
     * onPostExecute shows the rows, re-enables pulling and hides the wheel.
     */
    private void getJSON() {
        class GetJSON extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    super.onPostExecute(s);
                    jsonString = s;
                    showResult();

                    pullToRefreshView.setEnabled(true);
                    progressWheel.setVisibility(View.GONE);

                    setPullToRefreshView(pullToRefreshView);

                } catch (Exception e){
                    e.toString();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                try {

                    HttpHandler handler = new HttpHandler(context);
                    // Builds an encoded query; for example, storeID "15" and session "abc" give
                    // "storeId=15&sessionId=abc". With no saved session the value is an empty
                    // string.
                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("storeId", storeID)
                            .appendQueryParameter("sessionId", sharedpreferences.getString("sessionID", ""));

                    String parameter = builder.build().getEncodedQuery();

                    jsonString = handler.makeServiceCall_GETWithKey(url, parameter);

                } catch (Exception e){
                    // Any failure returns null, so showResult then adds no rows and shows the
                    // empty-state view.
                    jsonString = null;
                }
                return jsonString;
            }
        }

        new GetJSON().execute();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        //FLAG TO INFORM THE SYSTEM THAT THIS FRAGMENT HAS MENU ITEMS

        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        //Inflate our search menu
        inflater.inflate(R.menu.menu_app, menu);

        //Find the search menu item and get the search view
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        //Set the queryTextListener
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                //basic list should display again
                //so on collapse, populate whole list again
                if (adapter != null) {
                    // Restores the full list. The guard covers a search closed before the first
                    // load has created the adapter.
                    adapter.setFilter(mAllModel);
                }

                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the search view expand.
                return true;
            }
        });
    }

    /**
     * Installs the refresh listener; it is called after each load and on the offline path, and
     * each call replaces the previous listener.
     */
    public void setPullToRefreshView(final PullToRefreshView pullToRefreshView){
        try {
            pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // The wheel tracks the fetch until onPostExecute hides it, while the pull
                    // indicator is dropped after 500 ms whatever the fetch is doing.
                    progressWheel.setVisibility(View.VISIBLE);
                    if (adapter != null){
                        adapter.clear();
                    }
                    // Detaching the adapter keeps the old rows off screen until showResult
                    // attaches a new one.
                    recyclerview.setAdapter(null);

                    if(httpHandler.isOnline())
                    {
                        getJSON();
                    }
                    else
                    {
                        progressWheel.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "No connection found.", Toast.LENGTH_LONG).show();
                    }



                    // Stop the refresh indicator after half a second
                    pullToRefreshView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshView.setRefreshing(false);
                        }
                        }, 500);
                    }
                });
            } catch (Exception e) {
            e.toString();
        }
    }


    @Override
    public boolean onQueryTextChange(String newText) {

        try {

            // Before any data has loaded there is nothing to filter, so typing is ignored.
            if(mAllModel != null){
                final List<AllModel> filtered = filter(mAllModel, newText);
                adapter.setFilter(filtered);
            }

        } catch (Exception e) {
            e.toString();
        }
        // True marks the text change as handled.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        try {
            if(mAllModel != null){
                final List<AllModel> filtered = filter(mAllModel, query);
                adapter.setFilter(filtered);
            } else {
                // With no data loaded, the toast says whether the device is offline or the load
                // simply produced nothing.
                if(!httpHandler.isOnline())
                {
                    Toast.makeText(getActivity(), "No connection found.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(getActivity(), "No data to be search.", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.toString();
        }
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    /**
     * Case-insensitive substring match on getWeekID: query "1" keeps "1", "12" and "21". An empty
     * query keeps every model.
     */
    private List<AllModel> filter(List<AllModel> allModel, String query){
        query = query.toLowerCase();

        final List<AllModel> filteredModelList = new ArrayList<>();
        for(AllModel model : allModel){
            if(model.getWeekID().toLowerCase().contains(query)){
                filteredModelList.add(model);
            }
        }
        return filteredModelList;

    }

}
