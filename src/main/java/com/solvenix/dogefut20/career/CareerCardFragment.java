/*
 * Shows the current career card with its XP level progress and offers two actions: resetting the
 * career and picking a new club. Drawing waits for the view's first layout pass; then showDraw
 * fills in the card, XP bar and texts and wires the buttons. resetCareer asks for confirmation
 * before wiping career state and stats. showClubs swaps the main frame for a grid of owned clubs;
 * on a pick it stores the club id and swaps back.
 */
package com.solvenix.dogefut20.career;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.adapter.MyClubsAdapter;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.InventoryItemClubComparator;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.OpenPackApplication;
import com.solvenix.dogefut20.cards.InventoryItem;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.Collections;
import java.util.List;

public class CareerCardFragment extends Fragment {

    private MainActivity mainActivity;
    private AppManager appManager;
    private ViewGroup mainView;
    private LayoutInflater inflater;
    private ViewGroup container;
    private View clubsFrame;
    private View mainFrame;
    private GridView gridView;
    /**
     * Sorted club list shared by the grid adapter and the item click handler; a grid position
     * indexes straight into it.
     */
    private List<InventoryItem> inventoryItems;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.career_layout, container, false);
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity= (MainActivity) getActivity();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            // Deferring to the first global layout lets showDraw run once the views are laid out.
            // The listener removes itself first, so later layout passes do not redraw. This is
            // skipped when the fragment is restored from saved state.
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ActivityUtils.removeGlobalLayoutListener(mainView, this);
                    showDraw();
                }
            });
        }
    }

    public void showDraw() {
        gridView = (GridView) mainView.findViewById(R.id.gridview);

        mainFrame = mainView.findViewById(R.id.main_frame);
        clubsFrame = mainView.findViewById(R.id.choose_club_frame);

        ActivityUtils activityUtils = new ActivityUtils(mainActivity);

        Card careerCard = mainActivity.getAppManager().getCardService().getCareerCard();
        // With no career card, the card view and XP bar are left untouched, but the reset and club
        // buttons are still wired below.
        if (careerCard != null) {

            // At overall 65 or above, the level progress is replaced by the coming-soon button.
            if (careerCard.overall >= 65) {
                mainView.findViewById(R.id.level_progress).setVisibility(View.GONE);
                mainView.findViewById(R.id.comming_soon_button).setVisibility(View.VISIBLE);
            }

            CardUtils.initCardView(mainActivity, mainView, careerCard, true, null);
            PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo = ((PercentRelativeLayout.LayoutParams)mainView.findViewById(R.id.progress_bar).getLayoutParams())
                    .getPercentLayoutInfo();

            long xp = mainActivity.getStateService().getXP();
            XPLevel level = XPLevel.getLevelForXP(xp);
            // Fraction of the way through the current level. Example: xpFrom 1000, xpTo 2000 and
            // 1500 XP give 0.5, and the text reads 1500/2000 XP.
            percentLayoutInfo.widthPercent = (float) (xp - level.xpFrom) / (float) (level.xpTo - level.xpFrom);

            TextView xpText = (TextView) mainView.findViewById(R.id.xp_text);
            ((TextView) mainView.findViewById(R.id.level_text)).setText(String.valueOf(level.level));
            xpText.setText(xp + "/" + level.xpTo + " XP");
        }

        mainView.findViewById(R.id.reset_career).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCareer();
            }
        });

        mainView.findViewById(R.id.change_club).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClubs();
            }
        });
    }

    private void resetCareer() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setIcon(R.drawable.ic_action_about);
        builder.setTitle(R.string.delete_card);
        builder.setMessage(R.string.delete_card_long);

        // Clearing runs before the menu refresh call, so the career menu's card is refreshed
        // against the cleared state; goBack leaves this screen in between.
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                CareerService.clearCareer(mainActivity);
                mainActivity.goBack();
                mainActivity.menuFragment.getCareerMenuFragment().refreshCardIfNeeded();
            }
        });
        // No does nothing beyond the dialog closing.
        builder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alert = builder.create();
        FiveDragonsFragment.setStdDialogAnimation(alert);
        alert.show();
    }

    /**
     * Each call reloads and re-sorts the club list and builds a new adapter.
     */
    private void showClubs() {
        clubsFrame.setVisibility(View.VISIBLE);
        mainFrame.setVisibility(View.GONE);

        inventoryItems = appManager.getCardService()
                .getInventoryClubList();
        Collections.sort(inventoryItems, new InventoryItemClubComparator());

        // With no clubs, the info text is shown and the grid hidden; the text is looked up in the
        // container rather than this view. The click handler is still set, but there are no items
        // to click.
        if (inventoryItems.size() == 0) {
            container.findViewById(R.id.no_packs_info).setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            MyClubsAdapter adapter = new MyClubsAdapter(inventoryItems, getActivity(),
                    inflater, appManager.getLeagueDao(), gridView);
            gridView.setAdapter(adapter);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                InventoryItem inventoryItem = inventoryItems.get(position);

                // Only the club id is saved. The grid is then hidden, and if the layout has a club
                // view, its badge is switched to the chosen club.
                appManager.getStateService().changeCareerClubId(inventoryItem.club.id);

                clubsFrame.setVisibility(View.GONE);
                mainFrame.setVisibility(View.VISIBLE);

                ActivityUtils activityUtils = new ActivityUtils(mainActivity);
                View clubView = mainView.findViewById(R.id.club);
                if (clubView != null) {
                    clubView.setBackground(activityUtils.getPngBadge(inventoryItem.club.id));
                }
            }
        });
    }

}
