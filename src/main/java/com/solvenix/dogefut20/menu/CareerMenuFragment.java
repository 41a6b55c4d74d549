package com.solvenix.dogefut20.menu;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.career.CardCreateFragment;
import com.solvenix.dogefut20.career.CareerCardFragment;
import com.solvenix.dogefut20.career.SeasonsFragment;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.CardType;
import com.solvenix.dogefut20.ucl.WorldCupMenuFragment;
import com.solvenix.dogefut20.utils.ActivityUtils;

/**
 * Menu tab showing the career player card and the division badge. It caches the last shown overall
 * and division so that later refreshes redraw only when one of them changes.
 */
public class CareerMenuFragment extends Fragment {
    private MainActivity mainActivity;
    private LayoutInflater inflater;
    private View mainView;

    /**
     * A value of 0 marks that no career card is shown, and the no-player branch resets to it. A
     * created card with overall 0 would therefore only be redrawn when forced.
     */
    private int prevOverall = 0;
    private int prevDivision = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        this.inflater = inflater;
        this.mainView = inflater.inflate(R.layout.career_menu_layout, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        int widthInDp = activityUtils.getWidthInDp();

        // The first draw is forced because the cached values start at 0. Without forcing, a
        // division of 0 or a missing player would match the cache and leave the views unfilled.
        refreshCardIfNeeded(true);
        refreshDivisionIfNeeded(true);

        TextView titleView = mainView.findViewById(R.id.menu_career_text_view);
        WorldCupMenuFragment.scaleNoLength(titleView, widthInDp );
        titleView.setOnClickListener(v -> mainActivity.gotoSimpleFragment(
                mainActivity.getStateService().isCareerPlayerCreated() ? CareerCardFragment.class : CardCreateFragment.class));
        // Back on the menu, the card shows a new or reset player and a changed level or division.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            refreshCardIfNeeded();
            refreshDivisionIfNeeded();
        });

        TextView careerTitleView = view.findViewById(R.id.menu_seasons_text_view);
        WorldCupMenuFragment.scaleNoLength(careerTitleView, widthInDp );
        careerTitleView.setOnClickListener(v -> mainActivity.gotoSimpleFragment(SeasonsFragment.class));

    }

    public void refreshCardIfNeeded(){
        refreshCardIfNeeded(false);
    }
    /**
     * Redraws the card only when the career card's overall differs from the last one shown, or
     * when forceRefresh is true.
     */
    public void refreshCardIfNeeded( boolean forceRefresh){
        TextView titleView = mainView.findViewById(R.id.menu_career_text_view);

        StateService stateService = mainActivity.getStateService();
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        int widthInDp = activityUtils.getWidthInDp();
        if(stateService.isCareerPlayerCreated()){
            Card card = mainActivity.getAppManager().getCardService().getCareerCard();
            if(prevOverall != card.overall || forceRefresh) {
                Log.i("smok", "Card refresh " + card.overall + " ("+prevOverall+")");
                prevOverall = card.overall;
                ViewGroup careerCardView = mainView.findViewById(R.id.career_card);
                // showTotwCard fills the club code, and the next line blanks it again for the
                // career card.
                OfflineMenuFragment.showTotwCard(mainActivity, card, careerCardView);
                ((TextView)careerCardView.findViewById(R.id.club)).setText("");
            }
            // The title is set on every call, not only when the card changed.
            titleView.setText(R.string.your_player);

        } else {
            // The empty card is drawn only when switching from a shown player (overall not 0) or
            // when forced.
            if(prevOverall != 0 || forceRefresh){
                prevOverall = 0;
                ViewGroup careerCardView = mainView.findViewById(R.id.career_card);
                OfflineMenuFragment.showEmptyCard(CardType.CAREER_NONRARE_BROZNE, careerCardView);
                titleView.setText(R.string.create_player);
            }
        }

    }

    public void refreshDivisionIfNeeded(){
        refreshDivisionIfNeeded(false);
    }

    /**
     * Swaps the division image only when the stored division differs from the cached one, or when
     * forceRefresh is true.
     */
    public void refreshDivisionIfNeeded(boolean forceRefresh) {
        StateService stateService = mainActivity.getStateService();
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        final int division = stateService.getDivision();
        if(prevDivision != division || forceRefresh) {
            Log.i("smok", "Division refresh: " + division+" ("+prevDivision+")");
            prevDivision = division;

            ImageView divisionImageView = mainView.findViewById(R.id.division_image);
            Drawable pngDivision = activityUtils.getPngDivision(division);
            divisionImageView.setImageDrawable(pngDivision);
        }


    }
}
