/*
 * Judges penalty outcomes in a fixed 1284×494 coordinate space, into which screen positions are
 * scaled by the goal's on-screen width and height. A save is decided by rotating the goalkeeper
 * bitmap to face the ball's end point and counting how many non-empty ball pixels land on
 * non-empty keeper pixels. Post and bar checks compare the ball's edges with the goal borders,
 * allowing a quarter of the ball's width to overlap. Both bitmaps are decoded once in the
 * constructor and their pixel sizes are used directly as sizes in unified space.
 */
package com.solvenix.dogefut20.penalties;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.solvenix.dogefut20.R;

public class GoalDetector {

    /**
     * The unified goal size; 642, used in getAngle, is half of this width.
     */
    final static int UNIFIED_WIDTH = 1284;
    final static int UNIFIED_HEIGHT = 494;

    private final Resources resoureces;
    private Bitmap goolieBitmap;
    private Bitmap bitmapBall;

    public GoalDetector(Resources resources) {
        this.resoureces = resources;
        readBitmaps();
    }

    /**
     * Euclidean distance between two points.
     */
    private static double sectionLength(float x1,float y1, float x2, float y2) {
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }


    private void readBitmaps() {

        BitmapFactory.Options myOptions = new BitmapFactory.Options();
        // Turning off density scaling keeps each bitmap at its file's pixel size on every screen.
        myOptions.inScaled = false;

        bitmapBall = BitmapFactory.decodeResource(resoureces, R.drawable.ball, myOptions);
        goolieBitmap = BitmapFactory.decodeResource(resoureces, R.drawable.goalkeeper, myOptions);
        Log.i("smok","width ball: "+bitmapBall.getWidth());
        Log.i("smok","height ball: "+bitmapBall.getHeight());

        Log.i("smok","goolie2 bitmap width: "+goolieBitmap.getWidth());
        Log.i("smok","goolie2 bitmap height: "+goolieBitmap.getHeight());
    }

    /**
     * Converts the keeper and ball positions from screen to unified coordinates, then delegates.
     */
    public boolean isSave(int goalWidth, int goalHeight, int goalieX, int goalieY, int ballX, int ballY) {
        int unifierGoalX = toUnifiedX(goalieX, goalWidth);
        int unifierGoalY = toUnifiedY(goalieY, goalHeight);
        int unifierBallX = toUnifiedX(ballX, goalWidth);
        int unifierBallY = toUnifiedY(ballY, goalHeight);

        return isSave(unifierGoalX,unifierGoalY,unifierBallX,unifierBallY);
    }

    //sprawdza czy slupek (czesc pilki lub cala pilka wchodzi do bramki)
    public boolean isPole(int goalWidth,int goalHeight,int ballX,int ballY){
        // Despite their names, these hold the ball's unified position.
        int goalX = toUnifiedX(ballX,goalWidth);
        int goalY = toUnifiedY(ballY,goalHeight);
        return isPole(goalX,goalY);
    }

    public boolean isPostBar(int goalWidth, int goalHeight, int ballX, int ballY){
        int goalX = toUnifiedX(ballX,goalWidth);
        int goalY = toUnifiedY(ballY,goalHeight);
        return isPostBar(goalX,goalY);
    }

    /**
     * True when more than a quarter of the ball's width crosses the left or right goal edge; only
     * the horizontal position decides. Example: ball width 100 gives half 50 and part 25, so ballX
     * 20 yields 20-50+25 = -5 < 0 and counts.
     */
    public boolean isPole(int ballX,int ballY){
        int ball_half = bitmapBall.getWidth()/2;
        int ball_part = bitmapBall.getWidth()*1/4;
        Log.i("smoktest", "ballX:" + ballX);
        Log.i("smoktest", "ballX:" + ballY);
        Log.i("smoktest", "ballPart:" + ball_part);
        Log.i("smoktest", "height:" +UNIFIED_HEIGHT);
        Log.i("smoktest", "width:" +UNIFIED_WIDTH);

        boolean correct = false;

        if((ballX-ball_half+ball_part<0) || ballX+ball_half-ball_part>UNIFIED_WIDTH ){
            correct = true;
        }

        return correct;
    }

