/*
 * Re-exports the app R's view ids under this package, so the rating view code looks them up by
 * these names without importing the app's R.
 */
package sollatix.com.ratinglibraryexample;

import sollatix.com.ndfilterexpert.pro.R;

/**
 * The view ids of layout_viewflipper that RowRatingView looks up.
 */
public final class IdRes {
    /**
     * Each field holds the same id as its R.id entry, read when this class initialises.
     */
    public static final int rating_constraint_layout = R.id.rating_constraint_layout;
    public static final int layout_viewFlipper = R.id.layout_viewFlipper;
    public static final int rating_yes_btn = R.id.rating_yes_btn;
    public static final int rating_no_btn = R.id.rating_no_btn;
    public static final int rating_question_text = R.id.rating_question_text;
    public static final int rating_accept_yes_btn = R.id.rating_accept_yes_btn;
    public static final int rating_accept_no_btn = R.id.rating_accept_no_btn;
    public static final int rating_refuse_yes_btn = R.id.rating_refuse_yes_btn;
    public static final int rating_refuse_no_btn = R.id.rating_refuse_no_btn;
}
