/*
 * Feeds a RecyclerView with squad builder challenges, one cell_sbc_list row each. The adapter only
 * inflates rows, sizes them and caches their child views. Filling those views and handling taps
 * are both handed to the ViewHolderClickListener given to the constructor, so the caller decides
 * what a row shows and what a tap does. Rows are read by position from the constructor's list, and
 * getItemCount reads that list's size on every call.
 */
package com.solvenix.dogefut20.sbc;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.List;

public class SBCLinearAdapter extends RecyclerView.Adapter<SBCLinearAdapter.MyViewHolder> {
    private List<SquadBuilderChallange> mDataset;
    private ViewHolderClickListener viewHolderClickListener;
    private Activity activity;
    private ActivityUtils activityUtils;

    public SBCLinearAdapter(List<SquadBuilderChallange> myDataset, Activity activity, ViewHolderClickListener viewHolderClickListener) {
        mDataset = myDataset;
        this.activity = activity;
        this.viewHolderClickListener = viewHolderClickListener;
        activityUtils = new ActivityUtils(activity);
    }

    /**
     * Looks up each child view by id once, when the row is created, so binding a recycled row does
     * not search the layout again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView description;
        public TextView packNameView;
        public ViewGroup cover;
        public ImageView coverPack;
        public View doneView;
        public View recurringView;
        public TextView countView;

        public MyViewHolder(ViewGroup v) {
            super(v);
            description = (TextView) v.findViewById(R.id.description);
            packNameView = (TextView) v.findViewById(R.id.name);
            cover = (ViewGroup) v.findViewById(R.id.cover);
            coverPack = (ImageView) v.findViewById(R.id.cover2);
            doneView = v.findViewById(R.id.done);
            recurringView = v.findViewById(R.id.recurring);
            countView = (TextView) v.findViewById(R.id.count);
        }
    }

    @Override
    public SBCLinearAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {

        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_sbc_list, parent, false);

        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics come from the activity's default display, so the height follows the whole screen
        // width rather than the parent's width.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;

        // Cell height is two sevenths of the screen width
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // The multiplication comes before the division so precision is not lost early: a 1080 px
        // wide screen gives 2160 / 7 = 308 px, truncated by integer division.
        layoutParams.height = width * 2 / 7;

        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        SquadBuilderChallange challange = mDataset.get(position);

        // The listener fills every view of the holder, because the adapter itself sets no text or
        // images.
        viewHolderClickListener.bindViewHolder(holder, challange);

        if (viewHolderClickListener != null) {
            // The click handler captures the position at bind time, so a tap reports the index the
            // row had when it was last bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolderClickListener.onItemClickListener(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Two callbacks are needed: one fills a row from its challenge, and the other receives the
     * row's view and position when the row is tapped.
     */
    public interface ViewHolderClickListener {
        public void onItemClickListener(View view, int position);

        public void bindViewHolder(MyViewHolder myViewHolder, SquadBuilderChallange challange);
    }
}
