/*
 * Turns the SavedDraft list from SavedDraftDao into cell_saved_squad rows, reusing convertView
 * when one is given. Each cell shows a fixed title, the formation name and the score formatted
 * with saved_score. Its open and delete buttons pass that cell's draft to the listeners given in
 * setClickListeners. The list is held by reference and has no setter, so a changed list needs a
 * new adapter or an in-place change followed by notifyDataSetChanged.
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
 * One cell per saved draft: formation and score, with an open and a delete button.
 */
public class SavedDraftAdapter extends BaseAdapter {

    private Context context;
    private List<SavedDraftDao.SavedDraft> savedDrafts;
    private LayoutInflater inflater;
    /**
     * Both listeners are read only when a button is clicked, so they must be set before the first
     * tap or the click throws on null.
     */
    private ButtonClickListener openListener;
    private ButtonClickListener deleteListener;

    public SavedDraftAdapter(Context context, List<SavedDraftDao.SavedDraft> savedDrafts, LayoutInflater inflater) {
        this.context = context;
        this.savedDrafts = savedDrafts;
        this.inflater = inflater;
    }

    public void setClickListeners(ButtonClickListener openListener, ButtonClickListener deleteListener) {
        this.openListener = openListener;
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        return savedDrafts.size();
    }

    @Override
    public Object getItem(int position) {
        return savedDrafts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the table row id, the same value removeSavedDraft takes.
        return savedDrafts.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell gets its texts and both click listeners replaced on every bind, so it
        // never acts on the draft it showed before.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.cell_saved_squad, parent, false);
        SavedDraftDao.SavedDraft draft = savedDrafts.get(position);

        ((TextView) view.findViewById(R.id.name)).setText(R.string.saved_draft_title);
        ((TextView) view.findViewById(R.id.description)).setText(draft.formation);
        ((TextView) view.findViewById(R.id.score)).setText(context.getString(R.string.saved_score, draft.score));
        // Each lambda captures the draft of this position, so a tap reports the draft shown in
        // this cell rather than whichever draft the position later holds.
        view.findViewById(R.id.open_button).setOnClickListener(v -> openListener.click(draft));
        view.findViewById(R.id.delete_button).setOnClickListener(v -> deleteListener.click(draft));
        return view;
    }

    public interface ButtonClickListener {
        void click(SavedDraftDao.SavedDraft savedDraft);
    }
}
