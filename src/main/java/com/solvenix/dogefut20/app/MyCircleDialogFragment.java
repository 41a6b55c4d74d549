/*
 * Full-screen dialog that shows one card in a circle layout. When the host says the item's name is
 * to be guessed, tapping a pencil starts the guess. The host, a
 * CircleCardLayoutManager.ActivityInterface, is supplied through showDialog or
 * setActivityInterface before the view is built. onCreateView hands it to CircleCardLayoutManager,
 * shows its item name and wires up its guess helper. onStart then removes the dimming behind the
 * window and stretches the window to MATCH_PARENT on both axes.
 */
package com.solvenix.dogefut20.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.mycards.CircleCardLayoutManager;

public class MyCircleDialogFragment extends DialogFragment {
    public static String TAG = "FullScreenDialog";

    /**
     * The fragment never sets this itself. onCreateView uses it at once, so it must be set before
     * the dialog is shown.
     */
    private CircleCardLayoutManager.ActivityInterface activityInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so that it is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.layout_circle_view, container, false);
        CircleCardLayoutManager circleCardLayoutManager = new CircleCardLayoutManager(getActivity(), this, (ViewGroup) view, activityInterface);
        circleCardLayoutManager.inspectCard();

        TextView upperName = view.findViewById(R.id.upper_name);
        upperName.setText(activityInterface.getItemName());

        View pencilView = view.findViewById(R.id.pencil);
        // Without a name to guess, the pencil is hidden and never gets a listener.
        if(activityInterface.isNameToGuess()) {
            pencilView.setOnClickListener(new OnOneOffClickListener() {
                @Override
                public void onOneClick(View v) {
                    pencilView.setVisibility(View.GONE);
                    LinearLayout nameContainer2 = view.findViewById(R.id.name_container2);
                    LinearLayout nameContainer = view.findViewById(R.id.name_container);

                    // The container sizes are read at click time, after the layout has been
                    // measured. The guess helper also gets the card's name view and a callback
                    // that reports the guess through onNameGuessed.
                    activityInterface.getGuessNameHelper().prepareViews(
                            nameContainer2.getHeight(), nameContainer2.getWidth(), nameContainer,
                            nameContainer2, view.findViewById(R.id.card).findViewById(R.id.name),
                            () -> activityInterface.onNameGuessed());

                }
            });
        } else {
            pencilView.setVisibility(View.GONE);
        }


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, so the window is
        // changed only when a dialog exists.
        if (dialog != null) {
            // Clearing the dim flag leaves the content behind the dialog at full brightness.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
            );
        }
    }

    public void setActivityInterface(CircleCardLayoutManager.ActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    public static void showDialog(CircleCardLayoutManager.ActivityInterface activityInterface, Fragment fragment) {
        MyCircleDialogFragment myCircleDialogFragment = new MyCircleDialogFragment();
        myCircleDialogFragment.setActivityInterface(activityInterface);
        // Shown through the host fragment's fragment manager under TAG.
        myCircleDialogFragment.show(fragment.getFragmentManager(), TAG);
    }
}
