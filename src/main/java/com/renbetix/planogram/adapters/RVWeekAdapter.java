/*
 * Shows one card per week in a RecyclerView, labelled with its week ID and a reformatted start–end
 * date range, and opens SubCategoryActivity for the tapped week with its week and store fields.
 * The adapter uses the list it was given as its backing data, so clear() empties the caller's own
 * list, while setFilter swaps in a fresh copy; both refresh every row. onBindViewHolder fills a
 * recycled holder and reattaches its click handler, so each bind must overwrite everything the
 * previous row left behind.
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
import com.renbetix.planogram.activities.SubCategoryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RVWeekAdapter extends RecyclerView.Adapter<RVWeekAdapter.WeekViewHolder> {
    private Context context;
    private Activity activity;
    private List<AllModel> mAllModel;

    public RVWeekAdapter(List<AllModel> mAllModel, Context context, Activity activity) {
        this.mAllModel = mAllModel;
        this.context = context;
        this.activity = activity;
    }

    /**
     * Clears whichever list object is held at the time, which is the caller's list until setFilter
     * first replaces it with a copy.
     */
    public void clear() {
        mAllModel.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(WeekViewHolder holder, int position) {
        final AllModel model = mAllModel.get(position);

        // Dates arrive as day/month/four-digit-year text and are shown as two-digit day,
        // abbreviated month and two-digit year; month names follow the device's default locale.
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
            holder.vWeekDesc.setText("");
        }
        holder.vWeekID.setText("Week " + model.getWeekID());
        holder.vIcon.setImageResource(R.drawable.calendar);
        // Rebinding the listener on every bind ties the card to this position's model, not to
        // whatever the holder showed before.
        setButtonEvents(holder, model);
    }

    private void setButtonEvents(WeekViewHolder holder, final AllModel allModel) {
        CardView vCard = holder.vCard;
        try {
            vCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, SubCategoryActivity.class);
                    i.putExtra("WeekNo", allModel.getWeekID());
                    i.putExtra("WeekYear", allModel.getWeekYear());
                    i.putExtra("WeekStart", allModel.getWeekStart());
                    i.putExtra("WeekEnd", allModel.getWeekEnd());
                    i.putExtra("storeID", allModel.getStoreID());
                    i.putExtra("storeCode", allModel.getStoreCode());
                    i.putExtra("storeDesc", allModel.getStoreDesc());
                    i.putExtra("storeAbbrv", allModel.getStoreAbbrv());
                    context.startActivity(i);
                    // Must follow startActivity so the fade and slide animations apply to this
                    // transition.
                    activity.overridePendingTransition(R.anim.fade_forward, R.anim.slide_in_left);
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the row gets proper layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false);
        return new WeekViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return mAllModel.size();
    }

    /**
     * Copies the given list, so later changes to the caller's list no longer show here until
     * setFilter is called again.
     */
    public void setFilter(List<AllModel> allModel) {
        mAllModel = new ArrayList<>();
        mAllModel.addAll(allModel);
        notifyDataSetChanged();
    }

    public static class WeekViewHolder extends RecyclerView.ViewHolder {
        protected TextView vWeekID;
        protected TextView vWeekDesc;
        protected ImageView vIcon;
        protected CardView vCard;

        public WeekViewHolder(View v) {
            super(v);
            vWeekID = v.findViewById(R.id.Code);
            vWeekDesc = v.findViewById(R.id.Desc);
            vIcon = v.findViewById(R.id.imgIcon);
            vCard = v.findViewById(R.id.app_card);
        }
    }
}
