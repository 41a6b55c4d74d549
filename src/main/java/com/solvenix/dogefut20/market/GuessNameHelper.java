package com.solvenix.dogefut20.market;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.gamemodel.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The name guess of the card dialog. The card's name is hidden; one empty slot per letter goes into
 * the second container and the same letters, shuffled, into the first. A tapped letter fills the
 * next empty slot and a tapped slot gives its letter back. Once every slot holds the right letter,
 * the name is shown again, the player is recorded as guessed and the callback runs.
 */
public class GuessNameHelper {

    private MainActivity mainActivity;
    private Card card;

    public GuessNameHelper(MainActivity mainActivity, Card card) {
        this.mainActivity = mainActivity;
        this.card = card;
    }

    /**
     * height and width are those of nameContainer2; the letters are sized so that the slots fit in
     * it.
     */
    public void prepareViews(int height, int width, LinearLayout nameContainer, LinearLayout nameContainer2,
                             TextView nameView, Runnable onGuessed) {
        String name = card.getShortName(true);
        int size = Math.min(height, width / name.length());
        List<View> addedViews = new ArrayList<>();
        TextView[] slots = new TextView[name.length()];

        nameView.setVisibility(View.INVISIBLE);

        for (int i = 0; i < slots.length; i++) {
            TextView slot = newLetterView(size, "");
            slot.setBackgroundResource(R.drawable.empty_card);
            slot.setOnClickListener(v -> {
                View letterView = (View) v.getTag();
                if (letterView != null) {
                    letterView.setVisibility(View.VISIBLE);
                    slot.setText("");
                    slot.setTag(null);
                }
            });
            slots[i] = slot;
            nameContainer2.addView(slot);
            addedViews.add(slot);
        }

        List<Character> letters = new ArrayList<>();
        for (char letter : name.toCharArray()) {
            letters.add(letter);
        }
        Collections.shuffle(letters, mainActivity.rand);

        for (Character letter : letters) {
            TextView letterView = newLetterView(size, String.valueOf(letter));
            letterView.setOnClickListener(v -> {
                for (TextView slot : slots) {
                    if (slot.getTag() == null) {
                        slot.setText(letterView.getText());
                        slot.setTag(letterView);
                        letterView.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
                checkGuess(name, slots, addedViews, nameView, onGuessed);
            });
            nameContainer.addView(letterView);
            addedViews.add(letterView);
        }
    }

    /**
     * Does nothing while a slot is empty; a full but wrong answer stays for the player to correct.
     */
    private void checkGuess(String name, TextView[] slots, List<View> addedViews, TextView nameView, Runnable onGuessed) {
        StringBuilder guess = new StringBuilder();
        for (TextView slot : slots) {
            if (slot.getTag() == null) {
                return;
            }
            guess.append(slot.getText());
        }
        if (guess.toString().equals(name)) {
            for (View view : addedViews) {
                ((LinearLayout) view.getParent()).removeView(view);
            }
            nameView.setVisibility(View.VISIBLE);
            mainActivity.getStateService().addGuessedName(card.playerId);
            onGuessed.run();
        } else {
            Toast.makeText(mainActivity.getApplicationContext(), R.string.not_this_time, Toast.LENGTH_SHORT).show();
        }
    }

    private TextView newLetterView(int size, String letter) {
        TextView letterView = new TextView(mainActivity);
        letterView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        letterView.setGravity(Gravity.CENTER);
        letterView.setTypeface(Typeface.DEFAULT_BOLD);
        letterView.setTextColor(Color.WHITE);
        letterView.setText(letter);
        return letterView;
    }
}
