/*
 * Builds the draft menu screen and connects its four buttons to the host passed to newInstance.
 * The unfinished-draft flag is read once, when the fragment initialises, and the listeners capture
 * it. That one value decides whether starting a draft first asks for confirmation and whether the
 * continue button does anything. Coin checks, starting, continuing and the saved-draft list all go
 * through DraftMenuFragmentInterface, so the fragment holds no game state beyond that reference.
 */
package com.solvenix.dogefut20.squadbuilder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.solvenix.dogefut20.utils.DialogUtils;

import java.util.List;

public class DraftMenuFragment extends FiveDragonsFragment {

    /**
     * Only newInstance assigns this. The fragment must be created through newInstance so the host
     * exists before initFragment dereferences it.
     */
    private DraftMenuFragmentInterface activityInterface;

    public static DraftMenuFragment newInstance(DraftMenuFragmentInterface activityInterface) {
        DraftMenuFragment fragment = new DraftMenuFragment();
        fragment.activityInterface = activityInterface;
        return fragment;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.menu_draft, container, false);
    }

    @Override
    public void initFragment() {
        // Read once and not refreshed while the fragment stays on screen. Both the start-draft
        // listener and the continue-button setup below use this value from initialisation time.
        boolean hasUnfinishedDraft = activityInterface.hasUnfinishedDraft();

        mainView.findViewById(R.id.enter_draft).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // lacksCoins() is true when coins are at or below DRAFT_PRICE, so this branch
                // refuses the draft. With exactly 15000 coins the draft is also refused.
                if (activityInterface.lacksCoins()) {
                    Toast.makeText(activity,activity.getString(R.string.not_enough_coins),Toast.LENGTH_SHORT).show();

                    return;
                } else if (hasUnfinishedDraft) {
                    // An unfinished draft would be replaced, so the player confirms first. The
                    // dialog reuses the sell layout, shows the new-draft title, and puts the
                    // formatted draft price and its icon on the OK button.
                    View view = inflater.inflate(R.layout.dialog_sell, null);

                    TextView name = view.findViewById(R.id.name);
                    name.setText(R.string.new_draft);


                    AlertDialog scoreDialog = new AlertDialog.Builder(activity).create();
                    scoreDialog.setView(view);
                    scoreDialog.show();

                    TextView okButtonText = view.findViewById(R.id.ok_button_text);

                    view.findViewById(R.id.ok_button_icon).setVisibility(View.VISIBLE);
                    okButtonText.setText(ActivityUtils.formatPrice(DraftMenuPresenter.DRAFT_PRICE));

                    view.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Confirming runs the same host call as the no-dialog path; in
                            // DraftMenuPresenter that call charges the price, clears the old draft
                            // and sets state 1 before navigating.
                            activityInterface.startDraftGame();
                            scoreDialog.dismiss();
                        }
                    });

                    View cancelButton = view.findViewById(R.id.cancel_button);
                    cancelButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            scoreDialog.dismiss();
                        }
                    });
                } else {

                    // There is no draft to overwrite, so the draft starts straight away with no
                    // confirmation dialog.
                    activityInterface.startDraftGame();
                }


            }
        });

        View view = mainView.findViewById(R.id.last_draft);

        // With no unfinished draft the continue button gets no listener and only its background is
        // greyed, so taps on it do nothing.
        if (hasUnfinishedDraft) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    activityInterface.continueDraft();
                }
            });
        } else {
            mainView.findViewById(R.id.last_draft_background).setBackgroundColor(getResources().getColor(R.color.greyDisabled));
        }


        mainView.findViewById(R.id.draft_menu_leaderboard).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activityInterface.showBestDraftLeaderboard();
            }
        });

        mainView.findViewById(R.id.load_saved_draft).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSavedDraftsDialog();
            }
        });
    }

    /**
     * Shows the saved drafts as a grid in a dialog. Each entry's first listener opens that draft
     * read-only and its second listener deletes it. An empty list shows an information dialog
     * instead, and no grid dialog is built.
     */
    private void showSavedDraftsDialog() {
        // The DAO is taken from the host once and reused by the removal listener below.
        // DraftMenuPresenter builds a new DAO on every call.
        SavedDraftDao savedDraftDao = activityInterface.getSavedDraftDao();
        List<SavedDraftDao.SavedDraft> savedDrafts = savedDraftDao.getSavedDrafts();

        if (savedDrafts.isEmpty()) {
            DialogUtils.showDialogInfo(activity, activity.getString(R.string.no_squad), activity.getString(R.string.no_saved_drafts));
            return;
        }

        View view = inflater.inflate(R.layout.dialog_saved_drafts, null);

        AlertDialog scoreDialog = new AlertDialog.Builder(activity).create();
        scoreDialog.setView(view);

        View okButton = view.findViewById(R.id.ok_button);
        TextView okButtonText = view.findViewById(R.id.ok_button_text);

        okButtonText.setText(R.string.close);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();
            }
        });

        GridView gridView = view.findViewById(R.id.gridview);

        SavedDraftAdapter adapter = new SavedDraftAdapter(getContext(), savedDrafts, inflater);

        adapter.setClickListeners(new SavedDraftAdapter.ButtonClickListener() {
                                      @Override
                                      public void click(SavedDraftDao.SavedDraft savedDraft) {
                                          // The dialog is dismissed before navigating so it does
                                          // not stay open over the read-only draft screen.
                                          scoreDialog.dismiss();
                                          activityInterface.gotoReadOnlyDraft(savedDraft);
                                      }
                                  }, new SavedDraftAdapter.ButtonClickListener() {
                                      @Override
                                      public void click(SavedDraftDao.SavedDraft savedDraft) {
                                          // Removal is by the saved draft's id. The dialog then
                                          // closes, so the next time it opens it lists drafts from
                                          // a fresh getSavedDrafts call.
                                          savedDraftDao.removeSavedDraft(savedDraft.id);
                                          adapter.notifyDataSetChanged();
                                          scoreDialog.dismiss();

                                      }
                                  }
        );
        gridView.setAdapter(adapter);

        setStdDialogAnimation(scoreDialog);
        scoreDialog.show();
    }


    /**
     * Contract the host implements. DraftMenuPresenter implements it on top of the shared state
     * service and the main activity.
     */
    public interface DraftMenuFragmentInterface {

        void showBestDraftLeaderboard();

        boolean hasUnfinishedDraft();

        boolean lacksCoins();

        void startDraftGame();

        void continueDraft();

        void gotoReadOnlyDraft(SavedDraftDao.SavedDraft savedDraft);

        SavedDraftDao getSavedDraftDao();
    }
}
