package com.renbetix.planogram.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renbetix.planogram.R;
import com.renbetix.planogram.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity open(String email) throws Exception {
        StandIn.signIn(email);
        return StandIn.launch(MainActivity.class, new Intent());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUsersStores() throws Exception {
        MainActivity activity = open("anna@example.com");

        assertEquals("ANNA TAN", text(activity.getWindow().getDecorView(), R.id.name));
        RecyclerView list = activity.findViewById(R.id.appList);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Riverside Market", text(first, R.id.txtStoreDesc));
        assertEquals("RSM (1001)", text(first, R.id.txtStoreAbbrv));
        assertEquals(View.GONE, activity.findViewById(R.id.noResults).getVisibility());
    }

    @Test
    public void aUserWithoutStoresSeesNoResults() throws Exception {
        MainActivity activity = open("cara@example.com");

        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.appList)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noResults).getVisibility());
    }

    @Test
    public void searchFiltersByStoreName() throws Exception {
        MainActivity activity = open("anna@example.com");
        RecyclerView list = activity.findViewById(R.id.appList);
        View noResults = activity.findViewById(R.id.noResults);
        SearchView search = StandIn.search(activity);

        search.setQuery("Hill", false);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Hilltop Mall", text(list.getChildAt(0), R.id.txtStoreDesc));
        assertEquals(View.GONE, noResults.getVisibility());

        search.setQuery("nowhere", false);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, noResults.getVisibility());

        search.setQuery("", false);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void tappingAStoreOpensItsTabs() throws Exception {
        MainActivity activity = open("anna@example.com");
        RecyclerView list = activity.findViewById(R.id.appList);

        list.getChildAt(1).performClick();

        Intent started = StandIn.waitForStart(activity, TabActivity.class);
        assertEquals("1002", started.getStringExtra("store_ID"));
        assertEquals("1002", started.getStringExtra("store_Code"));
        assertEquals("HTM", started.getStringExtra("store_Abbrv"));
        assertEquals("Hilltop Mall", started.getStringExtra("store_Desc"));
    }

    @Test
    public void offlineShowsNoConnectionAndPullToRefreshLoadsOnceOnline() throws Exception {
        StandIn.signIn("anna@example.com");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        int requests = StandIn.start().requests.get();

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("No connection found.", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, StandIn.start().requests.get());

        shadowOf(cm).setActiveNetworkInfo(network);
        RecyclerView list = activity.findViewById(R.id.appList);
        StandIn.pullDown(activity.findViewById(R.id.pull_to_refresh),
                () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void drawerShowsTheStoreCountAndBackClosesIt() throws Exception {
        MainActivity activity = open("anna@example.com");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        DrawerLayout drawerLayout = StandIn.find(toolbar.getRootView(), DrawerLayout.class);

        StandIn.find(toolbar, ImageButton.class).performClick();
        StandIn.animateUntil(toolbar, () -> drawerLayout.isDrawerOpen(GravityCompat.START));
        TextView badge = drawerLayout.getChildAt(1).findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_badge);
        assertEquals("2", badge.getText().toString());

        activity.onBackPressed();
        StandIn.animateUntil(toolbar, () -> !drawerLayout.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.tap_exit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoreWithoutDescriptionKeepsItsFieldsThroughItsTextForm() {
        StoreInfo store = new StoreInfo(new StoreInfo("1001", "1001", "RSM", "").toString());

        assertEquals("1001", store.getStoreID());
        assertEquals("RSM", store.getStoreAbbr());
        assertEquals("", store.getStoreDesc());
    }
}