    /**
     * True when the ball's centre is closer than a quarter of its width to the top edge. Example:
     * width 100 and ballY 20 give 20-50+25 = -5 < 0. The width stands in for the height.
     */
    public boolean isPostBar(int ballX, int ballY){
        int ball_half = bitmapBall.getWidth()/2;
        int ball_part = bitmapBall.getWidth()*1/4;

        boolean correct = false;

        if((ballY-ball_half+ball_part< 0)){
            Log.i("smoktest", "ballX:" + ballX);
            Log.i("smoktest", "ballX:" + ballY);
            Log.i("smoktest", "ballPart:" + ball_part);
            Log.i("smoktest", "height:" +UNIFIED_HEIGHT);
            Log.i("smoktest", "width:" +UNIFIED_WIDTH);

            correct = true;
        }

        return correct;
    }


    /**
     * Rotates the keeper around a pivot at half its width and a third of its height, then places
     * the rotated image so that pivot sits on goalieX/goalieY.
     */
    public boolean isSave(int goalieX, int goalieY, int ballX, int ballY){
        float angle = GoalDetector.getAngle(goalieX,goalieY);
        Matrix matrix = new Matrix();
        matrix.postRotate(angle, goolieBitmap.getWidth() / 2.0f, goolieBitmap.getHeight() / 3.0f);
        Bitmap imgRotate = Bitmap.createBitmap(goolieBitmap, 0, 0, goolieBitmap.getWidth(), goolieBitmap.getHeight(), matrix, true);

        RectF rect = new RectF(0, 0, goolieBitmap.getWidth(), goolieBitmap.getHeight());
        // Mapping the original bounds through the same matrix gives the rotated image's offset
        // from the unrotated top-left corner; rect.left and rect.top are usually negative.
        matrix.mapRect(rect);

        Log.i("goaldetector", "rectF Angle: " + angle);
        Log.i("goaldetector", "rectF bitmap w/h: " + goolieBitmap.getWidth() + " " + goolieBitmap.getHeight());
        Log.i("goaldetector", "rectF: " + rect);
        Log.i("goaldetector", "rectF bitmapRotated: " + imgRotate.getWidth() + " " + imgRotate.getHeight());

        // Unrotated top-left is goalie minus pivot; adding the mapped offset shifts it to where
        // the larger rotated bitmap begins.
        int correctGoolie_X = (int) (rect.left + goalieX - goolieBitmap.getWidth() / 2);
        int correctGoolie_Y = (int) (rect.top + goalieY - goolieBitmap.getHeight() / 3);

        // The ball position is its centre, so shift by half its size to reach its top-left corner.
        int correctBallPosition_X = ballX - bitmapBall.getWidth() / 2;
        int correctBallPosition_Y = ballY - bitmapBall.getHeight() / 2;

        return isCollisionDetected(imgRotate, correctGoolie_X, correctGoolie_Y, bitmapBall, correctBallPosition_X, correctBallPosition_Y);

    }

