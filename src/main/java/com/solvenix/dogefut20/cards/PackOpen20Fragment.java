/*
 * Runs the pack-opening screen. A tap generates a pack through CaseOpenInterface and plays a
 * tunnel animation styled by the pack's best card. Then the pack's items are shown in a grid with
 * sell and save actions. One 10-second ValueAnimator moves the pillars, lights, tunnel and pitch
 * from a single value that runs from 0 to 10. Cards rated 83 or more also get a timed walkout with
 * confetti, smoke, fire and fireworks. Both paths end in prepareToShowPack, which arms a one-off
 * tap that calls showPack; canBeBackPressed stays false from the starting tap until then, and
 * onStop stops any smoke still running.
 */
package com.solvenix.dogefut20.cards;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CardUtils;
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
import com.solvenix.dogefut20.mycards.CircleCardLayoutPresenter;
import com.solvenix.dogefut20.mycards.CircleClubCardLayoutPresenter;
import com.solvenix.dogefut20.mycards.CirclePosCardLayoutPresenter;
import com.solvenix.dogefut20.packs.CoinsView;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.AlphaModifier;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.jetbrains.annotations.NotNull;

/**
 * mainView, activity, initOnGlobalLayout and isInActiveState are not declared here and come from
 * FiveDragonsFragment. setActivityInterface must be called before initFragment, which reads from
 * that interface straight away.
 */
public class PackOpen20Fragment extends FiveDragonsFragment {


    private ActivityUtils activityUtils;
    private View animationLayout;
    /**
     * The case being opened. initFragment reads it, and it is passed to generatePack in
     * startAnimation and to gotoNextPack on the next-pack tap.
     */
    private Case aCase;
    /**
     * Pitch width and height, read once at the start of startAnimation. getPillarEndBottom,
     * pitchMove and the light clamp scale against them.
     */
    private int screenWidth;
    private int screenHeight;

    private ImageView lightLeft;
    private ImageView lightRight;
    private CaseOpenInterface activityInterface;
    /**
     * Built from the best card in startAnimation. It supplies the flag, badge, position text and
     * overall shown in the tunnel.
     */
    private WalkoutCard walkoutCard20;
    /**
     * Best card of the generated pack. Its overall decides whether the walkout runs and which
     * extra effects play.
     */
    private Card card;
    /**
     * Set only in startAnimation. showPack, the sell handlers, showCard and showPlayerPack all
     * read it, so they depend on a pack having been generated first.
     */
    private PackInfo packInfo;
    /**
     * True when the best card's overall is at least 83; it switches the frame logic between the
     * walkout timeline and the short card reveal.
     */
    private boolean showWalkout;
    private boolean walkoutStarted;
    private Button gotoMyPacksButton;
    private Button nextPackButton;
    /**
     * Set on the first tap of the next-pack button, before any checks run.
     */
    private boolean nextClicked;
    private Button gotoCardsButton;
    private CardGridFiller cardGridFiller;

    private Button sellAllButton;
    private Button sellDupsButton;
    private Button saveAllButton;
    /**
     * Guards showPack so a second call after the layouts switch does nothing.
     */
    private boolean showPackClicked;
    private View showPackLayout;
    private ViewGroup packPanel;
    private CoinsView coinsView;

    private ViewGroup playerPickView;
    /**
     * Spark drawable picked by the best card's tier in startAnimation. All sparkle systems use it,
     * and so does the fire for cards rated 87.
     */
    private int sparkId;

    private View leftDoor;

    private View rightDoor;

    /**
     * Built by prepareWalkoutAnimator on every start, but started only from startAnimationWalkout.
     */
    private AnimatorSet walkoutAnimator;

    private TextView lowerBannerTextView;

    // we have to get rid of smoke
    private ParticleSystem particleToCancel;
    /**
     * Mirror of particleToCancel for the second smoke starter. Either may stay null; cancelDust
     * skips null entries.
     */
    private ParticleSystem particleToCancel2;

    /**
     * Lets only one tap start the animation; it is cleared on that tap and not set again in this
     * class.
     */
    boolean canClick = true;

    /**
     * Copied from isMyItemsPack; showNavigateButtons uses it to pick the my-packs button over the
     * next-pack button.
     */
    private boolean myPack;

    /**
     * False from the tap that starts the animation until prepareToShowPack runs; read through
     * getCanBeBackPressed.
     */
    private boolean canBeBackPressed = true;

    public PackOpen20Fragment() {
        // Required empty public constructor
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // attachToRoot is false, so the inflated root is returned unattached with layout params
        // from container.
        return (ViewGroup) inflater.inflate(R.layout.fragment_pack_open20, container, false);
    }

