/*
 * Runs the reveal of one llama pack: once layout is done it asks the activity interface for a draw
 * (a card and a final upgrade level), adds the card to the inventory right away and fills a hidden
 * card container with it. A llama image drops in with a bounce and swings as a damping pendulum;
 * each tap below the final level flips it to the next llama image, and the tap at the final level
 * explodes it to spin the card in. landingAnimation then fades in the card's parts and offers sell
 * or save, and only then can back be pressed. setActivityInterface must be called before
 * initFragment, which reads from the interface at once.
 */
package com.solvenix.dogefut20.cards;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.animation.Glider;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.framework.OnAnimationEndListener;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.List;

public class LlamaCollectionFragment extends FiveDragonsFragment {

    private CaseOpenInterface activityInterface;
    /**
     * Set to false by startOver and back to true only when the landing animation ends, so
     * getCanBeBackPressed reports whether the reveal has finished.
     */
    private boolean canBeBackPressed = true;
    private Card card;
    /**
     * Id returned when the drawn card was added to the inventory; the sell button passes it back
     * so that this entry is the one sold.
     */
    private int inventoryId;
    private ViewGroup cardContainer;
    private View emiter;

    protected ActivityUtils activityUtils;
    /**
     * Stops landingAnimation from starting twice; it is cleared when the animation ends while the
     * fragment is attached, or when it is cancelled.
     */
    private boolean animated;
    private Handler handlerParticle;
    private CardFiller cardFiller;
    private Case aCase;
    private Button nextPackButton;
    /**
     * One-shot guard for the next-pack button. It stays true even when a toast turns the tap away,
     * so later taps do nothing until startOver runs again.
     */
    private boolean nextClicked;
    private Button sellButton;
    private Button saveButton;
    private boolean myPack;
    private Integer myCaseId;

    private View mPendulum;
    private AnimatorSet pendulumAnimation = new AnimatorSet();

    /**
     * Current llama level, starting at 1. Each tap on the llama raises it until it reaches
     * finalUpgrade, which is replaced by the value from each draw.
     */
    private int upgrade = 1;
    private int finalUpgrade = 3;

