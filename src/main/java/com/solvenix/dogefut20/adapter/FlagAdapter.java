/*
 * Shows per-country progress in a grid, one cell per CountryInfo with a flag, a country label and
 * a have/all count. Cells are inflated from grid_view_flag_elem only when no recycled view is
 * given. Each call then refills all three views, so a reused cell shows only the current country.
 * Flag and label come from an ActivityUtils built on the adapter's activity, using the country id
 * and the name as a resource name.
 */
package com.solvenix.dogefut20.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.cards.CountryInfo;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.List;

public class FlagAdapter extends BaseAdapter
{
    private Context mContext;
    private List<CountryInfo> countryInfos;
    private Activity activity;
    private LayoutInflater inflater;

    public FlagAdapter(Context c, List<CountryInfo> coutryInfos, Activity activity, LayoutInflater inflater)
    {
        mContext = c;
        this.countryInfos = coutryInfos;
        this.activity = activity;
        this.inflater = inflater;
    }

    public int getCount() {
        return countryInfos.size();
    }


    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewGroup itemView;

        if (convertView == null) {
            itemView = (ViewGroup) inflater.inflate(R.layout.grid_view_flag_elem, parent, false);
        } else {
            itemView = (ViewGroup) convertView;
        }

        ActivityUtils activityUtils = new ActivityUtils(activity);

        CountryInfo countryInfo = countryInfos.get(position);

        ImageView flag = (ImageView) itemView.findViewById(R.id.flag);
        TextView countryView = (TextView) itemView.findViewById(R.id.country);
        TextView resultView = (TextView) itemView.findViewById(R.id.result);

        flag.setImageDrawable(activityUtils.getPngFlagNationId(countryInfo.countryId));
        countryView.setText(activityUtils.getStringResourceByName(countryInfo.name));
        // Built by string concatenation: for have 3 and all 10 the text is "3/10". Passing an int
        // alone to setText would be read as a resource id.
        resultView.setText(countryInfo.have+"/"+countryInfo.all);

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
