/*
 * Shows a grid of scratch-card boxes that the user erases with a finger. onSizeChanged derives a
 * square box size and margins from the shorter side. resetBitmap then paints a background colour,
 * and the image from setBitmap into each enabled box, on an offscreen bitmap. Touch events build a
 * stroke path that is drawn into that bitmap on release to clear pixels, while listeners hear of
 * the first box touched, every touch and the lift. getScratchedRatio then measures how much of one
 * box has been cleared.
 */
package com.solvenix.dogefut20.scratches;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.solvenix.dogefut20.R;

public class ScratchingView extends View {

    /**
     * The box side divided by this gives the margin; each axis has one more margin than boxes.
     */
    static final float MARGIN_RATIO = 8;

    private Context context;
    private Paint mPaint;

    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mBitmapPaint;
    private Bitmap mScratchedTestBitmap;
    private Canvas mScratchedTestCanvas;

    int boxWidth;
    int margin;
    int marginLeft, marginTop;
    public int width, height;
    private int rows;
    private int columns;
    private Bitmap backgroudBitmap;
    private OnFirstTouchListener onFirstTouchListener;
    /**
     * Marks boxes that resetBitmap leaves unpainted, indexed [row][column]; it is fixed at 3 by 3,
     * so it covers grids of at most 3 rows and 3 columns.
     */
    private boolean[][] disabledBitmaps = new boolean[3][3];


    /**
     * Rebuilding the offscreen bitmap also wipes every stroke made so far, and the view must
     * already be laid out because resetView reads mBitmap's size.
     */
    public void disableBitmap(int row, int column){
        disabledBitmaps[row][column] = true;
        resetView();
        invalidate();
    }

    public interface MyTouchListener {
        void onTouch();
    }

    private MyTouchListener myTouchListener = null;


    public void setOnFirstTouchListener(OnFirstTouchListener onFirstTouchListener) {
        this.onFirstTouchListener = onFirstTouchListener;
    }

    public interface OnFirstTouchListener {
        boolean onFirstTouch(int row, int column);
    }


    public ScratchingView(Context context) {
        this(context, null);
    }

