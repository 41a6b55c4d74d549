/*
 * Plays a sequence of pack openings, one pack per entry of the case list, and collects every card
 * they yield. When the view is first laid out, startOver inflates a fresh opening layout and waits
 * for it to be measured. Then initExplodePanel generates a pack and copies its best card into
 * walkoutCard, and startAnimation plays a chain of property animations that reveal that card. A
 * walkout card gets a longer chain with mirrored screens, flags and snow. After the chain,
 * showPack fills the grid panel and startOver runs again one second later, until the list is used
 * up and the listener receives all collected cards.
 */
package com.solvenix.dogefut20.packandplay;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.OpenPackApplication;
import com.solvenix.dogefut20.cards.CardFiller;
import com.solvenix.dogefut20.cards.CardGridFiller;
import com.solvenix.dogefut20.cards.CardInfo;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.PackOpenFragment;
import com.solvenix.dogefut20.cards.PackViewFactory;
import com.solvenix.dogefut20.cards.WalkoutCard;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.draw.PackInfo;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.googlegames.SimpleParticipant;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.solvenix.dogefut20.view.ViewBounds;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PackCollectionFragment extends Fragment {

    /**
     * Case keys looked up in order, one pack per entry. There are ten entries, and "86+" repeats
     * four times, so that case is opened four times in a row.
     */
    public static final String[] cases = {"gold", "81+", "82+", "83+" , "84+", "85+" , "86+" , "86+" , "86+" , "86+"};


    /**
     * Callback that addOnEndListener wraps so that only the end of an animator needs handling.
     */
    public interface OnEndAnimationListener {
        void onAnimationEnd(Animator animation);
    }

    /**
     * Durations in milliseconds. The short one is for single card labels, the medium one for the
     * detail fades, and the long one for fades of the paired screen overlays and the card face.
     */
    private static final int SHORT_FADE_IN_DURATION = 120;

    private static final int FADE_IN_OUT_DURATION = 600;
    private static final int MEDIUM_FADE_IN_DURATION = 300;

    /**
     * Index of the next entry in cases. startOver increments it before the pack's layout is
     * measured, so it counts packs already started.
     */
    private int caseNumber = 0;

    /**
     * Case of the pack being opened. initExplodePanel uses it for pack generation and for the pack
     * artwork file name.
     */
    private Case aCase;
    private View mainView;

    private LayoutInflater inflater;
    private ViewGroup container;

    private SimpleParticipant me;
    private SimpleParticipant opponent;

    /**
     * Frame size captured in startAnimation. createCardDownAnimator and createShakeAnimator read
     * these fields, so they must be created after the capture.
     */
    private int mainHeight;
    private int mainWidth;

    private View cardNationView;
    private View cardClubView;
    private TextView cardClubTextView;
    private TextView cardPositionView;
    private TextView cardRatingView;

    private ImageView card1View;
    private ImageView card2View;
    private RelativeLayout screen1View;
    private RelativeLayout screen2View;
    private View cardFaceView;
    private TextView rankView;
    private TextView rankView2;
    private TextView posView2;

    private TextView cardNameView;
    private TextView cardPacView;
    private TextView cardPasView;
    private TextView cardShoView;
    private TextView cardPhyView;
    private TextView cardDriView;
    private TextView cardDefView;

    private PackInfo packInfo;

    /**
     * Display data for the best card of the current pack, rebuilt for every pack by
     * initExplodePanel and read by every animation builder.
     */
    private WalkoutCard walkoutCard;
    private OpenPackApplication application;


    private AppManager appManager;
    private ActivityUtils activityUtils;

    private ImageView packView;
    private View cardLayout;
    private View emiter;
    private ImageView herbView;
    private ImageView herbView2;
    private TextView posView;
    private ImageView flagView;
    private ImageView flagView2;
    private ImageView flagBottomView;
    private ImageView flagBottomView2;
    private PackViewFactory viewFactory;
    private CardFiller cardFiller;
    private ViewGroup cardContainer;
    private CardService cardService;
    private CardGridFiller cardGridFiller;
    private ViewGroup packPanel;
    private MainActivity mainActivity;
    private PackAndPlayGameModel gameModel;
    private PackAndPlayGamePresenter gamePresenter;
    private OnPackFinishListener onPackFinishListener;
    private ViewGroup mainFrame;
    /**
     * Random source passed to pack generation, supplied through init.
     */
    private Random customRandom;

    /**
     * Grows across all packs with every non-null card each pack contains, and is handed to the
     * finish listener once all cases are done.
     */
    private List<Card> cards = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = inflater.inflate(R.layout.pack_collection_layout, container, false);
        application = (OpenPackApplication) getContext().getApplicationContext();
        appManager = application.getAppManager();
        activityUtils = new ActivityUtils(getActivity());

        cardService = appManager.getCardService();
        viewFactory = new PackViewFactory(getActivity());

        mainActivity = (MainActivity) getActivity();

        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);

        return mainView;
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ActivityUtils.removeGlobalLayoutListener(mainView, this);
                    showDraw(view);
                }
            });
        }
    }

    public interface OnPackFinishListener {
        void onFinish(List<Card> cards);
    }

    /**
     * Supplies the random source used by the first pack generation and the listener called after
     * the last pack, so it has to be called before the view is laid out.
     */
    public void init(Random random, OnPackFinishListener onPackFinishListener) {
        this.onPackFinishListener = onPackFinishListener;
        this.customRandom = random;
    }



    /**
     * Resolves the two containers every later step uses, then starts the first pack.
     */
    private void showDraw(View mainView) {
        mainFrame = (ViewGroup) mainView.findViewById(R.id.main_panel_frame);
        packPanel = (ViewGroup) mainView.findViewById(R.id.pack_panel);
        startOver();
    }

    /**
     * Begins the next pack, or ends the whole run when every case key has been used.
     */
    public void startOver() {
        if (caseNumber < cases.length) {
            // Inflated with no parent and then added to mainFrame, so each pack gets its own newly
            // inflated copy of the opening layout.
            final View layout = inflater.inflate(R.layout.pack_and_play_open_layout, null);
            mainFrame.addView(layout);

            // Reads the key at the current index and then advances the index. With ten keys, the
            // branch runs ten times and the eleventh call reaches the finish listener.
            aCase = appManager.getCaseDao().findByKey(cases[caseNumber]);
            ++caseNumber;


            // Deferred until the new layout is measured, because the animation code sizes text and
            // bitmaps from view heights and widths that are zero before layout.
            layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ActivityUtils.removeGlobalLayoutListener(layout, this);
                    initAfterInflate();
                }
            });
        } else {
            // The list holds the cards of all packs opened so far. This needs init to have set the
            // listener.
            onPackFinishListener.onFinish(cards);
        }
    }

    /**
     * Releases the drawables left in the grid panel by the previous pack, then generates and shows
     * the next one.
     */
    public void initAfterInflate() {
        ActivityUtils.unbindDrawables(packPanel);


        initExplodePanel();
    }

    /**
     * Builds and starts the reveal chain for walkoutCard. It needs initViews to bind views first,
     * because every animator targets those views.
     */
    private void startAnimation() {
        mainView.setBackgroundResource(R.drawable.stadium);
        initViews();

        // Captured here, before any animator is built, because the drop and shake distances are
        // fractions of these sizes.
        mainHeight = mainFrame.getHeight();
        mainWidth = mainFrame.getWidth();

        // Text size becomes a fraction of each view's laid-out height, so labels scale with the
        // layout rather than with density.
        autoTextSize(cardNameView, 0.6f);
        autoTextSize(cardPositionView, 0.7f);
        autoTextSize(cardClubTextView, 0.7f);
        autoTextSize(cardRatingView, 0.8f);
        autoTextSize(cardPacView, 0.5f);
        autoTextSize(cardShoView, 0.5f);
        autoTextSize(cardDriView, 0.5f);
        autoTextSize(cardDefView, 0.5f);
        autoTextSize(cardPhyView, 0.5f);
        autoTextSize(cardPasView, 0.5f);

        Animator cardDownAnimator = createCardDownAnimator();
        // The door step moves each half by 1.5% of the width and 0.5% of the height. For a 1080 x
        // 1920 frame, that is 16.2 px sideways and 9.6 px up.
        float doorMoveLimitX = mainWidth * 0.015f;
        AnimatorSet doorAnimator = createDoorAnimator(doorMoveLimitX, mainHeight * 0.005f);

        Bitmap packBitmap = walkoutCard.packBitmap;
        // Cuts the pack image into left and right halves of width / 2 each. For a width of 300,
        // the halves cover columns 0 to 149 and 150 to 299.
        Bitmap part1 = Bitmap.createBitmap(packBitmap, 0, 0, packBitmap.getWidth() / 2, packBitmap.getHeight());
        Bitmap part2 = Bitmap.createBitmap(packBitmap, packBitmap.getWidth() / 2, 0, packBitmap.getWidth() / 2, packBitmap.getHeight());
        card1View.setImageBitmap(part1);
        card2View.setImageBitmap(part2);

        // Each half later moves three times this value. Walkout packs open narrowly, 48.6 px for a
        // 1080 px width, while basic packs use width / 12 in integer math, 90, and so travel 270
        // px.
        AnimatorSet packMoveAnimator = createPackMoveAnimator(walkoutCard.isWalkout() ? doorMoveLimitX : mainWidth / 12);

        if (walkoutCard.isWalkout()) {
            AnimatorSet screenMoveAnimator = createScreenMove(mainWidth * 0.13f, mainHeight * 0.05f);

            // Decoded without density scaling so the mask keeps its stored pixel size. It is
            // stretched to the screen size later anyway.
            BitmapFactory.Options myOptions = new BitmapFactory.Options();
            myOptions.inScaled = false;
            Bitmap maskBitmap16 = BitmapFactory.decodeResource(getResources(), R.drawable.mask, myOptions);
            int width = screen1View.getWidth();
            int height = screen1View.getHeight();

            Bitmap clubImage = walkoutCard.clubBitmap;
            Bitmap flagBitmap = walkoutCard.bigFlagBitmap;

            // The right screen uses a mirrored mask so both overlays are symmetric.
            Bitmap maskBitmap2 = flipBitmap(maskBitmap16);
            // The main flags are drawn into a band that leaves 15% free at top and bottom. For a
            // screen height of 400, the band runs from 60 to 340.
            int flagMoveLimit = (int) (height * 0.15f);
            showOnScreen(width, height, maskBitmap16, flagView, flagBitmap, true, flagMoveLimit, height - flagMoveLimit);
            showOnScreen(width, height, maskBitmap2, flagView2, flagBitmap, false, flagMoveLimit, height - flagMoveLimit);

            // Club crests are prepared only when a badge bitmap exists. clubDrawable is set under
            // the same condition, so the club step below matches.
            if (clubImage != null) {
                showOnScreenClub(herbView, clubImage, true);
                showOnScreenClub(herbView2, clubImage, false);
            }

            // The bottom flags fill the lowest 30% of the screen, rows 280 to 400 for a height of
            // 400.
            int flagBottomStartY = (int) (height * 0.7f);
            showOnScreen(width, height, maskBitmap16, flagBottomView, flagBitmap, true, flagBottomStartY, height);
            showOnScreen(width, height, maskBitmap2, flagBottomView2, flagBitmap, false, flagBottomStartY, height);

            AnimatorSet flagInAnimatorSet = createFadeInAnimator(flagView, flagView2);

            // When the big flags finish fading in, the small flag on the card fades in.
            addOnEndListener(flagInAnimatorSet, new OnEndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cardNationView.setAlpha(0);
                    cardNationView.setBackground(walkoutCard.smallFlagDrawable);
                    createFadeInAnimator(cardNationView, SHORT_FADE_IN_DURATION).start();
                }
            });

            AnimatorSet flagOutAnimatorSet = createFadeOutAnimator(flagView, flagView2);
            // The position labels fade in tilted 20 degrees around Y and 6 degrees in the plane,
            // and the second label is tilted the opposite way.
            AnimatorSet posAnimatorSet = createFadeInAnimator(posView, posView2, 20, 6);
            posView.setText(walkoutCard.position);
            // Position text is one twelfth of the frame height in pixels, using integer division.
            posView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainHeight / 12);
            posView2.setText(walkoutCard.position);
            posView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainHeight / 12);


            // Once the big position labels are shown, the same position is written on the card and
            // faded in.
            addOnEndListener(posAnimatorSet, new OnEndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cardPositionView.setAlpha(0);
                    cardPositionView.setText(walkoutCard.position);
                    createFadeInAnimator(cardPositionView, SHORT_FADE_IN_DURATION).start();
                }
            });
            AnimatorSet posOutAnimatorSet = createFadeOutAnimator(posView, posView2);
            ObjectAnimator shakeAnimator = createShakeAnimator();

            // With a crest, the large crests fade in and out, and the small crest on the card
            // appears when they arrive. Without one, only the club code text on the card fades in.
            Animator clubAnimator;
            if (walkoutCard.clubDrawable != null) {
                //team
                clubAnimator = new AnimatorSet();
                AnimatorSet teamInAnimatorSet = createFadeInAnimator(herbView, herbView2);
                AnimatorSet teamOutAnimatorSet = createFadeOutAnimator(herbView, herbView2);
                addOnEndListener(teamInAnimatorSet, new OnEndAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        createFadeInAnimator(cardClubView, SHORT_FADE_IN_DURATION).start();
                    }
                });
                ((AnimatorSet) clubAnimator).playSequentially(teamInAnimatorSet, teamOutAnimatorSet);
            }else
                clubAnimator = createFadeInAnimator(cardClubTextView, SHORT_FADE_IN_DURATION);
         Animator detailAnimator = createDetailAnimator();


            AnimatorSet animatorSet = new AnimatorSet();
            // Eleven steps play one after another: drop the pack, nudge the halves, swing them
            // open, turn the screens, shake the frame, flags in and out, position in and out,
            // club, then card details.
            animatorSet.playSequentially(cardDownAnimator, doorAnimator, packMoveAnimator, screenMoveAnimator, shakeAnimator,
                    flagInAnimatorSet, flagOutAnimatorSet, posAnimatorSet, posOutAnimatorSet, clubAnimator, detailAnimator
            );
            animatorSet.start();

            // Shows the grid and schedules the next pack only if the fragment is still attached.
            addOnEndListener(animatorSet, new OnEndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isAdded()) {
                        showPack();
                    }
                }
            });


            // Starts together with the chain, not after it, so the snow falls over the opening
            // itself.
            emitSnow();
        } else { //BASIC
            Animator detailAnimator = createDetailAnimator();

            cardNationView.setAlpha(0);
            cardNationView.setBackground(walkoutCard.smallFlagDrawable);
            Animator nationAnimator = createFadeInAnimator(cardNationView, SHORT_FADE_IN_DURATION);

            cardPositionView.setAlpha(0);
            cardPositionView.setText(walkoutCard.position);
            Animator positionAnimator = createFadeInAnimator(cardPositionView, SHORT_FADE_IN_DURATION);

            cardClubTextView.setAlpha(0);
            cardClubTextView.setText(walkoutCard.clubCode);
            Animator clubAnimator = createFadeInAnimator(cardClubTextView, SHORT_FADE_IN_DURATION);


            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(cardDownAnimator, doorAnimator, packMoveAnimator,
                    nationAnimator, positionAnimator, clubAnimator, detailAnimator
            );
            animatorSet.start();

            addOnEndListener(animatorSet, new OnEndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isAdded()) {
                        showPack();
                    }
                }
            });


            emitSnow();
        }
    }

    /**
     * Sets the text size in pixels to the view's current height times scale, truncated to an int.
     * A 50 px tall view with scale 0.6 gets 30 px text. A view that has not been laid out gets
     * size 0.
     */
    public static void autoTextSize(TextView textView, float scale) {
        int fontScaledDpi = (int)(textView.getHeight() * scale);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontScaledDpi);
    }

    /**
     * Mirrors the bitmap left to right by scaling x by -1 around its centre, keeping the same
     * size.
     */
    private Bitmap flipBitmap(Bitmap maskBitmap) {
        Matrix m = new Matrix();
        m.postScale(-1, 1, maskBitmap.getWidth() / 2, maskBitmap.getHeight() / 2);  //Horizontal Flip
        return Bitmap.createBitmap(maskBitmap, 0, 0, maskBitmap.getWidth(),
                maskBitmap.getHeight(), m, true);
    }

    /**
     * Hides every card detail and fills it from walkoutCard, then returns an animator that reveals
     * them in stages. Either the crest view or the club text view is used and the other is hidden,
     * depending on whether a crest exists.
     */
    private Animator createDetailAnimator() {
        if (walkoutCard.clubDrawable != null) {
            cardClubView.setAlpha(0);
            cardClubView.setBackground(walkoutCard.clubDrawable);
            cardClubTextView.setVisibility(View.GONE);
        }else {
            cardClubView.setVisibility(View.GONE);
            cardClubTextView.setAlpha(0);
            cardClubTextView.setText(walkoutCard.clubCode);
        }

        cardFaceView.setAlpha(0);
        cardFaceView.setBackground(walkoutCard.photoDrawable);

        rankView.setAlpha(0);
        rankView2.setAlpha(0);
        rankView.setText(String.valueOf(walkoutCard.overall));
        rankView2.setText(String.valueOf(walkoutCard.overall));

        cardRatingView.setAlpha(0);
        cardRatingView.setText(String.valueOf(walkoutCard.overall));
        cardNameView.setAlpha(0);
        cardNameView.setText(walkoutCard.name);

        cardPacView.setAlpha(0);
        cardDriView.setAlpha(0);
        cardDefView.setAlpha(0);
        cardShoView.setAlpha(0);
        cardPasView.setAlpha(0);
        cardPhyView.setAlpha(0);

        // Goalkeepers show the same six values with the goalkeeper labels. The value order pac,
        // dri, def, sho, pas, phy maps to div, ref, han, spe, kic, pos.
        cardPacView.setText(walkoutCard.pac + " " + mainActivity.getString(walkoutCard.isGoalkeeper() ? R.string.div : R.string.pac));
        cardDriView.setText(walkoutCard.dri + " " + mainActivity.getString(walkoutCard.isGoalkeeper() ? R.string.ref : R.string.dri));
        cardDefView.setText(walkoutCard.def + " " + mainActivity.getString(walkoutCard.isGoalkeeper() ? R.string.han : R.string.def));
        cardShoView.setText(walkoutCard.sho + " " + mainActivity.getString(walkoutCard.isGoalkeeper() ? R.string.spe : R.string.sho));
        cardPasView.setText(walkoutCard.pas + " " + mainActivity.getString(walkoutCard.isGoalkeeper() ? R.string.kic : R.string.pas));
        cardPhyView.setText(walkoutCard.phy + " " + mainActivity.getString(walkoutCard.isGoalkeeper() ? R.string.pos : R.string.phy));

        Animator faceAnimatorSet = createFadeInAnimator(cardFaceView, FADE_IN_OUT_DURATION);

        // Reveals the tilted ratings, the large crests and the bottom flags together. The large
        // crests and bottom flags only have images in the walkout path.
        AnimatorSet atackRankAnimatorSet = new AnimatorSet();
        atackRankAnimatorSet.playTogether(createFadeInAnimator(rankView, MEDIUM_FADE_IN_DURATION, 20, 12),
                createFadeInAnimator(rankView2, MEDIUM_FADE_IN_DURATION, -20, -12),
                createFadeInAnimator(herbView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(herbView2, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(flagBottomView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(flagBottomView2, MEDIUM_FADE_IN_DURATION));
        // Setting the duration on the set overrides the duration of each child animator.
        atackRankAnimatorSet.setDuration(MEDIUM_FADE_IN_DURATION);

        AnimatorSet atackNameAnimatorSet = new AnimatorSet();
        atackNameAnimatorSet.playTogether(createFadeInAnimator(cardNameView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardRatingView, MEDIUM_FADE_IN_DURATION));
        atackNameAnimatorSet.setDuration(MEDIUM_FADE_IN_DURATION);

        AnimatorSet atackDetailAnimatorSet = new AnimatorSet();
        atackDetailAnimatorSet.playTogether(createFadeInAnimator(cardPacView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardDriView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardDefView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardShoView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardPasView, MEDIUM_FADE_IN_DURATION),
                createFadeInAnimator(cardPhyView, MEDIUM_FADE_IN_DURATION)
        );
        atackDetailAnimatorSet.setDuration(MEDIUM_FADE_IN_DURATION);

        AnimatorSet detailAnimatorSet = new AnimatorSet();
        // Only walkout cards include the large rating and crest stage. Both variants start with
        // the face and end with the attributes.
        if (walkoutCard.isWalkout()) {
            detailAnimatorSet.playSequentially(faceAnimatorSet, atackRankAnimatorSet, atackNameAnimatorSet, atackDetailAnimatorSet
            );
        } else {
            detailAnimatorSet.playSequentially(faceAnimatorSet, atackNameAnimatorSet, atackDetailAnimatorSet
            );
        }
        return detailAnimatorSet;
    }

    @NonNull
    private AnimatorSet createFadeInAnimator(View view, View view2, int y, int z) {
        AnimatorSet alphaAnimatorSet = new AnimatorSet();
        alphaAnimatorSet.playTogether(createFadeInAnimator(view, FADE_IN_OUT_DURATION, y, z),
                createFadeInAnimator(view2, FADE_IN_OUT_DURATION, -y, -z));
        return alphaAnimatorSet;
    }

    /**
     * The rotation values have equal start and end, so the view snaps to the tilt when the
     * animation starts and only alpha changes.
     */
    private Animator createFadeInAnimator(View view, int duration, int y, int z) {
        PropertyValuesHolder phv5 = PropertyValuesHolder.ofFloat(View.ROTATION, z, z);
        PropertyValuesHolder phv2 = PropertyValuesHolder.ofFloat(View.ROTATION_Y, y, y);
        PropertyValuesHolder phv1 = PropertyValuesHolder.ofFloat(View.ALPHA, 0.f, 1.f);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                phv5, phv2, phv1);

        alphaAnimator.setDuration(duration);
        return alphaAnimator;
    }

    /**
     * Plain alpha fade from 0 to 1 with the given duration.
     */
    private Animator createFadeInAnimator(View view, int duration) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.f, 1.f);
        alphaAnimator.setDuration(duration);
        return alphaAnimator;
    }

    @NonNull
    private AnimatorSet createFadeOutAnimator(View view1, View view2) {
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(view1, View.ALPHA, 1.f, 0.f);
        fadeOutAnimator.setDuration(FADE_IN_OUT_DURATION);

        ObjectAnimator fadeOutAnimator2 = ObjectAnimator.ofFloat(view2, View.ALPHA, 1.f, 0.f);
        fadeOutAnimator2.setDuration(FADE_IN_OUT_DURATION);

        AnimatorSet flagOutAnimatorSet = new AnimatorSet();
        flagOutAnimatorSet.playTogether(fadeOutAnimator, fadeOutAnimator2);
        return flagOutAnimatorSet;
    }

    @NonNull
    private AnimatorSet createFadeInAnimator(View view1, View view2) {
        ObjectAnimator flagAnimator = ObjectAnimator.ofFloat(view1, View.ALPHA, 0.f, 1.f);
        flagAnimator.setDuration(FADE_IN_OUT_DURATION);

        ObjectAnimator flagAnimator2 = ObjectAnimator.ofFloat(view2, View.ALPHA, 0.f, 1.f);
        flagAnimator2.setDuration(FADE_IN_OUT_DURATION);

        AnimatorSet posAnimatorSet = new AnimatorSet();
        posAnimatorSet.playTogether(flagAnimator, flagAnimator2);
        return posAnimatorSet;
    }

    @NonNull
    private ObjectAnimator createShakeAnimator() {
        float distance = mainHeight * 0.012f;
        float distance2 = mainHeight * 0.0088f;
        float distance3 = mainHeight * 0.0032f;
        return ObjectAnimator.ofFloat(mainFrame, View.TRANSLATION_Y, 0, distance, -distance, distance, -distance, distance2, -distance2, distance3, -distance3, 0)
                .setDuration(1000);
    }

    @NonNull
    private AnimatorSet createScreenMove(float distance, float distance2) {
        PropertyValuesHolder phvXr = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -distance);
        PropertyValuesHolder phvRotateOut = PropertyValuesHolder.ofFloat(View.ROTATION_Y, -90, -180);
        PropertyValuesHolder phvYr = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, distance2);
        // Alpha goes from 1 to 1. This makes the screens, hidden with alpha 0 in initViews, fully
        // visible from the first frame of the move.
        PropertyValuesHolder phvAlphaIn = PropertyValuesHolder.ofFloat(View.ALPHA, 1.f, 1f);

        // Progress is linear up to 0.2, then (x - 0.2) * x^3 + 0.2, which is continuous at 0.2 and
        // reaches 1 at x = 1. At x = 0.6 it gives 0.4 * 0.216 + 0.2 = 0.286, so the motion lingers
        // and then speeds up near the end.
        Interpolator interpolator = new Interpolator() {
            @Override
            public float getInterpolation(float x) {
                float breakPoint = 0.2f;
                if (x < breakPoint) {
                    return x;
                }

                float t = x - breakPoint;
                return t * x * x * x + breakPoint;
            }
        };

        ObjectAnimator screen1MoveAnimator = ObjectAnimator
                .ofPropertyValuesHolder(screen1View, phvXr, phvRotateOut, phvYr, phvAlphaIn);
        screen1MoveAnimator.setInterpolator(interpolator);


        phvXr = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, distance);
        phvRotateOut = PropertyValuesHolder.ofFloat(View.ROTATION_Y, 90, 180);

        ObjectAnimator screen2MoveAnimator = ObjectAnimator
                .ofPropertyValuesHolder(screen2View, phvXr, phvRotateOut, phvYr, phvAlphaIn);
        screen2MoveAnimator.setInterpolator(interpolator);

        AnimatorSet screenMoveAnimator = new AnimatorSet();
        screenMoveAnimator.playTogether(screen1MoveAnimator, screen2MoveAnimator);
        screenMoveAnimator.setDuration(500);
        return screenMoveAnimator;
    }

    @NonNull
    private AnimatorSet createPackMoveAnimator(float doorMoveLimitX) {
        PropertyValuesHolder phvXr = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -doorMoveLimitX * 3);
        PropertyValuesHolder phvRotateOut = PropertyValuesHolder.ofFloat(View.ROTATION_Y, -90);

        ObjectAnimator doorUpAnimator = ObjectAnimator.ofPropertyValuesHolder(card1View, phvXr, phvRotateOut);

        phvXr = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, doorMoveLimitX * 3);
        phvRotateOut = PropertyValuesHolder.ofFloat(View.ROTATION_Y, 90);

        ObjectAnimator doorUpAnimator2 = ObjectAnimator.ofPropertyValuesHolder(card2View, phvXr, phvRotateOut);

        AnimatorSet openDoors = new AnimatorSet();
        openDoors.playTogether(doorUpAnimator, doorUpAnimator2);
        openDoors.setDuration(500);

        // When the halves are edge-on, their backgrounds change to the screen images.
        addOnEndListener(openDoors, new OnEndAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                card1View.setBackground(walkoutCard.screen1Drawable);
                card2View.setBackground(walkoutCard.screen2Drawable);
            }
        });
        return openDoors;
    }

    @NonNull
    private AnimatorSet createDoorAnimator(float doorMoveLimitX, float y) {
        PropertyValuesHolder phvXr = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -doorMoveLimitX);
        PropertyValuesHolder phvYr = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -y);
        PropertyValuesHolder phvScaleYr = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.05f);
        PropertyValuesHolder phvScaleXr = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.05f);

        ObjectAnimator doorUpAnimator = ObjectAnimator
                .ofPropertyValuesHolder(card1View, phvXr, phvYr, phvScaleYr, phvScaleXr);

        phvXr = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, doorMoveLimitX);

        ObjectAnimator doorUpAnimator2 = ObjectAnimator
                .ofPropertyValuesHolder(card2View, phvXr, phvYr, phvScaleXr, phvScaleYr);

        AnimatorSet openDoors = new AnimatorSet();
        openDoors.playTogether(doorUpAnimator, doorUpAnimator2);
        openDoors.setDuration(200);
        openDoors.setInterpolator(new AccelerateInterpolator(2));
        return openDoors;
    }

    @NonNull
    private ObjectAnimator createCardDownAnimator() {
        float packMoveLimitY = mainHeight * 0.45f;
        ObjectAnimator cardDownAnimator = ObjectAnimator.ofFloat(packView, View.TRANSLATION_Y, packMoveLimitY);
        cardDownAnimator.setInterpolator(new AccelerateInterpolator(2));
        cardDownAnimator.setStartDelay(300);
        cardDownAnimator.setDuration(1000);

        // At the bottom of the drop, the whole pack is replaced by its two halves and the card
        // layout is shown behind them.
        addOnEndListener(cardDownAnimator, new OnEndAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                card1View.setVisibility(View.VISIBLE);
                card2View.setVisibility(View.VISIBLE);
                packView.setVisibility(View.GONE);
                cardLayout.setVisibility(View.VISIBLE);
            }
        });
        return cardDownAnimator;
    }


    /**
     * Emits white star particles from the emitter view with the leonids particle library: up to
     * 100 live particles with a 2400 ms lifetime, 100 per second for two seconds, angles 30 to 150
     * degrees and a constant acceleration at 90 degrees.
     */
    private void emitSnow() {
        ParticleSystem particleSystem = new ParticleSystem(mainActivity, 100,
                R.drawable.star_white, 2400);
        particleSystem.setScaleRange(0.7f, 1.3f);
        particleSystem.setSpeedModuleAndAngleRange(0.07f, 0.16f, 30, 150);
        particleSystem.setRotationSpeedRange(90, 180);
        particleSystem.setAcceleration(0.00023f, 90);

        particleSystem.setFadeOut(200, new LinearInterpolator());
        particleSystem.emit(emiter, 100, 2000);
    }


    /**
     * Binds every view used by the animators for the current pack, colours the card text for the
     * card type and sets the starting state: overlays transparent, halves gone, card layout
     * invisible.
     */
    private void initViews() {
        card1View = (ImageView) mainFrame.findViewById(R.id.card1);
        card2View = (ImageView) mainFrame.findViewById(R.id.card2);
        screen1View = (RelativeLayout) mainFrame.findViewById(R.id.screen1);
        screen2View = (RelativeLayout) mainFrame.findViewById(R.id.screen2);
        packView = (ImageView) mainFrame.findViewById(R.id.card);
        cardLayout = mainFrame.findViewById(R.id.card_layout);
        emiter = mainFrame.findViewById(R.id.emiter);

        rankView = (TextView) mainFrame.findViewById(R.id.rank_view);
        rankView2 = (TextView) mainFrame.findViewById(R.id.rank_view2);

        posView = (TextView) mainFrame.findViewById(R.id.pos_view);
        posView2 = (TextView) mainFrame.findViewById(R.id.pos_view2);

        flagView = (ImageView) mainFrame.findViewById(R.id.flag);
        flagView2 = (ImageView) mainFrame.findViewById(R.id.flag2);
        flagBottomView = (ImageView) mainFrame.findViewById(R.id.flag_bottom);
        flagBottomView2 = (ImageView) mainFrame.findViewById(R.id.flag_bottom2);

        herbView = (ImageView) mainFrame.findViewById(R.id.herb);
        herbView2 = (ImageView) mainFrame.findViewById(R.id.herb2);

        // A larger camera distance flattens the perspective of the Y rotations on these views, so
        // the edge-on turns do not distort heavily.
        setCameraDistanceForView(card1View);
        setCameraDistanceForView(card2View);
        setCameraDistanceForView(screen1View);
        setCameraDistanceForView(screen2View);
        setCameraDistanceForView(posView);
        setCameraDistanceForView(posView2);
        setCameraDistanceForView(rankView);
        setCameraDistanceForView(rankView2);


        cardClubTextView = (TextView) cardLayout.findViewById(R.id.club_text);
        cardNationView = cardLayout.findViewById(R.id.nation);
        cardPositionView = (TextView) cardLayout.findViewById(R.id.position);
        cardClubView = cardLayout.findViewById(R.id.club);
        cardFaceView = cardLayout.findViewById(R.id.face);


        cardRatingView = (TextView) cardLayout.findViewById(R.id.rating);
        cardNameView = (TextView) cardLayout.findViewById(R.id.name);

        cardPacView = (TextView) cardLayout.findViewById(R.id.att_pac);
        cardShoView = (TextView) cardLayout.findViewById(R.id.att_sho);
        cardDriView = (TextView) cardLayout.findViewById(R.id.att_dri);
        cardDefView = (TextView) cardLayout.findViewById(R.id.att_def);
        cardPhyView = (TextView) cardLayout.findViewById(R.id.att_phy);
        cardPasView = (TextView) cardLayout.findViewById(R.id.att_pas);

        // Text colours come from the card type, with separate colours for the name, the rating
        // group and the attributes.
        cardNameView.setTextColor(CardUtils.getColorForCardName(walkoutCard.cardType));

        cardRatingView.setTextColor(CardUtils.getColorForCardOverallAndPostion(walkoutCard.cardType));
        cardPositionView.setTextColor(CardUtils.getColorForCardOverallAndPostion(walkoutCard.cardType));
        cardClubTextView.setTextColor(CardUtils.getColorForCardOverallAndPostion(walkoutCard.cardType));

        cardPacView.setTextColor(CardUtils.getColorForProperties(walkoutCard.cardType));
        cardShoView.setTextColor(CardUtils.getColorForProperties(walkoutCard.cardType));
        cardDriView.setTextColor(CardUtils.getColorForProperties(walkoutCard.cardType));
        cardDefView.setTextColor(CardUtils.getColorForProperties(walkoutCard.cardType));
        cardPhyView.setTextColor(CardUtils.getColorForProperties(walkoutCard.cardType));
        cardPasView.setTextColor(CardUtils.getColorForProperties(walkoutCard.cardType));

        ImageView cardColorImageView = (ImageView) mainFrame.findViewById(R.id.card_color);
        cardColorImageView.setImageResource(walkoutCard.cardDrawableId);

        // Everything revealed later starts at alpha 0, because the fade animators set their own
        // start values only when they run.
        flagView.setAlpha(0);
        flagView2.setAlpha(0);
        flagBottomView.setAlpha(0);
        flagBottomView2.setAlpha(0);

        herbView.setAlpha(0);
        herbView2.setAlpha(0);
        screen1View.setAlpha(0);
        screen2View.setAlpha(0);

        cardLayout.setVisibility(View.INVISIBLE);
        card1View.setVisibility(View.GONE);
        card2View.setVisibility(View.GONE);

        posView.setAlpha(0);
        posView2.setAlpha(0);


        screen1View.setBackground(walkoutCard.screen1Drawable);
        screen2View.setBackground(walkoutCard.screen2Drawable);

        // Posted so the pack view has been measured. A negative top margin equal to its own height
        // moves it up by one pack height, from where the drop animation brings it down.
        packView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) packView.getLayoutParams();
                mlp.setMargins(0, -packView.getHeight(), 0, 0);
                packView.setLayoutParams(mlp);

                packView.setBackground(walkoutCard.packDrawable);
            }
        });



        // Posted twice so both mainFrame and the emitter are laid out. The emitter then sits 10%
        // of the frame height above its laid-out position.
        mainFrame.post(new Runnable() {
            @Override
            public void run() {
                emiter.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) emiter.getLayoutParams();
                        mlp.setMargins(0, (int) (-mainFrame.getHeight() * 0.1f), 0, 0);
                        emiter.setLayoutParams(mlp);
                    }
                });
            }
        });
    }

    /**
     * Camera distance is 8000 scaled by screen density, so the perspective looks the same across
     * densities. For density 3.0 the distance is 24000. A null view is skipped.
     */
    private void setCameraDistanceForView(View view) {
        float scale = mainActivity.getResources().getDisplayMetrics().density;
        Log.i("smok", "Scale: " + scale);
        if (view != null) {
            view.setCameraDistance(8000 * scale);
        }

    }

    /**
     * Builds a tilted crest image for a large crest view. Zero-sized input leaves the view
     * unchanged.
     */
    private void showOnScreenClub(ImageView imageView, Bitmap rawImage, boolean left) {
        int srcWidth = rawImage.getWidth();
        int srcHeight = rawImage.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return;
        }

        // The canvas grows by 30% of the width in both dimensions, and the crest is drawn into a
        // rect starting at 15% of the width. For a 200 x 200 crest, the canvas is 260 x 260 and
        // the crest fills 30..200 on both axes.
        int extraWidth = (int)(srcWidth * 0.3f);
        Bitmap extendedBitmap = Bitmap.createBitmap(srcWidth + extraWidth, srcHeight + extraWidth,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(extendedBitmap);

        canvas.drawBitmap(rawImage, null, new Rect((int)(srcWidth * 0.15f), (int)(srcWidth * 0.15f), srcWidth, srcHeight), null);

        srcWidth = extendedBitmap.getWidth();
        srcHeight = extendedBitmap.getHeight();

        // A small 3D rotation, 7 degrees around Y and -2 degrees around Z, is read into the matrix
        // that transforms the extended bitmap.
        Camera camera = new Camera();
        Matrix matrix = new Matrix();

        camera.save();
        camera.rotateY(7);
        camera.rotateZ(-2);
        camera.getMatrix(matrix);



        Canvas canvas1 = new Canvas();

        canvas1.drawBitmap(rawImage, matrix, null);
        camera.restore();

        Log.i("smok", "srcWidth" + srcWidth);
        Log.i("smok", "srcHeight" + srcHeight);


        if (left) {
            rawImage = Bitmap.createBitmap(extendedBitmap, 0, 0, srcWidth, srcHeight, matrix, true);
        } else {
            rawImage = Bitmap.createBitmap(extendedBitmap, 0, 0, srcWidth, srcHeight, matrix, true);
        }
        imageView.setImageBitmap(rawImage);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

    }

    /**
     * Renders rawImage tilted in perspective into a bitmap the size of the target screen. It is
     * stretched into the rows startY to endY and cut to the mask's shape. Zero sizes leave the
     * view unchanged.
     */
    private void showOnScreen(int targetWidth, int targetHeight, Bitmap maskBitmap, ImageView imageView, Bitmap rawImage, boolean left, int startY, int endY) {
        int srcWidth = rawImage.getWidth();
        int srcHeight = rawImage.getHeight();



        if (srcWidth == 0 || srcHeight == 0 || targetHeight == 0 || targetWidth == 0) {
            return;
        }

        Camera camera = new Camera();
        Matrix matrix = new Matrix();

        camera.save();
        camera.rotateY(30);
        camera.rotateZ(-5);
        camera.getMatrix(matrix);
        // Rotates 30 degrees around Y and -5 degrees around Z, with a pre-translation of half the
        // width and -1.1 times half the height, before the bitmap is transformed.
        matrix.preTranslate(srcWidth / 2, srcHeight / 2 * -1.1f);

        Canvas canvas1 = new Canvas();

        canvas1.drawBitmap(rawImage, matrix, null);
        camera.restore();

        Log.i("smok", "srcWidth" + srcWidth);
        Log.i("smok", "srcHeight" + srcHeight);
        Log.i("smok", "targetHeight" + targetHeight);
        Log.i("smok", "targetWidth" + targetWidth);


        // The right side mirrors the image, applies the same tilt and mirrors it back, so its
        // perspective is the reverse of the left side's.
        if (left) {
            rawImage = Bitmap.createBitmap(rawImage, 0, 0, srcWidth, srcHeight, matrix, true);
        } else {
            rawImage = flipBitmap(rawImage);
            rawImage = Bitmap.createBitmap(rawImage, 0, 0, srcWidth, srcHeight, matrix, true);
            rawImage = flipBitmap(rawImage);
        }

        // DST_IN keeps the already drawn image only where the stretched mask has alpha, so the
        // flag takes the mask's outline on a transparent background.
        Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawBitmap(rawImage, null, new Rect(0, startY, targetWidth, endY), null);
        canvas.drawBitmap(maskBitmap, null, new Rect(0, 0, targetWidth, targetHeight), paint);
        paint.setXfermode(null);

        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Forwards only the end callback. Android also delivers onAnimationEnd after a cancel, so the
     * wrapped code runs on cancel as well.
     */
    private void addOnEndListener(Animator animatorSet, final OnEndAnimationListener onEndAnimationListener) {
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onEndAnimationListener.onAnimationEnd(animation);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * Releases the opening layout's drawables, shows all cards of the pack in the grid panel, then
     * starts the next pack after one second if the fragment is still attached.
     */
    private void showPack() {
        ActivityUtils.unbindDrawables(mainFrame);

        cardGridFiller = new CardGridFiller(cardService, packPanel, mainActivity);
        cardGridFiller.fillCardsGrid(packInfo.cards, null);
        // Handler with no arguments posts to the looper of the calling thread, which here is the
        // UI thread running the animation callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isAdded()) {
                    startOver();
                }
            }
        }, 1000);
    }



    /**
     * Generates the pack for aCase, records its cards and loads every image the reveal needs for
     * the best card before the animation is built.
     */
    private void initExplodePanel() {

        packInfo = cardService.generatePack(aCase, false, customRandom);
        // Cards are added before any check below, so a pack counts toward the result even if its
        // animation does not start.
        for(CardInfo cardInfo: packInfo.cards) {
            if (cardInfo.card != null) {
                cards.add(cardInfo.card);
            }
        }

        // Only the best card of the pack is revealed by the animation. The rest appear in the grid
        // in showPack.
        Card packingedCard = packInfo.getBestCard();

        walkoutCard = new WalkoutCard();

        walkoutCard.position = packingedCard.position;
        walkoutCard.name = packingedCard.getShortName(cardService.hasTrueName(packingedCard.playerId));

        walkoutCard.clubCode = cardService.getClubForCard(packingedCard.clubId);
        Log.i("smok", "club code:" + walkoutCard.clubCode);

        walkoutCard.overall = packingedCard.overall;

        // The attribute order in Card.attributes is taken as pac, dri, sho, def, pas, phy for
        // indices 0 to 5.
        walkoutCard.pac = packingedCard.vals.get(Card.attributes.get(0));
        walkoutCard.def = packingedCard.vals.get(Card.attributes.get(3));

        walkoutCard.dri = packingedCard.vals.get(Card.attributes.get(1));
        walkoutCard.phy = packingedCard.vals.get(Card.attributes.get(5));
        walkoutCard.pas = packingedCard.vals.get(Card.attributes.get(4));
        walkoutCard.sho = packingedCard.vals.get(Card.attributes.get(2));

        walkoutCard.cardType = packingedCard.cardType;

        walkoutCard.cardDrawableId = packingedCard.cardType.getCardResourceId();

        walkoutCard.photoDrawable = activityUtils.getPngPlayerImageFromAsset(packingedCard.id, packingedCard.playerId, packingedCard.cardType);


        walkoutCard.packBitmap = activityUtils.getPngBitmapFromAsset("packs",  aCase.fileName);
        walkoutCard.packDrawable = new BitmapDrawable(walkoutCard.packBitmap);
        walkoutCard.smallFlagDrawable = activityUtils.getPngFlagNationId(packingedCard.nationId);
        // Uses the large flag asset when it exists and falls back to the regular flag folder
        // otherwise.
        walkoutCard.bigFlagBitmap = activityUtils.getPngBitmapFromAssetOrNull("flagsbig", packingedCard.getFlagFileName());
        if (walkoutCard.bigFlagBitmap == null) {
            walkoutCard.bigFlagBitmap = activityUtils.getPngBitmapFromAsset("flags", packingedCard.getFlagFileName());
        }

        walkoutCard.bigFlagDrawable = new BitmapDrawable(walkoutCard.bigFlagBitmap);

        walkoutCard.clubBitmap = activityUtils.getPngBadgeBitmapFromAsset(packingedCard.clubId);

        // clubDrawable stays null when there is no badge, which selects the club code text path in
        // the animation code.
        if (walkoutCard.clubBitmap != null) {
            walkoutCard.clubDrawable = new BitmapDrawable(walkoutCard.clubBitmap);
        }

        // The screen image names come from PackOpenFragment's walkout helper, based on the filled
        // walkoutCard.
        PackOpenFragment.ScreenWalkout screenWalkout = new PackOpenFragment.ScreenWalkout().invoke(walkoutCard);

        String screen1Asset = screenWalkout.getScreen1();
        String screen2Asset = screenWalkout.getScreen2();

        walkoutCard.screen1Drawable = activityUtils.getPngImageFromAsset("screens", screen1Asset);
        walkoutCard.screen2Drawable = activityUtils.getPngImageFromAsset("screens", screen2Asset);

        // If the opening layout has no card layout, the method returns without animating, and no
        // later pack is started from here.
        if (mainFrame.findViewById(R.id.card_layout) == null) {
            return;
        }
        startAnimation();


        // The card is 80% of the frame height and its image area 80% of that, with a 2:3 width.
        // For a 1000 px frame, that gives 800, then 640 tall and 426 wide.
        int cardHeight = (int) (mainFrame.getHeight() * 0.8F);
        float cardAreaHeight = cardHeight * 0.8f;

        ViewBounds vb = new ViewBounds(0, 0, (int) (cardAreaHeight * 0.6666667f),
                (int) cardAreaHeight);


        cardContainer = viewFactory.newRelativeLayoutForCardContainer(vb);

        ImageView cardImage = viewFactory.newImageView(packInfo.getBestCard().getCardResourceId(), vb);

        cardContainer.addView(cardImage);

        cardFiller = new CardFiller(cardContainer, mainActivity);
        cardFiller.fillCardContainer(
                packInfo.getBestCard(),
                cardService.hasTrueName(packInfo.getBestCard().playerId),
                null);
        cardFiller.setAlphaForCardViews();


    }


    /**
     * Adds nothing to the base onStop. A pending postDelayed callback is guarded by isAdded
     * instead.
     */
    @Override
    public void onStop() {
        super.onStop();
    }


}