    @Override
    protected void initFragment() {

        this.myPack = activityInterface.isMyItemsPack();
        aCase = activityInterface.getCase();

        coinsView = mainView.findViewById(R.id.coins_view);
        activityUtils = new ActivityUtils(activity);
        lowerBannerTextView = mainView.findViewById(R.id.lower_banner_text);

        animationLayout = mainView.findViewById(R.id.animation_layout);
        showPackLayout = mainView.findViewById(R.id.pack_layout);
        playerPickView = mainView.findViewById(R.id.choose_player_layout);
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
                // Only the first tap goes through. The flag is set before the checks, so it stays
                // set whichever branch runs.
                if (nextClicked) return;
                nextClicked = true;

                // The coin check comes before the card-limit check, so a player short on coins
                // gets only the coins toast.
                if (activityInterface.lacksCoins()) {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
                } else if (activityInterface.isCardLimitExceeded()) {
                    // CARD_LIMIT fills the limit placeholder in the card_limit_exceeded message.
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.card_limit_exceeded, PackOpenFragment.CARD_LIMIT), Toast.LENGTH_SHORT).show();
                } else {
                    activityInterface.gotoNextPack(aCase);
                }
            }
        });

        sellAllButton = mainView.findViewById(R.id.sell_all);
        sellDupsButton = mainView.findViewById(R.id.sell_dups);
        saveAllButton = mainView.findViewById(R.id.save_all);
        packPanel = mainView.findViewById(R.id.pack_panel);

        lightLeft = mainView.findViewById(R.id.light_left);
        lightRight = mainView.findViewById(R.id.light_right);

        aCase = activityInterface.getCase();
        activityUtils = new ActivityUtils(activity);

        // The pack image is loaded from the "packs" asset folder and cut at half its integer
        // width. For example, 400 px gives a left half covering columns 0–199 and a right half
        // covering 200–399, shown side by side.
        Bitmap packBitmap = activityUtils.getPngBitmapFromAsset("packs", activityInterface.getCase().fileName);
        Bitmap packLeftBitmap = Bitmap.createBitmap(packBitmap, 0, 0, packBitmap.getWidth() / 2, packBitmap.getHeight());
        Bitmap packRightBitmap = Bitmap.createBitmap(packBitmap, packBitmap.getWidth() / 2, 0, packBitmap.getWidth() / 2, packBitmap.getHeight());

        ImageView packLeft = mainView.findViewById(R.id.pack_left);
        ImageView packRight = mainView.findViewById(R.id.pack_right);
        packLeft.setImageBitmap(packLeftBitmap);
        packRight.setImageBitmap(packRightBitmap);

        leftDoor = mainView.findViewById(R.id.left_door_image_view);
        rightDoor = mainView.findViewById(R.id.right_door_image_view);

        // The default door art applies unless the case code is bronze or silver, or it is a plus
        // pack. The code checks run first, so a plus pack with code bronze still gets bronze
        // doors.
        int leftDoorId = R.drawable.left_door;
        int rightDoorId = R.drawable.right_door;
        if ("bronze".equals(aCase.code)) {
            leftDoorId = R.drawable.left_door_bronze;
            rightDoorId = R.drawable.right_door_bronze;
        } else if ("silver".equals(aCase.code)) {
            leftDoorId = R.drawable.left_door_silver;
            rightDoorId = R.drawable.right_door_silver;
        } else if (aCase.isPlusPack()) {
            leftDoorId = R.drawable.left_door_black;
            rightDoorId = R.drawable.right_door_black;
        }

        leftDoor.setBackgroundResource(leftDoorId);
        rightDoor.setBackgroundResource(rightDoorId);

        // The tap listener is installed only inside the initOnGlobalLayout callback.
        // startAnimation reads view widths and heights, which Android reports as zero before
        // layout.
        initOnGlobalLayout(new OnGlobalLayoutCallback() {
            @Override
            public void onGlobalLayout() {
                mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing canClick on the first tap keeps a second tap from generating a
                        // second pack.
                        if (canClick) {
                            canClick = false;
                            startAnimation();
                        }
                    }
                });
            }
        });
    }

    /**
     * Generates the pack, then sets up every tunnel view for the best card. It plays the door
     * rotation and, when that ends, the 10-second frame-driven animator. Walkout cards also
     * schedule startAnimationWalkout 9000 ms after this call.
     */
    final void startAnimation() {
        canBeBackPressed = false;

        // The pack is generated here, on the tap, so its contents are fixed before any animation
        // plays.
        packInfo = activityInterface.generatePack(aCase);
        card = packInfo.getBestCard();

        // The lower banner reads ICON for legend cards and TEAM OF THE WEEK for TOTW gold cards.
        // It is empty otherwise.
        if (card.cardType == CardType.LEGEND) {
            lowerBannerTextView.setText("ICON");
        } else if (card.cardType == CardType.TOTW_GOLD) {
            lowerBannerTextView.setText("TEAM OF THE WEEK");
        } else {
            lowerBannerTextView.setText("");
        }

        walkoutCard20 = getWalkoutCard(card);

        final View pitch = mainView.findViewById(R.id.pitch);

        screenWidth = pitch.getWidth();
        screenHeight = pitch.getHeight();

        ImageView tunnelTop = mainView.findViewById(R.id.door_frame_top);
        View tunnelBottom = mainView.findViewById(R.id.door_frame_bottom);

        // The lights travel along a line whose slope is the left light's height divided by its
        // width. lightLeftEndY is the pitch height minus the light's laid-out top, used as the
        // starting offset.
        float lightLeftStartY = lightLeft.getY();
        float lightLeftEndY = pitch.getHeight() - lightLeftStartY;
        float lightSlope = ((float) lightLeft.getHeight()) / lightLeft.getWidth();

        AnimatorSet packAnimator = new AnimatorSet();

        // Each door pivots on its outer edge at mid-height. The left door turns to 90° and the
        // right to -90°, so they swing apart.
        leftDoor.setPivotX(0);
        leftDoor.setPivotY(leftDoor.getHeight() / 2f);
        Animator leftDoorAnimator = ObjectAnimator.ofFloat(leftDoor, "rotationY", 0f, 90);

        rightDoor.setPivotY(leftDoor.getHeight() / 2f);
        rightDoor.setPivotX(rightDoor.getWidth());
        Animator rightDoorAnimator = ObjectAnimator.ofFloat(rightDoor, "rotationY", 0f, -90);

        AnimatorSet doubleDoorAnimation = new AnimatorSet();
        doubleDoorAnimation.playTogether(leftDoorAnimator, rightDoorAnimator);
        doubleDoorAnimation.setInterpolator(new AccelerateInterpolator());
        // The doors open over 1000 ms with an accelerating curve; endAnimator waits for this to
        // finish.
        doubleDoorAnimation.setDuration(1000);

        final ImageView pillar = mainView.findViewById(R.id.pillar);
        final ImageView pillar2 = mainView.findViewById(R.id.pillar2);
        final ImageView pillar3 = mainView.findViewById(R.id.pillar3);
        final ImageView pillar4 = mainView.findViewById(R.id.pillar4);
        final ImageView pillar5 = mainView.findViewById(R.id.pillar5);

        final ImageView flag = mainView.findViewById(R.id.flag);
        // The same big flag bitmap goes to the centre and both side flags. The badge views below
        // do the same with the club bitmap, which is null when the club has no PNG.
        flag.setImageBitmap(walkoutCard20.bigFlagBitmap);

        ImageView flagLeft = mainView.findViewById(R.id.flag_left);
        flagLeft.setImageBitmap(walkoutCard20.bigFlagBitmap);

        ImageView flagRight = mainView.findViewById(R.id.flag_right);
        flagRight.setImageBitmap(walkoutCard20.bigFlagBitmap);

        final ImageView flagLight = mainView.findViewById(R.id.flag_light);
        final ImageView positionLight = mainView.findViewById(R.id.position_light);
        final ImageView clubLight = mainView.findViewById(R.id.badge_light);


        final View tunnel = mainView.findViewById(R.id.walkout_cover_tunnel_end);
        final TextView position = mainView.findViewById(R.id.positionTunnel);
        position.setText(walkoutCard20.position);

        final View emitterContainer = mainView.findViewById(R.id.emiter_container);

        final ImageView club = mainView.findViewById(R.id.badge);
        club.setImageBitmap(walkoutCard20.clubBitmap);

        ImageView clubLeft = mainView.findViewById(R.id.badge_left);
        clubLeft.setImageBitmap(walkoutCard20.clubBitmap);

        ImageView clubRight = mainView.findViewById(R.id.badge_right);
        clubRight.setImageBitmap(walkoutCard20.clubBitmap);

        ((TextView) mainView.findViewById(R.id.overall_left)).setText(String.valueOf(walkoutCard20.overall));
        ((TextView) mainView.findViewById(R.id.overall_right)).setText(String.valueOf(walkoutCard20.overall));

        ViewGroup face = mainView.findViewById(R.id.no_walkout_card);

        // The pack_opener_card view is filled for every card; the face container gets a card view
        // only when there is no walkout.
        CardUtils.initCardView(activity, mainView.findViewById(R.id.pack_opener_card), card, activityInterface.getCardService().hasTrueName(card.playerId), null);

        // Both lights start pushed down by the pitch height before being made visible. The first
        // animator frame moves them onto their diagonal path.
        lightLeft.setTranslationY(screenHeight);
        lightRight.setTranslationY(screenHeight);
        lightLeft.setVisibility(View.VISIBLE);
        lightRight.setVisibility(View.VISIBLE);

        // For example, overall 83 runs the walkout timeline and 82 gets the 2.4-unit reveal of the
        // face card.
        showWalkout = card.overall >= 83;

        boolean rareCard = card.cardType.isRare();
        int pillarLightId;

        // The card tier picks the spark, light and pillar-light drawables. Gold art covers every
        // card that is neither bronze nor silver.
        if (card.isBronze()) {
            sparkId = R.drawable.spark_bronze;
            lightLeft.setImageResource(R.drawable.left_light_new_bronze);
            lightRight.setImageResource(R.drawable.right_light_new_bronze);
            pillarLightId = R.drawable.pillar_bronze_light;
        } else if (card.isSilver()) {
            sparkId = R.drawable.spark_silver;
            lightLeft.setImageResource(R.drawable.left_light_new_silver);
            lightRight.setImageResource(R.drawable.right_light_new_silver);
            pillarLightId = R.drawable.pillar_silver_light;
        } else {
            sparkId = R.drawable.spark;
            lightLeft.setImageResource(R.drawable.left_light_new);
            lightRight.setImageResource(R.drawable.right_light_new);
            pillarLightId = R.drawable.pillar_gold_light;
        }

        if (!showWalkout) {
            CardUtils.createAndAddCardView(activity, face, card, activityInterface.getCardService().hasTrueName(card.playerId), null);
        }

        // This sets the walkout card's face and detail views to alpha 0 now, so they stay hidden
        // unless walkoutAnimator later runs.
        prepareWalkoutAnimator();

        // 10000 ms mapped to a value of 0 to 10 means one unit per second of the frame logic
        // below.
        final ValueAnimator endAnimator = ValueAnimator.ofFloat(0.f, 1.f);
        endAnimator.setDuration(10000);
        final View leftLightEmitter = mainView.findViewById(R.id.light_left_emitter);
        final View rightLightEmitter = mainView.findViewById(R.id.light_right_emitter);

        // The 9000 ms delay counts from this call, while endAnimator starts only after the 1000 ms
        // door rotation. The walkout therefore begins at about animatedValue 8.
        if (showWalkout) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the walkout when the fragment has left its active state during the
                    // delay.
                    if (!isInActiveState()) return;

                    startAnimationWalkout();
                    walkoutStarted = true;
                }
            }, 9000);
        }

        endAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Each flag makes its pillar switch to the lit drawable once only, on the first frame
            // past its threshold.
            boolean pillarLightOn2, pillarLightOn3, pillarLightOn4, pillarLightOn5;

            // Value at the last rare-card sparkle burst, used to space the bursts 0.015 units
            // (about 15 ms) apart.
            float lastEmittingTime = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                float animatedValue = valueAnimator.getAnimatedFraction();
                animatedValue *= 10f;
                // t falls from 1 at fraction 0 to 0 at fraction 0.25 and stays 0 after. The lights
                // slide back to their laid-out spot during the first 2.5 s; at fraction 0.125, t
                // is 0.5 and they sit halfway.
                float t = valueAnimator.getAnimatedFraction();
                if (t > 0.25f) t = 0f;
                else t = (0.25f - t) * 4f;
                float lightY = lightLeftEndY * t;
                float lightX = -lightLeftEndY / lightSlope * t;

                // minYLight is the pillar end's bottom edge plus half the screen height;
                // screenHeight / 2 is integer division.
                float minYLight = getPillarEndBottom(animatedValue) + screenHeight / 2;

                // During a walkout the lights may not rise above minYLight. Y is clamped there and
                // X recomputed from the same slope, so the light stays on its line.
                if (showWalkout && lightLeftStartY + lightY < minYLight) {
                    lightY = minYLight - lightLeftStartY;
                    lightX = -lightY / lightSlope;
                }

                lightLeft.setTranslationY(lightY);
                lightLeft.setTranslationX(lightX);
                lightRight.setTranslationY(lightY);
                // The right light and emitter mirror the left one by negating X.
                lightRight.setTranslationX(-lightX);

                // && binds tighter than ||. Light sparkles run until value 6.3 with a walkout, or
                // 2.4 without.
                if (showWalkout && animatedValue < 6.3f || !showWalkout && animatedValue < 2.4f) {
                    leftLightEmitter.setTranslationY(lightY);
                    leftLightEmitter.setTranslationX(lightX);
                    rightLightEmitter.setTranslationY(lightY);
                    rightLightEmitter.setTranslationX(-lightX);

                    // Called on every frame, each call starting a new 200 ms burst. The left
                    // emitter aims near 137° and the right near 48°, each with a ±10° spread.
                    showSparklesGravityForLight(leftLightEmitter, 200, 300, 137);
                    showSparklesGravityForLight(rightLightEmitter, 200, 300, 48);
                }

                // Without a walkout, frame work stops after value 2. The else branch then waits
                // for 2.4 to hand off to the pack screen.
                if (showWalkout || animatedValue <= 2) {
                    // Rare cards get sparkle bursts until value 1.5, from the emitter container
                    // scaled like the second pillar. Particle life shrinks as time passes: at
                    // value 0.5 it is 1000 ms, at 1.4 it is 100 ms.
                    if (rareCard && animatedValue < 1.5 && (animatedValue - lastEmittingTime) > .015f) {
                        pillarsMove(animatedValue + 6, emitterContainer, false);
                        emit((int) ((1.5f - animatedValue) * 1000));
                        lastEmittingTime = animatedValue;
                    }

                    // The pitch starts moving only after value 3.5, which pitchMove maps to a
                    // scale time of 1.5 and up.
                    if (animatedValue > 3.5f) {
                        pitchMove(animatedValue, pitch);
                    }
                    // The club, position and flag fade in one after another, each offset 2 units
                    // ahead of the next. A normal card fades in the face container instead.
                    if (showWalkout) {
                        attributeMove(animatedValue, club);
                        attributeMove(animatedValue + 2f, position);
                        attributeMove(animatedValue + 4f, flag);
                    } else {
                        notWalkoutCardMove(animatedValue, face);
                    }

                    lightMove(animatedValue, clubLight);
                    lightMove(animatedValue + 2f, positionLight);
                    lightMove(animatedValue + 4f, flagLight);

                    // Pillars light up one by one at values above 0, 1.6, 3.6 and 5.6.
                    if (animatedValue >  0 && !pillarLightOn2) {
                        pillar2.setImageResource(pillarLightId);
                        pillarLightOn2 = true;
                    }

                    if (animatedValue > 1.6 && !pillarLightOn3) {
                        pillar3.setImageResource(pillarLightId);
                        pillarLightOn3 = true;
                    }

                    if (animatedValue > 3.6 && !pillarLightOn4) {
                        pillar4.setImageResource(pillarLightId);
                        pillarLightOn4 = true;
                    }

                    if (animatedValue > 5.6 && !pillarLightOn5) {
                        pillar5.setImageResource(pillarLightId);
                        pillarLightOn5 = true;
                    }
                    // Each pillar is fed the value plus 2 more than the one before, so each looks
                    // 2 units closer. pillarsMove hides the nearest one at value 2 and pillar5
                    // only at value 10. pillar5 alone uses the bright curve.
                    endTunnelMove(animatedValue, tunnel);
                    pillarsMove(animatedValue, pillar5, true);
                    pillarsMove(animatedValue + 2, pillar4, false);
                    pillarsMove(animatedValue + 4, pillar3, false);
                    pillarsMove(animatedValue + 6, pillar2, false);
                    pillarsMove(animatedValue + 8, pillar, false);
                } else {
                    // The 2.4 threshold gives the face card time to finish its fade. The
                    // canBeBackPressed check makes prepareToShowPack run once, and cancel stops
                    // further frames.
                    if (animatedValue > 2.4f) {
                        if (!canBeBackPressed) prepareToShowPack();
                        endAnimator.cancel();
                    }
                    return;
                }
                // The tunnel frame pieces move apart by their own height per unit. At value 1 each
                // is a full height off its place.
                tunnelTop.setTranslationY(-tunnelTop.getHeight() * animatedValue);
                tunnelBottom.setTranslationY(tunnelBottom.getHeight() * animatedValue);
            }
        });


        // endAnimator starts only when the door animation ends, so frame values always begin with
        // the doors open.
        packAnimator.addListener(new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                endAnimator.start();
            }
        });

        packAnimator.playSequentially(
                doubleDoorAnimation);

        packAnimator.start();
    }

    /**
     * Builds the walkout reveal as three 1000 ms steps played in order. First the face fades in,
     * then the rating, name, attributes and side overall/badge/flag fade in together, then the
     * banner text slides down. The lower banner's height is read now, at startAnimation time.
     */
    private void prepareWalkoutAnimator() {
        ObjectAnimator faceAnimator = getAlphaAnimator(R.id.face);
        faceAnimator.setDuration(1000);

        ObjectAnimator ratingAnimator = getAlphaAnimator(R.id.rating);
        ObjectAnimator personAnimator = getAlphaAnimator(R.id.name);
        ObjectAnimator attributesAnimator = getAlphaAnimator(R.id.att_container);
        ObjectAnimator overallLeftAnimator = getAlphaAnimator(R.id.overall_left);
        ObjectAnimator badgeLeftAnimator = getAlphaAnimator(R.id.badge_left);
        ObjectAnimator flagLeftAnimator = getAlphaAnimator(R.id.flag_left);
        ObjectAnimator overallRightAnimator = getAlphaAnimator(R.id.overall_right);
        ObjectAnimator badgeRightAnimator = getAlphaAnimator(R.id.badge_right);
        ObjectAnimator flagRightAnimator = getAlphaAnimator(R.id.flag_right);

        AnimatorSet faceParamsAnimator = new AnimatorSet();
        faceParamsAnimator.setDuration(1000);

        faceParamsAnimator.playTogether(personAnimator,
                ratingAnimator, attributesAnimator,
                overallLeftAnimator,
                badgeLeftAnimator,
                flagLeftAnimator,
                overallRightAnimator,
                badgeRightAnimator,
                flagRightAnimator);

        ObjectAnimator textBannerAnimator = ObjectAnimator.ofFloat(lowerBannerTextView, "translationY", 0f, mainView.findViewById(R.id.lower_banner).getHeight() * 0.75f);
        textBannerAnimator.setDuration(1000);

        walkoutAnimator = new AnimatorSet();
        walkoutAnimator.playSequentially(faceAnimator, faceParamsAnimator, textBannerAnimator);
    }

    /**
     * Setting alpha to 0 here hides the view as soon as the animator is built, not when it starts.
     */
    private ObjectAnimator getAlphaAnimator(int viewId) {
        View view = mainView.findViewById(viewId);
        view.setAlpha(0f);
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
    }

    /**
     * The tunnel end scales like a pillar. Its alpha falls from 1 at value 4 to 0.5 at 6 and 0 at
     * 8, and it is removed after 8.
     */
    private void endTunnelMove(float animatedValue, View tunnel) {
        pillarsMove(animatedValue, tunnel, false);
        if (animatedValue > 8) {
            tunnel.setVisibility(View.GONE);
        } else if (animatedValue > 4) {
            tunnel.setAlpha((8 - animatedValue) / 4);
        }

    }


    /**
     * Light halos use the same fade and scale as the attribute they sit behind, with the same
     * offset.
     */
    private void lightMove(float animatedValue, final View light) {
        attributeMove(animatedValue, light);
    }

    /**
     * The face card fades in between values 1 and 2 (alpha 0.5 at 1.5). Its scale is
     * getScale(value + 4): 0.667 at value 0 and 1.0 at value 2.
     */
    private void notWalkoutCardMove(float animatedValue, View face) {
        if (animatedValue > 2) {
            face.setAlpha(1f);
        } else if (animatedValue > 1) {
            face.setAlpha(animatedValue - 1f);
        }
        float scale = getScale(animatedValue + 4, false);
        face.setScaleX(scale);
        face.setScaleY(scale);
    }

    /**
     * Views are removed from value 7 on. Below that, scale follows getScale and alpha follows the
     * fade-in and fade-out curve of getAlpha.
     */
    private void attributeMove(float animatedValue, final View view) {
        if (animatedValue >= 7) {
            view.setVisibility(View.GONE);
        } else {
            float alpha = getAlpha(animatedValue);
            float scale = getScale(animatedValue, false);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setAlpha(alpha);
        }
    }

    /**
     * Moves the pitch up so its half-height, scaled by perspective, stays under the pillar end's
     * bottom edge. The translation is capped at 0, so the pitch never moves down.
     */
    private void pitchMove(float animatedValue, View pitch) {

        float pillarEndPos = getPillarEndBottom(animatedValue);

        // Past value 8 the scale time is held at 6. Otherwise it trails the value by 2, so at
        // value 4 the scale is getScale(2) = 0.5 and maxPitchMove is a quarter of screenHeight.
        float scaleTime = (animatedValue > 8) ? 6f : (animatedValue - 2);
        float scale = getScale(scaleTime, false);
        float maxPitchMove = screenHeight * 0.5f * scale;

        float translationY = pillarEndPos - maxPitchMove;

        pitch.setTranslationY(translationY < 0 ? translationY : 0);

        pillarsMove(scaleTime, pitch, false);
    }

    /**
     * pillarImageBottom is taken as a fraction of the screen width and multiplied by the
     * bright-curve scale. At time 0 that gives 0.245 × 0.4 × screenWidth.
     */
    private float getPillarEndBottom(float time) {
        float pillarEndScale = getScale(time, true);

        float pillarImageBottom = 0.245f;

        return screenWidth * pillarImageBottom * pillarEndScale;
    }

    /**
     * All six emitters get a 50 ms burst with the same particle life.
     */
    private void emit(int timeToLive) {
        View emitter = mainView.findViewById(R.id.emiter);
        showSparklesGravity(emitter, 50, timeToLive);
        showSparklesGravity(mainView.findViewById(R.id.emiter2), 50, timeToLive);
        showSparklesGravity(mainView.findViewById(R.id.emiter3), 50, timeToLive);
        showSparklesGravity(mainView.findViewById(R.id.emiter4), 50, timeToLive);
        showSparklesGravity(mainView.findViewById(R.id.emiter5), 50, timeToLive);
        showSparklesGravity(mainView.findViewById(R.id.emiter6), 50, timeToLive);
    }

    /**
     * Views are removed at value 10 and up. Below that they scale uniformly along the getScale
     * curve chosen by bright.
     */
    private void pillarsMove(float animatedValue, View pillar, boolean bright) {
        if (animatedValue >= 10) {
            pillar.setVisibility(View.GONE);
        } else {
            float scale = getScale(animatedValue, bright);
            pillar.setScaleX(scale);
            pillar.setScaleY(scale);
        }

    }

    private AnimatorSet getScaleAnimatorSet(ImageView pillarLight2, float start, float end, int duration) {
        AnimatorSet as = new AnimatorSet();
        as.playTogether(ObjectAnimator.ofFloat(pillarLight2, "scaleX", start, end),
                ObjectAnimator.ofFloat(pillarLight2, "scaleY", start, end));
        as.setDuration(duration);
        return as;
    }

    /**
     * With Leonids, emittingTime is in ms. Particles are emitted at 30 per second from the bottom
     * edge of the view. The system holds at most 100 particles.
     */
    private void showSparklesGravity(View emitterView, int emittingTime, long timeToLive) {
        ParticleSystem quickParticleSystem = new ParticleSystem(activity, 100, sparkId, timeToLive)
                .setAcceleration(0.00013f, 90)
                .setSpeedModuleAndAngleRange(0.2f, 0.25f, 80, 100)
                .setFadeOut(200, new LinearInterpolator());

        quickParticleSystem.emitWithGravity(emitterView, Gravity.BOTTOM, 30, emittingTime);
    }

    /**
     * emittingTime is again in ms, at 30 particles per second. This is called on every frame, so
     * each frame starts a new short-lived system.
     */
    private void showSparklesGravityForLight(View emitterView, int emittingTime, int timeToLive, int angle) {
        ParticleSystem quickParticleSystem = new ParticleSystem(activity, 30, sparkId, timeToLive)
                .setAcceleration(0.00013f, 90)
                .setSpeedModuleAndAngleRange(0.2f, 0.25f, angle - 10, angle + 10)
                .setFadeOut(200, new LinearInterpolator());
        quickParticleSystem.emit(emitterView, 30, emittingTime);
    }

    // perspective scale; growth is halved past the threshold
    private float getScale(float animatedValue, boolean bright) {
        // Past 8.5 (bright) or 8 (normal), the remaining time counts half, which flattens the late
        // growth.
        if (bright) {
            animatedValue = animatedValue > 8.5f ? 8.5f + (animatedValue - 8.5f) * 0.5f : animatedValue;
        } else {
            animatedValue = animatedValue > 8f ? 8f + (animatedValue - 8f) * 0.5f : animatedValue;
        }
        // Examples: value 0 gives 2/(5-0) = 0.4, value 8 gives 2/(5-4) = 2. Value 10 normal is
        // compressed to 9, giving 2/0.5 = 4; bright is compressed to 9.25, giving about 5.33. Each
        // caller keeps the compressed value below 10, so the denominator stays positive.
        float scale = 1f / (5f - animatedValue / 2f);
        return scale * 2f;
    }

    /**
     * Alpha is 0 before value 5 and rises to 1 at 5.5. It then falls linearly to 0 at 7: at 6.25,
     * 4.667 − 4.167 gives 0.5.
     */
    private float getAlpha(float animatedValue) {
        if (animatedValue < 5) {
            return 0f;
        } else if (animatedValue < 5.5f) {
            return -10f + animatedValue * 2f;
        } else if (animatedValue < 7) {
            return 4.666666666666f + (-0.66666666666f * animatedValue);
        }
        return 0f;
    }

    /**
     * Plays the walkout effects by overall. Every walkout gets confetti, smoke if the views exist,
     * and a firework. 86+ gets three fireworks, 87+ gets fire jets, and 88+ gets the fire wall and
     * the fire2 particle. walkoutAnimator then reveals the card details and hands off to
     * prepareToShowPack.
     */
    private void startAnimationWalkout() {

        KonfettiView konfettiView = mainView.findViewById(R.id.viewKonfetti);

        if (card.overall >= 88) {
            showFirewall();
        }

        konfettiView.build()
                .addColors(Color.parseColor("#eede88"))
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                .stream(100, 2500L);

        // Two mirrored fire emitters each start 200 particles per second for 3000 ms into
        // fire_container, aimed 260–280°. Each system holds at most 100 particles, each living
        // 1000 ms.
        if (card.overall > 86) {
            // At 88 and up the fire uses fire2; at 87 it uses the tier spark.
            int sparkId2 = card.overall >= 88 ? R.drawable.fire2 : sparkId;
            int duration = 1000;
            ParticleSystem fireParticleEmitter = new ParticleSystem(activity, 100, sparkId2, duration, R.id.fire_container)
                    .setScaleRange(0.7f, 1.3f)
                    .setSpeedModuleAndAngleRange(0.2f, 0.27f, 260, 280)
                    .setRotationSpeedRange(-20, 20)
                    .setAcceleration(0.00013f, 90)
                    .setFadeOut(200, new AccelerateInterpolator());

            final View fireEmitter = mainView.findViewById(R.id.fire_starter);
            fireParticleEmitter.emit(fireEmitter, 200, 3000);


            ParticleSystem fireParticleEmitter2 = new ParticleSystem(activity, 100, sparkId2, duration, R.id.fire_container)
                    .setScaleRange(0.7f, 1.3f)
                    .setSpeedModuleAndAngleRange(0.2f, 0.27f, 260, 280)
                    .setRotationSpeedRange(-20, 20)
                    .setAcceleration(0.00013f, 90)
                    .setFadeOut(200, new AccelerateInterpolator());

            final View fireEmitter2 = mainView.findViewById(R.id.fire_starter2);
            fireParticleEmitter2.emit(fireEmitter2, 200, 3000);
        }


        // The smoke starters are looked up and used only when present. Otherwise the fields stay
        // null for cancelDust.
        View smoke = mainView.findViewById(R.id.smoke_starter);
        View smoke2 = mainView.findViewById(R.id.smoke_starter2);
        if (smoke != null) {
            // Smoke emits 4 particles per second for 5000 ms, each living up to 15000 ms.
            // Particles grow from 0.5 to 2 in their first second and fade from 255 to 0 between
            // 2000 and 6000 ms. The second system mirrors the horizontal speed and acceleration.
            particleToCancel = new ParticleSystem(activity, 20, R.drawable.yellow_smoke2, 15000)
                    .setSpeedByComponentsRange(0.025f, 0.04f, -0.01f, -0.02f)
                    .setAcceleration(0.00001f, 30)
                    .setInitialRotationRange(0, 360)
                    .addModifier(new AlphaModifier(255, 0, 2000, 6000))
                    .addModifier(new ScaleModifier(0.5f, 2f, 0, 1000));
            particleToCancel.emit(smoke, 4, 5000);
        }
        if (smoke2 != null) {
            particleToCancel2 = new ParticleSystem(activity, 20, R.drawable.yellow_smoke2, 15000)
                    .setSpeedByComponentsRange(-0.025f, -0.04f, -0.01f, -0.02f)
                    .setAcceleration(-0.00001f, -30)
                    .setInitialRotationRange(0, 360)
                    .addModifier(new AlphaModifier(255, 0, 2000, 6000))
                    .addModifier(new ScaleModifier(0.5f, 2f, 0, 1000));
            particleToCancel2.emit(smoke2, 4, 5000);
        }

        // At 86 and up, three fireworks go off 1000, 1500 and 2000 ms in; below 86 only the third
        // goes off, at 1500 ms. Each is skipped if the fragment is no longer active.
        if (card.overall >= 86) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isInActiveState()) return;

                    startFirework(R.id.firework1);
                }
            }, 1000);

            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isInActiveState()) return;

                    startFirework(R.id.firework2);
                }
            }, 1500);

            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isInActiveState()) return;

                    startFirework(R.id.firework3);
                }
            }, 2000);
        } else {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isInActiveState()) return;

                    startFirework(R.id.firework3);
                }
            }, 1500);
        }

        // The end listener is added right after start. The reveal is 3000 ms of sequential
        // animation, so it is in place before the set ends.
        walkoutAnimator.start();

        walkoutAnimator.addListener(new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                prepareToShowPack();
            }
        });
    }

    /**
     * Each of the nine fire-wall views gets its own particle system through emitFireWall.
     */
    private void showFirewall() {
        View upperFirewall1 = mainView.findViewById(R.id.upper_fire_wall1);
        View upperFirewall2 = mainView.findViewById(R.id.upper_fire_wall2);
        View upperFirewall3 = mainView.findViewById(R.id.upper_fire_wall3);
        View upperFirewall4 = mainView.findViewById(R.id.upper_fire_wall4);
        View upperFirewall5 = mainView.findViewById(R.id.upper_fire_wall5);
        View upperFirewall6 = mainView.findViewById(R.id.upper_fire_wall6);
        View upperFirewall7 = mainView.findViewById(R.id.upper_fire_wall7);

        View upperFirewall8 = mainView.findViewById(R.id.upper_fire_wall8);
        View upperFirewall9 = mainView.findViewById(R.id.upper_fire_wall9);

        emitFireWall(upperFirewall1);
        emitFireWall(upperFirewall2);
        emitFireWall(upperFirewall3);
        emitFireWall(upperFirewall4);
        emitFireWall(upperFirewall5);
        emitFireWall(upperFirewall6);
        emitFireWall(upperFirewall7);
        emitFireWall(upperFirewall8);
        emitFireWall(upperFirewall9);
    }

    /**
     * Emits 300 particles per second for 3000 ms into firewall_view, angled 40–140°, each living
     * 1000 ms. At most 300 are alive per system.
     */
    @NotNull
    private void emitFireWall(View view) {
        int rubberImageRes = R.drawable.fire_wall_particle;
        ParticleSystem particleSystem = new ParticleSystem(activity, 300, rubberImageRes, 1000, R.id.firewall_view)
                .setScaleRange(0.7f, 1.3f)
                .setSpeedModuleAndAngleRange(0.1f, 0.15f, 40, 140)
                .setRotationSpeedRange(-20, 20)
                .setAcceleration(0.00001f, 90)
                .setFadeOut(200, new AccelerateInterpolator());
        particleSystem.emit(view, 300, 3000);
    }

    /**
     * The image's drawable must be an AnimationDrawable or the cast throws. setOneShot makes it
     * play its frames once and stop.
     */
    private void startFirework(int viewId) {
        ImageView fw1 = mainView.findViewById(viewId);
        AnimationDrawable fw1Drawable = (AnimationDrawable) fw1.getDrawable();
        fw1Drawable.setOneShot(true);
        fw1Drawable.start();
    }

    /**
     * Must be called before the fragment's initFragment runs, since nearly every method reads this
     * interface.
     */
    public void setActivityInterface(CaseOpenInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    /**
     * Copies the card's display data into a WalkoutCard, loading player photo, pack art, flags and
     * badge from assets. Only the flag, club bitmap, position and overall are read in this class.
     */
    private WalkoutCard getWalkoutCard(Card card) {
        WalkoutCard walkoutCard = new WalkoutCard();

        walkoutCard.position = card.position;

        walkoutCard.name = card.getShortName(activityInterface.hasTrueName(card.playerId));

        walkoutCard.clubCode = card.club != null ? card.club.code : null;

        walkoutCard.overall = card.overall;

        // Attribute slots are mapped by index: 0 pace, 1 dribbling, 2 shooting, 3 defending, 4
        // passing, 5 physical.
        walkoutCard.pac = card.vals.get(Card.attributes.get(0));
        walkoutCard.def = card.vals.get(Card.attributes.get(3));
        walkoutCard.dri = card.vals.get(Card.attributes.get(1));
        walkoutCard.phy = card.vals.get(Card.attributes.get(5));
        walkoutCard.pas = card.vals.get(Card.attributes.get(4));
        walkoutCard.sho = card.vals.get(Card.attributes.get(2));

        walkoutCard.cardType = card.cardType;

        walkoutCard.cardDrawableId = card.cardType.getCardResourceId();
        walkoutCard.photoDrawable = activityUtils.getPngPlayerImageFromAsset(card.id, card.playerId, card.cardType);

        // The pack image is read from assets again here rather than reused from initFragment.
        walkoutCard.packBitmap = activityUtils.getPngBitmapFromAsset("packs", aCase.fileName);
        walkoutCard.packDrawable = new BitmapDrawable(walkoutCard.packBitmap);

        walkoutCard.smallFlagDrawable = activityUtils.getPngFlagNationId(card.nationId);

        // The large flag comes from "flagsbig" and falls back to the "flags" folder when that
        // lookup returns null.
        walkoutCard.bigFlagBitmap = activityUtils.getPngBitmapFromAssetOrNull("flagsbig", card.getFlagFileName());

        if (walkoutCard.bigFlagBitmap == null) {
            walkoutCard.bigFlagBitmap = activityUtils.getPngBitmapFromAsset("flags", card.getFlagFileName());
        }
        walkoutCard.bigFlagDrawable = new BitmapDrawable(walkoutCard.bigFlagBitmap);

        // The club bitmap is null when the card has no club or the club has no PNG. clubDrawable
        // is then left unset.
        walkoutCard.clubBitmap = card.club == null
                || !card.club.png ? null : activityUtils.getPngBadgeBitmapFromAsset(card.clubId);

        if (walkoutCard.clubBitmap != null) {
            walkoutCard.clubDrawable = new BitmapDrawable(walkoutCard.clubBitmap);
        }
        return walkoutCard;
    }

    /**
     * Re-enables back and arms a tap that clears the smoke and shows the pack.
     * OnOneOffClickListener's name marks it as single-use, and showPackClicked resets so showPack
     * can run once.
     */
    private void prepareToShowPack() {
        canBeBackPressed = true;
        showPackClicked = false;

        mainView.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                cancelDust();
                showPack();
            }
        });
    }

    private void cancelDust() {
        // Arrays.asList accepts the null entries, which the loop skips.
        List<ParticleSystem> smokeParticles = Arrays.asList(particleToCancel, particleToCancel2);
        for (ParticleSystem smoke : smokeParticles) {
            if (smoke != null) {
                // Any exception from stopping or cancelling a system is swallowed. This lets
                // onStop and the pack tap carry on even if a system is in an unexpected state.
                try {
                    smoke.stopEmitting();
                    smoke.cancel();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Swaps the animation layout for the pack layout and runs the achievement check. It then fills
     * the grid and shows the sell-all, sell-duplicates (when duplicates exist) and save buttons.
     */
    private void showPack() {
        if (showPackClicked) return;

        animationLayout.setVisibility(View.GONE);
        showPackLayout.setVisibility(View.VISIBLE);

        showPackClicked = true;
        canBeBackPressed = true;

        activityInterface.checkPackAchievements(packInfo);

        // The coins view shows the formatted pack score, prefixed with "BEST " when
        // packInfo.isBest is set.
        coinsView.setValue((packInfo.isBest ? "BEST " : "") + ActivityUtils.formatPrice(activityInterface.calcPackScore(packInfo.cards)));

        cardGridFiller = new CardGridFiller(activityInterface.getCardService(), packPanel, activity);
        // Grid tiles call showCard with their index, so grid positions must match indices in
        // packInfo.cards.
        cardGridFiller.fillCardsGrid(packInfo.cards, this::showCard);

        sellAllButton.setVisibility(View.VISIBLE);
        addSellOnClickListener(sellAllButton, cardGridFiller, false);

        if (packInfo.hasDups()) {
            sellDupsButton.setVisibility(View.VISIBLE);

            addSellOnClickListener(sellDupsButton, cardGridFiller, true);
        } else sellDupsButton.setVisibility(View.GONE);

        saveAllButton.setVisibility(View.VISIBLE);

        // Saving keeps every item and only swaps the decision buttons for the navigation buttons.
        saveAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDecisionButtons();
                showNavigateButtons();
            }
        });
    }


    /**
     * Opens the dialog that matches the item kind: player card, club item or position card. A
     * player pick instead opens the draft view. Each dialog gets callbacks that redraw or remove
     * the tile at index i.
     */
    private void showCard(int i) {
        CardInfo cardInfo = packInfo.cards.get(i);
        if (cardInfo.isCard()) {
            CircleCardLayoutPresenter ccp = new CircleCardLayoutPresenter((MainActivity) activity, cardInfo.inventoryCard, () -> refreshCardAtIndex(i), () -> cardGridFiller.removeCard(i));
            ccp.setQuickSellEnable(true);
            ccp.setFavoriteEnabled(true);
            // The name stays to be guessed when the card service has no true name for the player.
            ccp.setNameToGuess(!activityInterface.getCardService().hasTrueName(cardInfo.card.playerId));
            MyCircleDialogFragment.showDialog(ccp, this);
        } else if (cardInfo.isClub()) {
            CircleClubCardLayoutPresenter ccp = new CircleClubCardLayoutPresenter((MainActivity) activity, cardInfo.inventoryItem, () -> refreshCardAtIndex(i), () -> cardGridFiller.removeCard(i));
            ccp.setQuickSellEnable(true);
            MyCircleDialogFragment.showDialog(ccp, this);
        } else if (cardInfo.isPosCard()) {
            CirclePosCardLayoutPresenter ccp = new CirclePosCardLayoutPresenter((MainActivity) activity, cardInfo.inventoryItem, () -> refreshCardAtIndex(i), () -> cardGridFiller.removeCard(i));
            MyCircleDialogFragment.showDialog(ccp, this);
        } else if (cardInfo.isPlayerPick()) {
            showPlayerPack(i);
        }
    }

    /**
     * Redraws tile i from the current packInfo.cards entry, which showPlayerPack may have
     * replaced.
     */
    private void refreshCardAtIndex(int i) {
        cardGridFiller.initCardAtIndex(packInfo.cards.get(i), i, this::showCard);
    }

    /**
     * Sells pack items in one pass. It skips favourites and, when selling duplicates only, new
     * items; it also skips any item the grid fails to remove. Each sold item's price is added up
     * and the item removed through the interface, then the total is credited once.
     */
    private void addSellOnClickListener(Button button, CardGridFiller cardGridFiller, boolean sellableDuplicatesOnly) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sellValue = 0;
                int removeIdx = 0;
                List<CardInfo> cardInfoList = PackOpen20Fragment.this.packInfo.cards;
                Iterator<CardInfo> iterator = cardInfoList.iterator();

                while (iterator.hasNext()) {
                    CardInfo cardInfo = iterator.next();
                    // The index counts every entry, skipped ones too, so it always matches the
                    // item's list position.
                    int cardIdx = removeIdx++;
                    // The short-circuit means removeCard is tried only for items that pass the
                    // first two checks. Favourites and, in duplicates mode, new items stay in the
                    // grid.
                    if (sellableDuplicatesOnly && cardInfo.isNew ||
                            cardInfo.isFavoirte() ||
                            !cardGridFiller.removeCard(cardIdx))
                        continue;

                    sellValue += cardInfo.getPrice(PackOpen20Fragment.this.activityInterface.getCardService().getPriceDao());
                    PackOpen20Fragment.this.activityInterface.removePackItem(cardInfo);
                }

                // The coins are credited once even when nothing was sold, in which case the amount
                // is 0.
                PackOpen20Fragment.this.activityInterface.addCoins(sellValue);
                PackOpen20Fragment.this.hideDecisionButtons();
                PackOpen20Fragment.this.showNavigateButtons();
            }
        });
    }

    private void hideDecisionButtons() {
        sellDupsButton.setVisibility(View.GONE);
        sellAllButton.setVisibility(View.GONE);
        saveAllButton.setVisibility(View.GONE);
    }

    /**
     * Items packs offer my-packs instead of next-pack; the cards button is shown either way.
     */
    private void showNavigateButtons() {
        if (myPack) gotoMyPacksButton.setVisibility(View.VISIBLE);
        else nextPackButton.setVisibility(View.VISIBLE);

        gotoCardsButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a five-player draft for the player-pick item at index i. The chosen card's info
     * replaces that entry, after which the pack score is recomputed, the tile redrawn and
     * achievements checked again.
     */
    public void showPlayerPack(final int i) {
        final CardInfo cardInfo = packInfo.cards.get(i);

        Case playerPack = cardInfo.playerPickPack;

        playerPickView.setVisibility(View.VISIBLE);
        final List<Card> pickCards = activityInterface.generatePickDraw(playerPack);

        PlayerPickHelper playerPickHelper = new PlayerPickHelper(activity, playerPickView);
        playerPickHelper.show5PlayersForDraft(pickCards, clickPos -> {
            // clickPos is 1-based; position 1 selects pickCards[0].
            Card card1 = pickCards.get(clickPos - 1);
            CardInfo choosedInfo = activityInterface.chooseCardFromPlayerPick(card1, cardInfo);
            packInfo.cards.set(i, choosedInfo);
            packInfo.price = activityInterface.calcPackScore(packInfo.cards);
            refreshCardAtIndex(i);
            playerPickView.setVisibility(View.INVISIBLE);
            AchievementsManager.checkAchievements((MainActivity) activity, packInfo);
        });
    }

    /**
     * False while the pack animation runs, from startAnimation until prepareToShowPack.
     */
    public boolean getCanBeBackPressed() {
        return canBeBackPressed;
    }

    /**
     * Stops the smoke systems whenever the fragment stops, before the superclass handles the stop.
     */
    @Override
    public void onStop() {
        cancelDust();
        super.onStop();
    }
}
