/*
 * Binds a list of ActiveTournament entries to RecyclerView rows, one row per tournament, each row
 * a third of the screen width tall. Each row shows the tournament image, its name and a round
 * label chosen from its status. The requirements button, and the add-team button shown for
 * READY_TO_ADD or FINISHED tournaments, both turn the tournament into a SquadBuilderChallange
 * first. For other statuses a show button appears instead; it selects the tournament on the
 * activity's firebaseTournamentDao and opens a TournamentPresenter.
 */
package com.solvenix.dogefut20.tournaments;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.sbc.SquadBuilderChallange;
import com.solvenix.dogefut20.squadbuilder.SquadBuilderTournamentFragment;
import com.solvenix.dogefut20.squadbuilder.SquadBuilderTournamentPresenter;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.Arrays;
import java.util.List;

public class ActiveTournamentAdapter
        extends RecyclerView.Adapter<ActiveTournamentAdapter.MyViewHolder> {

    /**
     * Backing list, kept by reference; getItemCount and onBindViewHolder read it directly, so a
     * position indexes straight into it.
     */
    private List<ActiveTournament> mDataset;
    private MainActivity mainActivity;

    public ActiveTournamentAdapter(List<ActiveTournament> myDataset, MainActivity mainActivity) {
        mDataset = myDataset;
        this.mainActivity = mainActivity;
    }

    @Override
    public ActiveTournamentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        // Inflated with attachToRoot false so the RecyclerView adds the row itself; the layout
        // params then belong to the parent, which lets the height be overridden below.
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_tournament, parent, false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // Integer division sets the row height to a third of the display width, e.g. a
        // 1080-pixel-wide display gives 360-pixel rows and 1000 pixels gives 333.
        int height = width / 3;
        v.getLayoutParams().height = height;

        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ActiveTournament activeTournament = mDataset.get(position);
        // A new ActivityUtils is built on every bind; it loads the row image from the tournaments
        // asset folder, using the tournament's cardImg as the file name.
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        holder.tournamentImage
                .setImageDrawable(activityUtils.getPngImageFromAsset("tournaments", activeTournament.cardImg));
        holder.tournamentNameView.setText(activeTournament.name);
        String statusText;
        // Maps each status to a round label; any status not listed, FINISHED included, falls to
        // the default and shows the same add-your-team text as READY_TO_ADD.
        switch (activeTournament.status) {
            case READY_TO_ADD:
                statusText = mainActivity.getString(R.string.add_your_team);
                break;
            case WAIT_FOR_PLAYERS:
                statusText = mainActivity.getString(R.string.final_1_8);
                break;
            case WATCHED1:
                statusText = mainActivity.getString(R.string.quarterfinal);
                break;
            case WATCHED2:
                statusText = mainActivity.getString(R.string.semi_final);
                break;
            case WATCHED3:
                statusText = mainActivity.getString(R.string.final_final);
                break;

            default:
                statusText = mainActivity.getString(R.string.add_your_team);
        }

        holder.statusTextView.setText(statusText);
        // Listeners are set again on every bind because holders are reused, and a reused holder
        // would otherwise keep the previous tournament's listener.
        holder.reqTeamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SquadBuilderChallange squadBuilderChallange = activeTournamentToSBC(activeTournament);
                SquadBuilderTournamentFragment
                        .showTournamentRequirementDialog(mainActivity, squadBuilderChallange);
            }
        });
        // Only one of the two action buttons is visible per row; both branches set both
        // visibilities because a recycled holder may still carry the other branch's state.
        if (activeTournament.status == TournamentStatus.READY_TO_ADD || activeTournament.status == TournamentStatus.FINISHED) {
            holder.addTeamButton.setVisibility(View.VISIBLE);
            holder.showButton.setVisibility(View.GONE);
            holder.addTeamButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SquadBuilderChallange sbc = activeTournamentToSBC(activeTournament);
                    mainActivity.gotoPresenter(new SquadBuilderTournamentPresenter(
                            mainActivity,
                            sbc));
                }
            });
        } else {
            holder.addTeamButton.setVisibility(View.GONE);
            holder.showButton.setVisibility(View.VISIBLE);
            holder.showButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the tournament number and room on the shared DAO first and only then
                    // opens the tournament screen, so the selection is in place before the new
                    // presenter is built.
                    mainActivity.firebaseTournamentDao.setCurrentTournament(activeTournament.num, activeTournament.room);
                    mainActivity.gotoPresenter(new TournamentPresenter(mainActivity));
                }
            });
        }
    }

    @NonNull
    private SquadBuilderChallange activeTournamentToSBC(ActiveTournament activeTournament) {

        SquadBuilderChallange squadBuilderChallange = new SquadBuilderChallange();
        squadBuilderChallange.formation = null;
        squadBuilderChallange.rewardPlayerId = null;
        squadBuilderChallange.requirements = Arrays.asList(activeTournament.requirement);
        squadBuilderChallange.code = "t" + activeTournament.num;
        squadBuilderChallange.tournamentCardImg = activeTournament.cardImg;
        squadBuilderChallange.allowedCards = activeTournament.allowedCards;
        squadBuilderChallange.allowedCardsCrossed = activeTournament.allowedCardsCrossed;
        squadBuilderChallange.tournamentNum = activeTournament.num;
        squadBuilderChallange.tournamentName = activeTournament.name;
        return squadBuilderChallange;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Caches the row's child views, each looked up by id once when the holder is created, so
     * binding needs no view lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public View addTeamButton;
        public TextView showButton;
        public View reqTeamButton;
        public TextView tournamentNameView;
        public ImageView tournamentImage;
        public TextView statusTextView;

        public MyViewHolder(ViewGroup itemView) {
            super(itemView);
            showButton = itemView.findViewById(R.id.show_button);
            addTeamButton = (View) itemView.findViewById(R.id.add_team_button);
            reqTeamButton = (View) itemView.findViewById(R.id.requirements_button);
            tournamentImage = (ImageView) itemView.findViewById(R.id.tournament_image);
            tournamentNameView = (TextView) itemView.findViewById(R.id.tournament_name);
            statusTextView = itemView.findViewById(R.id.status_text);
        }
    }

}
