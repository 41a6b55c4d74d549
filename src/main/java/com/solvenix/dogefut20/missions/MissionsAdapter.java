/*
 * Feeds the mission list to the grid, drawing each mission as its reward card. A label for the
 * finished or active state is read from StateService on every bind.
 */
package com.solvenix.dogefut20.missions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.GridHelper;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.gamemodel.Card;

import java.util.List;

public class MissionsAdapter extends BaseAdapter {
    private List<Mission> missions;
    private MainActivity activity;
    private CardService cardService;
    private LayoutInflater inflater;
    private GridView gridView;

    public MissionsAdapter(List<Mission> missions, MainActivity activity, CardService cardService, GridView gridView) {
        this.cardService = cardService;
        this.missions = missions;
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return missions.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewGroup itemView;
        // Reuses a recycled cell when given one; every field below is set again so no label from a
        // previous mission stays.
        if (v == null) {
            itemView = (ViewGroup) inflater.inflate(R.layout.sb_card_grid, parent, false);
        }
        else {
            itemView = (ViewGroup) v;
        }

        // Sizes the cell from the grid before filling it.
        GridHelper.setSBCardRatioForView(itemView, gridView);

        Mission mission = missions.get(position);
        int playerId = mission.rewardPlayerId;
        // Looks the card up by the reward id, the same lookup getMissionCard uses for the dialog.
        Card card = cardService.getCardDao().findById(playerId);

        CardUtils.initSBCardViews(activity, cardService, card, itemView);

        StateService stateService = activity.getAppManager().getStateService();
        TextView marketInfo = (TextView) itemView.findViewById(R.id.market_info);

        boolean isFinished = stateService.isMissionFinished(mission.code);
        boolean isActive = mission.code.equals(stateService.getCurrentMission());

        // Finished wins over active, so a finished mission that is still the current one shows
        // done.
        if (isFinished) {
            marketInfo.setText(R.string.done);
            marketInfo.setVisibility(View.VISIBLE);
        }
        else if (isActive) {
            marketInfo.setText(R.string.active);
            marketInfo.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE rather than GONE keeps the label's space, so every cell keeps the same
            // layout.
            marketInfo.setVisibility(View.INVISIBLE);
        }

        return itemView;
    }
}
