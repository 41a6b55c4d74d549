/*
 * Connects a card grid's filter bar and player-name search to the CardFiltersInfo shared through
 * the model. The constructor looks up the views and builds a GridFilterAnimator, passing it
 * refreshGrid and onBeforeFilterClicked as callbacks. createFilters must run before initFilters,
 * because initFilters pushes stored values into filter objects that only createFilters creates.
 * Each filter writes its choice into the shared CardFiltersInfo through a lambda, and the animator
 * is given suppliers so that option lists are built from the ProgressItemsCreator only when they
 * are requested. The autocomplete panel sets the single-card filter, and setupAutocomplete
 * supplies its candidate cards.
 */
package com.solvenix.dogefut20.mycards;

import android.app.Activity;
import android.os.Parcelable;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.market.PlayersAutoCompleteAdapter;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.List;

public class CardsGridWithFilters {

    protected ProgressItemsCreator progressItemsCreator;
    protected CardFiltersInfo itemFiltersInfo;
    protected GridView gridView;

    protected ViewGroup mainView;
    protected Activity activity;

    protected GridFilterAnimator gridFilterAnimator;

    protected View gridsLayout;
    protected GridView filterGridView;
    private ImageView hideFiltersFilterView;
    private Group filterContainerView;
    private ImageView cardFilterView;

    protected GridWithFiltersModel model;
    private View autocompleteLayout;
    private AutoCompleteTextView actv;
    private View closeAutocompleteView;
    private ActivityUtils activityUtils;

    /**
     * Views are resolved from mainView once, so that layout must contain every id used here.
     * itemFiltersInfo and progressItemsCreator are cached from the model at construction time.
     */
    public CardsGridWithFilters( Activity activity, ViewGroup mainView, GridWithFiltersModel model) {
        this.activity = activity;
        this.activityUtils = new ActivityUtils(activity);
        this.mainView = mainView;
        this.gridView = mainView.findViewById(R.id.gridview);
        this.gridsLayout = mainView.findViewById(R.id.gridsLayout);
        this.filterGridView = mainView.findViewById(R.id.grid_view_filter);

        this.itemFiltersInfo = model.getItemFiltersInfo();
        this.progressItemsCreator = model.getProgressItemsCreator();
        this.model = model;

        autocompleteLayout = mainView.findViewById(R.id.autocomplete_layout);
        actv = mainView.findViewById(R.id.player_autocomplete);
        closeAutocompleteView = mainView.findViewById(R.id.autocomplete_close);

        hideFiltersFilterView = mainView.findViewById(R.id.hide_filters);
        filterContainerView = mainView.findViewById(R.id.filter_group);
        cardFilterView = mainView.findViewById(R.id.name_filter);

        gridFilterAnimator = new GridFilterAnimator(activity, gridsLayout,
                () -> refreshGrid(),
                () -> onBeforeFilterClicked()
        );

    }

    /**
     * Restores the UI from values already held in itemFiltersInfo. Only non-null values are
     * pushed, and the hidden state is applied only when it is true. The filter fields are assigned
     * in createFilters, so calling this method first fails on null filters.
     */
    public void initFilters() {
        if(itemFiltersInfo.getCard() != null) {
            setCardFilter(itemFiltersInfo.getCard());
        }

        if(itemFiltersInfo.getFilterHidden() ) {
            setHiddenFilter(true);
        }

        if(itemFiltersInfo.getOverall() != null) {
            overallGridFilter.setFilterValue(itemFiltersInfo.getOverall());
        }

        if(itemFiltersInfo.getPosition() != null) {
            positionGridFilter.setFilterValue(itemFiltersInfo.getPosition());
        }

        if(itemFiltersInfo.getCardType() != null) {
            cardTypeGridFilter.setFilterValue(itemFiltersInfo.getCardType());
        }

        if(itemFiltersInfo.getClub() != null) {
            clubFilter.setFilterValue(itemFiltersInfo.getClub());
        }

        if(itemFiltersInfo.getNation() != null) {
            nationGridFilter.setFilterValue(itemFiltersInfo.getNation());
        }

        if(itemFiltersInfo.getLeague() != null) {
            leagueFilter.setFilterValue(itemFiltersInfo.getLeague());
        }

    }

