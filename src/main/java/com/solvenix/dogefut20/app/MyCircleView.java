/*
 * Draws a ring split into six stroked arc buttons, three in an upper half and three in a lower
 * half, and turns touches into per-slice clicks. onDraw derives the stroke width, radius and four
 * bounding rectangles from the view size, and the touch code reuses those same fields for hit
 * testing, so hits can only match after a first draw. A touch down highlights the slice under the
 * finger and a touch up clears it. The View click that follows runs that slice's listener, using
 * the last touch position kept in lastClick. Slices 0 to 2 run counterclockwise from the right
 * across the top, and 3 to 5 from the left across the bottom.
 */
package com.solvenix.dogefut20.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.solvenix.dogefut20.R;

public class MyCircleView extends View {

    /**
     * Sizes the listener array and the two drawing loops, each of which draws half of it; the arc
     * angles in onDraw assume six.
     */
    private static int SLICES = 6;

    private Paint paint = null;
    private Paint accentPaint = null;
    private Paint clickedPaint = null;
    private float radius;
    private float strokeWidth;
    private RectF rect;
    private RectF rect2;
    private RectF rect3;
    private RectF rect4;
    /**
     * Index of the highlighted slice while a finger is down, or -1 for none.
     */
    private int clickedButtonNum = -1;
    /**
     * One listener per slice, indexed 0 to SLICES-1; a slice without a listener ignores touches
     * and is never highlighted.
     */
    private View.OnClickListener[] onClickListeners = new View.OnClickListener[SLICES];
    /**
     * Position of the latest down or up touch, read by the no-argument onClick that the View click
     * listener calls.
     */
    private PointF lastClick = new PointF(0, 0);


    public MyCircleView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MyCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MyCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        // Routes the standard View click into the slice hit test; it fires after onTouchEvent has
        // already stored the release position.
        setOnClickListener(view -> onClick());


        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#f0000000"));
        paint.setStyle(Paint.Style.STROKE);

        clickedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clickedPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.ColorPrimary, null));
        clickedPaint.setStyle(Paint.Style.STROKE);

        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.ColorAccent, null));
        accentPaint.setStyle(Paint.Style.STROKE);


        rect = new RectF();
        rect2 = new RectF();
        rect3 = new RectF();
        rect4 = new RectF();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int availableHeight = getHeight() - 0;
        int availableWidth = getWidth() - 0;
        // Integer division: a 600 px wide view gets a 100 px stroke and, below, radius 300 - 50 =
        // 250, so the stroke spans 200 to 300 px from the centre.
        strokeWidth = availableWidth / 6;

        radius = availableWidth / 2 - strokeWidth /2;

        double circuit = radius * 2 * Math.PI;

        // Vertical offset that centres a width-sized square in a taller view; with integer
        // division, (900 - 600) / 2 = 150.
        float height2 = (availableHeight - availableWidth) / 2;
        // Arc length of two degrees on the ring: for radius 250 the circumference is about 1570.8,
        // so this is about 8.73.
        float degHeight = (float)circuit * 2f / 360f;

        float rescaledDegHeight = degHeight / 2;

        // The upper ring is lifted and the lower ring lowered by half that length (about 4.36),
        // leaving a gap between the halves about as wide as the two-degree gaps between
        // neighbouring slices.
        float viewHeight1 = height2 - rescaledDegHeight;
        float viewHeight2 = height2 + rescaledDegHeight;

        // Width of the thin line drawn on the outer edge of a highlighted slice, one twentieth of
        // the stroke.
        float accentWidth = strokeWidth / 20;

        //Create rectangles
        rect.set(strokeWidth / 2, strokeWidth / 2 + viewHeight1,
                availableWidth - strokeWidth / 2, availableWidth - strokeWidth / 2 + viewHeight1);

        rect2.set(strokeWidth / 2, strokeWidth /2 + viewHeight2,
                availableWidth - strokeWidth / 2 ,
                availableWidth - strokeWidth / 2 + viewHeight2);

        // Inset by only half the accent width, so with a 100 px stroke the 5 px accent covers 295
        // to 300 px from the centre, the outer rim of the 200 to 300 px slice.
        rect3.set(accentWidth / 2, accentWidth / 2 + viewHeight1,
                availableWidth - accentWidth / 2, availableWidth - accentWidth / 2 + viewHeight1);

        rect4.set(accentWidth / 2, accentWidth / 2 + viewHeight2,
                availableWidth - accentWidth / 2, availableWidth - accentWidth / 2 + viewHeight2);



        clickedPaint.setStrokeWidth(strokeWidth);
        accentPaint.setStrokeWidth(accentWidth);

        paint.setStrokeWidth(strokeWidth);


        // Upper half: slice i starts at -60.67 * i degrees and sweeps -58.67, so slice 0 covers 0
        // to -58.67 and slice 2 ends at -180, with about two degrees left empty between slices;
        // negative angles run counterclockwise on screen.
        for(int i = 0; i < SLICES/ 2; i++){
            boolean isClickedButton = (i == clickedButtonNum);
            canvas.drawArc(rect, i * (-60.666666666666666666666666666667f), -58.666666666666666666666666666667f, false, isClickedButton ? clickedPaint: paint);
            // The accent is drawn after the thick arc so it lies on top of the highlighted slice.
            if(isClickedButton){
                canvas.drawArc(rect3, i * (-60.666666666666666666666666666667f), -58.666666666666666666666666666667f, false, accentPaint);
            }
        }

        // Lower half: the same pattern shifted by -180 degrees on rect2, with indices offset by 3,
        // so slice 3 starts at the left.
        for(int i = 0; i < SLICES / 2; i++){
            boolean isClickedButton = (i + (SLICES / 2) == clickedButtonNum);
            canvas.drawArc(rect2, i * (-60.666666666666666666666666666667f) - 180, -58.666666666666666666666666666667f, false, isClickedButton ? clickedPaint : paint);
            if(isClickedButton){
                canvas.drawArc(rect4, i * (-60.666666666666666666666666666667f) - 180, -58.666666666666666666666666666667f, false, accentPaint);
            }
        }
    }

    /**
     * Scales only the alpha channel, rounding to nearest: alpha 240 with factor 0.5 gives 120,
     * while red, green and blue pass through unchanged.
     */
    public int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Treats the View click as a release: the slice under the last touch runs its listener and
     * loses its highlight.
     */
    public void onClick(){
        onClick(lastClick.x, lastClick.y, false);
    }

    /**
     * Picks the half by y. At or above the upper ring's centre line it tests slices 0 to 2, and at
     * or below the lower ring's centre it tests 3 to 5. The strip between the two centres matches
     * nothing.
     */
    private void onClick(float x, float y, boolean highlight){
        if(y <= rect.centerY()){
            double distance = calculateDistance(x,y, rect.centerX(), rect.centerY());
            Log.i("smok", "distance: " + distance);
            Log.i("smok", "radius: " + radius);
            // Accepts only points within half a stroke of the ring's centre line, which for radius
            // 250 and stroke 100 means strictly between 200 and 300 px. Before the first draw both
            // values are 0, so nothing can match.
            if(distance > radius - strokeWidth / 2 && distance < radius + strokeWidth/2){
                double angle = calculateAngle(x,y, this.rect.centerX(), this.rect.centerY());
                Log.i("smok", "Angles: " + angle + " x: " + x + " y: " + y + " centerx: " + rect.centerX() + " centery: " + rect.centerY());
                // The cast applies before the division, so 150.7 degrees gives 150 / 60 = slice 2;
                // exactly 180 gives 3, which the range check drops.
                int num = (int)angle / 60;
                Log.i("smok", "chosen num: " + num);
                if(num >= 0 && num <= 2){
                    onClick(num, highlight);
                }
            }
        } else if(y >= rect2.centerY()){
            double distance = calculateDistance(x,y, rect2.centerX(), rect2.centerY());
            Log.i("smok", "distance: " + distance);
            Log.i("smok", "radius: " + radius);

            if(distance > radius - strokeWidth / 2 && distance < radius + strokeWidth/2){
                double angle = calculateAngle(x,y, this.rect2.centerX(), this.rect2.centerY());
                Log.i("smok", "Angles: " + angle + " x: " + x + " y: " + y + " centerx: " + rect2.centerX() + " centery: " + rect2.centerY());
                // In this half the angle lies between 180 and 360, so a point straight below the
                // centre, at 270, gives slice 4.
                int num = (int)angle / 60;
                Log.i("smok", "chosen num: " + num);
                if(num >= 3 && num <= 5){
                    onClick(num, highlight);
                }
            }

        }


    }

    /**
     * Does nothing for a slice without a listener. On a touch down it only marks the slice for
     * highlighting; on a click it runs the listener first and then clears the highlight. Both
     * paths redraw.
     */
    private void onClick(int num, boolean onActionDown){

        Log.i("smok", "Click: " + num);

        if(onClickListeners[num] != null){
            if(onActionDown){
                clickedButtonNum = num;
            } else {
                onClickListeners[num].onClick(this);
                clickedButtonNum = -1;
            }
            invalidate();
        }
    }


    /**
     * Returns degrees counterclockwise from the right of the centre, in [0, 360). The vector runs
     * from the touch to the centre and atan2 gets x before y, which together with the +90 maps a
     * point right of centre to 0, above to 90, left to 180 and below to 270.
     */
    public static double calculateAngle(double cordX1, double cordY1, double cordX2, double cordY2) {
        double dx = cordX2-cordX1;
        double dy = cordY2-cordY1;

        double rad = Math.atan2(dx,dy);
        double compassReading = Math.toDegrees(rad);
        compassReading += 90;
        compassReading += 360;
        compassReading %= 360;

        return compassReading;
    }

    public double calculateDistance(double x, double y, double centerx, double centery){

        return Math.sqrt(Math.pow(x - centerx, 2) + Math.pow(y - centery, 2));
    }

    private void onActionDown(float x, float y){
        onClick(x,y, true);
    }

    /**
     * Only clears the highlight; the slice's listener runs later through the View click, not here.
     */
    private void onActionUp(float x, float y){
        clickedButtonNum = -1;
        invalidate();
    }


    /**
     * position must be an array index from 0 to 5, numbered as in the hit test; passing null
     * disables that slice.
     */
    public void setOnClickArcListener(int position, OnClickListener onClickListener){
        onClickListeners[position] = onClickListener;
    }


    /**
     * Records the touch before super.onTouchEvent, so the click the base class raises on release
     * already sees the up position in lastClick; the base class result is returned unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent){
        handleTouch(motionEvent);
        return super.onTouchEvent(motionEvent);
    }

    private void handleTouch(MotionEvent motionEvent) {

        // Only down and up are tracked; other actions change neither lastClick nor the highlight.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastClick.x = motionEvent.getX();
            lastClick.y =motionEvent.getY();
            onActionDown(lastClick.x, lastClick.y);
        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
            lastClick.x =motionEvent.getX();
            lastClick.y =motionEvent.getY();
            onActionUp(lastClick.x, lastClick.y);
        }
    }
}
