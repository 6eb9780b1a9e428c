/*
 * Drives AttachmentActivity the way the week screen would. Each test signs in, launches it with
 * category, week and store extras, and waits until its progress view is gone. The first test
 * covers the document list, the search filter and opening a document, which must forward the right
 * extras to AttachmentViewActivity. The other tests cover a week without documents and an API
 * error answer.
 */
package com.renbetix.planogram.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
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
public class AttachmentActivityTest {

    /**
     * Signing in first puts a session into the preferences before the screen sends its own
     * requests.
     */
    private AttachmentActivity open(String categoryId, String categoryDesc, String weekNo) throws Exception {
        StandIn.signIn("anna@example.com");
        return StandIn.launch(AttachmentActivity.class, intent(categoryId, categoryDesc, weekNo));
    }

    /**
     * Only the category and the week number vary between tests. The year, the week bounds and the
     * store extras are fixed.
     */
    private static Intent intent(String categoryId, String categoryDesc, String weekNo) {
        return new Intent()
                .putExtra("CategoryID", categoryId).putExtra("CategoryDesc", categoryDesc)
                .putExtra("WeekNo", weekNo).putExtra("WeekYear", "2026")
                .putExtra("WeekStart", "02/03/2026").putExtra("WeekEnd", "08/03/2026")
                .putExtra("storeID", "1001").putExtra("storeCode", "1001")
                .putExtra("storeAbbrv", "RSM").putExtra("storeDesc", "Riverside Market");
    }

    @Test
    public void listsTheDocumentsSearchesAndOpensOne() throws Exception {
        AttachmentActivity activity = open("12", "Dairy", "10");

        assertEquals("Dairy", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        // The description combines the week number with the WeekStart and WeekEnd extras, each
        // rewritten as day, short month and two-digit year.
        assertEquals("Week 10 (02 Mar 26 - 08 Mar 26)", ((TextView) activity.findViewById(R.id.description)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.appList);
        // Rows are read after a frame has laid them out. Both documents of that category and week
        // appear, in the order the API gives.
        assertEquals(Arrays.asList("Dairy chiller W10.pdf", "Dairy endcap W10.pdf"), StandIn.rows(list, R.id.Code));
        ImageView icon = list.getChildAt(0).findViewById(R.id.imgIcon);
        // A .pdf row is expected to show the pdf drawable as its icon.
        assertEquals(R.drawable.pdf, shadowOf(icon.getDrawable()).getCreatedFromResId());

        SearchView search = StandIn.search(activity);
        // The query is not submitted, so the list has to filter as the text changes.
        search.setQuery("endcap", false);
        // Filtering can land on a later frame, so the test waits for one remaining row instead of
        // checking at once.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 1);

        assertEquals(Arrays.asList("Dairy endcap W10.pdf"), StandIn.rows(list, R.id.Code));
        list.getChildAt(0).performClick();
        Intent started = StandIn.waitForStart(activity, AttachmentViewActivity.class);
        // The endcap document's id in the API data. The category, store and week values must come
        // through unchanged from the intent this screen was started with.
        assertEquals("502", started.getStringExtra("fileId"));
        assertEquals("Dairy endcap W10.pdf", started.getStringExtra("fileName"));
        assertEquals("12", started.getStringExtra("CategoryID"));
        assertEquals("1001", started.getStringExtra("storeID"));
        assertEquals("10", started.getStringExtra("WeekNo"));
        assertEquals("2026", started.getStringExtra("WeekYear"));
    }

    @Test
    public void aWeekAndCategoryWithoutDocumentsShowsNoResults() throws Exception {
        // Category 21 has no documents for week 10, so the list stays empty and the no-results
        // view shows.
        AttachmentActivity activity = open("21", "Snacks", "10");

        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.appList)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noResults).getVisibility());
    }

    @Test
    public void anErrorAnswerIsShownAndNotTakenForAnEmptyList() throws Exception {
        StandIn.signIn("anna@example.com");
        // Called after signing in, so the sign-in still reaches the regular server, while every
        // request from the screen gets this error body.
        StandIn.answerEveryRequestWith("{\"Message\":\"An error has occurred.\"}");

        StandIn.launch(AttachmentActivity.class, intent("12", "Dairy", "10"));

        // The toast text doubles as the failure message. A containment check lets the screen add
        // words around the API's message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("An error has occurred."));
    }
}
