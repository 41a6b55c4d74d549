/*
 * Lists countries in a grid for picking a flag, one cell per CountryInfo. getView inflates
 * grid_view_choose_flag_elem when no view is recycled. It then sets the flag drawable from the
 * country id and the label from a string resource looked up by the country's name. Both go through
 * a new ActivityUtils built on the adapter's activity. The caller supplies the inflater.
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

public class ChooseFlagAdapter extends BaseAdapter
{
    private Context mContext;
    private List<CountryInfo> countryInfos;
    private Activity activity;
    private LayoutInflater inflater;

    public ChooseFlagAdapter(Context c, List<CountryInfo> coutryInfos, Activity activity, LayoutInflater inflater)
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
            itemView = (ViewGroup) inflater.inflate(R.layout.grid_view_choose_flag_elem, parent, false);
        } else {
            itemView = (ViewGroup) convertView;
        }

        ActivityUtils activityUtils = new ActivityUtils(activity);

        CountryInfo countryInfo = countryInfos.get(position);

        ImageView flag = (ImageView) itemView.findViewById(R.id.flag);
        TextView countryView = (TextView) itemView.findViewById(R.id.country);

        // countryId selects the flag image, and name is a resource name rather than display text;
        // the label shows the string found under that name.
        flag.setImageDrawable(activityUtils.getPngFlagNationId(countryInfo.countryId));
        countryView.setText(activityUtils.getStringResourceByName(countryInfo.name));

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
