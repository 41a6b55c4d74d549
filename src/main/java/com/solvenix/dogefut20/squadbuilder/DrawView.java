package com.solvenix.dogefut20.squadbuilder;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.tournaments.LinesDrawerView;

/**
 * The overlay of a formation pitch (id links_view) on which SquadBuilderHelper draws the chemistry
 * links. The drawing itself is LinesDrawerView's.
 */
public class DrawView extends LinesDrawerView {

    public DrawView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

}
