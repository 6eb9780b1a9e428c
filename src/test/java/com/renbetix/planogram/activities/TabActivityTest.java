package com.renbetix.planogram.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renbetix.planogram.R;
import com.renbetix.planogram.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

    private TabActivity open(String email, String storeId, String abbrv, String name) throws Exception {
        StandIn.signIn(email);
        Intent intent = new Intent()
                .putExtra("store_ID", storeId)
                .putExtra("store_Code", storeId)
                .putExtra("store_Abbrv", abbrv)
                .putExtra("store_Desc", name);
        TabActivity activity = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
        StandIn.waitFor(() -> loaded(tab(activity, 0)) && loaded(tab(activity, 1)));
        return activity;
    }

    private static View tab(TabActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return fragment.getView();
    }

    private static boolean loaded(View tab) {
        return tab != null && tab.findViewById(R.id.progress).getVisibility() == View.GONE;
    }

    @Test
    public void weekTabListsTheStoresWeeksAndOpensAWeek() throws Exception {
        TabActivity activity = open("anna@example.com", "1001", "RSM", "Riverside Market");
        RecyclerView weeks = tab(activity, 0).findViewById(R.id.recyclerview);

        assertEquals("Planogram - (RSM)", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals("Week", tabs.getTabAt(0).getText().toString());
        assertEquals("Category", tabs.getTabAt(1).getText().toString());
        assertEquals(Arrays.asList("Week 10", "Week 11"), StandIn.rows(weeks, R.id.Code));
        assertEquals(Arrays.asList("02 Mar 26 - 08 Mar 26", "09 Mar 26 - 15 Mar 26"), StandIn.rows(weeks, R.id.Desc));

        weeks.getChildAt(1).performClick();
        Intent started = StandIn.waitForStart(activity, SubCategoryActivity.class);
        assertEquals("11", started.getStringExtra("WeekNo"));
        assertEquals("2026", started.getStringExtra("WeekYear"));
        assertEquals("09/03/2026", started.getStringExtra("WeekStart"));
        assertEquals("15/03/2026", started.getStringExtra("WeekEnd"));
        assertEquals("1001", started.getStringExtra("storeID"));
        assertEquals("RSM", started.getStringExtra("storeAbbrv"));
    }

    @Test
    public void categoryTabListsSearchesAndOpensACategory() throws Exception {
        TabActivity activity = open("anna@example.com", "1001", "RSM", "Riverside Market");
        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(1).select();
        RecyclerView categories = tab(activity, 1).findViewById(R.id.recyclerview);

        assertEquals(Arrays.asList("Dairy (12)", "Frozen Food (15)"), StandIn.rows(categories, R.id.Code));

        StandIn.waitFor(() -> true);
        SearchView search = StandIn.search(activity);
        search.setQuery("froz", false);
        assertEquals(Arrays.asList("Frozen Food (15)"), StandIn.rows(categories, R.id.Code));
        search.setQuery("12", false);
        assertEquals(Arrays.asList("Dairy (12)"), StandIn.rows(categories, R.id.Code));

        categories.getChildAt(0).performClick();
        Intent started = StandIn.waitForStart(activity, SubWeekActivity.class);
        assertEquals("12", started.getStringExtra("CategoryID"));
        assertEquals("Dairy", started.getStringExtra("CategoryDesc"));
        assertEquals("1001", started.getStringExtra("storeID"));
        assertEquals("RSM", started.getStringExtra("storeAbbrv"));
    }

    @Test
    public void aStoreWithoutDocumentsShowsNoResultsInBothTabs() throws Exception {
        TabActivity activity = open("ben@example.com", "1003", "HBP", "Harbour Point");

        assertEquals(View.VISIBLE, tab(activity, 0).findViewById(R.id.noResults).getVisibility());
        assertEquals(View.VISIBLE, tab(activity, 1).findViewById(R.id.noResults).getVisibility());
    }

    @Test
    public void anUnreachableServerStopsBothTabsLoadingAndLetsThemBePulled() throws Exception {
        StandIn.signIn("anna@example.com");
        System.setProperty("http.proxyPort", "9"); // a closed port: every request fails

        TabActivity activity = Robolectric.buildActivity(TabActivity.class, new Intent().putExtra("store_ID", "1001")).setup().get();
        StandIn.waitFor(() -> loaded(tab(activity, 0)) && loaded(tab(activity, 1)));

        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, tab(activity, i).findViewById(R.id.noResults).getVisibility());
            assertTrue(tab(activity, i).findViewById(R.id.pull_to_refresh).isEnabled());
        }
    }
}
