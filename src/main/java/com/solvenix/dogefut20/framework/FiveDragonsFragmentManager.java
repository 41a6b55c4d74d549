/*
 * Swaps fragments in an activity's two containers, the main menu and the content area, and toggles
 * their visibility so one shows at a time. currentFragment tracks the content fragment, and null
 * means the menu is showing. replaceFragment uses that null to hide the menu when the first
 * content fragment goes in. gotoMainMenu removes the content, resets the field and shows the menu
 * again. The container views are looked up in the constructor, so the activity's layout must be
 * set first.
 */
package com.solvenix.dogefut20.framework;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class FiveDragonsFragmentManager {
    private int fragmentContainerId;
    private int menuFragmentContainerId;
    private AppCompatActivity activity;
    /**
     * Public so NavigationManager can read it: null means the menu is in front and back presses
     * are handled as an exit.
     */
    public Fragment currentFragment;
    private View fragmentContainer;
    private View menuFragmentContainer;

    public FiveDragonsFragmentManager(AppCompatActivity activity, int fragmentContainerId, int menuFragmentContainerId) {
        this.activity = activity;
        this.fragmentContainer = activity.findViewById(fragmentContainerId);
        this.fragmentContainerId = fragmentContainerId;
        this.menuFragmentContainerId = menuFragmentContainerId;
        this.menuFragmentContainer = activity.findViewById(menuFragmentContainerId);
    }

    public void clearAllFragments() {
        List<Fragment> fragments = this.activity.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    // commitAllowingStateLoss lets the removal go through even after the activity
                    // has saved its state.
                    this.activity.getSupportFragmentManager().beginTransaction().remove(fragment)
                            .commitAllowingStateLoss();
                }
            }
        }
        // Run the removals now, so restored fragments are gone before they build their views.
        this.activity.getSupportFragmentManager().executePendingTransactions();
        currentFragment = null;
    }

    public void replaceMainMenuFragment(Fragment fragment) {
        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(menuFragmentContainerId, fragment);
        // Unlike the other transactions here this uses commit(), which throws
        // IllegalStateException if the activity has already saved its state.
        transaction.commit();
    }

    public void clearCurrentFragment() {
        Fragment fragment = this.activity.getSupportFragmentManager().findFragmentById(fragmentContainerId);
        if (fragment != null) {
            this.activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        // Reset even when no fragment was found, so the next replaceFragment treats the menu as
        // showing.
        currentFragment = null;
    }

    public void gotoMainMenu() {
        clearCurrentFragment();
        // Hides content before showing the menu, so the two containers never show together.
        hideFragmentContainer();
        showMainMenu();
    }

    public void replaceFragmentBack(Fragment fragment) {
        replaceFragment(fragment, false);
    }

    public void replaceFragment(Fragment fragment) {
        replaceFragment(fragment, true);
    }

    public void replaceFragment(Fragment fragment, boolean oneForward) {
        // A finishing activity gets no transaction, and currentFragment stays unchanged.
        if (!this.activity.isFinishing()) {
            FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
            // Animations are set only when one content fragment replaces another. The first
            // fragment shown over the menu appears without a fade.
            if (currentFragment != null) {
                if (oneForward) {
                    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    transaction.setCustomAnimations(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                }
            }
            transaction.replace(fragmentContainerId, fragment);
            transaction.commitAllowingStateLoss();
            // Only leaving the menu needs the containers switched. Later replacements keep the
            // content container visible.
            if (currentFragment == null) {
                transaction.runOnCommit(new Runnable() {
                    @Override
                    public void run() {
                        hideMainMenu();
                        showFragmentContainer();
                    }
                });
            }
            // Set right away, before the transaction runs, so a quick second call already sees a
            // fragment and takes the animated path.
            currentFragment = fragment;
        }
    }

    private void showFragmentContainer() {
        fragmentContainer.setVisibility(View.VISIBLE);
    }

    public void hideFragmentContainer() {
        fragmentContainer.setVisibility(View.GONE);

    }

    private void hideMainMenu() {
        menuFragmentContainer.setVisibility(View.GONE);
    }

    private void showMainMenu() {
        menuFragmentContainer.setVisibility(View.VISIBLE);
    }


}
