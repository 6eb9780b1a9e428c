/*
 * Shows the weeks available for one category in one store as a searchable, refreshable list.
 * onCreate reads the store and category from the launching intent and, when online, starts the
 * getWeeks task. That task fetches a JSON array on a background thread and fills allModelList. Its
 * onPostExecute wraps the list in a SubWeekAdapter, shows or hides the empty-state view, and only
 * then enables pull-to-refresh and the search item. The search callbacks pass lower-cased text to
 * the adapter's filter, and a refresh clears the list and starts a new getWeeks.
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
import com.renbetix.planogram.adapters.SubWeekAdapter;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubWeekActivity extends AppCompatActivity implements
		SearchView.OnQueryTextListener {
	private Toolbar toolbar;
	private MenuItem searchItem;
	private SearchView searchView;
	private Activity activity;
	private Context context;
	/**
	 * Name of the preferences file from which the session ID sent with each request is read.
	 */
	public static final String myPreference = "myPref";
	SharedPreferences sharedpreferences;
	private ProgressWheel progressWheel;

	private RecyclerView recyclerView;
	private PullToRefreshView pullToRefreshView;
	private List<AllModel> allModelList;
	private SubWeekAdapter allAdapter;
	private TextView txtCategoryNo;
	/**
	 * Filled from the launching intent's extras in setInitialConfiguration; they are sent in the
	 * request and also copied into every row model.
	 */
	private String categoryID, categoryDesc, storeID, storeCode, storeAbbrv,
			storeDesc;
	HttpHandler httpHandler;
	private static String url = "http://203.0.113.10/Plano_Cloud_API/api/RetrieveWeekByCatAndStore?";
	private LinearLayout noResults;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setTheme(R.style.MLManager_Base);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_category);
			activity = this;
			context = this;
			sharedpreferences = getSharedPreferences(myPreference,
					Context.MODE_PRIVATE);
			// Must run before the title is set below, because it fills storeAbbrv, which the title
			// uses.
			setInitialConfiguration();

			toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			if (getSupportActionBar() != null) {
				getSupportActionBar().setTitle(
						"Planogram - (" + storeAbbrv + ")");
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
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(
					this);
			mLayoutManager
					.setOrientation(LinearLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(mLayoutManager);
			progressWheel.setVisibility(View.VISIBLE);
			// Pull-to-refresh stays off until onPostExecute, or the offline branch below, installs
			// the refresh listener and enables it.
			pullToRefreshView.setEnabled(false);

			httpHandler = new HttpHandler(context);
			if (httpHandler.isOnline()) {
				new getWeeks().execute();
			} else {
				pullToRefreshView.setEnabled(true);
				setPullToRefreshView(pullToRefreshView);
				progressWheel.setVisibility(View.GONE);
				Toast.makeText(SubWeekActivity.this, "No connection found.",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.toString();
		}
	}

	// INITIAL SETUP OF ACTIVITIES
	private void setInitialConfiguration() {
		try {
			toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			if (getSupportActionBar() != null)
				getSupportActionBar().setTitle("");

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			}

			// getExtras() is dereferenced directly, so an intent without extras throws here and
			// the catch leaves all six fields null.
			categoryID = getIntent().getExtras().getString("CategoryID");
			categoryDesc = getIntent().getExtras().getString("CategoryDesc");
			storeID = getIntent().getExtras().getString("storeID");
			storeCode = getIntent().getExtras().getString("storeCode");
			storeAbbrv = getIntent().getExtras().getString("storeAbbrv");
			storeDesc = getIntent().getExtras().getString("storeDesc");

			txtCategoryNo = findViewById(R.id.description);
			// Underscores in the description become spaces; for example, Frozen_Food with ID 7 is
			// shown as Frozen Food (7).
			txtCategoryNo.setText(categoryDesc.replace("_", " ") + " ("
					+ categoryID + ")");
		} catch (Exception ex) {
			ex.toString();
		}
	}

	private void setPullToRefreshView(final PullToRefreshView pullToRefreshView) {
		try {
			pullToRefreshView
					.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// Clears and detaches the current list before refetching, so stale
							// rows are not shown while the new task runs; when offline the list
							// stays empty.
							progressWheel.setVisibility(View.VISIBLE);
							if (allAdapter != null) {
								allAdapter.clear();
							}
							recyclerView.setAdapter(null);
							if (httpHandler.isOnline()) {
								new getWeeks().execute();
							} else {
								progressWheel.setVisibility(View.GONE);
								Toast.makeText(SubWeekActivity.this,
										"No connection found.",
										Toast.LENGTH_SHORT).show();
							}

							// The refresh animation is stopped after 500 ms whether or not the
							// fetch has finished; the progress wheel shows the fetch itself.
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

	// END OF INITIAL SETUP OF ACTIVITIES

	// SEARCH FOR LISTVIEW DATA
	@Override
	public boolean onQueryTextChange(String query) {
		try {
			// Searching before the first fetch completes does nothing, because no adapter is
			// attached yet.
			if (recyclerView.getAdapter() != null) {
				// An empty query is passed as an empty filter string, and any other query is
				// lower-cased first, so Week and WEEK give the same filter text.
				if (query.isEmpty()) {
					((SubWeekAdapter) recyclerView.getAdapter()).getFilter()
							.filter("");
				} else {
					((SubWeekAdapter) recyclerView.getAdapter()).getFilter()
							.filter(query.toLowerCase());
				}
			}
		} catch (Exception ex) {
			ex.toString();
		}
		// Returning false leaves the SearchView's own handling of text changes in place.
		return false;
	}

	/**
	 * Called when the user submits the query. This could be due to a key press
	 * on the keyboard or due to pressing a submit button. The listener can
	 * override the standard behavior by returning true to indicate that it has
	 * handled the submit request. Otherwise return false to let the SearchView
	 * handle the submission by launching any associated intent.
	 *
	 * @param query
	 *            the query text that is to be submitted
	 *
	 * @return true if the query has been handled by the listener, false to let
	 *         the SearchView perform the default action.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		try {
			if (recyclerView.getAdapter() != null) {
				if (query.isEmpty()) {
					((SubWeekAdapter) recyclerView.getAdapter()).getFilter()
							.filter("");
				} else {
					((SubWeekAdapter) recyclerView.getAdapter()).getFilter()
							.filter(query.toLowerCase());
				}
			} else {
				// With no adapter, the toast tells the user whether the list is missing because of
				// the connection or because nothing was loaded.
				if (!httpHandler.isOnline())
					Toast.makeText(SubWeekActivity.this,
							"No connection found.", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(SubWeekActivity.this,
							"No data to be found.", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.toString();
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			// Inflate the menu; this adds items to the action bar if it is
			// present.
			getMenuInflater().inflate(R.menu.menu_category, menu);
			searchItem = menu.findItem(R.id.action_search);
			// The action view is a SearchView from the menu resource, and this activity receives
			// its query callbacks.
			searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
			searchView.setOnQueryTextListener(this);
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(getComponentName()));
			// Closing the search collapses the view back to its icon; returning false lets the
			// SearchView also do its default close handling.
			searchView.setOnCloseListener(new SearchView.OnCloseListener() {
				@Override
				public boolean onClose() {
					searchView.onActionViewCollapsed();
					return false;
				}
			});
		} catch (Exception ex) {
			ex.toString();
		}
		return true;
	}

	// END OF SEARCH FOR LISTVIEW DATA

	// fetches the weeks of the category for the store and stores them in the list
	class getWeeks extends AsyncTask<Void, String, Void> {

		/**
		 * Each new task replaces allModelList, so a refresh starts from an empty list instead of
		 * adding to the previous results.
		 */
		public getWeeks() {
			allModelList = new ArrayList<>();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				HttpHandler sh = new HttpHandler(context);

				// The session ID comes from shared preferences, falling back to an empty string
				// when none is stored. It is sent with the store and category IDs as URL-encoded
				// query parameters appended to url.
				Uri.Builder builder = new Uri.Builder()
						.appendQueryParameter("sessionId",
								sharedpreferences.getString("sessionID", ""))
						.appendQueryParameter("storeId", storeID)
						.appendQueryParameter("categoryId", categoryID);
				String query = builder.build().getEncodedQuery();
				String jsonStr = sh.makeServiceCall_GETWithKey(url, query);

				List<WeekData> weekData = new ArrayList<WeekData>();
				try {
					JSONArray jArr = new JSONArray(jsonStr);
					for (int i = 0; i < jArr.length(); i++) {
						// Each array element must carry WeekNo, Year, weekStartDay and weekEndDay;
						// a missing key throws JSONException, which stops the loop but keeps the
						// rows already added.
						JSONObject json = jArr.getJSONObject(i);
						WeekData week = new WeekData();
						week.WeekNo = json.getString("WeekNo");
						week.WeekYear = json.getString("Year");
						week.WeekStart = json.getString("weekStartDay");
						week.WeekEnd = json.getString("weekEndDay");
						weekData.add(week);

						// Rows get the store and category from this activity and the week from the
						// response; the last three fields are left empty.
						AllModel allModel = new AllModel(storeID, storeCode,
								storeAbbrv, storeDesc, week.WeekNo,
								week.WeekYear, week.WeekStart, week.WeekEnd,
								categoryID, categoryDesc, "", "", "");
						allModelList.add(allModel);

					}
				} catch (final JSONException ex) {
					// Toasts must be shown on the UI thread, so the parse error is posted there
					// from the background thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SubWeekActivity.this, ex.toString(),
									Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (Exception ex) {
				ex.toString();
			}
			return null;
		}

		/**
		 * Shows the reported progress on the progress wheel
		 */
		@Override
		protected void onProgressUpdate(String... values) {

			super.onProgressUpdate(values);
			// Expects the first value to be a number in string form.
			progressWheel.setProgress(Float.parseFloat(values[0]));
		}

		/**
		 * Method after AsyncTask execution
		 *
		 * @param result
		 */
		@Override
		protected void onPostExecute(Void result) {
			try {
				super.onPostExecute(result);
				// DISPLAYING THE RESULT
				progressWheel.setVisibility(View.VISIBLE);
				allAdapter = new SubWeekAdapter(allModelList, context, activity);
				// An empty list, whether the response was an empty array or could not be read,
				// shows the no-results view.
				if (allModelList.size() == 0) {
					noResults.setVisibility(View.VISIBLE);
				} else {
					noResults.setVisibility(View.GONE);
				}
				recyclerView.setAdapter(allAdapter);
				pullToRefreshView.setEnabled(true);
				setPullToRefreshView(pullToRefreshView);
				// Makes the search item visible once the adapter is attached.
				searchItem.setVisible(true);
				progressWheel.setVisibility(View.GONE);
			} catch (Exception ex) {
				ex.toString();
			}
		}
	}

	// END OF CLASS FOR ASYNTASK

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the fade and slide-out animations instead of the default transition when leaving.
		overridePendingTransition(R.anim.fade_forward, R.anim.slide_out_right);
	}
}
