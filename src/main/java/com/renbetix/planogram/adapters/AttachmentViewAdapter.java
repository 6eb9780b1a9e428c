/*
 * RecyclerView adapter that lists attachments as cards with a PDF icon. Tapping a card opens
 * AttachmentViewActivity, passing the attachment's id and name and the category, store and week it
 * belongs to. A Filter narrows the rows by attachment name: performFiltering searches a saved
 * source list, and publishResults swaps the result in as the displayed list read by getItemCount
 * and onBindViewHolder.
 */
package com.renbetix.planogram.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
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
import com.renbetix.planogram.activities.AllModel;
import com.renbetix.planogram.activities.AttachmentViewActivity;

import java.util.ArrayList;
import java.util.List;

public class AttachmentViewAdapter extends RecyclerView.Adapter<AttachmentViewAdapter.AppViewHolder> implements Filterable{

    /**
     * Filter source, taken from catWeekList on the first filter run, so every query searches the
     * original attachments instead of the last result.
     */
    private List<AllModel> catWeekListSearch;
    /**
     * The list currently displayed; each published filter result replaces it.
     */
    private List<AllModel> catWeekList;
    private Context context;
    private Activity activity;

    public AttachmentViewAdapter(List<AllModel> catWeekList, Context context, Activity activity){
        this.catWeekList = catWeekList;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return catWeekList.size();
    }

    /**
     * Empties the displayed list object in place and redraws.
     */
    public void clear(){
        catWeekList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AttachmentViewAdapter.AppViewHolder appViewHolder, int i) {
        final AllModel allModel = catWeekList.get(i);
        // Every row gets the same PDF icon; only the name differs.
        appViewHolder.vAttachmentName.setText(allModel.getAttachmentName());
        appViewHolder.vIcon.setImageResource(R.drawable.pdf);
        setButtonEvents(appViewHolder, allModel);
    }

    /**
     * Opens the attachment viewer when the card is tapped
     */
    private void setButtonEvents(AttachmentViewAdapter.AppViewHolder appViewHolder, final  AllModel allModel){
        CardView cardView = appViewHolder.vCard;

        // set on click event for attachment
        cardView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Intent i = new Intent(context, AttachmentViewActivity.class);
                // The viewer receives everything by these keys, including the week number and year
                // under "WeekNo" and "WeekYear".
                i.putExtra("fileId", allModel.getAttachmentID());
                i.putExtra("fileName", allModel.getAttachmentName());
                i.putExtra("CategoryID", allModel.getCategoryID());
                i.putExtra("storeID", allModel.getStoreID());
                i.putExtra("CategoryDesc", allModel.getCategoryDesc());
                i.putExtra("WeekNo", allModel.getWeekID());
                i.putExtra("WeekYear", allModel.getWeekYear());

                // Logs the id under the tag "Attachment ID" before the viewer starts.
                Log.i("Attachment ID", allModel.getAttachmentID());

                context.startActivity(i);
                // Sets the transition animations for the activity just started.
                activity.overridePendingTransition(R.anim.fade_forward, R.anim.slide_in_left);
            }
        });
    }

    public Filter getFilter(){

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults results = new FilterResults();
                final List<AllModel> filtered = new ArrayList<>();

                try{

                    if(catWeekListSearch == null){
                        catWeekListSearch = catWeekList;
                    }

                    // A null query leaves the results with count 0 and no values.
                    if(charSequence != null)
                    {
                        if(catWeekListSearch != null && catWeekListSearch.size() > 0)
                        {
                            for(AllModel allModel: catWeekListSearch)
                            {
                                // Keeps a row when its lowercased name contains the query text as
                                // passed; "Aisle_3.pdf" becomes "aisle_3.pdf", which contains
                                // "aisle".
                                if(allModel.getAttachmentName().toLowerCase().contains(charSequence.toString()))
                                {
                                    filtered.add(allModel);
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

                // Unlike AppAdapter, this does not look at the count; the result list is swapped
                // in directly.
                catWeekList = (ArrayList<AllModel>) results.values;
                notifyDataSetChanged();

            }
        };


    }

    @Override
    public AttachmentViewAdapter.AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.list_one_row, viewGroup, false);

        return new AttachmentViewAdapter.AppViewHolder(itemView);
    }

    /**
     * Caches one list_one_row card; the name goes into the view whose id is Code.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        /**
         * Card
         */
        protected TextView vAttachmentName;
        protected ImageView vIcon;
        protected CardView vCard;

        public AppViewHolder(View v) {
            super(v);
            vAttachmentName =  v.findViewById(R.id.Code);
            vIcon = v.findViewById(R.id.imgIcon);
            vCard = v.findViewById(R.id.app_card);
        }
    }
}
