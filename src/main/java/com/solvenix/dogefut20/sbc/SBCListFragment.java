/*
 * Shows one level of squad builder challenges as a list and decides what tapping one does. The
 * list and every lookup come from the SBCListFragmentInterface passed to newInstance. initAdapter
 * builds an SBCLinearAdapter over that list, routes row binding back to the private
 * bindViewHolder, and restores a scroll state kept by the interface. onStop hands the current
 * scroll state back. A tap does one of four things: it reports that the challenge is already
 * finished, claims a group whose children are all finished, opens the group's child list, or opens
 * a single challenge.
 */
package com.solvenix.dogefut20.sbc;

import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.LinearRecyclerViewFragment;
import com.solvenix.dogefut20.gamemodel.Club;

import java.util.List;

public class SBCListFragment extends LinearRecyclerViewFragment {
    /**
     * Set only through newInstance; the empty constructor leaves it null.
     */
    private SBCListFragmentInterface activityInterface;

    public SBCListFragment() {
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_sbc_list, container, false);
        return v;
    }

    public static SBCListFragment newInstance(SBCListFragmentInterface activityInterface) {
        SBCListFragment myFragment = new SBCListFragment();
        myFragment.activityInterface = activityInterface;
        return myFragment;
    }


    @Override
    public void initAdapter() {
        // The list is fetched once and held in a final variable, so the click handler indexes the
        // same list the adapter displays.
        final List<SquadBuilderChallange> myDataset = activityInterface.getFilteredSBCCurrentSubType();

        adapter = new SBCLinearAdapter(myDataset, activity, new SBCLinearAdapter.ViewHolderClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                SquadBuilderChallange challange = myDataset.get(position);

                // This check comes first, so a finished group shows the toast instead of being
                // opened or claimed again.
                if(activityInterface.isSBCFinished(challange.code)) {
                    Toast.makeText(activity.getApplicationContext(), R.string.sbc_already_done, Toast.LENGTH_SHORT).show();
                } else if (challange.childSBCs != null) {
                    boolean allChildSBCsAreFinished = true;

                    // Every child is checked. For example, with two of three children finished the
                    // flag ends false and the child list opens. An empty child map leaves the flag
                    // true, so the group is claimed at once.
                    for (SquadBuilderChallange childSBC : challange.childSBCs.values()) {
                        if (! activityInterface.isSBCFinished(childSBC.code)) {
                            allChildSBCsAreFinished = false;
                        }
                    }

                    if (allChildSBCsAreFinished) {
                        activityInterface.finishGroupSBC(challange, mainView, SBCListFragment.this);
                    } else {
                        activityInterface.gotoSBCList(challange);
                    }
                } else {
                    activityInterface.gotoSBC(challange);
                }
            }

            @Override
            public void bindViewHolder(SBCLinearAdapter.MyViewHolder myViewHolder, SquadBuilderChallange challange) {
                // Passes binding on to the private method below, which can reach the interface and
                // the activity.
                SBCListFragment.this.bindViewHolder(myViewHolder, challange);
            }
        });
        recyclerView.setAdapter(adapter);


        // The state is keyed by the current sub type and parent challenge. It is null on the first
        // visit, which leaves the list at its top.
        Parcelable state = activityInterface.getRecyclerStateCurrentSubType();
        if (state != null) {
            layoutManager.onRestoreInstanceState(state);
        }
    }

    /**
     * Picks the row's cover in priority order: a reward player's card, then a club badge for an
     * ExactlyTeamRequirement, then a pack image. Any other challenge throws. The counter and the
     * status icons are set afterwards, whichever cover was chosen.
     */
    private void bindViewHolder(SBCLinearAdapter.MyViewHolder holder, SquadBuilderChallange challange) {
        // If the challenge has no name, the title falls back to the reward card's name.
        if (challange.name != null) {
            holder.packNameView.setText(challange.name);
        } else {
            holder.packNameView.setText(activityInterface.getCardName(challange.rewardPlayerId));
        }
        // Recycled holders still contain the previous row's card view, so the cover is emptied
        // before a new one may be added.
        holder.cover.removeAllViews();

        boolean hasExactlyTeamRequirements = false;

        // This first pass only records whether such a requirement exists, so it stops at the first
        // match.
        for (SBCRequirement requirement : challange.requirements) {
            if (requirement instanceof ExactlyTeamRequirement) {
                hasExactlyTeamRequirements = true;
                break;
            }
        }

        if (challange.rewardPlayerId != null) {
            View v = activityInterface.createSBCardView(challange.rewardPlayerId, holder.cover);
            holder.cover.addView(v);
            holder.cover.setVisibility(View.VISIBLE);
            holder.coverPack.setVisibility(View.GONE);
            if (challange.childSBCs != null) {
                holder.description.setText(activity.getString(R.string.complete_all_sbcs_to_get, activityInterface.getCardName(challange.rewardPlayerId)));
            } else {
                holder.description.setText(activity.getString(R.string.complete_sbc_to_get, activityInterface.getCardName(challange.rewardPlayerId)));
            }
        } else if (hasExactlyTeamRequirements) {
            Drawable logo = null;
            int clubId = 0;

            // If there are several team requirements, the last one decides the club and the logo.
            // The logo is null when the club has no PNG badge.
            for(SBCRequirement requirement: challange.requirements) {
                if (requirement instanceof ExactlyTeamRequirement) {
                    ExactlyTeamRequirement exactlyTeamRequirement = (ExactlyTeamRequirement) requirement;
                    clubId = exactlyTeamRequirement.getClubId();
                    logo = activityInterface.getClubDrawable(clubId);
                }
            }

            Club club = activityInterface.getClub(clubId);
            holder.coverPack.setImageDrawable(logo);
            holder.cover.setVisibility(View.GONE);
            holder.coverPack.setVisibility(View.VISIBLE);

            // Replaces the title set above with the club's short name.
            holder.packNameView.setText(club.shortName);
            holder.description.setText(activity.getString(R.string.exchange_squad_of, club.shortName, club.code));

        } else if (challange.pack != null) {
            holder.coverPack.setImageDrawable(activityInterface.getPackDrawable(challange.pack));
            holder.cover.setVisibility(View.GONE);
            holder.coverPack.setVisibility(View.VISIBLE);
            // Only the challenge whose code is "swap" gets the swap pack text.
            if ("swap".equals(challange.code)) {
                holder.description.setText(R.string.complete_to_get_swap_pack);
            } else {
                holder.description.setText(R.string.complete_to_get_pack);
            }
        } else {
            throw new RuntimeException("Unknown SBC type");
        }

        // A group shows finished children over total children, for example "2/5". A single
        // challenge shows "1/1" or "0/1".
        if (challange.childSBCs != null) {
            int completedSBCs = 0;
            for (SquadBuilderChallange child : challange.childSBCs.values()) {
                if (activityInterface.isSBCFinished(child.code)) {
                    completedSBCs += 1;
                }
            }

            holder.countView.setText(completedSBCs + "/" + challange.childSBCs.size());
        } else {
            if (activityInterface.isSBCFinished(challange.code)) {
                holder.countView.setText("1/1");
            } else {
                holder.countView.setText("0/1");
            }
        }

        // A reusable challenge always shows the recurring icon and hides both the counter and the
        // done mark, whatever its finished state. Any other challenge shows the done mark once its
        // own code is finished, and the counter otherwise.
        if (challange.reusable) {
            Log.i("smok", "Reusable true");
            holder.countView.setVisibility(View.GONE);
            holder.recurringView.setVisibility(View.VISIBLE);
            holder.doneView.setVisibility(View.GONE);
        } else {
            holder.recurringView.setVisibility(View.GONE);
            if (activityInterface.isSBCFinished(challange.code)) {
                holder.countView.setVisibility(View.GONE);
                holder.doneView.setVisibility(View.VISIBLE);
            } else {
                holder.countView.setVisibility(View.VISIBLE);
                holder.doneView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStop() {
        if (recyclerView != null) {
            // The scroll state is saved only when the list view exists, so a fragment whose view
            // was never built saves nothing.
            activityInterface.setRecyclerState(layoutManager.onSaveInstanceState());
        }

        super.onStop();
    }

    public interface SBCListFragmentInterface {
        List<SquadBuilderChallange> getFilteredSBCCurrentSubType();

        void setRecyclerState(Parcelable state);

        Parcelable getRecyclerStateCurrentSubType();

        void gotoSBC(SquadBuilderChallange challange);

        void gotoSBCList(SquadBuilderChallange challange);

        View createSBCardView(int cardId, ViewGroup cover);

        Drawable getPackDrawable(String packCode);

        String getCardName(Integer cardId);

        boolean isSBCFinished(String sbcCode);

        Drawable getClubDrawable(int clubId);

        Club getClub(int clubId);

        void finishGroupSBC(SquadBuilderChallange challange, ViewGroup mainView, Fragment sbcListFragment);
    }
}
