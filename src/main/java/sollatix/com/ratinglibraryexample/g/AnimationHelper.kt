/*
 * Loads the animation resource an AnimationType names and attaches it to a view; a null view turns
 * either call into a no-op.
 */
package sollatix.com.ratinglibraryexample.g

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ViewAnimator

class AnimationHelper {

    companion object {
        /**
         * Sets the in- or out-animation, which the ViewAnimator plays on later child switches
         * rather than right away.
         */
        fun animateViewAnimator(context: Context, viewAnimator: ViewAnimator?, inAnimation: Boolean, animation: AnimationType) {
            if (inAnimation) {
                viewAnimator?.inAnimation = AnimationUtils.loadAnimation(context, animation.type)
            } else {
                viewAnimator?.outAnimation = AnimationUtils.loadAnimation(context, animation.type)
            }
        }

        fun animateView(context: Context, view: View?, animation: AnimationType) {
            view?.startAnimation(AnimationUtils.loadAnimation(context, animation.type))
        }
    }

}
