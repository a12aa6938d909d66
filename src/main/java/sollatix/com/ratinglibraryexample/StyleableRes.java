/*
 * Re-exports the RatingView attribute array and its indices from the app's R.
 */
package sollatix.com.ratinglibraryexample;

import sollatix.com.ndfilterexpert.pro.R;

/**
 * The RatingView attributes that RowRatingView reads.
 */
public final class StyleableRes {
    public static final int[] RatingView = R.styleable.RatingView;
    /**
     * These are indices into the TypedArray obtained with the RatingView array, not attribute ids.
     */
    public static final int RatingView_openCount = R.styleable.RatingView_openCount;
    public static final int RatingView_openDays = R.styleable.RatingView_openDays;
    public static final int RatingView_useSnackbar = R.styleable.RatingView_useSnackbar;
}