    private ExplodeLlamaView explodeView;

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.llama_collection_layout, container, false);
    }

    @Override
    protected void initFragment() {
        // These reads need activityInterface, so setActivityInterface has to run before the
        // fragment initialises.
        myCaseId = activityInterface.getMyCaseId();
        myPack = activityInterface.isMyItemsPack();
        aCase = activityInterface.getCase();
        activityUtils = new ActivityUtils(activity);

        // Deferred until global layout because start() uses the pendulum's height and measured
        // width, which are zero before the first layout.
        initOnGlobalLayout(() -> showDraw());
    }

    private void showDraw() {
        mPendulum = mainView.findViewById(R.id.pendulum);
        nextPackButton = (Button) mainView.findViewById(R.id.goto_next_pack);

        sellButton = (Button) mainView.findViewById(R.id.sell_button);
        explodeView = (ExplodeLlamaView) mainView.findViewById(R.id.explode_view);
        saveButton = (Button) mainView.findViewById(R.id.save_button);

        cardContainer = (ViewGroup) mainView.findViewById(R.id.card_container);
        emiter = mainView.findViewById(R.id.emiter);
        startOver();
    }

    private int getCasePrice() {
        if (myPack) {
            return 0;
        }
        return aCase.getPrice();
    }

    public void startOver() {
        // Back stays blocked from here until the landing animation's end listener sets this flag
        // again.
        canBeBackPressed = false;

        hideDecisionButtons();
        nextPackButton.setVisibility(View.GONE);
        cardContainer.setVisibility(View.INVISIBLE);
        nextClicked = false;
        nextPackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextClicked) {
                    return;
                }

                nextClicked = true;
                // The coin check comes before the card-limit check, so a player short of coins
                // only sees the coins message.
                if (activityInterface.lacksCoins()) {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
                } else if (activityInterface.isCardLimitExceeded()) {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.card_limit_exceeded, PackOpenFragment.CARD_LIMIT), Toast.LENGTH_SHORT).show();
                } else {
                    activityInterface.gotoNextPack(aCase);
                }

            }
        });

        // The draw decides both the card and how many taps the llama needs before it explodes.
        LLamaDraw llamaDraw = activityInterface.generateLlamaDraw(aCase);

        card = llamaDraw.card;

        finalUpgrade = llamaDraw.finalUpgrade;

        // The card goes into the inventory before it is revealed; saving later needs no further
        // call, and selling removes it by inventoryId.
        inventoryId = activityInterface.addLlamaCardToInventory(card);

        cardContainer.setBackgroundResource(card.getCardResourceId());

        cardFiller = new CardFiller(cardContainer, activity);
        cardFiller.fillCardContainer(card, activityInterface.hasTrueName(card.playerId), null);

        cardFiller.setAlphaForCardViews();

        start();
    }

    private void hideDecisionButtons() {
        sellButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
    }

    private void showNavigateButtons() {
        if (!myPack) {
            nextPackButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * longAnimation adds a 2000 ms wait before the photo, name and stats, and fires particles at
     * 3000 ms. Traced: position and flag start at 100 ms, club at 1100, photo at 3100, name at
     * 4100, and attributes and overall at 4300, so the set ends at 5100 ms. Without the wait the
     * last parts end at 3100 ms. starDrawableId is used only on the long path.
     */
    public void landingAnimation(boolean longAnimation, int starDrawableId, int upgrade) {
        if (animated) {
            return;
        }
        animated = true;
        AnimatorSet animatorSet = new AnimatorSet();

        handlerParticle = new Handler();
        if (longAnimation) {
            // Posted on a Handler so onStop can drop it if the fragment stops before the 3 s delay
            // passes.
            handlerParticle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showParticle(R.id.emiter, starDrawableId);
                }
            }, 3000);

        }
        int waitTime = longAnimation ? 2000 : 0;

        AnimatorSet animationPosition = getAnimatorSet(800, cardFiller.getPositionView(), 100);
        AnimatorSet animationFlag = getAnimatorSet(800, cardFiller.getFlagView(), 100);
        AnimatorSet animationClub = getAnimatorSet(800, cardFiller.getClubView(), 1100);
        AnimatorSet animationPhoto = getAnimatorSet(800, cardFiller.getPhotoView(), 1100 + waitTime);
        AnimatorSet animationName = getAnimatorSet(800, cardFiller.getPlayerNameView(), 2100 + waitTime);
        AnimatorSet animationAttr = getAnimatorSet(800, cardFiller.getAttContainer(), 2300 + waitTime);
        AnimatorSet animationOverall = getAnimatorSet(800, cardFiller.getOverallView(), 2300 + waitTime);

        animatorSet.playTogether(animationPosition, animationFlag, animationClub, animationPhoto, animationName,
                animationAttr, animationOverall);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The set can finish after the fragment has been detached, so views and activity
                // are touched only while it is still added.
                if (isAdded()) {
                    canBeBackPressed = true;
                    sellButton.setVisibility(View.VISIBLE);
                    int cardPrice = activityInterface.getCardPrice(card);
                    // The button label carries the card's sell price, taken from the interface
                    // when the reveal ends.
                    sellButton.setText(activity.getString(R.string.sell) + " (" + ActivityUtils.formatPrice(cardPrice) + " SC)");
                    saveButton.setVisibility(View.VISIBLE);

                    sellButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideDecisionButtons();
                            showNavigateButtons();
                            // Selling removes the inventory entry by id, then empties the
                            // container and its background so the card disappears.
                            activityInterface.sellCard(inventoryId, card);
                            cardContainer.removeAllViews();
                            cardContainer.setBackground(null);
                        }
                    });
                    // Saving only swaps the buttons, because the card already sits in the
                    // inventory.
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideDecisionButtons();
                            showNavigateButtons();
                        }
                    });
                    animated = false;
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animated = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }


    public boolean getCanBeBackPressed() {
        return canBeBackPressed;
    }

    @Override
    public void onStop() {
        if (handlerParticle != null) {
            // Removes the pending particle burst so it cannot run on a stopped fragment.
            handlerParticle.removeCallbacksAndMessages(null);
        }
        super.onStop();
    }


    @NonNull
    private AnimatorSet getAnimatorSet(int duration, View view, int delay) {
        AnimatorSet animationPosition = new AnimatorSet();
        animationPosition.playTogether(
                Glider.glide(duration, ObjectAnimator.ofFloat(view, "scaleX", 3.0f, 1.0f)),
                Glider.glide(duration, ObjectAnimator.ofFloat(view, "scaleY", 3.0f, 1.0f)),
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f));
        animationPosition.setDuration(duration);
        animationPosition.setStartDelay(delay);
        animationPosition.setInterpolator(new AccelerateInterpolator());
        return animationPosition;
    }

    /**
     * Leonids burst: up to 100 particles of the given drawable, each living 4000 ms, fired once as
     * 100 particles from the view with id image.
     */
    private ParticleSystem showParticle(int image, int resourceId) {
        ParticleSystem ps = new ParticleSystem(activity, 100, resourceId, 4000)
                .setScaleRange(0.7f, 1.3f)
                .setSpeedRange(0.1f, 0.25f)
                .setAcceleration(0.0001f, 90)
                .setRotationSpeedRange(90, 180)
                .setFadeOut(300, new AccelerateInterpolator());
        ps.oneShot(mainView.findViewById(image), 100);
        return ps;
    }

    private void start() {

        // Moves the llama up by its own height so the drop starts off its rest position; the
        // height is known because this runs after layout.
        mPendulum.setTranslationY(-mPendulum.getHeight());
        mPendulum.setVisibility(View.VISIBLE);

        Bitmap pngBitmapFromAsset = activityUtils.getPngBitmapFromAsset("llamas", getLamaVersion(upgrade));

        mPendulum.setBackground(new BitmapDrawable(getResources(), pngBitmapFromAsset));

        mPendulum.getViewTreeObserver();
        // Pivot at top centre so rotation swings the image from its top like a pendulum.
        mPendulum.setPivotY(0);
        mPendulum.setPivotX(mPendulum.getMeasuredWidth() / 2);


        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -mPendulum.getHeight(), 0);
        ObjectAnimator translationAnimator = ObjectAnimator.ofPropertyValuesHolder(mPendulum, translationY);
        translationAnimator.setInterpolator(new BounceInterpolator());
        translationAnimator.setDuration(1500);
        translationAnimator.setStartDelay(500);
        translationAnimator.start();

        // Attaching the listener after start() still works because the animator waits 500 ms and
        // then runs for 1500 ms before it ends.
        translationAnimator.addListener(new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The explode view is loaded with the final-level llama, scaled to the explode
                // view's size, because the explosion only happens once the final level is reached.
                initOldExplodeView(explodeView.getWidth(), explodeView.getHeight());
                // Taps are accepted only after the drop has finished.
                mPendulum.setOnClickListener(createExplodeClickListener());

                startPendulumAnimation();
            }
        });
    }

    /**
     * Damped swing: the first animator goes from 0 to -5 degrees, then each of 10 rounds swings -r
     * to r and r to -0.6r. The amplitude runs 5, 3, 1.8, 1.08 and so on, giving 21 animators of
     * 1000 ms each, played one after another for 21 s.
     */
    private void startPendulumAnimation() {
        List<Animator> animators = new ArrayList<>(21);
        float rotation = 5;
        animators.add(getPendulumAnimator(0, -rotation));

        for (int i = 0; i < 10; i++) {
            float newRotation = rotation * 0.6f;
            animators.add(getPendulumAnimator(-rotation, rotation));
            animators.add(getPendulumAnimator(rotation, -newRotation));
            rotation = newRotation;
        }

        pendulumAnimation.playSequentially(animators);
        pendulumAnimation.start();
    }

    private void initOldExplodeView(int width, int height) {
        // This local ActivityUtils is used here in place of the activityUtils field.
        ActivityUtils activityUtils = new ActivityUtils(activity);

        Bitmap pngBitmapFromAsset = activityUtils.getPngBitmapFromAsset("llamas", getLamaVersion(finalUpgrade));
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(pngBitmapFromAsset, width, height, false);
        explodeView.init(0, 0, scaledBitmap);
    }

    @NonNull
    private ObjectAnimator getPendulumAnimator(float from, float to) {
        PropertyValuesHolder rotationValue = PropertyValuesHolder.ofFloat(View.ROTATION, from, to);

        ObjectAnimator rotationAnimator = ObjectAnimator.ofPropertyValuesHolder(mPendulum, rotationValue);
        rotationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        rotationAnimator.setDuration(1000);
        return rotationAnimator;
    }

    /**
     * Blocks taps while a flip or the explosion is running. After the explosion it is never
     * cleared, so later taps are ignored.
     */
    private boolean actionInProgress = false;

    private View.OnClickListener createExplodeClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (actionInProgress) {
                    return;
                }
                // With finalUpgrade 3, the first two taps raise upgrade to 2 and then 3 with
                // flips, and the third tap explodes. With finalUpgrade 1 the first tap explodes.
                if (upgrade < finalUpgrade) {
                    actionInProgress = true;
                    upgrade++;

                    final Bitmap bitmap = activityUtils.getPngBitmapFromAsset("llamas", getLamaVersion(upgrade));


                    emitSnow();
                    float distance = 8000;
                    // A large camera distance, scaled by screen density, keeps the 3D Y rotation
                    // from being clipped or heavily distorted. v is the llama view itself, since
                    // this listener is only set on mPendulum.
                    float scale = activity.getResources().getDisplayMetrics().density * distance;
                    v.setCameraDistance(scale);
                    // Flip: rotating to 270 degrees leaves the image edge-on, where the bitmap is
                    // swapped. Jumping to -90 (also edge-on) and rotating to 0 over 300 ms shows
                    // the new face, so a flip takes 1200 ms in all.
                    mPendulum.animate().withLayer()
                            .rotationY(270)
                            .setDuration(900)
                            .withEndAction(new Runnable() {

                                @Override
                                public void run() {
                                    mPendulum.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
                                    mPendulum.setRotationY(-90);
                                    ViewPropertyAnimator viewPropertyAnimator = mPendulum.animate().withLayer()
                                            .rotationY(0)
                                            .setDuration(300);
                                    viewPropertyAnimator.setListener(new OnAnimationEndListener() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            actionInProgress = false;
                                        }
                                    });
                                    viewPropertyAnimator.start();
                                }
                            })
                            .start();

                    Toast.makeText(activity, "Upgrade!", Toast.LENGTH_SHORT).show();
                } else {
                    actionInProgress = true;
                    explodeView.setVisibility(View.VISIBLE);
                    // Each post waits a frame. The explode view is shown first, the llama is
                    // hidden on the next frame, and the card spins in on the frame after that, so
                    // the llama vanishes only once its exploding copy is visible.
                    explodeView.post(new Runnable() {
                        @Override
                        public void run() {
                            mPendulum.setVisibility(View.GONE);

                            mPendulum.post(new Runnable() {
                                @Override
                                public void run() {
                                    cardContainer.setScaleX(0);
                                    cardContainer.setScaleY(0);
                                    cardContainer.setVisibility(View.VISIBLE);
                                    explodeView.explode(explodeView.getWidth() / 2, explodeView.getHeight() / 2);
                                    final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(cardContainer, "scaleX", 0f, 1f);
                                    final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(cardContainer, "scaleY", 0f, 1f);
                                    // The container grows from zero to full size while turning
                                    // through 720 degrees, two full turns in 1000 ms.
                                    final ObjectAnimator rotationY = ObjectAnimator.ofFloat(cardContainer, "rotation", 0f, 720);

                                    AnimatorSet animatorSet = new AnimatorSet();
                                    animatorSet.setDuration(1000);
                                    animatorSet.playTogether(
                                            scaleXAnimator,
                                            scaleYAnimator,
                                            rotationY
                                    );
                                    animatorSet.start();
                                    animatorSet.addListener(new OnAnimationEndListener() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // The short landing, with no wait and no particles,
                                            // runs after the card has spun in.
                                            landingAnimation(false, 0, 0);
                                        }
                                    });
                                }
                            });

                        }
                    });
                }
            }
        };
    }

    /**
     * Leonids emitter: it releases 500 particles per second from the emiter view for 2000 ms, with
     * at most 600 alive at once, each living 2400 ms and fanning out at any angle.
     */
    private void emitSnow() {
        ParticleSystem particleSystem = new ParticleSystem(activity, 600, R.drawable.star_white, 2400)
                .setScaleRange(0.7f, 1.3f)
                .setSpeedModuleAndAngleRange(0.07f, 0.36f, 0, 360)
                .setRotationSpeedRange(90, 180)
                .setAcceleration(0.00035f, 90)
                .setFadeOut(200, new LinearInterpolator());
        particleSystem.emit(emiter, 500, 2000);
    }

    // Each case code uses its own range of llama asset names.
    private String getLamaVersion(int upgrade) {
        // Traced: code "llama2" with upgrade 2 gives "llama5"; any other code with upgrade 1 gives
        // "llama7". A null code would throw a NullPointerException in the string switch.
        String caseCode = this.aCase.code;

        String version;
        switch (caseCode) {
            case "llama1":
                version = "llama" + upgrade;
                break;
            case "llama2":
                version = "llama" + (upgrade + 3);
                break;
            default:
                version = "llama" + (upgrade + 6);
                break;
        }

        return version;
    }

    /**
     * Must be called before initFragment, which reads from the interface.
     */
    public void setActivityInterface(CaseOpenInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

}
