/*
 * Feeds a grid of owned packs, one cell_pack cell per InventoryPack in the list it is given.
 * getView reuses a recycled cell when one is passed in and fills its cover, name and bottom label;
 * the label shows the pack count, or the price when the adapter is built with showPrice. The list
 * is used as passed, so changes to it show only after the grid is told to redraw.
 */
package com.solvenix.dogefut20.inventory;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.List;

/**
 * Grid of owned packs in cell_pack: cover, name and how many are owned, or the price when
 * showPrice is set.
 */
public class MyPacksAdapter extends BaseAdapter {
    private Context mContext;
    private List<InventoryPack> packs;
    private Activity activity;
    private LayoutInflater inflater;
    private boolean showPrice;

    public MyPacksAdapter(Context c, List<InventoryPack> packs, Activity activity, LayoutInflater inflater, boolean showPrice) {
        mContext = c;
        this.packs = packs;
        this.activity = activity;
        this.inflater = inflater;
        this.showPrice = showPrice;
    }

    @Override
    public int getCount() {
        return packs.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView avoids inflating a new cell for each scrolled row; every field is
        // set below, so no value from the cell's earlier pack remains.
        View itemView = convertView != null ? convertView : inflater.inflate(R.layout.cell_pack, parent, false);

        InventoryPack pack = packs.get(position);
        Case inventoryCase = pack.inventoryCase;

        ((ImageView) itemView.findViewById(R.id.cover)).setImageDrawable(new ActivityUtils(activity).getPackFromAsset(inventoryCase.fileName));
        ((TextView) itemView.findViewById(R.id.name)).setText(inventoryCase.name);
        ((TextView) itemView.findViewById(R.id.price)).setText(showPrice
                ? ActivityUtils.formatCurrency(inventoryCase.getPrice())
                : activity.getString(R.string.packs_count, pack.count));

        return itemView;
    }

    @Override
    public Object getItem(int position) {
        // Returns the InventoryPack itself, so click handlers can take the case and myCaseId from
        // it.
        return packs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
