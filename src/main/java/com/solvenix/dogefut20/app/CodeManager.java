/*
 * Runs the redeem-code flow. A dialog takes the typed text, CodesUtils.checkCode validates it
 * against the install number, and a valid code that is not yet used is applied according to its
 * kind. StateService keeps the record of used codes, which blocks a second redemption of any kind
 * that marks itself used. AppManager supplies the DAOs and the card service that receive packs and
 * cards. StateService and AppManager are read from MainActivity once, in the constructor, so both
 * must already exist there when a CodeManager is built.
 */
package com.solvenix.dogefut20.app;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.codes.CodesUtils;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.mycases.RewardDialogCreator;
import com.solvenix.dogefut20.utils.ActivityUtils;

public class CodeManager {

    private MainActivity mainActivity;
    private StateService stateService;
    private AppManager appManager;

    public CodeManager(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.stateService = mainActivity.getStateService();
        this.appManager = mainActivity.getAppManager();
    }

    private void hideSoftInput() {
        new ActivityUtils(mainActivity).hideSoftKeyboard();
    }

    /**
     * Builds and shows the dialog and returns as soon as it is visible; all further work happens
     * in the button listeners.
     */
    public void showRedeemDialog() {
        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        View view = inflater.inflate(R.layout.dialog_redeem_code, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity);
        final AlertDialog scoreDialog = dialogBuilder.create();
        scoreDialog.setView(view);
        final EditText editText = view.findViewById(R.id.edit_text_field);

        View okButton = view.findViewById(R.id.ok_button);
        TextView okButtonText = view.findViewById(R.id.ok_button_text);
        okButtonText.setText(R.string.redeem);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String playerCode = editText.getText().toString();
                // A null result means the text is not a valid code for this install, which leads
                // to the wrong-code toast below.
                CodesUtils.GameCode gameCode = CodesUtils.checkCode(playerCode, stateService.getInstallNumber());
                if(gameCode!=null) {
                    // A code that was already used is refused before any reward is given; a code
                    // is only recorded here if its kind calls stateService.useCode.
                    if(stateService.wasCodeUsed(gameCode.code)) {
                        Toast.makeText(mainActivity, R.string.code_used_already, Toast.LENGTH_SHORT).show();
                    } else {
                        hideSoftInput();
                        useCode(gameCode, scoreDialog);
                    }
                } else {
                    Toast.makeText(mainActivity, R.string.wrong_code, Toast.LENGTH_SHORT).show();
                }
            }
        });
        View cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();
            }
        });

        View yt = view.findViewById(R.id.action_youtube);
        yt.setVisibility(View.GONE);
        View inst = view.findViewById(R.id.action_inst);
        inst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialMediaHelper.gotoInstagram(mainActivity);
            }
        });
        // The animation style is set on the window attributes before show, so it applies to the
        // dialog's entrance.
        FiveDragonsFragment.setStdDialogAnimation(scoreDialog);
        scoreDialog.show();

    }

    /**
     * Applies a validated code according to its kind. Only the two pack kinds dismiss the dialog;
     * every other kind leaves it open after its toast.
     */
    private void useCode(CodesUtils.GameCode gameCode, AlertDialog scoreDialog) {
        switch (gameCode.gameCodeKind) {
            case PACK:
                // PACK has no break. It marks the code used and then runs the REUSABLE_PACK steps,
                // which never mark the code themselves, so a reusable pack code passes the
                // wasCodeUsed check every time.
                stateService.useCode(gameCode.code);
            case REUSABLE_PACK:
                scoreDialog.dismiss();
                appManager.getMyPacksDao().insertCase(gameCode.valueStr);
                RewardDialogCreator rewardDialogCreator = new RewardDialogCreator(mainActivity, appManager);
                rewardDialogCreator.showRewardDialog(null, gameCode.valueStr, null);
                Toast.makeText(mainActivity, R.string.pack_has_been_added, Toast.LENGTH_SHORT).show();
                break;
            case MISSION:
                stateService.useCode(gameCode.code);
                Toast.makeText(mainActivity, R.string.mission_has_been_added, Toast.LENGTH_SHORT).show();
                break;
            case SC:
                mainActivity.addCoins(gameCode.value);
                stateService.useCode(gameCode.code);
                Toast.makeText(mainActivity, R.string.coins_has_been_added, Toast.LENGTH_SHORT).show();
                break;
            case DEVTOUR:
                stateService.useCode(gameCode.code);
                mainActivity.firebaseTournamentDao.clearTournaments();
                break;
            case HIDDEN_SBC:
                stateService.useCode(gameCode.code);
                Toast.makeText(mainActivity, R.string.sbc_has_been_added, Toast.LENGTH_SHORT).show();
                break;
            case CARD:
                stateService.useCode(gameCode.code);
                // Here gameCode.value is used as a card id; the card is shown in a dialog and then
                // added to the inventory.
                Card card = appManager.getCardDao().findById(gameCode.value);
                CardDialogUtils.showCardInDialog(mainActivity, appManager.getCardService(), card);
                appManager.getCardService().addToInventory(card);
                Toast.makeText(mainActivity, R.string.card_has_been_added, Toast.LENGTH_SHORT).show();
                break;
            case TRUENAMES:
                stateService.useCode(gameCode.code);
                Toast.makeText(mainActivity, "True names on", Toast.LENGTH_SHORT).show();
                break;
            case DOGENAMES:
                // Turning names back off removes the stored TRUENAMES code instead of recording
                // this one, so both codes can be entered again later.
                stateService.removeCode("TRUENAMES");
                Toast.makeText(mainActivity, "True names off", Toast.LENGTH_SHORT).show();
                break;
            case SPECIAL:
                // Codes of the SPECIAL kind are told apart by their text, and a code not listed
                // here does nothing. DOGEIN removes the record that DOGEOUT stores, so the two
                // toggle a single stored flag.
                switch (gameCode.code) {
                    case "JP":
                        mainActivity.addCoins(100000000);
                        appManager.getMyPacksDao().insertCase("87test");
                        Toast.makeText(mainActivity, "pack and coins added", Toast.LENGTH_SHORT).show();
                        break;
                    case "DOGEOUT":
                        Toast.makeText(mainActivity, "Doge walkout disabled", Toast.LENGTH_SHORT).show();
                        stateService.useCode("DOGEOUT");
                        break;
                    case "DOGEIN":
                        Toast.makeText(mainActivity, "Doge walkout enabled", Toast.LENGTH_SHORT).show();
                        stateService.removeCode("DOGEOUT");
                        break;
                }
        }
    }
}
