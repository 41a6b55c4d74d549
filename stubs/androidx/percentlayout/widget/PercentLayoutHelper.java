// Stand-in for androidx.percentlayout (not served here): the percent sizes of a child; not the real library.
package androidx.percentlayout.widget;

public class PercentLayoutHelper {
    private PercentLayoutHelper() {
    }

    public static class PercentLayoutInfo {
        /** Width as a fraction of the parent's inner width (0.25 is a quarter); below 0 means unset. */
        public float widthPercent = -1f;
    }
}
