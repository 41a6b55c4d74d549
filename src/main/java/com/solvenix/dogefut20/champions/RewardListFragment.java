/*
 * Lists the champions ranks in a RecyclerView. The presenter is reached through
 * RewardListFragmentInterface: initAdapter takes the reward list from it once, and each row asks
 * it for its pack images by code. Each bound row shows the rank image, the rank name, a plural
 * "wins" text and three pack images. The view holder looks up those six views once, when the cell
 * is created.
 */
package com.solvenix.dogefut20.champions;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.LinearRecyclerViewFragment;
import com.solvenix.dogefut20.match.PrizeGenerator;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.List;

/**
 * Lists the champions ranks: rank image and name, the wins it needs and its three packs.
 */
public class RewardListFragment extends LinearRecyclerViewFragment {

    /**
     * This is a plain field set by newInstance and is not put in the fragment arguments.
     */
    private RewardListFragmentInterface activityInterface;

    public static RewardListFragment newInstance(RewardListFragmentInterface activityInterface) {
        RewardListFragment fragment = new RewardListFragment();
        fragment.activityInterface = activityInterface;
        return fragment;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.fragment_sbc_list, container, false);
    }

    @Override
    protected void initAdapter() {
        // The list is read once here. The adapter keeps that same list and indexes into it for
        // every bind.
        adapter = new RewardAdapter(activityInterface.getRewards());
        recyclerView.setAdapter(adapter);
    }

    private class RewardAdapter extends RecyclerView.Adapter<RewardViewHolder> {
        private final List<PrizeGenerator.Reward> rewards;

        RewardAdapter(List<PrizeGenerator.Reward> rewards) {
            this.rewards = rewards;
        }

        @Override
        public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the inflater inherited from the base fragment, and parent with attach false, so
            // the cell takes the parent's layout params without being added twice.
            return new RewardViewHolder((ViewGroup) inflater.inflate(R.layout.cell_fut_reward, parent, false));
        }

        @Override
        public void onBindViewHolder(RewardViewHolder holder, int position) {
            PrizeGenerator.Reward reward = rewards.get(position);
            holder.rankImage.setImageDrawable(new ActivityUtils(activity).getPngPrize(reward.fileName));
            holder.rankName.setText(reward.name);
            // fromWins both picks the plural form and fills the number. For example, 1 selects the
            // "one" form in English, and 5 selects "other" with 5 shown.
            holder.wins.setText(getResources().getQuantityString(R.plurals.many_wins, reward.fromWins, reward.fromWins));
            setPack(holder.prize1, reward.prize1);
            setPack(holder.prize2, reward.prize2);
            setPack(holder.prize3, reward.prize3);
        }

        private void setPack(ImageView imageView, String packCode) {
            // The drawable can be null for an unknown code. setImageDrawable(null) then clears the
            // view, so a recycled row does not keep the previous row's pack.
            Drawable drawable = activityInterface.getPackDrawable(packCode);
            imageView.setImageDrawable(drawable);
        }

        @Override
        public int getItemCount() {
            return rewards.size();
        }
    }

    /**
     * The holder is static and keeps the six views found at creation, so binding does not search
     * the view tree again.
     */
    static class RewardViewHolder extends RecyclerView.ViewHolder {
        final ImageView rankImage;
        final TextView rankName;
        final TextView wins;
        final ImageView prize1;
        final ImageView prize2;
        final ImageView prize3;

        RewardViewHolder(ViewGroup itemView) {
            super(itemView);
            rankImage = itemView.findViewById(R.id.rank_image);
            rankName = itemView.findViewById(R.id.rank_name);
            wins = itemView.findViewById(R.id.wins_text);
            prize1 = itemView.findViewById(R.id.prize1);
            prize2 = itemView.findViewById(R.id.prize2);
            prize3 = itemView.findViewById(R.id.prize3);
        }
    }

    public interface RewardListFragmentInterface {
        List<PrizeGenerator.Reward> getRewards();

        Drawable getPackDrawable(String packCode);
    }
}