    public GridFilterAnimator createFilters() {
        //setup autocomplete filter
        cardFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemFiltersInfo.getCard() != null) {
                    itemFiltersInfo.setCard(null);
                    cardFilterView.setImageResource(R.drawable.search_off_small);
                    onBeforeFilterClicked();
                    gridFilterAnimator.hideFiltersGrid();
                    refreshGrid();
                } else {
                    gridView.setVisibility(View.GONE);
                    filterGridView.setVisibility(View.GONE);
                    autocompleteLayout.setVisibility(View.VISIBLE);
                    ActivityUtils.showSoftKeyboard(activity, actv);
                    setHiddenFilter(true);
                    gridFilterAnimator.hideFiltersGrid();
                }

            }
        });

        //setup hide filters filter
        hideFiltersFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setHiddenFilter(!itemFiltersInfo.getFilterHidden());
            }
        });

        //OVERALL FILTER
        overallGridFilter = new GridFilterOverall(mainView);
        // Each setModel lambda copies the user's choice into itemFiltersInfo, and the supplier
        // given to addFilter computes that filter's options only when the animator asks for them.
        overallGridFilter.setModel(integer -> itemFiltersInfo.setOverall(integer));
        gridFilterAnimator.addFilter(overallGridFilter, () -> progressItemsCreator.getOverallProgressItems());

        //POSITION FILTER
        positionGridFilter = new GridFilterPosition(mainView);
        positionGridFilter.setModel(s -> itemFiltersInfo.setPosition(s));
        gridFilterAnimator.addFilter(positionGridFilter, () -> progressItemsCreator.getPositionsProgressItems());

        //CARDTYPE FILTER
        cardTypeGridFilter = new GridFilterCardType(mainView);
        cardTypeGridFilter.setModel(cardType -> itemFiltersInfo.setCardType(cardType) );
        gridFilterAnimator.addFilter(cardTypeGridFilter, () -> progressItemsCreator.getCardTypeProgressItems());

        //NATION FILTER
        nationGridFilter = new GridFilterNation(mainView, activityUtils);
        nationGridFilter.setModel(nation -> itemFiltersInfo.setNation(nation));
        gridFilterAnimator.addFilter(nationGridFilter, () -> progressItemsCreator.getNationProgressItems());

        //LEAGUE FILTER
        leagueFilter = new GridFilterLeague(mainView, activityUtils);
        leagueFilter.setModel(league -> itemFiltersInfo.setLeague(league));
        gridFilterAnimator.addFilter(leagueFilter, () -> progressItemsCreator.getLeagueProgressItems());

        //CLUB FILTER
        clubFilter = new GridFilterClub(mainView, activityUtils);
        clubFilter.setModel(club -> itemFiltersInfo.setClub(club));
        // The league is read when the supplier runs, not when it is created, so club options
        // follow whatever league is selected at that moment.
        gridFilterAnimator.addFilter(clubFilter, () -> progressItemsCreator.getClubProgressItems(itemFiltersInfo.getLeague()));

        //SORT
        sortGridFilter = new GridFilterSort(mainView);
        // Sort choices go through setSortType, so tapping the current sort again reverses its
        // direction instead of repeating it.
        sortGridFilter.setModel(sortType -> itemFiltersInfo.setSortType(sortType));
        gridFilterAnimator.addFilter(sortGridFilter, () -> progressItemsCreator.getSortProgressItems());

        closeAutocompleteView.setOnClickListener(view -> closeAutocomplete());



        return this.gridFilterAnimator;
    }

    /**
     * Closing the panel only restores the grids and hides the keyboard. No card filter is set and
     * the grid is not refreshed.
     */
    private void closeAutocomplete() {
        onBeforeFilterClicked();
    }

    private GridFilterCardType cardTypeGridFilter;
    private GridFilterPosition positionGridFilter;
    private GridFilterNation nationGridFilter;
    private GridFilterLeague leagueFilter;
    private GridFilterClub clubFilter;
    private GridFilterOverall overallGridFilter;
    private GridFilterSort sortGridFilter;




    /**
     * Shared reset step: hides the keyboard, notifies the model, shows both grids again and hides
     * the autocomplete panel. Card-filter changes run it before refreshGrid.
     */
    public void onBeforeFilterClicked() {
        ActivityUtils.hideSoftInput(activity);
        model.onFilterClicked();
        gridView.setVisibility(View.VISIBLE);
        filterGridView.setVisibility(View.VISIBLE);
        autocompleteLayout.setVisibility(View.GONE);
    }

    /**
     * Keeps the stored flag, the toggle icon and the filter group's visibility in step. For
     * example, true hides the group and shows the "show filters" icon.
     */
    private void setHiddenFilter(boolean value) {
        itemFiltersInfo.setFilterHidden(value);
        setHideFilterImage(hideFiltersFilterView, value);
        filterContainerView.setVisibility(value ? View.GONE : View.VISIBLE);
    }

    public void refreshGrid() {
        model.refreshGridAdapter();
    }

    private void setHideFilterImage(ImageView imageView, boolean isHidden) {
        if(isHidden) {
            imageView.setImageResource(R.drawable.filters_show);
        } else {
            imageView.setImageResource(R.drawable.filters_hide);
        }
    }

    /**
     * Only records the card and switches the icon on. The caller is responsible for refreshing the
     * grid.
     */
    public void setCardFilter(Card card) {
        itemFiltersInfo.setCard(card);
        cardFilterView.setImageResource(R.drawable.search_on_small);
    }

    /**
     * The activity must be a MainActivity, or the cast fails. Each call builds a new adapter and
     * replaces the item listener on the shared autocomplete field.
     */
    public void setupAutocomplete(List<Card> content) {
        ArrayAdapter<Card> adapter = new PlayersAutoCompleteAdapter(((MainActivity) activity), content);

        AutoCompleteTextView actv = setupAutocompleteComponent(adapter);
        actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter1, View view, int position, long id) {
                // When nothing matches, the card is null and the panel stays open. When a card is
                // found, the filter is applied, the UI is reset, the grid is refreshed and the
                // typed text is cleared.
                Card card = getChoosenPlayer(position, adapter, actv);
                Log.i("smok", "chosen");
                if (card != null) {
                    Log.i("smok", "chosen" + card.name);
                    setCardFilter(card);
                    onBeforeFilterClicked();
                    refreshGrid();
                    actv.setText("");
                }
            }
        });
    }

    /**
     * A position of -1 is resolved by looking up the field's current text by name; any other
     * position reads the adapter item directly.
     */
    private Card getChoosenPlayer(int position, ArrayAdapter<Card> adapter, AutoCompleteTextView actv) {
        if (position == -1) {
            return getItemByName(adapter, actv.getText().toString());
        } else {
            return adapter.getItem(position);
        }
    }

    /**
     * Only works with a PlayersAutoCompleteAdapter, which is what setupAutocomplete creates.
     */
    private Card getItemByName(ArrayAdapter<Card> adapter, String name) {
        return ((PlayersAutoCompleteAdapter) adapter).getItemByName(name);
    }

    /**
     * A threshold of 1 shows suggestions from the first typed character, and the no-suggestions
     * flag keeps the keyboard's own suggestions out of the field.
     */
    private AutoCompleteTextView setupAutocompleteComponent(ArrayAdapter<Card> adapter) {
        actv.setAdapter(adapter);
        actv.setThreshold(1);
        actv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        return actv;
    }

    public void onRestoreGridInstanceState(Parcelable savedInstanceState) {
        gridView.onRestoreInstanceState(savedInstanceState);
    }

    public void initGridAnimator() {
        gridFilterAnimator.initGridAnimator();
    }


    /**
     * The model behind the grid supplies the shared filter state and the option source.
     * refreshGridAdapter runs after a filter changes, and onFilterClicked is called from
     * onBeforeFilterClicked.
     */
    public interface GridWithFiltersModel {

        void refreshGridAdapter();

        ProgressItemsCreator getProgressItemsCreator();

        void onFilterClicked();

        CardFiltersInfo getItemFiltersInfo();
    }
}
