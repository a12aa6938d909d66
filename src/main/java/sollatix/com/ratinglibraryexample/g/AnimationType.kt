/*
 * Ties each fade or slide animation to its resource id, which AnimationHelper passes to
 * AnimationUtils.loadAnimation; the _FAST entries use separate resources.
 */
package sollatix.com.ratinglibraryexample.g

import sollatix.com.ratinglibraryexample.AnimRes

enum class AnimationType(val type: Int) {

    FADE_IN(AnimRes.fade_in),
    FADE_OUT(AnimRes.fade_out),
    IN_FROM_LEFT(AnimRes.in_from_left),
    IN_FROM_LEFT_FAST(AnimRes.in_from_left_fast),
    IN_FROM_RIGHT(AnimRes.in_from_right),
    IN_FROM_RIGHT_FAST(AnimRes.in_from_right_fast),
    OUT_TO_LEFT(AnimRes.out_to_left),
    OUT_TO_LEFT_FAST(AnimRes.out_to_left_fast),
    OUT_TO_RIGHT(AnimRes.out_to_right),
    OUT_TO_RIGHT_FAST(AnimRes.out_to_right_fast)
}
