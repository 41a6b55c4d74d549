/*
 * Runs the pack-opening screen: a tap generates a pack, a staged animation reveals the pack's best
 * card, and then the whole pack is laid out in a grid where items can be sold, kept or opened.
 * Control runs startOver → initAfterInflate → the tap armed by initExplodePanel → startAnimation;
 * the main animator's end (or skip) leads to prepareToShowPack's tap and then showPack. The
 * next-pack button calls startOver again with a freshly inflated round layout. The generated
 * PackInfo and the WalkoutCard built from its best card are shared fields that the later
 * animation, grid, sell and pick steps read. Walkout cards get a longer sequence of flag, position
 * and club reveals with confetti and fireworks, while other cards get a short fade of the card
 * details.
 */
package com.solvenix.dogefut20.cards;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.res.AssetManager;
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
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.CircleProgressBar;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.MyCircleDialogFragment;
import com.solvenix.dogefut20.app.OnOneOffClickListener;
import com.solvenix.dogefut20.app.PlayerPickHelper;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.draw.PackInfo;
import com.solvenix.dogefut20.framework.OnAnimationEndListener;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.CardType;
import com.solvenix.dogefut20.gifs.GifImageView;
import com.solvenix.dogefut20.mycards.CircleCardLayoutPresenter;
import com.solvenix.dogefut20.mycards.CircleClubCardLayoutPresenter;
import com.solvenix.dogefut20.mycards.CirclePosCardLayoutPresenter;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.solvenix.dogefut20.utils.AnimatiorHelper;
import com.solvenix.dogefut20.utils.BitmapHelper;
import com.solvenix.dogefut20.utils.StringUtils;
import com.solvenix.dogefut20.view.ViewBounds;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.AlphaModifier;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

public class PackOpenFragment extends FiveDragonsFragment {
    /**
     * Durations in milliseconds: SHORT for single card details such as nation, position and club,
     * MEDIUM for rank, badges, name and attributes, and FADE_IN_OUT for the on-screen flag,
     * position-label and badge fades and the player face.
     */
    private static final int SHORT_FADE_IN_DURATION = 200;
    private static final int MEDIUM_FADE_IN_DURATION = 500;
    private static final int FADE_IN_OUT_DURATION = 1000;

    /**
     * The most player cards kept: no pack opens once the player holds this many.
     */
    public static final int CARD_LIMIT = 150000;

    private PackViewFactory viewFactory;
    private ActivityUtils activityUtils;

    private Button gotoCardsButton;
    private Button gotoMyPacksButton;
    private Button nextPackButton;
    /**
     * Host callbacks for pack generation, coin and card-limit checks, scoring, selling and
     * navigation; setActivityInterface must run before initFragment, which reads from it at once.
     */
    private CaseOpenInterface activityInterface;
    /**
     * The case being opened, read once in initFragment; its price drives the tap-to-open text, and
     * its fileName selects the pack image in getWalkoutCard.
     */
    private Case aCase;
    private Button sellAllButton;
    private Button sellDupsButton;
    private Button saveAllButton;
    private ViewGroup packPanel;

    private ViewGroup cardContainer;
    private CardFiller cardFiller;
    /**
     * Replaced on every explode tap with a newly generated pack; showPack, the sell buttons,
     * showCard and the player-pick flow all index into its cards list.
     */
    private PackInfo packInfo;
    /**
     * Created in showPack for the current round and cleared by startOver before the next round's
     * layout goes in.
     */
    private CardGridFiller cardGridFiller;

    /**
     * Guards showPack so that the prepare tap and a skip together cannot build the grid twice;
     * skip and prepareToShowPack reset it to false before they call showPack.
     */
    private boolean showPackClicked;
    private ViewGroup mainFrame;
    private ViewGroup playerPickView;
    private GifImageView playGifView;
    /**
     * Set on the first next-pack tap so repeated taps return early; it is cleared again in
     * initAfterInflate.
     */
    private boolean nextClicked = false;

    /**
     * When true the case price counts as 0, and after the decision the navigation shows the
     * go-to-my-packs button instead of next pack.
     */
    private boolean myPack;

    /**
     * Read by the host through getCanBeBackPressed; it is false from the explode tap until the
     * reveal ends, is skipped, or the grid is shown.
     */
    private boolean canBeBackPressed = true;
    /**
     * Blocks a second explode tap in the same round, so only one pack is generated per round.
     */
    private boolean explodeClicked = false;
    /**
     * The left and right dust emitters started by startDust, kept so that cancelDust can stop them
     * when the reveal is left.
     */
    private ParticleSystem particleToCancel;
    private ParticleSystem particleToCancel2;
    /**
     * The top-level reveal animator of the current round; skip checks and cancels it.
     */
    private AnimatorSet animatorSetMain;

    /**
     * Display data for the pack's best card, built at the explode tap and read by every animator
     * factory during that round.
     */
    private WalkoutCard walkoutCard;
    /**
     * Only turnOnSkip sets this to true, and prepareToShowPack sets it back to false; the skip tap
     * handler acts only while it is true.
     */
    private boolean canSkip = false;

