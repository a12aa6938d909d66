/*
 * Re-exports the app R's animation ids under this package, so the rating code uses these names
 * without importing the app's R.
 */
package sollatix.com.ratinglibraryexample;

import sollatix.com.ndfilterexpert.pro.R;

/**
 * The fade and slide animations that AnimationType names.
 */
public final class AnimRes {
    /**
     * Each field holds the same id as its R.anim entry, read when this class initialises.
     */
    public static final int fade_in = R.anim.fade_in;
    public static final int fade_out = R.anim.fade_out;
    public static final int in_from_left = R.anim.in_from_left;
    public static final int in_from_left_fast = R.anim.in_from_left_fast;
    public static final int in_from_right = R.anim.in_from_right;
    public static final int in_from_right_fast = R.anim.in_from_right_fast;
    public static final int out_to_left = R.anim.out_to_left;
    public static final int out_to_left_fast = R.anim.out_to_left_fast;
    public static final int out_to_right = R.anim.out_to_right;
    public static final int out_to_right_fast = R.anim.out_to_right_fast;
}
