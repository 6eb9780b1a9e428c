/*
 * Lists the categories of one store inside a tab, with search and pull-to-refresh. onCreateView
 * reads the store from the host activity's intent and, when online, starts getJSON, whose
 * background step stores the raw response in jsonString. onPostExecute then calls showResult,
 * which parses that field, keeps rows whose statusCode is 200 and binds them to an
 * RVCategoryAdapter. mAllModel keeps the full parsed list. The search callbacks build filtered
 * lists from it, and the list is restored from it when the search view collapses.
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
import com.renbetix.planogram.adapters.RVCategoryAdapter;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabCategoryFragment extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * jsonString is shared between the background step and showResult; statusCode holds the code
     * of the last parsed element.
     */
    private String jsonString, storeID, storeCode, storeAbbrv, storeDesc,statusCode;
    private Activity activity;
    private Context context;
    private RecyclerView recyclerview;
    private ProgressWheel progressWheel;
    private List<AllModel> mAllModel;
    private RVCategoryAdapter adapter;
    private PullToRefreshView pullToRefreshView;
    HttpHandler httpHandler;
    private static String url = "http://203.0.113.10/Plano_Cloud_API/api/RetrieveCatByStore?";
    private LinearLayout noResults;
    public static final String myPreference = "myPref";
    SharedPreferences sharedpreferences;

    /**
     * The host activity is cached here for building the adapter and the HTTP handler.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tabcategory_fragment, container, false);
        try {
            // The extras come from the hosting activity's intent, so this fragment depends on the
            // keys that launched that activity.
            storeID = getActivity().getIntent().getExtras().getString("store_ID");
            storeCode = getActivity().getIntent().getExtras().getString("store_Code");
            storeAbbrv = getActivity().getIntent().getExtras().getString("store_Abbrv");
            storeDesc = getActivity().getIntent().getExtras().getString("store_Desc");
            sharedpreferences = getActivity().getSharedPreferences(myPreference, Context.MODE_PRIVATE);
            //RecyclerView-----
            recyclerview = view.findViewById(R.id.recyclerview);
            pullToRefreshView = view.findViewById(R.id.pull_to_refresh);
            noResults = view.findViewById(R.id.noResults);
            progressWheel = view.findViewById(R.id.progress);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerview.setLayoutManager(layoutManager);
            // Refresh stays disabled until the first load finishes or the device is found offline;
            // at either point the listener is installed.
            pullToRefreshView.setEnabled(false);
            progressWheel.setVisibility(View.VISIBLE);

            httpHandler = new HttpHandler(context);
            if (httpHandler.isOnline()) {
                getJSON();
            } else {
                pullToRefreshView.setEnabled(true);
                progressWheel.setVisibility(View.GONE);
                setPullToRefreshView(pullToRefreshView);
                Toast.makeText(getActivity(), "No connection found.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex2) {
            ex2.toString();
        }

        return view;
    }

    //displaying the data in the list
    private void showResult() {
        // list goes to the adapter, while mAllModel keeps the same rows as the unfiltered source
        // for search. Both start empty on every call, so a reload never adds to old rows.
        ArrayList<AllModel> list = new ArrayList<AllModel>();
        mAllModel = new ArrayList<AllModel>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                // Elements whose statusCode is not 200 are skipped; for example, an array of three
                // elements with codes 200, 500, 200 gives two rows.
                statusCode = jo.getString("statusCode");
                if (statusCode.equals("200")) {
                    CategoryData categoryData = new CategoryData();
                    categoryData.CategoryID = jo.getString("categoryId");
                    categoryData.CategoryDesc = jo.getString("categoryDesc");
                    // Only the store and category fields are set; the week fields and the last
                    // three fields are left empty.
                    AllModel allModel = new AllModel(storeID, storeCode, storeAbbrv, storeDesc, "", "", "", "",
                            categoryData.CategoryID, categoryData.CategoryDesc, "", "", "");
                    list.add(allModel);
                    mAllModel.add(allModel);
                }
            }
        } catch (Exception ex) {
            // Any parse failure, including an unreadable or null response, ends the loop; rows
            // added before it are kept and shown.
            ex.toString();
        }

        // The adapter is attached even when list is empty, and the no-results view is then shown.
        adapter = new RVCategoryAdapter(list, context, activity);
        recyclerview.setAdapter(adapter);
        if (list.size()==0) {
            noResults.setVisibility(View.VISIBLE);
        }
        else{
            noResults.setVisibility(View.GONE);
        }
    }

    //getting the json
    private void getJSON() {
        class GetJSON extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPostExecute(String s) {
                try {
                    super.onPostExecute(s);
                    showResult();
                    pullToRefreshView.setEnabled(true);
                    progressWheel.setVisibility(View.GONE);
                    setPullToRefreshView(pullToRefreshView);
                } catch (Exception ex3) {
                    ex3.toString();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    HttpHandler sh = new HttpHandler(context);
                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("storeId", storeID)
                            .appendQueryParameter("sessionId", sharedpreferences.getString("sessionID", ""));
                    String query = builder.build().getEncodedQuery();
                    // The request carries the store ID and the session ID from shared preferences
                    // as encoded query parameters.
                    jsonString = sh.makeServiceCall_GETWithKey(url, query);
                } catch (Exception ex3) {
                    // A failed request leaves jsonString null, which showResult then treats as
                    // having no rows.
                    jsonString = null;
                }
                return jsonString;
            }
        }

        new GetJSON().execute();
    }

    //Menu option
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu would not be called, so the search item
        // would never be added.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_app, menu);
        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
        searchView.setOnQueryTextListener(this);
        // Expanding is always allowed; collapsing puts the full list back into the adapter.
        MenuItemCompat.setOnActionExpandListener(myActionMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // restore the unfiltered list
                if (adapter != null) {
                    adapter.setFilter(mAllModel);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onQueryTextChange(String query) {
        try {
            if (mAllModel != null) {
                // Filters from the full list on every keystroke rather than from the previous
                // result, so deleting characters widens the match again.
                final List<AllModel> filteredModelList = filter(mAllModel, query);
                adapter.setFilter(filteredModelList);
            }
        } catch (Exception ex1) {
            ex1.toString();
        }

        // Returning true marks the text change as handled by this listener.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        try {
            if (mAllModel != null) {
                final List<AllModel> filteredModelList = filter(mAllModel, query);
                adapter.setFilter(filteredModelList);
            } else {
                if (!httpHandler.isOnline())
                    Toast.makeText(getActivity(), "No connection found.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getActivity(), "No data to be search.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex1) {
            ex1.toString();
        }

        // Returning false lets the SearchView apply its default submit handling after filtering.
        return false;
    }

    ///////////////////////////pull-to-refreshView starts here/////////////////////////////////////
    public void setPullToRefreshView(final PullToRefreshView pullToRefreshView) {
        try {
            pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Detaches the adapter so old rows vanish while reloading; getJSON then builds
                    // a fresh adapter in showResult.
                    progressWheel.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        adapter.clear();
                    }
                    recyclerview.setAdapter(null);
                    if (httpHandler.isOnline()) {
                        getJSON();
                    } else {
                        progressWheel.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "No connection found.", Toast.LENGTH_SHORT).show();
                    }

                    // The refresh animation stops after 500 ms whatever the state of the load; the
                    // progress wheel tracks the load itself.
                    pullToRefreshView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshView.setRefreshing(false);
                        }
                    }, 500);
                }
            });
        } catch (Exception ex) {
            ex.toString();
        }
    }

    private List<AllModel> filter(List<AllModel> models, String query) {
        // Matching is a case-insensitive substring test on the category description or ID. For
        // example, the query Dai matches the description Dairy, and an empty query matches every
        // row because every string contains the empty string.
        query = query.toLowerCase();
        final List<AllModel> filteredModelList = new ArrayList<>();
        for (AllModel model : models) {
            final String text = model.getCategoryDesc().toLowerCase();
            final String text2 = model.getCategoryID().toLowerCase();
            if (text.contains(query) || text2.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }
}
