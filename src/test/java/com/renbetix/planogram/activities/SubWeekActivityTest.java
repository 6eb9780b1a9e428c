package com.renbetix.planogram.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.renbetix.planogram.R;
import com.renbetix.planogram.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SubWeekActivityTest {

    private final Intent intent = new Intent()
            .putExtra("CategoryID", "12").putExtra("CategoryDesc", "Dairy")
            .putExtra("storeID", "1001").putExtra("storeCode", "1001")
            .putExtra("storeAbbrv", "RSM").putExtra("storeDesc", "Riverside Market");

    @Test
    public void listsTheCategorysWeeksSearchesAndOpensTheirDocuments() throws Exception {
        StandIn.signIn("anna@example.com");
        SubWeekActivity activity = StandIn.launch(SubWeekActivity.class, intent);

        assertEquals("Dairy (12)", ((TextView) activity.findViewById(R.id.description)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.appList);
        assertEquals(Arrays.asList("Week 10", "Week 11"), StandIn.rows(list, R.id.Code));
        assertEquals(Arrays.asList("02 Mar 26 - 08 Mar 26", "09 Mar 26 - 15 Mar 26"), StandIn.rows(list, R.id.Desc));

        SearchView search = StandIn.search(activity);
        search.setQuery("11", false);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Week 11"), StandIn.rows(list, R.id.Code));

        list.getChildAt(0).performClick();
        Intent started = StandIn.waitForStart(activity, AttachmentActivity.class);
        assertEquals("11", started.getStringExtra("WeekNo"));
        assertEquals("2026", started.getStringExtra("WeekYear"));
        assertEquals("09/03/2026", started.getStringExtra("WeekStart"));
        assertEquals("15/03/2026", started.getStringExtra("WeekEnd"));
        assertEquals("12", started.getStringExtra("CategoryID"));
        assertEquals("1001", started.getStringExtra("storeID"));
    }

    @Test
    public void anErrorAnswerIsShown() throws Exception {
        StandIn.signIn("anna@example.com");
        StandIn.answerEveryRequestWith("{\"Message\":\"An error has occurred.\"}");

        StandIn.launch(SubWeekActivity.class, intent);

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("An error has occurred."));
    }
}
