/*
 * Binds a list of collection progress items to RecyclerView cells. Each cell shows a progress
 * ring, a logo and an optional name, plus a gold background once the item is complete. Logos,
 * names and clicks are handled by the AdapterInterface passed in. It receives item ids for
 * drawing, and the view and adapter position for clicks.
 */
package com.solvenix.dogefut20.collection;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.List;

public class CollectionGenericAdapter extends RecyclerView.Adapter<CollectionGenericAdapter.MyViewHolder> {
    /**
     * The list is held by reference, so after it changes the adapter must be notified before the
     * view shows the change.
     */
    private List<CollectionGenericFragment.ItemProgress> mDataset;
    private Activity activity;
    private AdapterInterface viewHolderClickListener;
    private ActivityUtils activityUtils;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public ImageView logo;
        public ImageView backgroundImage;
        public TextView optionalName;

        public MyViewHolder(ViewGroup v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressRing);
            logo = (ImageView) v.findViewById(R.id.logo);
            backgroundImage = (ImageView) v.findViewById(R.id.backgroundImage);
            optionalName = (TextView) v.findViewById(R.id.optionalName);
        }
    }

    public CollectionGenericAdapter(List<CollectionGenericFragment.ItemProgress> myDataset, Activity activity, AdapterInterface viewHolderClickListener) {
        mDataset = myDataset;
        this.activity = activity;
        this.viewHolderClickListener = viewHolderClickListener;
        this.activityUtils = new ActivityUtils(activity);
    }

    @Override
    public CollectionGenericAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_collection, parent, false);

        // Cell height is set to a quarter of the display width in pixels, so a display 1080 pixels
        // wide gives cells 270 pixels high. Inflating with the parent and false gives the view the
        // layout params that are changed here.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int width = displaymetrics.widthPixels / 4;
        v.getLayoutParams().height = width;

        CollectionGenericAdapter.MyViewHolder vh = new CollectionGenericAdapter.MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(CollectionGenericAdapter.MyViewHolder holder, final int position) {
        CollectionGenericFragment.ItemProgress currentObject = mDataset.get(position);
        // The ring's value is what getPromil returns for the item's have and all counts.
        holder.progressBar.setProgress(CollectionGenericFragment.getPromil(currentObject.have, currentObject.all));
        holder.logo.setImageDrawable(viewHolderClickListener.getDrawable(currentObject.id));
        holder.optionalName.setText(viewHolderClickListener.getOptionalName(currentObject.id));
        // Resource 0 clears the image, so a recycled holder loses the gold background left by a
        // completed item it showed before.
        holder.backgroundImage.setImageResource(currentObject.have==currentObject.all?R.drawable.collections_cell_background_gold:0);

        // The listener keeps the position passed at bind time and reports that value, not the
        // holder's current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolderClickListener.onItemClickListener(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    /**
     * Implementers return the logo and optional name for an item id and handle taps given the view
     * and its position.
     */
    public interface AdapterInterface {
        public Drawable getDrawable(int id);
        public String getOptionalName(int id);
        public void onItemClickListener(View view, int position);
    }
}
