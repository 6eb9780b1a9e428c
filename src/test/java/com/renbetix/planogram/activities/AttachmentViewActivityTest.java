/*
 * Opens AttachmentViewActivity the way the document list does and checks what the page column
 * shows. Online, every page of the document must become an opaque, non-blank image. Offline, the
 * screen must show a message and send no request at all. StandIn.launch waits for the progress
 * wheel to disappear, which the online path reaches in onPostExecute and the offline path reaches
 * directly in onCreate.
 */
package com.renbetix.planogram.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbetix.planogram.R;
import com.renbetix.planogram.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachmentViewActivityTest {

    @Test
    public void showsEveryPageOfTheDocumentAsAnImage() throws Exception {
        StandIn.signIn("anna@example.com");
        Intent intent = new Intent()
                .putExtra("fileId", "501").putExtra("fileName", "Dairy chiller W10.pdf")
                .putExtra("CategoryID", "12").putExtra("CategoryDesc", "Dairy").putExtra("storeID", "1001")
                .putExtra("WeekNo", "10").putExtra("WeekYear", "2026");
        // Document 501 is expected to have two pages, so exactly two ImageViews must appear.
        AttachmentViewActivity activity = StandIn.launch(AttachmentViewActivity.class, intent);

        assertEquals("Dairy chiller W10.pdf", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        LinearLayout pages = activity.findViewById(R.id.pages);
        assertEquals(2, pages.getChildCount());
        for (int i = 0; i < pages.getChildCount(); i++) {
            Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(i)).getDrawable()).getBitmap();
            // the page's first shelf is drawn: a fifth of the way down, the page isn't white
            int shelf = page.getPixel(page.getWidth() / 2, page.getHeight() / 5);
            // The pixel is taken at the middle column, one fifth of the way down. It must be fully
            // opaque and not white, so a page left blank or transparent fails.
            assertTrue("page " + i + " is blank", shelf != Color.WHITE && Color.alpha(shelf) == 255);
        }
    }

    @Test
    public void offlineSaysNoConnectionAndDownloadsNothing() throws Exception {
        StandIn.signIn("anna@example.com");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, HttpHandler.isOnline returns false and the download task is
        // never started.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The server's request count is taken before launch, so an equal count afterwards proves
        // that nothing was downloaded.
        int requests = StandIn.start().requests.get();

        // Only fileId is given, because the offline path never builds the query.
        AttachmentViewActivity activity = StandIn.launch(AttachmentViewActivity.class, new Intent().putExtra("fileId", "501"));

        assertEquals("No connection found.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.pages)).getChildCount());
        assertEquals(requests, StandIn.start().requests.get());
    }
}
