/*
 * Shows weeks as cards with the week ID and a reformatted date range, and opens AttachmentActivity
 * for the tapped week with its category, week and store fields. A text filter narrows the cards by
 * week ID: the first filter call keeps a reference to the current list as its search source, and
 * publishResults swaps the displayed list for each result, so every search scans the full original
 * list. clear() empties whatever list is displayed at that moment, which is the caller's own list
 * only until a filter result is published.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SubWeekAdapter extends RecyclerView.Adapter<SubWeekAdapter.AppViewHolder> implements Filterable {
    private List<AllModel> catWeekList;
    /**
     * Null until the first filter call; afterwards the unfiltered list that every search scans.
     */
    private List<AllModel> catWeekListSearch;
    private Context context;
    private Activity activity;

    public SubWeekAdapter(List<AllModel> catWeekList, Context context, Activity activity) {
        this.catWeekList = catWeekList;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return catWeekList.size();
    }

    public void clear() {
        catWeekList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final AllModel model = catWeekList.get(position);

        // Parses day/month/four-digit-year text and shows it as two-digit day, abbreviated month
        // and two-digit year in the device's default locale; a failure on either end blanks the
        // range.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date startDate;
        Date endDate;
        try {
            startDate = sdf.parse(model.getWeekStart());
            endDate = sdf.parse(model.getWeekEnd());

            final SimpleDateFormat newDateFormat = new SimpleDateFormat("dd MMM yy");
            final String formattedStartDate = newDateFormat.format(startDate);
            final String formattedEndDate = newDateFormat.format(endDate);
            holder.vWeekDesc.setText(formattedStartDate + " - " + formattedEndDate);
        } catch (ParseException e) {
            // Needed because holders are recycled; without it a row with unparsable dates would
            // keep another row's range.
            holder.vWeekDesc.setText("");
        }
        holder.vWeekNo.setText("Week " + model.getWeekID());
        holder.vIcon.setImageResource(R.drawable.calendar);
        setButtonEvents(holder, model);
    }

    private void setButtonEvents(AppViewHolder holder, final AllModel allModel) {
        CardView vCard = holder.vCard;
        // Set on every bind so a recycled card opens the week it shows now.
        vCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike RVWeekAdapter, this goes straight to attachments and adds the category ID
                // and description to the week and store extras.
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
                // Applies the enter animations to the activity just started, so it must come after
                // startActivity.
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

                // results.values is the ArrayList built in performFiltering, which is what lets
                // this cast succeed.
                catWeekList = (ArrayList<AllModel>) results.values;
                notifyDataSetChanged();

            }

            @SuppressWarnings("null")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {


                FilterResults filterResults = new FilterResults();
                ArrayList<AllModel> cWeekModel = new ArrayList<AllModel>();
                // Matches against the full list by week ID; a null constraint leaves the results empty.
                if (catWeekListSearch == null) {
                    // initialize original list if not done yet
                    catWeekListSearch = catWeekList;
                }

                if (constraint != null) {
                    if (catWeekListSearch != null && catWeekListSearch.size() > 0) {
                        for (final AllModel model : catWeekListSearch) {
                            // Plain case-sensitive substring match on the week ID. Example: with
                            // weeks "1", "2", "10" and "12", constraint "1" keeps "1", "10" and
                            // "12"; an empty constraint keeps all four.
                            if (model.getWeekID().contains(constraint.toString())) {
                                cWeekModel.add(model);
                            }
                        }
                    }
                    filterResults.values = cWeekModel;
                    filterResults.count = cWeekModel.size();
                }
                return filterResults;
            }
        };
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same row layout as RVWeekAdapter, with Code holding the week label and Desc the date
        // range.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false);
        return new SubWeekAdapter.AppViewHolder(v);
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        protected TextView vWeekNo;
        protected TextView vWeekDesc;
        protected ImageView vIcon;
        protected CardView vCard;

        public AppViewHolder(View v) {
            super(v);
            vWeekNo = v.findViewById(R.id.Code);
            vWeekDesc = v.findViewById(R.id.Desc);
            vIcon = v.findViewById(R.id.imgIcon);
            vCard = v.findViewById(R.id.app_card);
        }
    }
}