    public ScratchingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);



        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.TRANSPARENT);
        // With a fully transparent source colour, SRC_OUT leaves zero alpha wherever the stroke
        // lands, so strokes erase instead of painting.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.scratch_stroke_width));

    }


    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // A zero dimension can't back a bitmap, so layout is skipped and any earlier bitmap is
        // kept.
        if(width == 0 || height == 0){
            return;
        }
        // Uses the shorter side and columns for both axes, so boxes are square and the grid is
        // centred along the longer side; columns comes from setBitmap, which therefore has to run
        // before layout. Example: 1080 by 1920 with 3 columns gives a box of 1080/3.5 = 308 and a
        // margin of 38, with marginLeft 38 and marginTop 38 + 420 = 458.
        if(height>=width) {
            boxWidth = (int) (width/(columns + ((columns+1)/(double) MARGIN_RATIO)));
        }else{
            boxWidth = (int) (height/(columns + ((columns+1)/(double) MARGIN_RATIO)));
        }
        margin = (int)(boxWidth/MARGIN_RATIO);
        if(height>=width) {
            marginLeft = margin;
            marginTop = margin + (height - width)/2;
        }else{
            marginLeft = margin + (width - height)/2;
            marginTop = margin;
        }
        Log.i("smok", "Width: "+width);
        Log.i("smok", "Height: "+height);
        Log.i("smok", "Box width: "+boxWidth);
        Log.i("smok", "Margin: "+margin);
        Log.i("smok", "Margin left: "+marginLeft);
        Log.i("smok", "Margin top: "+marginTop);
        resetBitmap(width, height);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        canvas.drawPath(mPath, mPaint);
    }

    private float mX, mY;
    private static final float TOUCH_TOLERANCE = 4;

    private void touchStart(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
        checkForOnFirstTouchListener((int)mX, (int)mY);
    }

    /**
     * Reports the first box whose bounds, edges included, contain the point; points in margins
     * report nothing. A listener that returns true is dropped, and one that returns false keeps
     * firing on later downs and moves. Here row selects the horizontal position and column the
     * vertical.
     */
    private void checkForOnFirstTouchListener(int x, int y) {
        if(onFirstTouchListener!=null){
            for(int column=0; column<columns; column++){
                for(int row=0; row<rows; row++){
                    int left = getLeftBox(row);
                    int right = getRightBox(row);
                    int top = getTopBox(column);
                    int bottom = getBottomBox(column);
                    if(x >= left && x <= right && y >= top && y <= bottom){
                        if(onFirstTouchListener.onFirstTouch(row, column)){
                            onFirstTouchListener = null;
                        }
                        return;
                    }
                }
            }
        }
    }

    private void touchMove(float x, float y) {
        checkForOnFirstTouchListener((int)x, (int)y);

        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        // Moves under 4 px on both axes are ignored. Otherwise a quadratic curve is drawn to the
        // midpoint of the old and new positions to smooth the stroke, and only then does the
        // anchor advance.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    public interface OnWaitForMouseUpListener{
        void onMouseUp();
    }

    private OnWaitForMouseUpListener onWaitForMouseUpListener;

    public void setOnWaitForMouseUpListener(OnWaitForMouseUpListener onWaitForMouseUpListener) {
        this.onWaitForMouseUpListener = onWaitForMouseUpListener;
    }

    private void touchUp() {
        Log.i("smok", "mouse up");
        // The listener runs before the stroke is committed into mBitmap.
        if(onWaitForMouseUpListener!=null){
            onWaitForMouseUpListener.onMouseUp();
        }
        mPath.lineTo(mX, mY);
        // commit the path to our offscreen
        mCanvas.drawPath(mPath, mPaint);
        // kill this so we don't double draw
        mPath.reset();
    }

    public void setMyTouchListener(MyTouchListener myTouchListener) {
        this.myTouchListener = myTouchListener;
    }

    boolean paintingDisabled = false;

    public void setPaintingDisabled(boolean paintingDisabled) {
        this.paintingDisabled = paintingDisabled;
    }

    boolean inPainting = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed, so the view gets none of its later
        // events; returning true below keeps it receiving them.
        if(paintingDisabled){
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if(myTouchListener!=null){
            myTouchListener.onTouch();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                inPainting = true;
                touchStart(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                inPainting = true;
                touchMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                inPainting = false;
                touchUp();
                invalidate();
                break;
        }
        return true;
    }

    public boolean isPainting(){
        return inPainting;
    }

    /**
     * Renders the view, including any unfinished stroke, into a fresh bitmap and samples the box
     * every step pixels on both axes, counting samples below full alpha. The divisor rounds each
     * axis up to the number of samples taken, and the result is a percentage. Example: a 308 px
     * box with step 10 gives 31 by 31 = 961 samples, so 480 cleared samples give about 49.9. step
     * must be positive.
     */
    public float getScratchedRatio(int row, int column, int step) {
        mScratchedTestBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mScratchedTestCanvas = new Canvas(mScratchedTestBitmap);
        draw(mScratchedTestCanvas);


        int left = getLeftBox(row);
        int right = getRightBox(row);
        int top = getTopBox(column);
        int bottom = getBottomBox(column);

        int scratchedPixels = 0;
        for(int x=left; x<right; x+=step) {
            for (int y = top; y < bottom; y+=step) {
                if (Color.alpha(mScratchedTestBitmap.getPixel(x, y)) != 255) {
                    scratchedPixels++;
                }
            }
        }
        float result = ((float)scratchedPixels)/(((right-left+step-1)/step)*((bottom-top+step-1)/step))*100;
        return result;
    }

    public void resetView(){
        resetBitmap(mBitmap.getWidth(), mBitmap.getHeight());
    }

    /**
     * Only stores the values; they take effect at the next layout or resetView.
     */
    public void setBitmap(Bitmap bitmap, int rows, int columns) {
        this.backgroudBitmap = bitmap;
        this.rows = rows;
        this.columns = columns;
    }

    /**
     * Replaces the offscreen bitmap, losing all earlier scratching, then scales the whole image
     * into each box not marked in disabledBitmaps.
     */
    private void resetBitmap(int width, int height){
        int bgColor = ContextCompat.getColor(getContext(), R.color.std_dark_background);

        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mBitmap.eraseColor(bgColor);
        mCanvas = new Canvas(mBitmap);

        if(backgroudBitmap!=null) {

            Rect src = new Rect(0, 0, backgroudBitmap.getWidth(), backgroudBitmap.getHeight());

            for(int column=0; column<columns; column++){
                for(int row=0; row<rows; row++){
                    int left = getLeftBox(row);
                    int right = getRightBox(row);
                    int top = getTopBox(column);
                    int bottom = getBottomBox(column);
                    Rect trg = new Rect(left, top, right, bottom);
                    if(!disabledBitmaps[row][column]){
                        mCanvas.drawBitmap(backgroudBitmap, src, trg, mBitmapPaint);
                    }
                }
            }
        }
    }

    /**
     * Edges advance by margin plus boxWidth per index; with the example above, index 2 spans 38 +
     * 2*346 = 730 to 1038.
     */
    public int getLeftBox(int row){
        return marginLeft + (margin*row) + (row*boxWidth);
    }
    public int getRightBox(int row){
        return getLeftBox(row) + boxWidth;
    }
    public int getTopBox(int column){
        return marginTop + (margin*column) + (column*boxWidth);
    }
    public int getBottomBox(int column){
        return getTopBox(column) + boxWidth;
    }
}
