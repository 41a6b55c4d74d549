/*
 * Shows one image cell per CardType in a GridView, each displaying the image from the type's
 * getSBCardResourceId. A single crossed flag, fixed at construction, decides for every cell
 * whether the cross view is visible, so either all cells are crossed or none are. The inflater is
 * built once from the activity in the constructor and used for each new cell. Recycled cells are
 * refilled on each getView call.
 */
package com.solvenix.dogefut20.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.GridHelper;
import com.solvenix.dogefut20.gamemodel.CardType;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.List;

public class CardTypeSquadAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CardType> cardTypeInfos;
    private Activity activity;
    private GridView gridView;
    /**
     * Same value for every position; there is no setter, so changing it takes a new adapter.
     */
    private boolean crossed;

    public CardTypeSquadAdapter(List<CardType> cardTypeInfos, Activity activity, GridView gridView, boolean crossed) {
        this.cardTypeInfos = cardTypeInfos;
        this.activity = activity;
        this.gridView = gridView;
        this.crossed = crossed;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return cardTypeInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers must read cardTypeInfos themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup itemView;

        if (convertView == null) {
            itemView = (ViewGroup) inflater.inflate(R.layout.grid_view_card_type_squad_elem, parent, false);
        } else {
            itemView = (ViewGroup) convertView;
        }

        GridHelper.setSBCardRatioForView(itemView, gridView);

        ActivityUtils activityUtils = new ActivityUtils(activity);

        CardType cardTypeInfo = cardTypeInfos.get(position);

        ImageView flag = (ImageView) itemView.findViewById(R.id.card_type);

        flag.setImageResource(cardTypeInfo.getSBCardResourceId());
        // VISIBLE when crossed, GONE otherwise, so an uncrossed cell leaves no space for the
        // cross.
        itemView.findViewById(R.id.cross).setVisibility(this.crossed ? View.VISIBLE : View.GONE);

        return itemView;
    }
}
