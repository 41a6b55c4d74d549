/*
 * Keeps a stack of presenters on top of FiveDragonsFragmentManager. Going to a presenter pushes it
 * and shows a fragment it builds. Back steps to the nearest earlier presenter still valid,
 * building its fragment anew, or falls back to the main menu. On the menu, back must be pressed
 * twice within two seconds to leave. init clears restored fragments and installs the menu
 * fragment, so it comes before navigation.
 */
package com.solvenix.dogefut20.framework;

import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;

import java.util.Stack;

public class NavigationManager {
    /**
     * The window, in milliseconds, for the second back press that exits from the menu.
     */
    private static final int TIME_INTERVAL = 2000;
    private Stack<StackablePresenter> backStack = new Stack<>();
    private FiveDragonsFragmentManager fiveDragonsFragmentManager;
    private AppCompatActivity activity;
    /**
     * Time of the last back press on the menu. It starts at 0, so the first press always shows the
     * toast.
     */
    private long mBackPressed;


    public NavigationManager(AppCompatActivity activity, int fragmentContainerId, int menuFragmentContainerId) {
        this.fiveDragonsFragmentManager = new FiveDragonsFragmentManager(activity, fragmentContainerId, menuFragmentContainerId);
        this.activity = activity;
    }

    public void init(Fragment menuFragment) {
        this.fiveDragonsFragmentManager.clearAllFragments();
        this.fiveDragonsFragmentManager.replaceMainMenuFragment(menuFragment);
    }

    /**
     * Returns false only when the caller should exit. For example, a press at 10000 ms shows the
     * toast, and a press at 11500 ms returns false because 10000 + 2000 is greater than 11500.
     */
    public boolean onBackPressed() {
        if (this.fiveDragonsFragmentManager.currentFragment != null) {
            onBackPressedFragment();
        } else {
            if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                return false;
            }
            Toast.makeText(activity, R.string.tap_back_to_exit, Toast.LENGTH_SHORT).show();
            mBackPressed = System.currentTimeMillis();
        }
        return true;
    }

    public void clearBackStack() {
        this.backStack.clear();
    }

    public void gotoPresenter(StackablePresenter presenter) {
        gotoPresenter(presenter, true);
    }

    public void gotoPresenter(StackablePresenter presenter, boolean oneForward) {

        // A presenter equal to the top one is ignored, so a double tap doesn't stack the same
        // screen twice.
        if (this.backStack.empty() || !this.backStack.peek().isEqual(presenter)) {
            this.backStack.add(presenter);
            replaceFragment(presenter.createFragment(), oneForward);
        } else {
            Log.i("smok", "Presenter called twice");
        }
    }

    public void gotoSimpleFragment(Class<? extends Fragment> fragmentClass, boolean oneForward) {
        gotoPresenter(new SimplePresenter(fragmentClass), oneForward);
    }

    public void gotoSimpleFragment(Class<? extends Fragment> fragmentClass) {
        gotoSimpleFragment(fragmentClass, true);
    }

    public void gotoMainMenu() {
        this.fiveDragonsFragmentManager.gotoMainMenu();
        clearBackStack();
    }


    private void replaceFragment(Fragment fragment, boolean oneForward) {
        fiveDragonsFragmentManager.replaceFragment(fragment, oneForward);
    }


    private void onBackPressedFragment() {
        if(backStack.isEmpty()) {
            // A fragment is showing but nothing is stacked, so return straight to the menu.
            this.fiveDragonsFragmentManager.gotoMainMenu();
        } else {
            // The top presenter can consume back by returning true, and then the stack stays as it
            // is.
            if (!this.backStack.peek().onBackPressed()) {
                this.backStack.pop();
                // go back to the nearest presenter that is still valid
                while (!this.backStack.isEmpty()) {
                    // Each popped presenter is dropped unless valid. A valid one is pushed again
                    // by gotoPresenter. For stack [A, B, C], back pops C, then B; if B is valid it
                    // returns and a new B fragment is shown, leaving [A, B].
                    StackablePresenter stackablePresenter = this.backStack.pop();
                    if (stackablePresenter.isValid()) {
                        gotoPresenter(stackablePresenter, false);
                        return;
                    }
                }
                // No valid presenter is left and the stack is now empty.
                this.fiveDragonsFragmentManager.gotoMainMenu();
            }
        }
    }

    public void returnFromPresenter() {
        onBackPressedFragment();
    }

    public void replacePresenter(StackablePresenter presenter) {
        // Stack.pop throws EmptyStackException when the stack is empty, so this needs a current
        // presenter.
        this.backStack.pop();
        gotoPresenter(presenter);
    }

    public Fragment getCurrentFragment() {
        return this.fiveDragonsFragmentManager.currentFragment;
    }
}
