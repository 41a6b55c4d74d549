/*
 * Lists ranks with their progress in a grid, one cell per RankInfo showing the rank number and a
 * have/all count. getView inflates grid_view_rank_elem when no recycled view is given. It then
 * overwrites both text views, so a reused cell carries nothing over from the previous rank.
 */
package com.solvenix.dogefut20.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.cards.RankInfo;

import java.util.List;

public class RankAdapter extends BaseAdapter
{
    private Context mContext;
    private List<RankInfo> ranks;
    private Activity activity;
    private LayoutInflater inflater;

    public RankAdapter(Context c, List<RankInfo> ranks, Activity activity, LayoutInflater inflater)
    {
        mContext = c;
        this.ranks = ranks;
        this.activity = activity;
        this.inflater = inflater;
    }

    public int getCount() {
        return ranks.size();
    }


    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewGroup itemView;

        if (convertView == null) {
            itemView = (ViewGroup) inflater.inflate(R.layout.grid_view_rank_elem, parent, false);
        } else {
            itemView = (ViewGroup) convertView;
        }

        RankInfo rankInfo = ranks.get(position);

        TextView rankView = (TextView) itemView.findViewById(R.id.rank);
        TextView resultView = (TextView) itemView.findViewById(R.id.result);

        // Converted with String.valueOf because setText(int) would treat the rank as a string
        // resource id.
        rankView.setText(String.valueOf(rankInfo.rank));
        // For have 2 and all 5 this reads "2/5".
        resultView.setText(rankInfo.have+"/"+rankInfo.all);

        return itemView;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