    /**
     * The round layout currently inside mainFrame, kept so that startOver can remove it and
     * initExplodePanel can look up the card background in it.
     */
    private View lastLayout = null;

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated without attaching, so the parent receives the returned view itself.
        return (ViewGroup) inflater.inflate(
                R.layout.fragment_pack_open, container, false);
    }

    protected void initFragment() {

        // Pack mode and case are read once here, so they stay fixed for every round this fragment
        // runs.
        this.myPack = activityInterface.isMyItemsPack();
        this.aCase = activityInterface.getCase();
        viewFactory = new PackViewFactory(activity);
        activityUtils = new ActivityUtils(activity);

        playerPickView = mainView.findViewById(R.id.choose_player_layout);
        mainFrame = mainView.findViewById(R.id.main_panel_frame);
        gotoCardsButton = mainView.findViewById(R.id.goto_cards);

        gotoMyPacksButton = mainView.findViewById(R.id.goto_my_packs);
        gotoMyPacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityInterface.goBack();
            }
        });
        gotoCardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityInterface.gotoCards();
            }
        });

        nextPackButton = mainView.findViewById(R.id.goto_next_pack);
        nextPackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeat taps until initAfterInflate of the next round clears the flag.
                if (nextClicked) {
                    return;
                }
                nextClicked = true;
                // Coins are checked before the card limit, and only when both checks pass does a
                // new round start; a failing check just shows a short toast with the limit or coin
                // message.
                if (activityInterface.lacksCoins()) {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
                } else if (activityInterface.isCardLimitExceeded()) {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.card_limit_exceeded, CARD_LIMIT), Toast.LENGTH_SHORT).show();
                } else {
                    startOver();
                }
            }
        });

        sellAllButton = mainView.findViewById(R.id.sell_all);
        sellDupsButton = mainView.findViewById(R.id.sell_dups);
        saveAllButton = mainView.findViewById(R.id.save_all);
        packPanel = mainView.findViewById(R.id.pack_panel);

        // startOver is handed to initOnGlobalLayout rather than called directly; the later steps
        // read mainFrame's measured height and width.
        initOnGlobalLayout(() -> startOver());
    }

    public void startOver() {
        String tapToOpen = "";
        // Each round gets a fresh copy of the pack layout, inflated without a parent and then
        // added to mainFrame below.
        View newLayout = inflater.inflate(R.layout.pack_open_layout, null);



        // Removes the previous round's layout, so mainFrame only ever holds one round layout at a
        // time.
        if (lastLayout != null) {
            mainFrame.removeView(lastLayout);
        }
        // Clears the previous round's card grid before the next pack is generated.
        if (cardGridFiller != null) {
            cardGridFiller.clear();
        }
        lastLayout = newLayout;
        mainFrame.addView(newLayout);

        // Rebinds every round view field to the new layout, so later animators no longer touch
        // views from the removed layout.
        initViews(newLayout);
        hideDecisionButtons();
        nextPackButton.setVisibility(View.GONE);
        gotoCardsButton.setVisibility(View.GONE);
        gotoMyPacksButton.setVisibility(View.GONE);


        // Price in thousands by integer division: 25000 becomes "(25k Coins)", while 999 gives 0
        // and adds no suffix; an own-items pack always gives 0.
        int price = getCasePrice() / 1000;
        tapToOpen = activity.getString(R.string.tap_to_open);
        if (price != 0) {
            tapToOpen += " (" + price + "k Coins)";
        }
        smallInfo.setText(tapToOpen);

        // initAfterInflate waits for the new layout to be laid out, because it reads packView's
        // and mainFrame's measured heights.
        initOnGlobalLayout(newLayout, () -> initAfterInflate());
    }


    public void initAfterInflate() {
        // Resets the back and next-pack gates at the start of each round.
        canBeBackPressed = true;
        nextClicked = false;

        // A negative top margin equal to the pack's height shifts it up by its full height; for
        // example, a 600 px pack gets a top margin of -600, and the card-down animator later drops
        // it by half the frame height.
        setTopMargin(-packView.getHeight(), packView);
        // Places the snow emitter above its laid-out spot by a tenth of the frame height: a 1600
        // px frame gives a top margin of -160.
        setTopMargin((int) (-mainFrame.getHeight() * 0.1f), emiter);
        // Arms the tap that generates the pack and starts the reveal.
        initExplodePanel();
    }

    private void startAnimation() {
        mainView.setBackgroundResource(R.drawable.stadium);

        // Frame size is cached here for this round; every offset and text size below, and
        // createCardDownAnimator, derive from it.
        mainHeight = mainFrame.getHeight();
        mainWidth = mainFrame.getWidth();
        // Shifts the screen overlays left by a share of the frame width: at 1080 px the flag,
        // position label and bottom flag move 75.6 px, and the club badge moves 43.2 px. Only
        // flagView is placed with setX; the other three use translationX.
        flagView.setX(-mainWidth * 0.07f);
        posView.setTranslationX(-mainWidth * 0.07f);
        flagBottomView.setTranslationX(-mainWidth * 0.07f);
        herbView.setTranslationX(-mainWidth * 0.04f);

        ObjectAnimator cardDownAnimator = createCardDownAnimator();

        // Door offsets: a 1080 x 1920 frame gives 16.2 px sideways and 9.6 px upward for each pack
        // half.
        float doorTransX = mainWidth * 0.015f;
        float doorTransY = mainHeight * 0.005f;
        AnimatorSet doorAnimator = createDoorAnimator(doorTransX, doorTransY);

        Bitmap packBitmap = walkoutCard.packBitmap;
        // Splits the pack image into left and right halves by integer division; an odd width such
        // as 301 gives two 150 px halves, covering columns 0–149 and 150–299.
        Bitmap halfCard1Bitmap = Bitmap.createBitmap(packBitmap, 0, 0, packBitmap.getWidth() / 2, packBitmap.getHeight());
        Bitmap halfCard2Bitmap = Bitmap.createBitmap(packBitmap, packBitmap.getWidth() / 2, 0, packBitmap.getWidth() / 2, packBitmap.getHeight());
        card1View.setImageBitmap(halfCard1Bitmap);
        card2View.setImageBitmap(halfCard2Bitmap);

        float card1TransX;

        // A walkout moves the halves by the door offset; otherwise the offset is width/24 by
        // integer division, for example 1080 → 45, which createPackMoveAnimator triples to 135 px
        // per side.
        if (walkoutCard.isWalkout()) {
            card1TransX = doorTransX;
        } else {
            card1TransX = mainWidth / 24;
        }
        AnimatorSet packMoveAnimator = createPackMoveAnimator(card1TransX);

        if (walkoutCard.isWalkout()) {
            // Screens move out by 13% of the width and 20% of the height: 140.4 px and 384 px on a
            // 1080 x 1920 frame.
            float screenTransX = mainWidth * 0.13f;
            float screenTransY = mainHeight * 0.2f;
            AnimatorSet screenMove = createScreenMove(screenTransX, screenTransY);

            // The mask is decoded without density scaling, so its pixels match the resource file;
            // showOnScreen then stretches it to screen1View's size anyway.
            Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask, new BitmapFactory.Options()
            {{inScaled=false;}});
            // Both the top and the bottom flag strips are sized to screen1View, so that view must
            // already be measured at this point.
            int maskWidth = screen1View.getWidth();
            int maskHeight = screen1View.getHeight();


            Bitmap clubFlagBitmap = walkoutCard.clubBitmap;
            Bitmap flagFlagBitmap = walkoutCard.bigFlagBitmap;

            // The flipped mask shapes the mirrored right-hand copy of each flag.
            Bitmap flippedMaskBitmap = BitmapHelper.flipBitmap(mask);
            // The top flag band leaves 15% of the height at the top and at the bottom: a 400 px
            // mask gives rows 60 to 340.
            int startY = (int) (maskHeight * 0.15f);
            int endY = maskHeight - startY;
            showOnScreen(maskWidth, maskHeight, mask, flagView, flagFlagBitmap, true, startY, endY);

            showOnScreen(maskWidth, maskHeight, flippedMaskBitmap, flagView2, flagFlagBitmap, false, startY, endY);
            // Club badges are drawn on the screens only when a badge image was loaded; without
            // one, the herb views keep an empty image.
            if (clubFlagBitmap != null) {
                showOnScreenClub(herbView, clubFlagBitmap, true);
                showOnScreenClub(herbView2, clubFlagBitmap, false);
            }

            // The bottom band runs from 70% of the height down to the bottom: a 400 px mask gives
            // rows 280 to 400.
            int startTopY = (int) (maskHeight * 0.7f);
            int startBottomY = maskHeight;
            showOnScreen(maskWidth, maskHeight, mask, flagBottomView, flagFlagBitmap, true, startTopY, startBottomY);
            showOnScreen(maskWidth, maskHeight, flippedMaskBitmap, flagBottomView2, flagFlagBitmap, false, startTopY, startBottomY);

            AnimatorSet fadeInAnimator = createFadeInAnimator(flagView, flagView2);
            // When the big flags have faded in, the small nation flag fades in on the card, and
            // the side dust emitters start.
            addOnEndListener(fadeInAnimator, new OnEndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cardNationView.setAlpha(0f);
                    cardNationView.setBackground(walkoutCard.smallFlagDrawable);
                    AnimatiorHelper.createFadeInAnimator(cardNationView, SHORT_FADE_IN_DURATION).start();

                    startDust(
                            mainFrame.findViewById(R.id.emiter_bottom1),
                            mainFrame.findViewById(R.id.emiter_bottom2)
                    );
                }
            });

            AnimatorSet fadeOutAnimator = createFadeOutAnimator(flagView, flagView2);


            // The position labels fade in tilted by ±20° around Y and by ±6° in the plane; the
            // second label gets the mirrored angles.
            AnimatorSet animator = createFadeInAnimator(posView, posView2, 20, 6);
            posView.setText(walkoutCard.position);
            // The text size is 1/18 of the frame height by integer division: 1920 gives 106 px.
            posView.setTextSize(COMPLEX_UNIT_PX, mainHeight / 18);
            posView2.setText(walkoutCard.position);
            posView2.setTextSize(COMPLEX_UNIT_PX, mainHeight / 18);
            posView2.setTextSize(COMPLEX_UNIT_PX, mainHeight / 18);

            // After the big position labels appear, the card's own position text fades in.
            addOnEndListener(animator, new OnEndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cardPositionView.setAlpha(0f);
                    cardPositionView.setText(walkoutCard.position);

                    AnimatiorHelper.createFadeInAnimator(cardPositionView, SHORT_FADE_IN_DURATION).start();
                }
            });

            AnimatorSet fadeOutPosAnimator = createFadeOutAnimator(posView, posView2);

            Animator shakeAnimator = AnimatiorHelper.createShakeAnimator(mainFrame, mainHeight);

            // A null clubDrawable means no badge image was loaded, so only the card's club text
            // fades in. Otherwise the on-screen badges fade in and out, and the card's club icon
            // fades in at the point where the badges finish fading in.
            Animator cardDetailAnimator;
            if (walkoutCard.clubDrawable == null) {
                cardDetailAnimator = AnimatiorHelper.createFadeInAnimator(cardClubTextView, SHORT_FADE_IN_DURATION);
            } else {
                AnimatorSet clubAnimator = new AnimatorSet();

                AnimatorSet fadeInClubFlag = createFadeInAnimator(herbView, herbView2);

                AnimatorSet fadeOutClubFlag = createFadeOutAnimator(herbView, herbView2);

                addOnEndListener(fadeInClubFlag, new OnEndAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        Animator clubIconAnimator = AnimatiorHelper.createFadeInAnimator(cardClubView, SHORT_FADE_IN_DURATION);
                        clubIconAnimator.start();


                    }
                });
                clubAnimator.playSequentially(fadeInClubFlag, fadeOutClubFlag);
                cardDetailAnimator = clubAnimator;
            }

            Animator detailAnimator = createDetailAnimator();

            AnimatorSet dropCardAnimator = new AnimatorSet();
            // The walkout steps play one after another: drop, door, split, screens, shake, flag in
            // and out, position in and out, club, then the card details.
            dropCardAnimator.playSequentially(
                    cardDownAnimator, doorAnimator, packMoveAnimator, screenMove, shakeAnimator, fadeInAnimator, fadeOutAnimator,
                    animator, fadeOutPosAnimator,
                    cardDetailAnimator, detailAnimator
            );
            // Cards rated 90 or higher also get the halo progress animation, played alongside the
            // main sequence after a 3000 ms delay; the combined set ends when both are done.
            if (walkoutCard.overall >= 90) {
                Animator aureolaAnim = null;

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // The screen width in pixels is used as the camera-distance factor: 1080 gives
                // 32400, which keeps the strongly tilted halo from distorting.
                float dpi = metrics.widthPixels;
                aureola.setCameraDistance(30f * dpi);
                // Pivoting on the bottom centre and rotating 80° around X tips the ring back so
                // that it lies almost flat.
                aureola.setPivotX(aureola.getMeasuredWidth() / 2);
                aureola.setPivotY(aureola.getMeasuredHeight());
                aureola.setRotationX(80);
                aureolaAnim = aureola.getProgressWithAnimation(360f);
                aureolaAnim.setStartDelay(3000);

                animatorSetMain = new AnimatorSet();
                animatorSetMain.playTogether(dropCardAnimator, aureolaAnim);
            } else {
                animatorSetMain = dropCardAnimator;
            }
            animatorSetMain.start();


            // The end listener is attached after start(), which still works because the end comes
            // later. isAdded keeps the end steps from touching views after the fragment has been
            // detached.
            addOnEndListener(animatorSetMain, new OnEndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isAdded()) {
                        // Confetti and fireworks run only in the walkout branch; both branches
                        // then wait for a tap through prepareToShowPack.
                        prepareToShowPack();
                        showKonfetti();
                        startFireworks(mainFrame.findViewById(R.id.fireworks1));
                        startFireworks(mainFrame.findViewById(R.id.fireworks2));
                    }
                }
            });
            // Snow starts at once and runs alongside the animation in both branches.
            emitSnow();

        } else {
            Animator detailAnimator = createDetailAnimator();

            // In the short reveal, nation, position and club each start hidden and fade in one
            // after another, after the split and before the details.
            cardNationView.setAlpha(0);
            cardNationView.setBackground(walkoutCard.smallFlagDrawable);
            Animator nationV2 = AnimatiorHelper.createFadeInAnimator(cardNationView, SHORT_FADE_IN_DURATION);


            cardPositionView.setAlpha(0);
            cardPositionView.setText(walkoutCard.position);
            Animator posV2 = AnimatiorHelper.createFadeInAnimator(cardPositionView, SHORT_FADE_IN_DURATION);

            cardClubTextView.setAlpha(0);
            cardClubTextView.setText(walkoutCard.clubCode);
            Animator clubV2 = AnimatiorHelper.createFadeInAnimator(cardClubTextView, SHORT_FADE_IN_DURATION);

            animatorSetMain = new AnimatorSet();
            // The short reveal plays in this order: drop, door, split, nation, position, club,
            // then the details.
            animatorSetMain.playSequentially(
                    cardDownAnimator,
                    doorAnimator,
                    packMoveAnimator,
                    nationV2,
                    posV2,
                    clubV2,
                    detailAnimator
            );
            animatorSetMain.start();
            addOnEndListener(animatorSetMain, new OnEndAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isAdded()) {
                        prepareToShowPack();
                    }
                }
            });
            emitSnow();
        }
    }

    private void prepareToShowPack() {
        // Clears the skip and show guards and the hint text, then arms a tap that stops the dust
        // and builds the pack grid.
        canSkip = false;
        canBeBackPressed = true;
        showPackClicked = false;
        smallInfo.setText("");
        mainFrame.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                Log.i("smok", "prepare to show pack click");

                cancelDust();
                showPack();
            }
        });
    }

    @NonNull
    private Animator createDetailAnimator() {
        // Exactly one club element is used: with a badge image the icon view is prepared hidden
        // and the text view is removed; otherwise the text view is prepared and the icon view is
        // removed.
        if (walkoutCard.clubDrawable != null) {
            cardClubView.setAlpha(0f);
            cardClubView.setBackground(walkoutCard.clubDrawable);
            cardClubTextView.setVisibility(View.GONE);
        } else {
            cardClubView.setVisibility(View.GONE);
            cardClubTextView.setAlpha(0f);
            cardClubTextView.setText(walkoutCard.clubCode);
        }


        // The face, attributes, ranks, name and rating all start at alpha 0, so the sequence below
        // can fade them in.
        cardFaceView.setAlpha(0);
        cardFaceView.setBackground(walkoutCard.photoDrawable);

        attContainerView.setAlpha(0);

        rankView.setAlpha(0f);
        rankView2.setAlpha(0f);
        rankView.setText(String.valueOf(walkoutCard.overall));
        rankView2.setText(String.valueOf(walkoutCard.overall));

        cardRatingView.setAlpha(0f);
        cardRatingView.setText(String.valueOf(walkoutCard.overall));
        cardNameView.setAlpha(0f);
        cardNameView.setText(walkoutCard.name);

        cardPacView.setText(String.valueOf(walkoutCard.pac));
        // Goalkeepers reuse the same six attribute fields and show alternative labels in their
        // place.
        cardPacTextView.setText(walkoutCard.isGoalkeeper() ? "DIV" : "PAC");
        cardDriView.setText(String.valueOf(walkoutCard.dri));
        cardDriTextView.setText(walkoutCard.isGoalkeeper() ? "REF" : "DRI");
        cardDefView.setText(String.valueOf(walkoutCard.def));
        cardDefTextView.setText(walkoutCard.isGoalkeeper() ? "HAN" : "DEF");
        cardShoView.setText(String.valueOf(walkoutCard.sho));
        cardShoTextView.setText(walkoutCard.isGoalkeeper() ? "SPE" : "SHO");
        cardPasView.setText(String.valueOf(walkoutCard.pas));
        cardPasTextView.setText(walkoutCard.isGoalkeeper() ? "KIC" : "PAS");
        cardPhyView.setText(String.valueOf(walkoutCard.phy));
        cardPhyTextView.setText(walkoutCard.isGoalkeeper() ? "POS" : "PHY");

        Animator fadeInFace = AnimatiorHelper.createFadeInAnimator(cardFaceView, FADE_IN_OUT_DURATION);

        AnimatorSet rankAndBadges = new AnimatorSet();

        // Ranks fade in with mirrored tilts together with both club badges and both bottom flags;
        // setDuration of 500 ms then applies to every child.
        rankAndBadges.playTogether(
                createFadeInAnimator(rankView, MEDIUM_FADE_IN_DURATION, 20, 12),
                createFadeInAnimator(rankView2, MEDIUM_FADE_IN_DURATION, -20, -12),
                AnimatiorHelper.createFadeInAnimator(herbView, MEDIUM_FADE_IN_DURATION),
                AnimatiorHelper.createFadeInAnimator(herbView2, MEDIUM_FADE_IN_DURATION),
                AnimatiorHelper.createFadeInAnimator(flagBottomView, MEDIUM_FADE_IN_DURATION),
                AnimatiorHelper.createFadeInAnimator(flagBottomView2, MEDIUM_FADE_IN_DURATION)
        );
        rankAndBadges.setDuration(MEDIUM_FADE_IN_DURATION);

        AnimatorSet nameAndRating = new AnimatorSet();
        nameAndRating.playTogether(
                AnimatiorHelper.createFadeInAnimator(cardNameView, MEDIUM_FADE_IN_DURATION),
                AnimatiorHelper.createFadeInAnimator(cardRatingView, MEDIUM_FADE_IN_DURATION)
        );
        nameAndRating.setDuration(MEDIUM_FADE_IN_DURATION);

        Animator attContainerViewFade = AnimatiorHelper.createFadeInAnimator(attContainerView, MEDIUM_FADE_IN_DURATION);

        AnimatorSet detailAnimator = new AnimatorSet();
        // Walkouts add the rank and badge stage between the face and the name; other cards go
        // straight from the face to the name and rating, then the attributes.
        if (walkoutCard.isWalkout()) {
            detailAnimator.playSequentially(fadeInFace, rankAndBadges, nameAndRating, attContainerViewFade);
        } else {
            detailAnimator.playSequentially(fadeInFace, nameAndRating, attContainerViewFade);
        }

        return detailAnimator;
    }

    @NonNull
    private AnimatorSet createFadeInAnimator(View view1, View view2, int rotation, int rotationZ) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                createFadeInAnimator(view1, FADE_IN_OUT_DURATION, rotation, rotationZ),
                createFadeInAnimator(view2, FADE_IN_OUT_DURATION, -rotation, -rotationZ)
        );
        return animatorSet;
    }

    private Animator createFadeInAnimator(View view, int duration, int rotation, int rotationZ) {
        // Start and end values are equal, so the view is held at a fixed tilt while only its alpha
        // changes; for example, (20, 12) keeps rotationY at 20° and rotation at 12° through the
        // whole fade.
        PropertyValuesHolder rot2Title = PropertyValuesHolder.ofFloat("rotation", rotationZ, rotationZ);

        PropertyValuesHolder pvhTitle2 = PropertyValuesHolder.ofFloat("rotationY", rotation, rotation);
        PropertyValuesHolder ph2Title = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(view, rot2Title, pvhTitle2, ph2Title).
                setDuration(duration);
        return animator;

    }

    @NonNull
    private AnimatorSet createFadeOutAnimator(View view, View view1) {
        // Fades both views from fully visible to invisible over FADE_IN_OUT_DURATION at the same
        // time.
        ObjectAnimator fadeOutTitle = ObjectAnimator.ofFloat(view, View.ALPHA, 1, 0);
        fadeOutTitle.setDuration(FADE_IN_OUT_DURATION);

        ObjectAnimator fadeOutTitle2 = ObjectAnimator.ofFloat(view1, View.ALPHA, 1, 0);
        fadeOutTitle2.setDuration(FADE_IN_OUT_DURATION);

        AnimatorSet fadeOut = new AnimatorSet();
        fadeOut.playTogether(fadeOutTitle, fadeOutTitle2);
        return fadeOut;
    }

    @NonNull
    private AnimatorSet createFadeInAnimator(View view, View view1) {
        // Plain paired fade-in, with no tilt, over FADE_IN_OUT_DURATION.
        ObjectAnimator fadeInTitle = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1);
        fadeInTitle.setDuration(FADE_IN_OUT_DURATION);

        ObjectAnimator fadeInTitle2 = ObjectAnimator.ofFloat(view1, View.ALPHA, 0, 1);
        fadeInTitle2.setDuration(FADE_IN_OUT_DURATION);

        AnimatorSet fadeIn = new AnimatorSet();
        fadeIn.playTogether(fadeInTitle, fadeInTitle2);
        return fadeIn;
    }

    /**
     * Round views: initViews rebinds these from each new round layout, and the card detail views
     * below are looked up inside cardLayout.
     */
    private RelativeLayout screen1View;
    private RelativeLayout screen2View;
    private ImageView card1View;
    private ImageView card2View;
    private View attContainerView;

    private ImageView packView;
    private View cardLayout;
    private View cardFaceView;

    private TextView smallInfo;
    private CircleProgressBar aureola;
    private View emiter;

    private TextView rankView;
    private TextView rankView2;
    private TextView posView;
    private TextView posView2;


    private ImageView flagView;
    private ImageView flagView2;
    private ImageView flagBottomView;
    private ImageView flagBottomView2;
    private ImageView herbView;
    private ImageView herbView2;

    private TextView cardPacView;
    private TextView cardShoView;
    private TextView cardDriView;
    private TextView cardDefView;
    private TextView cardPhyView;
    private TextView cardPasView;
    private TextView cardPacTextView;
    private TextView cardShoTextView;
    private TextView cardDriTextView;
    private TextView cardDefTextView;
    private TextView cardPhyTextView;
    private TextView cardPasTextView;
    private TextView cardRatingView;
    private TextView cardNameView;
    private View cardClubView;
    private TextView cardClubTextView;
    private View cardNationView;
    private TextView cardPositionView;

    private KonfettiView viewKonfetti;
    /**
     * Frame size cached by startAnimation for the offsets of the current round.
     */
    private int mainHeight;
    private int mainWidth;

    /**
     * The parameter is the round layout and shadows the fragment's mainView field, so every lookup
     * here searches the freshly inflated layout.
     */
    private void initViews(View mainView) {
        smallInfo = mainView.findViewById(R.id.small_info);
        aureola = mainView.findViewById(R.id.custom_progressBar);
        card1View = mainView.findViewById(R.id.card1);
        card2View = mainView.findViewById(R.id.card2);
        screen1View = mainView.findViewById(R.id.screen1);
        screen2View = mainView.findViewById(R.id.screen2);
        packView = mainView.findViewById(R.id.card);
        cardLayout = mainView.findViewById(R.id.card_layout);
        emiter = mainView.findViewById(R.id.emiter);
        rankView = mainView.findViewById(R.id.rank_view);
        rankView2 = mainView.findViewById(R.id.rank_view2);
        posView = mainView.findViewById(R.id.pos_view);
        posView2 = mainView.findViewById(R.id.pos_view2);
        flagView = mainView.findViewById(R.id.flag);
        flagView2 = mainView.findViewById(R.id.flag2);
        flagBottomView = mainView.findViewById(R.id.flag_bottom);
        flagBottomView2 = mainView.findViewById(R.id.flag_bottom2);
        herbView = mainView.findViewById(R.id.herb);
        herbView2 = mainView.findViewById(R.id.herb2);

        // Views that rotate around Y or X get a larger camera distance to reduce perspective
        // stretching.
        setCameraDistanceForView(card1View);
        setCameraDistanceForView(card2View);
        setCameraDistanceForView(screen1View);
        setCameraDistanceForView(screen2View);

        setCameraDistanceForView(posView);
        setCameraDistanceForView(posView2);

        setCameraDistanceForView(rankView);
        setCameraDistanceForView(rankView2);

        // Card detail views are looked up inside cardLayout, not the whole round layout.
        cardClubTextView = cardLayout.findViewById(R.id.club_text);
        cardNationView = cardLayout.findViewById(R.id.nation);
        cardPositionView = cardLayout.findViewById(R.id.position);
        cardClubView = cardLayout.findViewById(R.id.club);

        cardFaceView = cardLayout.findViewById(R.id.face);
        cardRatingView = cardLayout.findViewById(R.id.rating);
        cardNameView = cardLayout.findViewById(R.id.name);
        attContainerView = cardLayout.findViewById(R.id.att_container);
        cardPacView = cardLayout.findViewById(R.id.att_pac);
        cardShoView = cardLayout.findViewById(R.id.att_sho);
        cardDriView = cardLayout.findViewById(R.id.att_dri);
        cardDefView = cardLayout.findViewById(R.id.att_def);
        cardPhyView = cardLayout.findViewById(R.id.att_phy);
        cardPasView = cardLayout.findViewById(R.id.att_pas);

        cardPacTextView = cardLayout.findViewById(R.id.att_pac_txt);
        cardShoTextView = cardLayout.findViewById(R.id.att_sho_txt);
        cardDriTextView = cardLayout.findViewById(R.id.att_dri_txt);
        cardDefTextView = cardLayout.findViewById(R.id.att_def_txt);
        cardPhyTextView = cardLayout.findViewById(R.id.att_phy_txt);
        cardPasTextView = cardLayout.findViewById(R.id.att_pas_txt);

        viewKonfetti = mainView.findViewById(R.id.viewKonfetti);

        // Fixes the start state for the animators: overlays at alpha 0 because they are revealed
        // by alpha fades, the card hidden until the pack has dropped, and the halves gone until
        // createCardDownAnimator shows them.
        flagView.setAlpha(0f);
        flagView2.setAlpha(0f);
        flagBottomView.setAlpha(0f);
        flagBottomView2.setAlpha(0f);
        herbView.setAlpha(0f);
        herbView2.setAlpha(0f);
        screen1View.setAlpha(0f);
        screen2View.setAlpha(0f);
        cardLayout.setVisibility(View.INVISIBLE);

        card1View.setVisibility(View.GONE);
        card2View.setVisibility(View.GONE);
        posView.setAlpha(0f);
        posView2.setAlpha(0f);


    }

    private void setCameraDistanceForView(View view) {
        // The distance scales with screen density: a density of 2.75 gives 22000.
        int distance = 8000;
        float scale = activity.getResources().getDisplayMetrics().density * distance;
        view.setCameraDistance(scale);
    }

    @NonNull
    private AnimatorSet createScreenMove(float transX, float transY) {
        PropertyValuesHolder pvhTransX1 = PropertyValuesHolder.ofFloat("translationX", -transX);
        PropertyValuesHolder pvhRotY1 = PropertyValuesHolder.ofFloat("rotationY", -90, -180);
        PropertyValuesHolder pvhTranY1 = PropertyValuesHolder.ofFloat("translationY", transY);
        // Alpha is held at 1 so the screens, left at alpha 0 by initViews, become visible as the
        // move starts.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, 1);

        // Linear for the first 20%, then 0.2 + (x − 0.2)·x³; it is continuous at 0.2 and reaches 1
        // at x = 1, while x = 0.5 gives 0.2375, so the screens jump out, hang, then rush to the
        // end.
        Interpolator interpolator = new Interpolator() {
            @Override
            public float getInterpolation(float x) {
                if (x < 0.2f) {
                    return x;
                }
                return 0.2f + (x - 0.2f) * x * x * x;
            }
        };

        // screen1 swings from −90° to −180° and moves left and down; screen2 below mirrors this
        // with positive angles and moves right, sharing the same vertical move.
        ObjectAnimator fade1Anim = ObjectAnimator.ofPropertyValuesHolder(screen1View, pvhTransX1, pvhRotY1, pvhTranY1, alpha);
        fade1Anim.setInterpolator(interpolator);

        PropertyValuesHolder pvhTransX2 = PropertyValuesHolder.ofFloat("translationX", transX);
        PropertyValuesHolder pvhRotY2 = PropertyValuesHolder.ofFloat("rotationY", 90, 180);
        ObjectAnimator fade2Anim = ObjectAnimator.ofPropertyValuesHolder(screen2View, pvhTransX2, pvhRotY2, pvhTranY1, alpha);
        fade2Anim.setInterpolator(interpolator);

        AnimatorSet moveAnimator = new AnimatorSet();
        moveAnimator.playTogether(
                fade1Anim,
                fade2Anim);
        // The set duration of 500 ms applies to both screen animators.
        moveAnimator.setDuration(500);
        return moveAnimator;
    }

    @NonNull
    private AnimatorSet createPackMoveAnimator(float translation) {
        // The halves slide apart by three times the given offset and turn edge-on at ±90° around
        // Y.
        PropertyValuesHolder pvhTransX1 = PropertyValuesHolder.ofFloat("translationX", -translation * 3);
        PropertyValuesHolder pvhRotY1 = PropertyValuesHolder.ofFloat("rotationY", -90);
        ObjectAnimator fade1Anim = ObjectAnimator.ofPropertyValuesHolder(card1View, pvhTransX1, pvhRotY1);

        PropertyValuesHolder pvhTransX2 = PropertyValuesHolder.ofFloat("translationX", translation * 3);
        PropertyValuesHolder pvhRotY2 = PropertyValuesHolder.ofFloat("rotationY", 90);
        ObjectAnimator fade2Anim = ObjectAnimator.ofPropertyValuesHolder(card2View, pvhTransX2, pvhRotY2);

        AnimatorSet moveAnimator = new AnimatorSet();
        moveAnimator.playTogether(fade1Anim, fade2Anim);
        moveAnimator.setDuration(500);

        // Once the halves are edge-on, their backgrounds are switched to the two screen images.
        addOnEndListener(moveAnimator, new OnEndAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                card1View.setBackground(walkoutCard.screen1Drawable);
                card2View.setBackground(walkoutCard.screen2Drawable);
            }
        });


        return moveAnimator;
    }

    @NonNull
    private AnimatorSet createDoorAnimator(float doorTransX, float doorTransY) {
        // The door step nudges the halves apart and up while enlarging them, over 200 ms with a
        // strong acceleration.
        PropertyValuesHolder pvhTransX1 = PropertyValuesHolder.ofFloat("translationX", -doorTransX);
        PropertyValuesHolder pvhTranY1 = PropertyValuesHolder.ofFloat("translationY", -doorTransY);
        // Both scales go to 1.05.
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.05f);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.05f);
        ObjectAnimator doorAnim1 = ObjectAnimator.ofPropertyValuesHolder(card1View, pvhTransX1, pvhTranY1, pvhScaleY, pvhScaleX);

        PropertyValuesHolder pvhTransX2 = PropertyValuesHolder.ofFloat("translationX", doorTransX);
        ObjectAnimator doorAnim2 = ObjectAnimator.ofPropertyValuesHolder(card2View, pvhTransX2, pvhTranY1, pvhScaleX, pvhScaleY);

        AnimatorSet doorAnimator = new AnimatorSet();
        doorAnimator.playTogether(doorAnim1, doorAnim2);
        doorAnimator.setDuration(200);
        doorAnimator.setInterpolator(new AccelerateInterpolator(2f));
        return doorAnimator;
    }

    @NonNull
    private ObjectAnimator createCardDownAnimator() {
        // The pack drops by half the frame height, for example 960 px on a 1920 px frame, after a
        // 300 ms delay, over 1000 ms.
        float packCardDown = 0.5f * mainHeight;
        ObjectAnimator cardDownAnimator = ObjectAnimator.ofFloat(packView, "translationY", packCardDown);
        cardDownAnimator.setInterpolator(new AccelerateInterpolator(2f));
        cardDownAnimator.setStartDelay(300);
        cardDownAnimator.setDuration(1000);

        // After the drop, the whole pack is swapped for its two halves, and the card layout behind
        // it is shown.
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

    private void turnOnSkip() {
        // Shows the skip hint and arms a tap that calls skip while canSkip is still set.
        smallInfo.setText(R.string.tap_to_skip);

        canSkip = true;
        mainFrame.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                Log.i("smok", "can click clicked");
                if (canSkip) {
                    skip();
                }
            }
        });
    }

    private void skip() {
        // Listeners are removed before cancel, because AnimatorSet.cancel also reports an end,
        // which would otherwise run prepareToShowPack and the confetti. The guards are reset so
        // that the direct showPack call passes its check.
        if (animatorSetMain.isStarted()) {
            cancelDust();
            endWalkoutAnimation();
            animatorSetMain.removeAllListeners();
            animatorSetMain.cancel();
            canBeBackPressed = true;
            showPackClicked = false;
            showPack();
        }
    }

    private void emitSnow() {
        // Snow lives under frame_anim_background with at most 300 particles and 3000 ms lives; it
        // is emitted from the top emitter at 80 per second for 3000 ms, growing in size and fading
        // out between 2000 and 6000 ms.
        ParticleSystem ps = new ParticleSystem(activity, 300, R.drawable.star_test3, 3000, R.id.frame_anim_background);
        ps.addModifier(new ScaleModifier(0.5f, 1f, 0, 1000));
        ps.setSpeedModuleAndAngleRange(0.06f, 0.12f, 30, 150);
        ps.setRotationSpeedRange(90, 180);
        ps.setAcceleration(0.00013f, 90);
        ps.addModifier(new AlphaModifier(255, 0, 2000, 6000));
        ps.emit(emiter, 80, 3000);
    }

    private void showKonfetti() {
        viewKonfetti.build()
                .addColors((walkoutCard.cardType == CardType.SCREAM) ? 0xC5540F : 0xFFD700)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT)
                .addSizes(new Size(12, 4f))
                .setPosition(-50f, viewKonfetti.getWidth() + 50f, -50f, -50f)
                .stream(150, 3500L);
    }

    private void showOnScreenClub(ImageView imageView, Bitmap bitmap, boolean isLeftToRight) {
        // Draws a club badge onto a padded canvas and gives it a slight perspective tilt; the
        // mirrored copy tilts the other way. It uses no mask.
        int bitmapSrcWidth = bitmap.getWidth();
        int bitmapSrcHeight = bitmap.getHeight();


        // the badge is padded by 30% of its width on both axes
        int additionalBitmpaWidth = (int) (bitmapSrcWidth * 0.3f);
        Bitmap extendedBitmap = Bitmap.createBitmap(bitmapSrcWidth + additionalBitmpaWidth, bitmapSrcHeight + additionalBitmpaWidth, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(extendedBitmap);
        // With a 100 x 100 badge the canvas is 130 x 130, and the badge is drawn into the rect
        // (15, 15, 100, 100), which scales it to 85 x 85.
        int startX = (int) (bitmapSrcWidth * 0.15f);
        canvas.drawBitmap(bitmap, null, new Rect(startX, startX, bitmapSrcWidth, bitmapSrcHeight), null);

        bitmapSrcWidth = extendedBitmap.getWidth();
        bitmapSrcHeight = extendedBitmap.getHeight();

        // A smaller tilt than the flags: 7° around Y and −2° in the plane.
        Camera camera = new Camera();

        {
            Bitmap temps1;

            Matrix matrix = new Matrix();
            camera.save();
            camera.rotateY(7);
            camera.rotateZ(-2);
            camera.getMatrix(matrix);

            Canvas canavs = new Canvas();
            canavs.drawBitmap(bitmap, matrix, null);
            camera.restore();

            Log.i("smok", "srcWidth" + bitmapSrcWidth);
            Log.i("smok", "srcHeight" + bitmapSrcHeight);


            // For the mirrored copy the image is flipped, transformed with the same matrix, then
            // flipped back, so the tilt comes out mirrored.
            if (isLeftToRight) {
                temps1 = Bitmap.createBitmap(extendedBitmap, 0, 0, bitmapSrcWidth, bitmapSrcHeight, matrix, true);
            } else {
                Bitmap flippedBitmap = BitmapHelper.flipBitmap(extendedBitmap);
                Bitmap tempFlipped = Bitmap.createBitmap(flippedBitmap, 0, 0, bitmapSrcWidth, bitmapSrcHeight, matrix, true);
                temps1 = BitmapHelper.flipBitmap(tempFlipped);
            }
            imageView.setImageBitmap(temps1);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        }
    }

    /**
     * Renders a flag in perspective into one horizontal band of a mask-sized bitmap, then keeps
     * only the pixels under the mask's opaque area, so the flag takes the shape of the screen.
     */
    private void showOnScreen(int maskWidth, int maskHeight, Bitmap mask, ImageView imageView, Bitmap bitmap, boolean isLeftToRight, int startY, int endY) {
        int bitmapSrcWidth = bitmap.getWidth();
        int bitmapSrcHeight = bitmap.getHeight();


        Camera camera = new Camera();

        {

            Bitmap temps1;

            Matrix matrix = new Matrix();
            camera.save();
            // The flags get a stronger tilt than the badges: 30° around Y and −5° in the plane.
            camera.rotateY(30);
            camera.rotateZ(-5);
            camera.getMatrix(matrix);


            // Before the camera transform the flag is offset by half its width and by −0.55 of its
            // height, which moves the result within the transformed bounds.
            matrix.preTranslate(bitmapSrcWidth / 2, bitmapSrcHeight / 2 * -1.1f);
            Canvas canavs = new Canvas();
            canavs.drawBitmap(bitmap, matrix, null);
            camera.restore();

            Log.i("smok", "srcWidth" + bitmapSrcWidth);
            Log.i("smok", "srcHeight" + bitmapSrcHeight);
            Log.i("smok", "targetHeight" + maskHeight);
            Log.i("smok", "targetWidth" + maskWidth);


            if (isLeftToRight) {
                // With a matrix, createBitmap returns the transformed, filtered image sized to its
                // new bounds.
                temps1 = Bitmap.createBitmap(bitmap, 0, 0, bitmapSrcWidth, bitmapSrcHeight, matrix, true);
            } else {
                Bitmap flippedBitmap = BitmapHelper.flipBitmap(bitmap);
                Bitmap tempFlipped = Bitmap.createBitmap(flippedBitmap, 0, 0, bitmapSrcWidth, bitmapSrcHeight, matrix, true);
                temps1 = BitmapHelper.flipBitmap(tempFlipped);
            }

            Bitmap tempsMask = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(tempsMask);
            Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // The transformed flag is stretched into the band between startY and endY across the
            // full width.
            tempCanvas.drawBitmap(temps1, null, new Rect(0, startY, maskWidth, endY), null);
            // DST_IN keeps the flag pixels only where the mask is opaque, scaling them by the
            // mask's alpha, and clears everything else.
            tempCanvas.drawBitmap(mask, null, new Rect(0, 0, maskWidth, maskHeight), tempPaint);
            tempPaint.setXfermode(null);

            imageView.setImageBitmap(tempsMask);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);


        }
    }

    /**
     * Wraps a callback as an end-only listener and passes it the animator it was attached to.
     */
    private void addOnEndListener(Animator animator, final OnEndAnimationListener onEndAnimationListener) {
        animator.addListener(new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onEndAnimationListener.onAnimationEnd(animator);
            }
        });
    }

    private int getCasePrice() {
        // An own-items pack costs nothing, which also suppresses the price suffix on the tap hint.
        if (myPack) {
            return 0;
        } else {
            return aCase.getPrice();
        }
    }


    private void showPack() {
        // Only the first call per round builds the grid.
        if (showPackClicked) {
            return;
        }

        showPackClicked = true;
        canBeBackPressed = true;
        ActivityUtils.unbindDrawables(mainFrame);
        // Achievements are checked against the generated pack before the grid is built.
        activityInterface.checkPackAchievements(packInfo);

        String toastText;
        // The toast shows either the new-best message or the plain message, each with the pack's
        // formatted score from calcPackScore.
        if (packInfo.isBest) {
            toastText = activity.getString(R.string.new_best,
                    ActivityUtils.formatCurrency(activityInterface.calcPackScore(packInfo.cards)));
        } else {
            toastText = activity.getString(R.string.not_bad) + " " +
                    ActivityUtils.formatCurrency(activityInterface.calcPackScore(packInfo.cards));
        }
        Toast toast = Toast.makeText(activity.getApplicationContext(), toastText, Toast.LENGTH_SHORT);
        // Centred near the top, offset by 1/15 of the view height: 1500 px gives 100 px.
        toast.setGravity(Gravity.CENTER | Gravity.TOP, 0, mainView.getHeight() / 15);
        toast.show();

        cardGridFiller = new CardGridFiller(activityInterface.getCardService(), packPanel, activity);
        // Each grid cell passes its index to showCard, so grid positions must match positions in
        // packInfo.cards.
        cardGridFiller.fillCardsGrid(packInfo.cards, index -> showCard(index));

        sellAllButton.setVisibility(View.VISIBLE);
        addSellOnClickListener(sellAllButton, cardGridFiller, false);

        // Sell-duplicates is offered only when the pack holds duplicates; sell-all and save-all
        // are always shown.
        if (packInfo.hasDups()) {
            sellDupsButton.setVisibility(View.VISIBLE);
            addSellOnClickListener(sellDupsButton, cardGridFiller, true);
        }

        saveAllButton.setVisibility(View.VISIBLE);
        // Save-all sells nothing; it only swaps the decision buttons for the navigation buttons.
        saveAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDecisionButtons();
                showNavigateButtons();
            }
        });
    }


    private void showCard(int index) {
        // Chooses the dialog by the item kind; player picks open the draft view instead of a
        // dialog.
        CardInfo cardInfo = packInfo.cards.get(index);


        if (cardInfo.isCard()) {
            CircleCardLayoutPresenter circleCardLayoutPresenter = new CircleCardLayoutPresenter(
                    (MainActivity) activity, cardInfo.inventoryCard,
                    () -> refreshCardAtIndex(index), () -> cardGridFiller.removeCard(index));

            circleCardLayoutPresenter.setQuickSellEnable(true);
            circleCardLayoutPresenter.setFavoriteEnabled(true);
            // The player's name is hidden for guessing when the card service has no true name for
            // the player.
            circleCardLayoutPresenter.setNameToGuess(!activityInterface.getCardService().hasTrueName(cardInfo.card.playerId));
            MyCircleDialogFragment.showDialog(circleCardLayoutPresenter, this);

        } else if (cardInfo.isClub()) {
            CircleClubCardLayoutPresenter circleClubCardLayoutPresenter = new CircleClubCardLayoutPresenter(
                    (MainActivity) activity, cardInfo.inventoryItem,
                    () -> refreshCardAtIndex(index), () -> cardGridFiller.removeCard(index));

            circleClubCardLayoutPresenter.setQuickSellEnable(true);
            MyCircleDialogFragment.showDialog(circleClubCardLayoutPresenter, this);
        } else if (cardInfo.isPosCard()) {
            MyCircleDialogFragment.showDialog(new CirclePosCardLayoutPresenter(
                    (MainActivity) activity, cardInfo.inventoryItem,
                    () -> refreshCardAtIndex(index), () -> cardGridFiller.removeCard(index)),
                    this);
        } else if (cardInfo.isPlayerPick()) {
            showPlayerPack(index);
        }
    }

    private void refreshCardAtIndex(int index) {
        CardInfo cardInfo = packInfo.cards.get(index);
        // Rebuilds one grid cell from the current pack entry, for example after a player pick has
        // replaced it.
        cardGridFiller.initCardAtIndex(cardInfo, index, clickedIndex -> showCard(clickedIndex));
    }

    private void addSellOnClickListener(Button button, CardGridFiller cardGridFiller, boolean onlyDups) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int coins;
                // index follows the list position even for skipped entries, so removeCard always
                // addresses the matching grid cell.
                int index = 0;
                coins = 0;
                for (CardInfo cardInfo : packInfo.cards) {
                    // When selling duplicates, new cards are kept; favourites are kept in both
                    // modes.
                    if (onlyDups && cardInfo.isNew) {

                    } else {
                        if (!cardInfo.isFavoirte()) {
                            // Coins are counted and the item is removed from the inventory only
                            // when the grid actually removed the cell. For example, [new 500,
                            // duplicate 300, favourite duplicate 200] with onlyDups sells just the
                            // 300.
                            if (cardGridFiller.removeCard(index)) {
                                coins += cardInfo.getPrice(activityInterface.getCardService().getPriceDao());
                                activityInterface.removePackItem(cardInfo);
                            }
                        }
                    }
                    index++;
                }
                // Coins are added once for the whole batch, then the navigation buttons replace
                // the decision buttons.
                activityInterface.addCoins(coins);
                hideDecisionButtons();
                showNavigateButtons();
            }
        });
    }

    private void initExplodePanel() {
        explodeClicked = false;
        Log.i("smok", "Touch down init!!");
        mainFrame.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                Log.i("smok", "Touch down!!!");
                // The guard plus explodeClicked make one pack per round, even on rapid taps.
                if (explodeClicked) {
                    return;
                }
                // Back is blocked from here until the reveal ends or is skipped.
                canBeBackPressed = false;
                explodeClicked = true;
                smallInfo.setText("");


                // The pack is generated at the moment of the tap, and its best card drives the
                // whole reveal.
                packInfo = activityInterface.generatePack(aCase);

                Card card = packInfo.getBestCard();
                walkoutCard = getWalkoutCard(card);

                // Text colours are chosen by card type: one colour for the name, one shared by
                // rating, position and club text, and one for all attribute values and labels.
                cardNameView.setTextColor(CardUtils.getColorForCardName(walkoutCard.cardType));
                int colorForCardOverallAndPostion = CardUtils.getColorForCardOverallAndPostion(walkoutCard.cardType);
                cardRatingView.setTextColor(colorForCardOverallAndPostion);
                cardPositionView.setTextColor(colorForCardOverallAndPostion);
                cardClubTextView.setTextColor(colorForCardOverallAndPostion);

                int colorForProperties = CardUtils.getColorForProperties(walkoutCard.cardType);
                cardPacView.setTextColor(colorForProperties);
                cardShoView.setTextColor(colorForProperties);
                cardDriView.setTextColor(colorForProperties);
                cardDefView.setTextColor(colorForProperties);
                cardPhyView.setTextColor(colorForProperties);
                cardPasView.setTextColor(colorForProperties);

                cardPacTextView.setTextColor(colorForProperties);
                cardShoTextView.setTextColor(colorForProperties);
                cardDriTextView.setTextColor(colorForProperties);
                cardDefTextView.setTextColor(colorForProperties);
                cardPhyTextView.setTextColor(colorForProperties);
                cardPasTextView.setTextColor(colorForProperties);

                // The card background is looked up in lastLayout, the round layout now in
                // mainFrame.
                ImageView cardBgImageView = lastLayout.findViewById(R.id.card_color);
                cardBgImageView.setImageResource(walkoutCard.cardDrawableId);
                screen1View.setBackground(walkoutCard.screen1Drawable);
                screen2View.setBackground(walkoutCard.screen2Drawable);
                packView.setBackground(walkoutCard.packDrawable);

                // The card keeps a 2:3 ratio at 80% of 80% of the frame height: 1000 px gives 800
                // then 640 high, and (int)(0.6666667 × 640) = 426 wide.
                float height = (int) (mainFrame.getHeight() * 0.8f) * 0.8f;
                int width = (int) (0.6666667f * height);

                ViewBounds viewBounds = new ViewBounds(0, 0, width, (int) height);

                cardContainer = viewFactory.newRelativeLayoutForCardContainer(viewBounds);

                ImageView imageView = viewFactory.newImageView(packInfo.getBestCard().getCardResourceId(), viewBounds);
                cardContainer.addView(imageView);

                cardFiller = new CardFiller(cardContainer, activity);
                // The container is filled with the best card, showing the player's true name only
                // if the host has it.
                cardFiller.fillCardContainer(packInfo.getBestCard(), activityInterface.hasTrueName(packInfo.getBestCard().playerId), null);
                cardFiller.setAlphaForCardViews();

                startAnimation();
            }
        });
    }

    public boolean getCanBeBackPressed() {
        // The host asks this before allowing back navigation.
        return canBeBackPressed;
    }

    @Override
    public void onStop() {
        // The walkout GIF is cleared when the fragment stops.
        endWalkoutAnimation();
        super.onStop();
    }

    private void endWalkoutAnimation() {
        if (playGifView != null) {
            playGifView.clear();
        }
    }

    private void startDust(View emiterLeft, View emiterRight) {
        // Each side starts only if its emitter view exists; the right side mirrors the left's
        // horizontal speed and acceleration.
        if (emiterLeft != null) {
            particleToCancel = new ParticleSystem(activity, 20, R.drawable.test, 15000);
            particleToCancel.setSpeedByComponentsRange(0.025f, 0.04f, -0.01f, -0.02f)
                    .setAcceleration(0.00001f, 30)
                    .setInitialRotationRange(0, 360)
                    .addModifier(new AlphaModifier(255, 0, 2000, 6000))
                    .addModifier(new ScaleModifier(0.5f, 2f, 0, 1000))
                    .emit(emiterLeft, 4, 5000);
        }
        if (emiterRight != null) {
            particleToCancel2 = new ParticleSystem(activity, 20, R.drawable.test, 15000);
            particleToCancel2.setSpeedByComponentsRange(-0.025f, -0.04f, -0.01f, -0.02f)
                    .setAcceleration(-0.00001f, -30)
                    .setInitialRotationRange(0, 360)
                    .addModifier(new AlphaModifier(255, 0, 2000, 6000))
                    .addModifier(new ScaleModifier(0.5f, 2f, 0, 1000))
                    .emit(emiterRight, 4, 5000);
        }

    }

    private void startFireworks(final View emiter) {
        if (emiter == null) {
            return;
        }
        // Three rounds at 0, 2000 and 4000 ms, each firing one yellow and one white burst of 70
        // particles from the same emitter.
        for (int i = 0; i < 3; i++) {
            Handler handler = new Handler();

            Runnable toDrawRun1 = new Runnable() {

                @Override
                public void run() {
                    ParticleSystem ps = new ParticleSystem(activity, 100, R.drawable.star_yellow, 800);
                    ps.setScaleRange(0.7f, 1.3f);
                    ps.setSpeedRange(0.1f, 0.25f);
                    ps.setRotationSpeedRange(90, 180);
                    ps.setFadeOut(200, new AccelerateInterpolator());
                    ps.oneShot(emiter, 70);
                }
            };

            handler.postDelayed(toDrawRun1, i * 2000);

            Runnable toDrawRun2 = new Runnable() {

                @Override
                public void run() {
                    ParticleSystem ps = new ParticleSystem(activity, 100, R.drawable.star_white, 800);
                    ps.setScaleRange(0.7f, 1.3f);
                    ps.setSpeedRange(0.1f, 0.25f);
                    ps.setRotationSpeedRange(90, 180);
                    ps.setFadeOut(200, new AccelerateInterpolator());
                    ps.oneShot(emiter, 70);
                }
            };

            new Handler().postDelayed(toDrawRun2, i * 2000);

        }
    }

    /**
     * Holds the two screen image names that the card type gives for screens 1 and 2; invoke fills
     * them and returns this, so it can be chained.
     */
    public static class ScreenWalkout {
        private String screen1;
        private String screen2;

        public String getScreen1() {
            return screen1;
        }

        public String getScreen2() {
            return screen2;
        }

        public ScreenWalkout invoke(WalkoutCard walkoutCard) {
            this.screen1 = walkoutCard.cardType.getScreen(1);
            this.screen2 = walkoutCard.cardType.getScreen(2);
            return this;
        }
    }

    public void showPlayerPack(int index) {
        // The pick entry's own case is drawn into a five-player choice in the player-pick view.
        CardInfo cardInfo = packInfo.cards.get(index);
        Case aCase = cardInfo.playerPickPack;
        playerPickView.setVisibility(View.VISIBLE);
        List<Card> cards = activityInterface.generatePickDraw(aCase);
        final PlayerPickHelper playerPickHelper = new PlayerPickHelper(activity, playerPickView);
        playerPickHelper.show5PlayersForDraft(cards, pick -> {
            // pick is 1-based: choosing the first player gives index 0 of cards.
            Card card = cards.get(pick - 1);

            CardInfo chosenCard = activityInterface.chooseCardFromPlayerPick(card, cardInfo);
            // The score is computed from packInfo.cards after the chosen card replaces the pick
            // entry at index.
            packInfo.cards.set(index, chosenCard);

            packInfo.price = activityInterface.calcPackScore(packInfo.cards);

            refreshCardAtIndex(index);
            // After the swap, the grid cell is redrawn, the pick view is hidden, and achievements
            // are checked against the updated pack.
            playerPickView.setVisibility(View.INVISIBLE);
            AchievementsManager.checkAchievements((MainActivity) activity, packInfo);
        });
    }

    private synchronized void cancelDust() {
        // Only the first emitter reference is tested and cleared; failures while stopping are
        // ignored so that leaving the reveal continues.
        if (particleToCancel != null) {
            try {
                particleToCancel.stopEmitting();
                particleToCancel.cancel();
                particleToCancel2.stopEmitting();
                particleToCancel2.cancel();
            } catch (Exception e) {
            }

            particleToCancel = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dust is stopped whenever the fragment pauses.
        cancelDust();
    }

    /**
     * Must be called before initFragment, which reads the pack mode and case from this interface.
     */
    public void setActivityInterface(CaseOpenInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    private void setTopMargin(int marginValue, View view) {
        // Assumes margin layout params; the left, right and bottom margins are reset to 0.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        mlp.setMargins(0, marginValue, 0, 0);
        view.setLayoutParams(mlp);
    }

    private void hideDecisionButtons() {
        sellDupsButton.setVisibility(View.GONE);
        sellAllButton.setVisibility(View.GONE);
        saveAllButton.setVisibility(View.GONE);

    }

    private void showNavigateButtons() {
        // Own-items packs return to the pack list; bought packs offer another pack. Going to cards
        // is offered in both cases.
        if (myPack) {
            gotoMyPacksButton.setVisibility(View.VISIBLE);
        } else {
            nextPackButton.setVisibility(View.VISIBLE);

        }
        gotoCardsButton.setVisibility(View.VISIBLE);

    }

    @NonNull
    private WalkoutCard getWalkoutCard(Card card) {
        WalkoutCard walkoutCard = new WalkoutCard();
        walkoutCard.position = card.position;
        walkoutCard.name = card.getShortName(activityInterface.hasTrueName(card.playerId));
        walkoutCard.clubCode = card.club != null ? card.club.code : null;
        Log.i("smok", "club code:" + walkoutCard.clubCode);
        walkoutCard.overall = card.overall;

        // Attribute slots map by index as 0 pac, 1 dri, 2 sho, 3 def, 4 pas and 5 phy.
        walkoutCard.pac = card.vals.get(Card.attributes.get(0));
        walkoutCard.def = card.vals.get(Card.attributes.get(3));
        walkoutCard.dri = card.vals.get(Card.attributes.get(1));
        walkoutCard.phy = card.vals.get(Card.attributes.get(5));
        walkoutCard.pas = card.vals.get(Card.attributes.get(4));
        walkoutCard.sho = card.vals.get(Card.attributes.get(2));

        walkoutCard.cardType = card.cardType;
        walkoutCard.cardDrawableId = card.cardType.getCardResourceId();
        walkoutCard.photoDrawable = activityUtils.getPngPlayerImageFromAsset(card.id, card.playerId, card.cardType);

        // The pack image comes from the case's file name and is shared by the drop animation and
        // the split halves.
        walkoutCard.packBitmap = activityUtils.getPngBitmapFromAsset("packs", aCase.fileName);
        walkoutCard.packDrawable = new BitmapDrawable(walkoutCard.packBitmap);

        walkoutCard.smallFlagDrawable = activityUtils.getPngFlagNationId(card.nationId);
        // A big flag is tried first, and the regular flag is loaded if no big one exists.
        walkoutCard.bigFlagBitmap = activityUtils.getPngBitmapFromAssetOrNull("flagsbig", card.getFlagFileName());
        if (walkoutCard.bigFlagBitmap == null) {
            walkoutCard.bigFlagBitmap = activityUtils.getPngBitmapFromAsset("flags", card.getFlagFileName());
        }
        walkoutCard.bigFlagDrawable = new BitmapDrawable(walkoutCard.bigFlagBitmap);

        // A badge is loaded only for a club marked png; otherwise clubBitmap and clubDrawable stay
        // null, which selects the text-only club path.
        walkoutCard.clubBitmap = (card.club != null &&
                card.club.png) ? activityUtils.getPngBadgeBitmapFromAsset(card.clubId) : null;
        if (walkoutCard.clubBitmap != null) {
            walkoutCard.clubDrawable = new BitmapDrawable(walkoutCard.clubBitmap);
        }

        ScreenWalkout screenWalkout = new ScreenWalkout().invoke(walkoutCard);
        String screen1 = screenWalkout.getScreen1();
        String screen2 = screenWalkout.getScreen2();
        walkoutCard.screen1Drawable = activityUtils.getPngImageFromAsset("screens", screen1);
        walkoutCard.screen2Drawable = activityUtils.getPngImageFromAsset("screens", screen2);

        return walkoutCard;
    }

    private void showPuppy() {
        playGifView = (GifImageView) mainView.findViewById(R.id.gif_view_draw);
        // Picks one of five walk GIFs: nextInt(5) gives 0 to 4, so a 3 opens "walk3.gif"; a
        // missing asset is rethrown as a RuntimeException.
        String gifName = "walk";
        AssetManager assets = activity.getAssets();
        InputStream ims;
        try {
            ims = assets.open(gifName + ((MainActivity) activity).rand.nextInt(5) % 5 + ".gif");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        if (playGifView != null) {
            playGifView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the view has a measured size; a 1200 px wide view gets 100 px
                    // margins and a 1000 x 1000 size.
                    int playViewWidth = playGifView.getWidth();
                    int playViewHeight = playGifView.getHeight();

                    int margins = playViewWidth / 12;
                    Log.i("smok", "width" + playViewWidth);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playGifView.getLayoutParams();
                    layoutParams.setMargins(margins, 0, 0, margins);
                    layoutParams.width = playViewWidth - margins * 2;
                    layoutParams.height = layoutParams.width;

                    playGifView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Loading and starting the GIF is posted again, after the size change
                            // above.
                            playGifView.setBytes(StringUtils.inputSteamToBytes(ims));
                            playGifView.startAnimation();
                        }
                    });
                }
            });
        }
    }

    /**
     * Callback used by addOnEndListener for end-only animator events.
     */
    public interface OnEndAnimationListener {
        void onAnimationEnd(Animator animation);
    }
}
