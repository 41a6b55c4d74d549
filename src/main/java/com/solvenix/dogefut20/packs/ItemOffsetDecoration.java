package com.solvenix.dogefut20.packs;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing around list rows: every row gets the offset at its sides and bottom, and the first
 * row also at its top unless that is switched off.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int offset;
    private boolean withoutTopMargin;

    public ItemOffsetDecoration(int offset) {
        this.offset = offset;
    }

    public void setWithoutTopMargin(boolean withoutTopMargin) {
        this.withoutTopMargin = withoutTopMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean first = parent.getChildAdapterPosition(view) == 0;
        outRect.set(offset, first && !withoutTopMargin ? offset : 0, offset, offset);
    }
}
