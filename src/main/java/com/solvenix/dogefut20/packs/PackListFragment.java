/*
 * Shows the packs of the host's current sub-type in a vertical list and opens one when tapped:
 * free packs open at once, priced packs only after a confirmation dialog. Cases, counts and the
 * saved scroll position come from the PackListFragmentInterface host. onStop hands the scroll
 * position back to the host so the list reopens where it was left. The host reference is set only
 * in newInstance, so initFragment and onStop rely on the fragment being built there.
 */
package com.solvenix.dogefut20.packs;

import android.content.DialogInterface;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.List;

public class PackListFragment extends FiveDragonsFragment {

    protected PackListFragmentInterface activityInterface;
    protected RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Stores the host as a plain field, so a fragment created any other way has a null
     * activityInterface.
     */
    public static PackListFragment newInstance(PackListFragmentInterface activityInterface) {
        PackListFragment fragment = new PackListFragment();
        fragment.activityInterface = activityInterface;
        return fragment;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.fragment_pack_list, container, false);
    }


    @Override
    public void initFragment() {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.list);
        setupPackList();
    }

    /**
     * Builds the layout manager and the adapter, adds the spacing decoration, then restores any
     * saved scroll position for the current sub-type.
     */
    public void setupPackList() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        List<Case> filteredCases = activityInterface.getFilteredCasesCurrentSubType();
        // Taps are ignored while a dialog is registered. A price above zero shows the purchase
        // prompt; a price of zero or less opens the case directly.
        adapter = new PackAdapter(filteredCases, activityInterface.getCounts(), activity, (view, position) -> {
            if (!isDialogActive()) {
                // filteredCases is the same list given to the adapter, so position indexes the
                // tapped row.
                Case c = filteredCases.get(position);
                if (c.getPrice() > 0) {
                    showDialog(c);
                } else {
                    activityInterface.openCase(c.code);
                }
            }
        });

        recyclerView.setAdapter(adapter);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(ChooseFormationFragment.getStdSpacing(activity));
        itemDecoration.setWithoutTopMargin(getWithoutTopMargin());
        recyclerView.addItemDecoration(itemDecoration);
        // A null state means nothing was saved for this sub-type yet, so the list starts at the
        // top.
        Parcelable state = activityInterface.getRecyclerStateCurrentSubType();
        if (state != null) {
            layoutManager.onRestoreInstanceState(state);
        }
    }

    /**
     * Builds the purchase prompt with the pack name, its cover from assets and its formatted
     * price, wires the OK and cancel buttons, then shows and registers the dialog.
     */
    private void showDialog(Case c) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_store_prompt, null);

        TextView descriptionTextView = (TextView) dialogView.findViewById(R.id.name);
        descriptionTextView.setText(c.name);
        ImageView coverImageView = (ImageView) dialogView.findViewById(R.id.cover);
        ActivityUtils baseUtils = new ActivityUtils(activity);
        coverImageView.setImageDrawable(baseUtils.getPackFromAsset(c.fileName));

        ImageView iconImageView = (ImageView) dialogView.findViewById(R.id.ok_button_icon);
        TextView priceTextView = (TextView) dialogView.findViewById(R.id.ok_button_text);
        priceTextView.setText(ActivityUtils.formatPrice(c.getPrice()));
        iconImageView.setVisibility(View.VISIBLE);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .create();
        dialog.setView(dialogView);

        dialogView.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // unRegisterDialog runs only when openCase reports failure, such as too few coins;
                // on success the dialog is dismissed without it.
                if (!activityInterface.openCase(c.code)) {
                    unRegisterDialog();
                }
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unRegisterDialog();
                dialog.dismiss();
            }
        });

        setStdDialogAnimation(dialog);
        dialog.show();
        // Covers dismissal by back press or an outside tap, which skips both button listeners.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                unRegisterDialog();
            }
        });
        // The list's click handler checks isDialogActive, so a second prompt can't open over this
        // one.
        registerDialog(dialog);
    }

    /**
     * Subclasses return true to drop the decoration's top margin.
     */
    protected boolean getWithoutTopMargin() {
        return false;
    }

    @Override
    public void onStop() {
        // Both are null if the fragment stops before initFragment has run, and then no state is
        // saved.
        if (recyclerView != null && layoutManager != null) {
            activityInterface.setRecyclerState(layoutManager.onSaveInstanceState());
        }
        super.onStop();
    }

    /**
     * Contract the host fulfils: it supplies the data shown and receives open requests and scroll
     * state. openCase returns whether the case was actually opened.
     */
    public interface PackListFragmentInterface {
        List<Integer> getCounts();

        List<Case> getFilteredCasesCurrentSubType();

        Parcelable getRecyclerStateCurrentSubType();

        boolean openCase(String code);

        void setRecyclerState(Parcelable parcelable);
    }

}
