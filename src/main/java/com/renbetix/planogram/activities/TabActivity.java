/*
 * Hosts two tabs, a week list and a category list, for the store passed in the launching intent.
 * onCreate reads the store extras first so the toolbar title can show the store abbreviation. It
 * then builds the pager and links the tab strip to it. The fragments read the same extras from
 * this activity's intent themselves.
 */
package com.renbetix.planogram.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.renbetix.planogram.R;
import com.renbetix.planogram.adapters.ViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;

public class TabActivity extends AppCompatActivity {
    //TabLayout and view pager
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private StoreInfo storeInfo;
    private String sStoreAbbrv;
    private Toolbar toolbar;
    private Context context;
    private Activity activity;
    /**
     * Request code whose results onActivityResult acts on.
     */
    private int UNINSTALL_REQUEST_CODE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setTheme(R.style.MLManager_Base);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_app);
            context = this;
            activity = this;

            // Runs before the toolbar is set up because it fills sStoreAbbrv, which the title
            // uses.
            getInitialConfiguration();

            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("Planogram - (" + sStoreAbbrv + ")");
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            viewPager = findViewById(R.id.viewpager);
            setupViewPager(viewPager);

            tabLayout = findViewById(R.id.tablayout);
            // The tab strip takes its tabs from the pager's adapter, so the pager must have its
            // adapter before this call.
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception ex1) {
            ex1.toString();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UNINSTALL_REQUEST_CODE) {
            // On RESULT_OK this activity finishes and MainActivity starts as the root of a new
            // task, because the flags clear the existing task; a cancel is only logged.
            if (resultCode == Activity.RESULT_OK) {
                Log.i("App", "OK");
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                startActivity(intent);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i("App", "CANCEL");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_forward, R.anim.slide_out_right);
    }

    private void setupViewPager(ViewPager viewPager) {
        try {

            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            // Tab order follows the order of the addFragment calls: Week first, then Category.
            adapter.addFragment(new TabWeekFragment(), "Week");
            adapter.addFragment(new TabCategoryFragment(), "Category");
            viewPager.setAdapter(adapter);

        } catch (Exception ex1) {
            ex1.toString();
        }
    }

    // INITIAL SETUP OF ACTIVITIES
    private void getInitialConfiguration() {
        try {
            String store_ID, store_Code, store_Abbrv, store_Desc;
            store_ID = getIntent().getStringExtra("store_ID");
            store_Code = getIntent().getStringExtra("store_Code");
            store_Abbrv = getIntent().getStringExtra("store_Abbrv");
            store_Desc = getIntent().getStringExtra("store_Desc");
            sStoreAbbrv = getIntent().getExtras().getString("store_Abbrv");
            // Bundles the four store extras; getStringExtra gives null for any extra that is
            // missing.
            storeInfo = new StoreInfo(store_ID, store_Code, store_Abbrv, store_Desc);
        } catch (Exception ex1) {
            ex1.toString();
        }
    }
    // END OF INITIAL SETUP OF ACTIVITIES
}
