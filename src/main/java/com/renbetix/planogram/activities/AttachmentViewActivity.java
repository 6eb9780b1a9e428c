/*
 * Shows a document as a column of page images, downloaded as a PDF and rendered with
 * PdfBox-Android. onCreate reads the file, category, store and week extras from the intent and
 * fills the name label. If HttpHandler reports a network, it starts the getDocument task. That
 * task builds the request query from those fields plus the sessionID stored in the "myPref"
 * preferences, parses the response body as a PDF and renders one Bitmap per page. Back in
 * onPostExecute it appends one ImageView per bitmap and hides the progress wheel. Any failure ends
 * up as an empty or shorter list rather than an exception.
 */
package com.renbetix.planogram.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.renbetix.planogram.R;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AttachmentViewActivity extends AppCompatActivity {

    /**
     * Name of the private preferences file that sessionID is read from when the document is
     * requested.
     */
    public static final String myPreference = "myPref";
    /**
     * The encoded query is appended straight after the trailing question mark, so each request is
     * exactly this base followed by the query.
     */
    private static String url = "http://203.0.113.10/Plano_Cloud_API/api/RetrieveDoc?";

    SharedPreferences sharedpreferences;
    private Toolbar toolbar;
    private ProgressWheel progressWheel;
    private LinearLayout pages;
    private String fileId, fileName, categoryID, categoryDesc, storeID, weekNo, weekYear;
    HttpHandler httpHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before the content view is inflated, or the layout is built with
        // the manifest's theme instead.
        setTheme(R.style.MLManager_Base);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_view);
        sharedpreferences = getSharedPreferences(myPreference, Context.MODE_PRIVATE);

        // Absent extras come back as null. Only fileName is shown; all seven values are kept for
        // the document query.
        fileId = getIntent().getStringExtra("fileId");
        fileName = getIntent().getStringExtra("fileName");
        categoryID = getIntent().getStringExtra("CategoryID");
        categoryDesc = getIntent().getStringExtra("CategoryDesc");
        storeID = getIntent().getStringExtra("storeID");
        weekNo = getIntent().getStringExtra("WeekNo");
        weekYear = getIntent().getStringExtra("WeekYear");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.app_name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar's up arrow goes through onBackPressed so that it gets the same exit
        // animation as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.name)).setText(fileName);
        pages = findViewById(R.id.pages);
        progressWheel = findViewById(R.id.progress);

        httpHandler = new HttpHandler(this);
        // Offline, no task is started, and the wheel is hidden at once so the screen does not spin
        // forever.
        if (httpHandler.isOnline()) {
            new getDocument().execute();
        } else {
            progressWheel.setVisibility(View.GONE);
            Toast.makeText(this, "No connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so this transition replaces
        // the default exit animation.
        overridePendingTransition(R.anim.fade_forward, R.anim.slide_out_right);
    }

    // downloads the document and renders each of its pages
    class getDocument extends AsyncTask<Void, Void, List<Bitmap>> {

        @Override
        protected List<Bitmap> doInBackground(Void... voids) {
            List<Bitmap> bitmaps = new ArrayList<>();
            try {
                // Uri.Builder percent-encodes each value, so a fileName of "Dairy chiller W10.pdf"
                // goes out as fileName=Dairy%20chiller%20W10.pdf. A missing sessionID is sent as
                // an empty value.
                String query = new Uri.Builder()
                        .appendQueryParameter("fileId", fileId)
                        .appendQueryParameter("fileName", fileName)
                        .appendQueryParameter("categoryId", categoryID)
                        .appendQueryParameter("categoryDesc", categoryDesc)
                        .appendQueryParameter("storeId", storeID)
                        .appendQueryParameter("weekNo", weekNo)
                        .appendQueryParameter("year", weekYear)
                        .appendQueryParameter("sessionId", sharedpreferences.getString("sessionID", ""))
                        .build().getEncodedQuery();
                HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
                InputStream in = connection.getInputStream();
                // PdfBox-Android must be given a context for its resources before any document is
                // parsed.
                PDFBoxResourceLoader.init(getApplicationContext());
                PDDocument document = PDDocument.load(in);
                PDFRenderer renderer = new PDFRenderer(document);
                // Page indices are zero-based, so a two-page file yields two bitmaps, rendered at
                // the library's default scale and kept in page order.
                for (int i = 0; i < document.getNumberOfPages(); i++) {
                    bitmaps.add(renderer.renderImage(i));
                }
                document.close();
                connection.disconnect();
            } catch (Exception e) {
                Log.e("DOCUMENT", e.toString());
            }
            return bitmaps;
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            // Runs on the main thread, so views can be added here. Each page gets its own
            // ImageView, stacked in page order.
            for (Bitmap bitmap : bitmaps) {
                ImageView page = new ImageView(AttachmentViewActivity.this);
                // Lets the view's height follow the bitmap's aspect ratio instead of leaving empty
                // space around the page.
                page.setAdjustViewBounds(true);
                page.setImageBitmap(bitmap);
                pages.addView(page);
            }
            progressWheel.setVisibility(View.GONE);
            // An empty list covers both a failed download and a document without pages; both get
            // the same message.
            if (bitmaps.isEmpty()) {
                Toast.makeText(AttachmentViewActivity.this, "No document found.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
