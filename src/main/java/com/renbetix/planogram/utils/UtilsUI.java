package com.renbetix.planogram.utils;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.renbetix.planogram.R;

public class UtilsUI {

    // One item for the store list; once the list has an adapter, its badge is the number of stores.
    // Selecting it closes the drawer.
    public static Drawer setNavigationDrawer(Activity activity, Context context, Toolbar toolbar, RecyclerView recyclerView) {
        PrimaryDrawerItem storesItem = new PrimaryDrawerItem()
                .withName("Stores")
                .withIcon(R.drawable.store);
        if (recyclerView.getAdapter() != null) {
            storesItem.withBadge(String.valueOf(recyclerView.getAdapter().getItemCount()));
        }

        return new DrawerBuilder()
                .withActivity(activity)
                .withToolbar(toolbar)
                .addDrawerItems(storesItem)
                .build();
    }
}
