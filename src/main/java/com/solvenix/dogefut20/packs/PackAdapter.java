/*
 * Binds a list of Case objects to cell_pack rows and reports taps with the row's current adapter
 * position. counts, when given, runs parallel to cases: the entry at a row's position fills the
 * price text through the packs_count string.
 */
package com.solvenix.dogefut20.packs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.List;

/**
 * One cell_pack row per case: cover, name and price. With counts given, a row shows its count in
 * place of the price.
 */
public class PackAdapter extends RecyclerView.Adapter<PackAdapter.MyViewHolder> {
    /**
     * The rows, one per case; their number sets getItemCount.
     */
    private List<Case> cases;
    /**
     * Null shows prices; otherwise it needs at least as many entries as cases.
     */
    private List<Integer> counts;
    private Activity activity;
    private OnItemClickListener onItemClickListener;
    private ActivityUtils activityUtils;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView name;
        public TextView price;

        public MyViewHolder(View v) {
            super(v);
            cover = v.findViewById(R.id.cover);
            name = v.findViewById(R.id.name);
            price = v.findViewById(R.id.price);
        }
    }

    /**
     * Builds the ActivityUtils used for covers and prices from the given activity.
     */
    public PackAdapter(List<Case> cases, List<Integer> counts, Activity activity, OnItemClickListener onItemClickListener) {
        this.cases = cases;
        this.counts = counts;
        this.activity = activity;
        this.onItemClickListener = onItemClickListener;
        this.activityUtils = new ActivityUtils(activity);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the parent's context without attaching; RecyclerView adds the row.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_pack, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Case c = cases.get(position);
        // The cover is loaded from assets by the case's fileName on every bind.
        holder.cover.setImageDrawable(activityUtils.getPackFromAsset(c.fileName));
        holder.name.setText(c.name);
        if (counts == null) {
            // Price formatted as currency via ActivityUtils.
            holder.price.setText(ActivityUtils.formatCurrency(c.getPrice()));
        } else {
            // The count at this row's position fills the packs_count string, shown in the price
            // view.
            holder.price.setText(activity.getString(R.string.packs_count, counts.get(position)));
        }
        // The position is read at click time, not captured at bind, so it stays right after items
        // move.
        holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return cases.size();
    }

    /**
     * Receives the clicked row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