    /**
     * Places both bitmaps by their top-left corners. When the boxes overlap, it walks every pixel
     * of the second bitmap's box, counting its filled pixels and those that also cover a filled
     * pixel of the first. A save needs over 20%: 1000 ball pixels with 250 overlapping gives 250 >
     * 200, so true.
     */
    public static boolean isCollisionDetected(Bitmap bitmap1, int x1, int y1, Bitmap bitmap2, int x2, int y2) {
        Rect bounds1 = new Rect(x1, y1, x1 + bitmap1.getWidth(), y1 + bitmap1.getHeight());
        Rect bounds2 = new Rect(x2, y2, x2 + bitmap2.getWidth(), y2 + bitmap2.getHeight());

        Log.i("goaldetector", "Bounds1:"+bounds1+"width:"+bitmap1.getWidth()+" height:"+bitmap1.getHeight());
        Log.i("goaldetector", "Bounds2:"+bounds2+"width:"+bitmap2.getWidth()+" height:"+bitmap2.getHeight());
        if (Rect.intersects(bounds1, bounds2)) {
            int colidePixels = 0;
            int pixels = 0;

            for (int x = bounds2.left; x < bounds2.right; x++) {
                for (int y = bounds2.top; y < bounds2.bottom; y++) {
                    int BitmapPixel1 = 0;
                    // Outside the first bitmap the sample stays 0, counted as empty, which keeps
                    // getPixel within bounds.
                    if(x-x1 >=0 && y - y1>=0 && x-x1 < bounds1.width() && y - y1 < bounds1.height()) {
                        BitmapPixel1 = bitmap1.getPixel(x - x1, y - y1);
                    }
                    int BitmapPixel2 = bitmap2.getPixel(x - x2, y - y2);
                    if (isFilled(BitmapPixel2)) {
                        pixels++;
                        if (isFilled(BitmapPixel1)) {
                            colidePixels++;
                        }
                    }

                }
            }
            Log.i("goaldetector", "Pixels: " + pixels + " colide: " + colidePixels + " percet: " + colidePixels * 100 / (float) pixels);

            return colidePixels > 0.2f * pixels;
        }
        return false;
    }

    /**
     * Overlap of two rectangles; without an intersection the result has zero or negative width or
     * height.
     */
    private Rect getCollisionBounds(Rect rect1,
                                    Rect rect2)
    {
        int left = Math.max(rect1.left, rect2.left);
        int top = Math.max(rect1.top, rect2.top);
        int right = Math.min(rect1.right, rect2.right);
        int bottom = Math.min(rect1.bottom, rect2.bottom);

        return new Rect(left, top, right, bottom);
    }

    /**
     * The first two arguments are the goal's width and height used to scale the end point into
     * unified space.
     */
    public static float getAngle(int goalX,int goalY, int endX, int endY) {
        return getAngle(toUnifiedX(endX,goalX),toUnifiedY(endY,goalY));
    }

    //calculated from right
    public static float getAngle(int endX, int endY) {

        Log.i("goaldetector","Sides End: "+endX+" "+endY);
        Log.i("goaldetector","Sides Goal: "+ 642f+" "+ UNIFIED_HEIGHT * 80 / 100f);

        // a is the vertical distance from the end point to the line at 80% of the height (395.2);
        // b is its distance to the point (642, 395.2). acos(a/b) is the angle from vertical: end
        // (742, 295.2) gives a=100, b≈141.4, so 45°.
        double a = sectionLength(endX,endY,endX,UNIFIED_HEIGHT * 80 / 100f);
        double b = sectionLength(endX,endY, 642f, UNIFIED_HEIGHT * 80 / 100f);

        Log.i("goaldetector","Sides: "+a+" "+b);

        // Points right of centre give a positive angle; points at or left of centre give a
        // negative one.
        int sign = -1;
        if(endX > 642f){
            sign = 1;
        }

        return sign*(float) (Math.acos(a / b) * 180 / Math.PI);
    }

    /**
     * Any non-zero ARGB value counts as filled; only fully transparent black (0) is empty.
     */
    private static boolean isFilled(int pixel) {
        if (pixel != 0) {
            return true;
        }
        return false;
    }

    /**
     * The toGoal methods map unified coordinates back to screen ones and the toUnified methods do
     * the reverse, both truncating. Example: with a goal width of 642, toUnifiedX(321) gives 642
     * and toGoalX(642) gives 321.
     */
    public static int toGoalX(int coord, float goalWidth) {
        return (int) (goalWidth*coord/UNIFIED_WIDTH);
    }

    public static int toGoalY(int coord, float goalHeight) {
        return (int) (goalHeight*coord/UNIFIED_HEIGHT);
    }

    public static int toUnifiedX(int coord, float goalWidth) {
        return (int) (coord*UNIFIED_WIDTH/goalWidth);
    }

    public static int toUnifiedY(int coord, float goalHeight) {
        return (int) (coord*UNIFIED_HEIGHT/goalHeight);
    }
}
