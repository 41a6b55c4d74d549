/*
 * Turns SavedSquad rows into cell_saved_squad cells, reusing convertView when one is given. Each
 * cell shows the squad's name, formation and score formatted with saved_score. Its open and delete
 * buttons pass that cell's squad to the listeners given in setClickListeners. setSavedSquads swaps
 * the backing list without notifying, so after a reload or a delete the caller must call
 * notifyDataSetChanged.
 */
package com.solvenix.dogefut20.squadbuilder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvenix.dogefut20.R;

import java.util.List;

/**
 * One cell per saved squad: name, formation and score, with an open and a delete button.
 */
public class SavedSquadAdapter extends BaseAdapter {

    private Context context;
    private List<SavedSquadDao.SavedSquad> savedSquads;
    private LayoutInflater inflater;
    private ButtonClickListener openListener;
    /**
     * The listeners are read only at click time, so they must be set before any button is tapped
     * or the click throws on null.
     */
    private ButtonClickListener deleteListener;

    public SavedSquadAdapter(Context context, List<SavedSquadDao.SavedSquad> savedSquads, LayoutInflater inflater) {
        this.context = context;
        this.savedSquads = savedSquads;
        this.inflater = inflater;
    }

    public void setClickListeners(ButtonClickListener openListener, ButtonClickListener deleteListener) {
        this.openListener = openListener;
        this.deleteListener = deleteListener;
    }

    /**
     * Only the reference is replaced; getCount and getView see the new list at the next layout,
     * which the caller triggers with notifyDataSetChanged.
     */
    public void setSavedSquads(List<SavedSquadDao.SavedSquad> savedSquads) {
        this.savedSquads = savedSquads;
    }

    @Override
    public int getCount() {
        return savedSquads.size();
    }

    @Override
    public Object getItem(int position) {
        return savedSquads.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id from the table, which removeSavedSquad takes to delete this squad.
        return savedSquads.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.cell_saved_squad, parent, false);
        SavedSquadDao.SavedSquad squad = savedSquads.get(position);

        ((TextView) view.findViewById(R.id.name)).setText(squad.name);
        ((TextView) view.findViewById(R.id.description)).setText(squad.formation);
        ((TextView) view.findViewById(R.id.score)).setText(context.getString(R.string.saved_score, squad.score));
        // Each lambda captures this position's squad, and a recycled cell gets both listeners
        // rebound here, so a tap always refers to the squad currently shown.
        view.findViewById(R.id.open_button).setOnClickListener(v -> openListener.click(squad));
        view.findViewById(R.id.delete_button).setOnClickListener(v -> deleteListener.click(squad));
        return view;
    }

    public interface ButtonClickListener {
        void click(SavedSquadDao.SavedSquad savedSquad);
    }
}
