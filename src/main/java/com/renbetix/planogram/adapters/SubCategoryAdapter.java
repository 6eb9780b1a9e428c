/*
 * Lists categories as cards showing description and ID, opens AttachmentActivity for the tapped
 * one with its category, week and store fields, and narrows the cards with a text filter. As with
 * any android.widget.Filter, performFiltering runs off the main thread and publishResults runs on
 * it. The first filter call keeps a reference to the current list as the search source, and each
 * published result then replaces catList. Because of that swap, every later search still scans the
 * full original list rather than the previous result.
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
import com.renbetix.planogram.activities.AllModel;
import com.renbetix.planogram.activities.AttachmentActivity;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.AppViewHolder> implements Filterable {
    /**
     * The list rows are drawn from; replaced by each published filter result.
     */
    private List<AllModel> catList;
    /**
     * Null until the first filter call, then the unfiltered list that every search scans.
     */
    private List<AllModel> catListSearch;
    private Context context;
    private Activity activity;

    public SubCategoryAdapter(List<AllModel> catList, Context context, Activity activity) {
        this.catList = catList;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return catList.size();
    }

    /**
     * Once a filter result has been published, this clears only that filtered list, not the full
     * list kept for searching.
     */
    public void clear() {
        catList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AppViewHolder appViewHolder, int position) {
        final AllModel allModel = catList.get(position);
        // Row text is the description followed by the ID in brackets, for example "Dairy (12)".
        appViewHolder.vCategoryDesc.setText(allModel.getCategoryDesc() + " (" + allModel.getCategoryID() + ")");
        appViewHolder.vIcon.setImageResource(R.drawable.groceries);
        setButtonEvents(appViewHolder, allModel);
    }

    private void setButtonEvents(AppViewHolder holder, final AllModel allModel) {
        CardView vCard = holder.vCard;
        vCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keys are case-sensitive string literals, so a rename here has to match the keys
                // the receiving activity reads; the week ID travels as "WeekNo".
                Intent i = new Intent(context, AttachmentActivity.class);
                i.putExtra("CategoryID", allModel.getCategoryID());
                i.putExtra("CategoryDesc", allModel.getCategoryDesc());
                i.putExtra("WeekNo", allModel.getWeekID());
                i.putExtra("WeekYear", allModel.getWeekYear());
                i.putExtra("WeekStart", allModel.getWeekStart());
                i.putExtra("WeekEnd", allModel.getWeekEnd());
                i.putExtra("storeID", allModel.getStoreID());
                i.putExtra("storeCode", allModel.getStoreCode());
                i.putExtra("storeDesc", allModel.getStoreDesc());
                i.putExtra("storeAbbrv", allModel.getStoreAbbrv());
                context.startActivity(i);
                activity.overridePendingTransition(R.anim.fade_forward, R.anim.slide_in_left);

            }
        });
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Only the displayed list is swapped; catListSearch keeps pointing at the
                // original, so the next search starts from the full set again.
                catList = (ArrayList<AllModel>) results.values;
                notifyDataSetChanged();

            }

            @SuppressWarnings("null")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {


                FilterResults filterResults = new FilterResults();
                ArrayList<AllModel> cModel = new ArrayList<AllModel>();
                // Matches against the full list by description or ID; a null constraint leaves the results empty.
                if (catListSearch == null) {
                    // initialize original list if not done yet
                    catListSearch = catList;
                }

                if (constraint != null) {
                    if (catListSearch != null && catListSearch.size() > 0) {
                        for (final AllModel model : catListSearch) {
                            // Only the model text is lowercased, so matching is case-insensitive
                            // only when the constraint is already lowercase. Example: with "Milk",
                            // "Bread" and "Milk Powder", constraint "milk" keeps the first and
                            // third, and an empty constraint keeps all three.
                            if (model.getCategoryDesc().toLowerCase().contains(constraint.toString()) || model.getCategoryID().toLowerCase().contains(constraint.toString())) {
                                cModel.add(model);
                            }
                        }
                    }
                    filterResults.values = cModel;
                    filterResults.count = cModel.size();
                }
                return filterResults;
            }
        };
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Uses the single-line row layout; only its Code text view is filled.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.list_one_row, viewGroup, false);

        return new SubCategoryAdapter.AppViewHolder(itemView);
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        protected TextView vCategoryDesc;
        protected ImageView vIcon;
        protected CardView vCard;

        public AppViewHolder(View v) {
            super(v);
            vCategoryDesc = v.findViewById(R.id.Code);
            vIcon = v.findViewById(R.id.imgIcon);
            vCard = v.findViewById(R.id.app_card);
        }
    }
}
