/*
 * Base fragment for the app's screens. Subclasses supply the root view through createMainView and
 * their one-time setup through initFragment, while the base logs lifecycle calls and tracks a
 * single registered dialog. onCreateView stores the inflater and the root view in fields that the
 * helpers below rely on, and onViewCreated runs initFragment only for a fresh fragment. On stop
 * the registered dialog is cancelled, and on detach the root view's drawables are unbound.
 */
package com.solvenix.dogefut20.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.utils.ActivityUtils;

public abstract class FiveDragonsFragment extends Fragment {

    private static final String TAG = "MainTestFragment";
    protected FragmentActivity activity;
    private AlertDialog dialog;
    protected android.view.LayoutInflater inflater;
    protected ViewGroup mainView;

    @Override
    public void onAttach(Context context) {
        Log.i(TAG, "OnAttach");
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView, savedInstanceState="+(savedInstanceState==null?"null":"not null"));
        // The activity is read here and again in onViewCreated, so subclasses have it both while
        // building the view and during initFragment.
        activity = getActivity();
        this.inflater = inflater;
        mainView = createMainView(inflater, container);
        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated, savedInstanceState="+(savedInstanceState==null?"null":"not null"));
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        // A non-null saved state means the fragment is being recreated, so initFragment is skipped
        // and the subclass has to restore its content another way.
        boolean newFragment = savedInstanceState==null;
        if(newFragment) {
            initFragment();
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "OnCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Log.i(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        Log.i(TAG, "OnPause");
        super.onPause();
    }

    @Override
    public void onDetach() {
        Log.i(TAG, "OnDetach");
        ActivityUtils.unbindDrawablesOnStop(mainView);
        super.onDetach();
    }

    @Override
    public void onStart() {
        Log.i(TAG, "OnStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "OnResume");
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "OnStop");
        // Only the most recently registered dialog is cancelled. The field is not cleared here, so
        // isDialogActive still reports true until unRegisterDialog is called.
        if(dialog!=null) {
            dialog.cancel();
        }
        super.onStop();
    }

    abstract protected void initFragment();

    abstract public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container);

    /**
     * Holds one dialog at a time; registering another replaces the earlier reference without
     * closing that dialog.
     */
    protected void registerDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    protected void unRegisterDialog() {
        this.dialog = null;
    }

    public boolean isDialogActive() {
        return this.dialog !=null;
    }

    /**
     * A null listState leaves the grid at its current scroll position.
     */
    protected void restoreState(GridView gridView, Parcelable listState) {
        Log.i("smok", "restore start");
        if(listState!=null) {
            Log.i("smok", "restore");
            gridView.onRestoreInstanceState(listState);
        }
    }

    public interface OnGlobalLayoutCallback {
        public void onGlobalLayout();
    }

    /**
     * Uses mainView, so call it only after onCreateView has set the root view.
     */
    public void initOnGlobalLayout(final OnGlobalLayoutCallback onGlobalLayoutCallback) {
        initOnGlobalLayout(mainView, onGlobalLayoutCallback);
    }

    public void initOnGlobalLayout(final View view, final OnGlobalLayoutCallback onGlobalLayoutCallback) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before running the callback, so the callback fires
                // once, on the first layout pass after registration.
                ActivityUtils.removeGlobalLayoutListener(view, this);
                onGlobalLayoutCallback.onGlobalLayout();
            }
        });
    }

    public boolean isInActiveState() {
        // True while the fragment is attached to its activity and not in the middle of being
        // removed.
        return isAdded() && !isRemoving();
    }

    public static void setStdDialogAnimation(AlertDialog alertDialog) {
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
    }
}
