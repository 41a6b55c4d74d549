/*
 * Builds the rows of the position list, each showing a position's code and name with its icon
 * cleared. Rows are inflated once and then reused by the list.
 */
package com.solvenix.dogefut20.career;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut20.R;

import java.util.List;

public class PositionsAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<PlayerPosition> items;

    public PositionsAdapter(List<PlayerPosition> cardModels, Activity activity, LayoutInflater inflater) {
        this.items = cardModels;
        this.activity = activity;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null, so callers must read items from the list they passed in, not through the
     * adapter.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlayerPosition playerPosition = items.get(position);
        // A recycled convertView is reused, so every field set below must be set again for each
        // row.
        ViewGroup one_card_wraper = convertView == null ? (ViewGroup) inflater.inflate(R.layout.one_position,
                parent, false)
                : (ViewGroup) convertView;
        TextView positionText = one_card_wraper.findViewById(R.id.position_text);
        // The row text is the code, a space, then the name, for example the code followed by its
        // full name.
        positionText.setText(playerPosition.code+ " " + playerPosition.name);
        ImageView positioncard_image = one_card_wraper.findViewById(R.id.stat_icon);
        // A resource id of 0 clears any image left on a recycled row.
        positioncard_image.setImageResource(0);
        return one_card_wraper;
    }
}
