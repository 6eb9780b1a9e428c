package com.renbetix.planogram.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renbetix.planogram.R;
import com.renbetix.planogram.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SubCategoryActivityTest {

    @Test
    public void listsTheWeeksCategoriesAndOpensTheirDocuments() throws Exception {
        StandIn.signIn("anna@example.com");
        Intent intent = new Intent()
                .putExtra("WeekNo", "10").putExtra("WeekYear", "2026")
                .putExtra("WeekStart", "02/03/2026").putExtra("WeekEnd", "08/03/2026")
                .putExtra("storeID", "1001").putExtra("storeCode", "1001")
                .putExtra("storeAbbrv", "RSM").putExtra("storeDesc", "Riverside Market");
        SubCategoryActivity activity = StandIn.launch(SubCategoryActivity.class, intent);

        assertEquals("Week 10", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("02 Mar 26 - 08 Mar 26", ((TextView) activity.findViewById(R.id.description)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.appList);
        assertEquals(Arrays.asList("Dairy (12)", "Frozen_Food (15)"), StandIn.rows(list, R.id.Code));

        list.getChildAt(1).performClick();
        Intent started = StandIn.waitForStart(activity, AttachmentActivity.class);
        assertEquals("15", started.getStringExtra("CategoryID"));
        assertEquals("Frozen_Food", started.getStringExtra("CategoryDesc"));
        assertEquals("10", started.getStringExtra("WeekNo"));
        assertEquals("2026", started.getStringExtra("WeekYear"));
        assertEquals("02/03/2026", started.getStringExtra("WeekStart"));
        assertEquals("1001", started.getStringExtra("storeID"));
    }
}
