/*
 * RecyclerView adapter that lists the categories of a store as cards. Tapping a card opens
 * SubWeekActivity with the category and store extras. The displayed list starts as the caller's
 * list object; setFilter replaces it with a fresh copy of whatever list it is given.
 */
package com.renbetix.planogram.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.renbetix.planogram.R;
import com.renbetix.planogram.activities.AllModel;
import com.renbetix.planogram.activities.SubWeekActivity;

import java.util.ArrayList;
import java.util.List;

public class RVCategoryAdapter extends RecyclerView.Adapter<RVCategoryAdapter.CategoryViewHolder> {

    /**
     * At first this is the very list passed to the constructor; after setFilter it is the
     * adapter's own copy.
     */
    private List<AllModel> mAllModel;
    private Context context;
    private Activity activity;

    public RVCategoryAdapter(List<AllModel> mAllModel, Context context, Activity activity){
        this.mAllModel = mAllModel;
        this.context = context;
        this.activity = activity;
    }

    /**
     * Clears the current list in place. Before any setFilter call, that is the caller's own list.
     */
    public void clear(){
        mAllModel.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, int i) {
        AllModel all = mAllModel.get(i);
        // Underscores become spaces and the ID is appended; for example, "FROZEN_FOOD" with ID "7"
        // shows "FROZEN FOOD (7)".
        categoryViewHolder.vCategoryDesc.setText(all.getCategoryDesc().replace("_"," ") + " (" + all.getCategoryID() + ")");
        categoryViewHolder.vIcon.setImageResource(R.drawable.groceries);
        setButtonEvents(categoryViewHolder, all);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.list_one_row, viewGroup, false);

        return new CategoryViewHolder(itemView);
    }

    /**
     * Replaces the card's click listener on each bind, so a recycled card opens the category it
     * currently shows.
     */
    private void setButtonEvents(CategoryViewHolder categoryViewHolder, final AllModel all){
        CardView cardView = categoryViewHolder.vCard;

        // set on click event for category
        try{
            cardView.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    Intent i = new Intent(context, SubWeekActivity.class);
                    // These keys use "storeID"-style names, unlike the "store_ID" keys that
                    // AppAdapter sends to TabActivity.
                    i.putExtra("CategoryID", all.getCategoryID());
                    i.putExtra("CategoryDesc", all.getCategoryDesc());
                    i.putExtra("storeID", all.getStoreID());
                    i.putExtra("storeCode", all.getStoreCode());
                    i.putExtra("storeDesc", all.getStoreDesc());
                    i.putExtra("storeAbbrv", all.getStoreAbbrv());
                    context.startActivity(i);
                    // Sets the transition animations for the activity just started.
                    activity.overridePendingTransition(R.anim.fade_forward, R.anim.slide_in_left);
                }
            });
        } catch (Exception e){
            e.toString();
        }
    }

    @Override
    public int getItemCount() {
        return mAllModel.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        protected TextView vCategoryDesc;
        protected ImageView vIcon;
        protected CardView vCard;

        public CategoryViewHolder(View v){
            super(v);
            vCategoryDesc = v.findViewById(R.id.Code);
            vIcon = v.findViewById(R.id.imgIcon);
            vCard = v.findViewById(R.id.app_card);

        }
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter, and a
     * later clear empties only the copy.
     */
    public void setFilter(List<AllModel> allModel){
        mAllModel = new ArrayList<>();
        mAllModel.addAll(allModel);
        notifyDataSetChanged();
    }
}
