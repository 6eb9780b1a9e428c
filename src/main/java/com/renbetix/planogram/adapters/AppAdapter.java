/*
 * RecyclerView adapter that shows one store card per StoreInfo and opens TabActivity for the
 * tapped store. Its Filter narrows the list by store description: performFiltering builds a new
 * list from a saved source list, and publishResults swaps it in as the displayed list.
 * publishResults also tells MainActivity whether anything matched. getItemCount and
 * onBindViewHolder always read the currently displayed storeList.
 */
package com.renbetix.planogram.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.renbetix.planogram.R;
import com.renbetix.planogram.activities.MainActivity;
import com.renbetix.planogram.activities.StoreInfo;
import com.renbetix.planogram.activities.TabActivity;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> implements Filterable{

    /**
     * Source for filtering. It is captured from storeList on the first filter run, so later
     * queries search that original set rather than the previous result.
     */
    private List<StoreInfo> storeListSearch;
    /**
     * The list currently displayed; each published filter result replaces it.
     */
    public List<StoreInfo> storeList;
    private Context context;
    private Activity activity;

    public AppAdapter (List<StoreInfo> storeList, Context context, Activity activity){
        this.storeList = storeList;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return storeList.size();
    }

    /**
     * Empties the currently displayed list object in place and redraws.
     */
    public void clear(){
        storeList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AppViewHolder appViewHolder, int i) {
        final StoreInfo storeInfo = storeList.get(i);
        appViewHolder.vStoreDesc.setText(storeInfo.getStoreDesc());
        // Shows the abbreviation followed by the code in brackets; for example, "DT" and "104"
        // give "DT (104)".
        appViewHolder.vStoreAbbrv.setText(storeInfo.getStoreAbbr() + " (" + storeInfo.getStoreCode() + ")");
        appViewHolder.vIcon.setImageResource(R.drawable.store);
        setButtonEvents(appViewHolder, storeInfo);
    }

    /**
     * Opens the store's tab screen when its card is tapped
     */
    private void setButtonEvents(AppViewHolder appViewHolder, final StoreInfo storeInfo){
        CardView cardView = appViewHolder.vCard;
        // The listener is set on every bind, so a recycled card opens the store it currently
        // shows.
        cardView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Intent i = new Intent(context, TabActivity.class);

                // These keys match the ones TabWeekFragment reads: "store_Abbrv", "store_Desc",
                // "store_ID" and "store_Code".
                i.putExtra("store_Abbrv", storeInfo.getStoreAbbr());
                i.putExtra("store_Desc", storeInfo.getStoreDesc());
                i.putExtra("store_ID", storeInfo.getStoreID());
                i.putExtra("store_Code", storeInfo.getStoreCode());
                context.startActivity(i);
                // Called after startActivity, this sets the enter and exit animations for that
                // transition.
                activity.overridePendingTransition(R.anim.fade_forward, R.anim.slide_in_left);

            }
        });
    }

    public Filter getFilter(){

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults results = new FilterResults();
                final List<StoreInfo> filtered = new ArrayList<>();

                try{

                    if(storeListSearch == null){
                        storeListSearch = storeList;
                    }

                    // With a null query, the results keep count 0 and no values.
                    if(charSequence != null)
                    {
                        if(storeListSearch != null && storeListSearch.size() > 0)
                        {
                            for(StoreInfo storeInfo: storeListSearch)
                            {
                                // Matches when the lowercased description contains the query text
                                // as passed; "Main Street" becomes "main street", which contains
                                // "street".
                                if(storeInfo.getStoreDesc().toLowerCase().contains(charSequence.toString()))
                                {
                                    filtered.add(storeInfo);
                                }
                            }
                        }

                        results.values = filtered;
                        results.count = filtered.size();
                    }

                } catch(Exception e){
                    e.toString();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {

                try {
                    // Passes true when no store matched and false otherwise.
                    if(results.count > 0){
                        MainActivity.setResultsMessage(false);
                    } else {
                        MainActivity.setResultsMessage(true);
                    }

                    // The new list becomes the displayed one, while storeListSearch keeps the
                    // original for the next query.
                    storeList = (ArrayList<StoreInfo>) results.values;
                    notifyDataSetChanged();
                } catch (Exception e){
                    e.toString();
                }

            }
            };


    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.app_layout, viewGroup, false);

        return new AppViewHolder(itemView);
    }

    /**
     * Caches the views of one app_layout card, so binding avoids repeated lookups.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        /**
        * Card
        */
        protected TextView vStoreDesc;
        protected TextView vStoreAbbrv;
        protected ImageView vIcon;
        protected CardView vCard;

        public AppViewHolder(View v) {
            super(v);
            vStoreDesc =  v.findViewById(R.id.txtStoreDesc);
            vStoreAbbrv = v.findViewById(R.id.txtStoreAbbrv);
            vIcon = v.findViewById(R.id.imgIcon);
            vCard = v.findViewById(R.id.app_card);
        }
    }
}
