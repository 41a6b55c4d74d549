/*
 * Maps a total XP amount to a level and the XP range of that level, with each level costing 1000
 * more XP than the one before.
 */
package com.solvenix.dogefut20.career;

public class XPLevel {

    private static final  int STEP = 1000;
    private static int START_LEVEL = 40;

    public int xpFrom;
    public int xpTo;
    public int level;

    public XPLevel(int level, int xpFrom, int xpTo) {
        this.level = level;
        this.xpFrom = xpFrom;
        this.xpTo = xpTo;

    }

    /**
     * The thresholds grow by 1000, 2000, 3000 and so on, giving 1000, 3000 and 6000. For example,
     * 2500 passes 1000 but is below 3000, so the loop stops at step 2 and returns level 2+39=41
     * with a range of 1000 to 3000. An XP of 0 or below gives level 40 with a range of 0 to 1000.
     */
    public static XPLevel getLevelForXP(long xp) {
        int step = STEP;
        int lastXp = 0;
        int level = 0;
        while (true) {
            ++level;
            int newXp = lastXp+step;
            step+=STEP;
            if (xp < newXp) {
                level+=START_LEVEL-1;
                return new XPLevel(level, lastXp, newXp);
            }
            lastXp = newXp;
        }
    }

}
