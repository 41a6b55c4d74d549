/*
 * Shows a screen of player statistics. initFragment reads totals from StateService and the card
 * service, then writes each value into a stat block of fragment_game_stats. Every stat block is a
 * container holding the same child ids for name, number and icon, and where used also for percent
 * text and a progress bar. Each helper therefore first finds the block by its id and then the
 * child inside it. This work is done once, when the fragment starts without saved state.
 */
package com.solvenix.dogefut20.app;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.cards.InventoryItem;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameStatsFragment extends FiveDragonsFragment {

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        ViewGroup mainView = (ViewGroup) inflater.inflate(R.layout.fragment_game_stats, container, false);
        return mainView;
    }

    @Override
    protected void initFragment() {
        // The hosting activity must be a MainActivity; otherwise these casts fail.
        StateService stateService = ((MainActivity) activity).getStateService();
        AppManager appManager = ((MainActivity) activity).getAppManager();

        long coins = stateService.getCoins();
        int cardsCount = appManager.getCardService().getAllCardsCount();
        int uniqueCardsCount = appManager.getCardService().getUniqueCardIds().size();
        int openedPackCount = stateService.getOpenedPackCount();
        stateService.getOpenedLlamaCount();
        int openedScratchCount = stateService.getOpenedScratchCount();
        stateService.getOpenedCaseCount();
        stateService.getOpenedWheelCount();
        int playersCount = appManager.getCardService().getPlayersCount();
        long score = appManager.getCardService().getScore();
        int bestPackScore = appManager.getCardService().getBestPackScore();
        changeText(R.id.stat1, activity.getString(R.string.coins));
        changeNumber(R.id.stat1, ActivityUtils.formatPrice(coins));
        changeImage(R.id.stat1, R.drawable.such_coins);
        changeText(R.id.stat2, activity.getString(R.string.cards));
        changeNumber(R.id.stat2, ActivityUtils.formatPrice(playersCount));
        changeImage(R.id.stat2, R.drawable.cards_all);
        changeText(R.id.stat3, activity.getString(R.string.unique_cards));
        // The unique-cards block shows the text "unique/total", with each side formatted by
        // formatPrice.
        changeNumber(R.id.stat3, ActivityUtils.formatPrice(uniqueCardsCount)+"/"+ActivityUtils.formatPrice(cardsCount));
        // The share of unique cards is shown as a whole percent, truncated: 37 unique of 150 gives
        // 3700/150 = 24.67, shown as 24%. With zero cards both operands are zero, the double
        // division yields NaN, and the cast turns it into 0.
        changePercent(R.id.stat3, (int) ((double)uniqueCardsCount*100.0/(double)cardsCount));
        changeImage(R.id.stat3, R.drawable.unique_cards);
        changeText(R.id.stat4, activity.getString(R.string.sc_in_cards));
        changeNumber(R.id.stat4, ActivityUtils.formatPrice(score));
        changeImage(R.id.stat4, R.drawable.coinsincards);
        changeText(R.id.stat5, activity.getString(R.string.opened_packs));
        changeNumber(R.id.stat5, ActivityUtils.formatPrice(openedPackCount));
        changeImage(R.id.stat5, R.drawable.packs_opened);
        changeText(R.id.stat7, activity.getString(R.string.opened_scratches));
        changeNumber(R.id.stat7, ActivityUtils.formatPrice(openedScratchCount));
        changeImage(R.id.stat7, R.drawable.cases_scratches);

        changeText(R.id.stat10, activity.getString(R.string.best_pack));
        changeNumber(R.id.stat10, ActivityUtils.formatPrice(bestPackScore));
        changeImage(R.id.stat10, R.drawable.best_pack);

        List<InventoryItem> inventoryClub = appManager.getCardService().getInventoryClubList();
        // The set keeps each club id once, so its size counts distinct clubs, while
        // inventoryClub.size() counts every owned item including duplicates.
        Set<Object> ids = new HashSet<>();
        for(InventoryItem inventoryItem: inventoryClub) {

            ids.add(inventoryItem.club.id);
        }
        // For example, items with club ids 5, 5 and 9 give clubsCount 3 and uniqueClubCount 2.
        int uniqueClubCount = ids.size();
        int clubsCount = inventoryClub.size();
        // The unique-badges percentage below is computed the same way as the unique-cards one,
        // against every club the DAO holds.
        int allClubsCount = appManager.getClubDao().getCount();
        changeText(R.id.stat11, activity.getString(R.string.badges));
        changeNumber(R.id.stat11, ActivityUtils.formatPrice(clubsCount));
        changeImage(R.id.stat11, R.drawable.badges_all);
        changeText(R.id.stat12, activity.getString(R.string.unique_badges));
        changeNumber(R.id.stat12, ActivityUtils.formatPrice(uniqueClubCount)+"/"+ActivityUtils.formatPrice(allClubsCount));
        changePercent(R.id.stat12, (int) ((double)uniqueClubCount*100.0/(double)allClubsCount));
        changeImage(R.id.stat12, R.drawable.badges_unique);
    }

    private void changeProgressBarSize(int parentResId, int progress) {
        ViewGroup parent = (ViewGroup) mainView.findViewById(parentResId);
        ProgressBar progressBar = parent.findViewById(R.id.progress_bar);
        progressBar.setProgress(progress);
    }

    /**
     * Writes the value with a percent sign and moves the block's progress bar to the same number,
     * so both show one figure.
     */
    private void changePercent(int parentResId, int percent) {
        ViewGroup parent = (ViewGroup) mainView.findViewById(parentResId);
        TextView textView = parent.findViewById(R.id.percent_text);
        textView.setText(percent+"%");
        changeProgressBarSize(parentResId, percent);
    }

    private void changeTextTopStat(int parentResId, String text) {
        ViewGroup parent = (ViewGroup) mainView.findViewById(parentResId);
        TextView textView = parent.findViewById(R.id.stat_top_name);
        textView.setText(text);
    }

    /**
     * The name, number and icon helpers share this pattern, scoped to the block so that identical
     * child ids in other blocks are not picked up.
     */
    private void changeText(int parentResId, String text) {
        ViewGroup parent = (ViewGroup) mainView.findViewById(parentResId);
        TextView textView = parent.findViewById(R.id.stat_name);
        textView.setText(text);
    }

    private void changeNumber(int parentResId, String number) {
        ViewGroup parent = (ViewGroup) mainView.findViewById(parentResId);
        TextView textView = parent.findViewById(R.id.stats_number);
        textView.setText(number);
    }

    private void changeImage(int parentResId, int resId) {
        ViewGroup parent = (ViewGroup) mainView.findViewById(parentResId);
        ImageView imageIcon = (ImageView) parent.findViewById(R.id.stat_icon);
        imageIcon.setImageResource(resId);
    }
}
