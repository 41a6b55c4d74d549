/*
 * Custom view that draws coloured line segments, one per CardLine, using each line's colour and
 * end points. setLinks only stores the list; the lines appear on the next onDraw, which scales the
 * stroke width to the view height.
 */
package com.solvenix.dogefut20.tournaments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.squadbuilder.CardLine;

import java.util.List;

public class LinesDrawerView extends View {

    private List<CardLine> links;
    private Paint paint = new Paint();

    public LinesDrawerView(Context context) {
        super(context);
        init();
    }

    public LinesDrawerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public LinesDrawerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(5f);
    }

    /**
     * Does not invalidate the view, so a new list appears only on the next redraw.
     */
    public void setLinks(List<CardLine> links) {
        this.links = links;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getHeight() != 0) {
            // The stroke is the height divided by 200, e.g. a 1000-pixel-tall view draws 5-pixel
            // lines; at zero height the previous width is kept, which is 5 from init at first.
            paint.setStrokeWidth(getHeight() / 200f);
        }
        if (links != null) {
            for (CardLine cardLine : links) {
                paint.setColor(cardLine.color);
                canvas.drawLine(cardLine.x1, cardLine.y1, cardLine.x2, cardLine.y2, paint);
            }
        }
    }
}
