/*
 * Feeds an autocomplete field with player cards, ranked by how the typed text matches each name.
 * Typing runs through ArrayFilter: performFiltering searches originalValues and ranks cards whose
 * last name word starts with the text ahead of cards whose name only contains it, ignoring
 * accents, and keeps at most 30. publishResults then swaps in that list as fullList. getCount,
 * getItem, getItemByName and getView all read fullList, so they reflect the last published result,
 * while originalValues stays the full source list. Filtering also caches a de-accented name on
 * each Card it scans, so the Card objects are shared state between the filter and the rest of the
 * app.
 */
package com.solvenix.dogefut20.market;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CardComparator;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.solvenix.dogefut20.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class PlayersAutoCompleteAdapter extends ArrayAdapter<Card> implements Filterable {

    /**
     * Caps every filter result after ranking; for example, 45 matches are cut to the first 30, so
     * surname-prefix hits fill the list before contains hits.
     */
    private static final int MAX_LIST_SIZE = 30;
    /**
     * Source list that every filter pass searches; nothing in this class replaces it after
     * construction.
     */
    private List<Card> originalValues;
    /**
     * List the dropdown shows; it starts as the same list object as originalValues and is replaced
     * by each publishResults call.
     */
    private List<Card> fullList;
    private ArrayFilter filter;
    private MainActivity mainActivity;
    private ActivityUtils activityUtils;
    private Set<Integer> uniqueIds;

    /**
     * Both lists start as the dummySquads reference also handed to ArrayAdapter, so until the
     * first filter publishes, the adapter shows the whole list.
     */
    public PlayersAutoCompleteAdapter(MainActivity mainActivity, List<Card> dummySquads) {
        super(mainActivity, android.R.layout.simple_list_item_1, dummySquads );
        this.fullList = dummySquads;
        originalValues = dummySquads;
        this.mainActivity = mainActivity;

        this.activityUtils = new ActivityUtils(mainActivity);


        uniqueIds = mainActivity.getAppManager().getCardService().getUniqueCardIds();
    }


    @Override
    public int getCount() {
        // Counts fullList rather than ArrayAdapter's own storage, so the dropdown size follows the
        // last filter result.
        return fullList.size();
    }

    @Override
    public Card getItem(int position) {
        Log.i("smok", "pos: "+position);
        return fullList.get(position);
    }

    @Override
    public Filter getFilter() {
        // Created on first request and then reused, so all filtering goes through one ArrayFilter
        // instance.
        if (filter == null) {
            filter = new ArrayFilter();
        }
        return filter;
    }

    /**
     * Exact, case-sensitive comparison against the currently filtered list only; returns the first
     * card with that name, or null when the name is not among the shown suggestions.
     */
    public Card getItemByName(String text) {
        for (Card card: fullList) {
            if (card.name.equals(text)) {
                return card;
            }
        }

        return null;
    }

    /**
     * Returns the last element that splitBySep yields for a space separator; for "lionel messi"
     * that is "messi".
     */
    private String getSurname(String name) {
        List<String> els = StringUtils.splitBySep(name, " ");
        return els.get(els.size() -1);
    }


    /**
     * Matches when the lower-case name contains the lower-case text, or when the de-accented name
     * contains the de-accented text; a null cleanName skips the second test.
     */
    private boolean containsWithoutAccent(String lowcaseConstraint, String deccentConstraint , String lowcase, String cleanName) {
        return lowcase.contains(lowcaseConstraint) || (cleanName != null && cleanName.contains(deccentConstraint));
    }

    /**
     * Same two-way test as containsWithoutAccent but anchored at the start; the filter passes
     * surnames here.
     */
    private boolean startsWithWithoutAccent(String lowcaseConstraint, String deccentConstraint , String lowcase, String cleanName) {
        return lowcase.startsWith(lowcaseConstraint) || (cleanName != null && cleanName.startsWith(deccentConstraint));
    }

    /**
     * Not doing filtration on UI thread
     */
    private class ArrayFilter extends Filter {
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            ArrayList<Card> matchValues = new ArrayList<Card>();

            // With null or empty input every source card qualifies, still trimmed to MAX_LIST_SIZE
            // below.
            if (prefix == null || prefix.length() == 0) {
                matchValues = new ArrayList<Card>(originalValues);
            } else {
                String prefixString = prefix.toString().toLowerCase();
                ArrayList<Card> startsWith = new ArrayList<>();
                ArrayList<Card> contains = new ArrayList<>();
                // Lowercased again after de-accenting so both sides of every comparison have the
                // same case.
                String deAccentedPrefixString = StringUtils.deAccent(prefixString).toLowerCase();
                for (Card item : originalValues) {
                    String lowerCase = item.name.toLowerCase();
                    // Caches the de-accented lower-case name on the card itself, so later passes
                    // skip deAccent; this writes to shared Card objects from the filtering thread.
                    if (item.cleanName == null) {
                        item.cleanName = StringUtils.deAccent(lowerCase);
                    }
                    String deAccented = item.cleanName;

                    // Surname prefix matches are listed before matches anywhere in the name
                    String surname = getSurname(lowerCase);
                    String deSurname = getSurname(deAccented);
                    // Each card lands in at most one bucket, because a surname-prefix hit skips
                    // the contains check; typing "mes" puts "lionel messi" in startsWith, while
                    // "ion" puts it in contains.
                    if (startsWithWithoutAccent(prefixString, deAccentedPrefixString, surname, deSurname)) {
                        startsWith.add(item);
                    } else {
                        if (containsWithoutAccent(prefixString, deAccentedPrefixString, lowerCase, deAccented)) {
                            contains.add(item);
                        }
                    }
                }

                // The buckets are sorted separately and appended in order, so every surname-prefix
                // match stays ahead of every contains match whatever CardComparator ranks higher.
                CardComparator cardComparator = new CardComparator();
                Collections.sort(startsWith, cardComparator);
                Collections.sort(contains, cardComparator);
                matchValues.addAll(startsWith);
                matchValues.addAll(contains);
                }


            List<Card> nValues = new ArrayList<Card>();
            // Copies the first min(30, n) ranked entries into a new list, so the result never
            // aliases originalValues.
            int size = Math.min(MAX_LIST_SIZE, matchValues.size());
            for (int i = 0; i < size; i++) {
                nValues.add(matchValues.get(i));
            }

            results.values = nValues;
            results.count = nValues.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A null result is treated as an empty list so getCount and getItem never read a null
            // fullList.
            if (results.values != null) {
                fullList = (List<Card>) results.values;
            } else {
                fullList = new ArrayList<>();
            }
            // Zero results invalidate the adapter instead of only signalling a change, telling the
            // attached view its data is no longer valid.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Position refers to fullList, the filtered list, through getItem.
        Card item = getItem(position);

        // Reuses a recycled row when given one and inflates autocomplete_item only otherwise.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.autocomplete_item, parent, false);
        }

        TextView nameView = (TextView) convertView.findViewById(R.id.text1);
        TextView overallView = (TextView) convertView.findViewById(R.id.overall);
        ImageView cardView = (ImageView) convertView.findViewById(R.id.card);
        ImageView flagImg = (ImageView) convertView.findViewById(R.id.flag);
        ImageView clubBadget = (ImageView) convertView.findViewById(R.id.badge);

        // Each child view is null-checked, so a layout without any of these ids still renders the
        // rest.
        if (nameView != null) {
            nameView.setText(item.name);
        }

        // The badge is cleared when the card has no club or its club is not flagged png, so a
        // recycled row never keeps the previous card's badge.
        if (clubBadget != null) {
            if (item.club != null && item.club.png)
                clubBadget.setImageDrawable(activityUtils.getPngBadge(item.clubId));
            else
                clubBadget.setImageDrawable(null);
        }

        if (cardView != null) {
            cardView.setImageResource(item.cardType.getSBCardResourceId());
        }

        if (overallView != null) {
            overallView.setTextColor(CardUtils.getColorForSBPosition(item.cardType));
            overallView.setText(String.valueOf(item.overall));
        }

        if (flagImg != null) {
            flagImg.setImageDrawable(activityUtils.getPngFlagNationId(item.nationId));
        }


        return convertView;
    }
}
