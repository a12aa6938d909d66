/*
 * Shows a two-step inline rating prompt built on ConstraintLayout. init reads the RatingView
 * attributes, inflates the layout and wires the first-level buttons, each opening a second level
 * through showSecondLevel with an InteractionListener that notifies the external listener, opens
 * the store or a feedback mail only on accept, then hides the row and saves the answered flag.
 * updateVisibility decides visibility through RatingActions.shouldShowRating unless useSnackbar is
 * set.
 */
package sollatix.com.ratinglibraryexample.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextSwitcher
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import sollatix.com.ratinglibraryexample.IdRes
import sollatix.com.ratinglibraryexample.LayoutIds
import sollatix.com.ratinglibraryexample.StringIds
import sollatix.com.ratinglibraryexample.StyleableRes
import sollatix.com.ratinglibraryexample.f.InteractionListener
import sollatix.com.ratinglibraryexample.g.AnimationHelper.Companion.animateView
import sollatix.com.ratinglibraryexample.g.AnimationHelper.Companion.animateViewAnimator
import sollatix.com.ratinglibraryexample.g.AnimationType.*
import sollatix.com.ratinglibraryexample.g.PrefsHelper
import sollatix.com.ratinglibraryexample.g.RatingActions.Companion.openStore
import sollatix.com.ratinglibraryexample.g.RatingActions.Companion.sendFeedbackEmail
import sollatix.com.ratinglibraryexample.g.RatingActions.Companion.shouldShowRating

open class RowRatingView(context: Context, attributeSet: AttributeSet) :
        ConstraintLayout(context, attributeSet) {

    /**
     * Stays null until setInteractionListener is called; answers are then handled only inside this
     * view.
     */
    private var interactionListener: InteractionListener? = null

    /**
     * Thresholds handed to shouldShowRating; their current values serve as defaults, so an absent
     * attribute leaves them at 0.
     */
    private var openCount: Int = 0
    private var openDays: Int = 0
    /**
     * When true the row is made visible in init and updateVisibility leaves it alone.
     */
    private var useSnackbar: Boolean = false

    /**
     * Found after inflation; findViewById yields null for an id missing from the layout, and the
     * safe calls then skip that view.
     */
    private var constraintLayout: ConstraintLayout? = null
    private var viewFlipper: ViewFlipper? = null
    private var yesButton: Button? = null
    private var noButton: Button? = null
    private var questionText: TextSwitcher? = null

    init {
        val styledAttributes = context.theme.obtainStyledAttributes(
                attributeSet,
                StyleableRes.RatingView,
                0, 0)
        // recycle in finally releases the TypedArray even if a read throws.
        try {
            openCount = styledAttributes.getInt(StyleableRes.RatingView_openCount, openCount)
            openDays = styledAttributes.getInt(StyleableRes.RatingView_openDays, openDays)
            useSnackbar = styledAttributes.getBoolean(StyleableRes.RatingView_useSnackbar, useSnackbar)
        } finally {
            styledAttributes.recycle()
        }

        // attachToRoot true adds the inflated views as children of this layout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(LayoutIds.layout_viewflipper, this, true)

        constraintLayout = findViewById(IdRes.rating_constraint_layout)
        viewFlipper = findViewById(IdRes.layout_viewFlipper)
        yesButton = findViewById(IdRes.rating_yes_btn)
        noButton = findViewById(IdRes.rating_no_btn)
        questionText = findViewById(IdRes.rating_question_text)


        // The switcher fades between texts; setCurrentText shows the first question without
        // running those animations.
        animateViewAnimator(context, questionText, true, FADE_IN)
        animateViewAnimator(context, questionText, false, FADE_OUT)
        questionText?.setCurrentText(context.resources.getString(StringIds.label_first_level_question))

        // Yes leads to the accept level, whose accept opens the store; either answer there hides
        // the row and sets the answered flag, so shouldShowRating returns false from then on.
        yesButton?.setOnClickListener({
            showSecondLevel(true, object : InteractionListener {

                override fun onAccepted() {
                    interactionListener?.onAccepted()

                    openStore(context)

                    constraintLayout?.visibility = View.GONE
                    PrefsHelper.putBoolean(context, "sollatix.com.library.rating_state", true)
                }

                override fun onRefused() {

                    interactionListener?.onRefused()

                    constraintLayout?.visibility = View.GONE
                    PrefsHelper.putBoolean(context, "sollatix.com.library.rating_state", true)
                }
            })
        })

        // No leads to the refuse level, whose accept opens a feedback mail; both answers end
        // hidden with the answered flag set, as in the yes branch.
        noButton?.setOnClickListener({
            showSecondLevel(false, object : InteractionListener {

                override fun onAccepted() {
                    interactionListener?.onAccepted()

                    sendFeedbackEmail(context)

                    PrefsHelper.putBoolean(context, "sollatix.com.library.rating_state", true)
                    constraintLayout?.visibility = View.GONE
                }

                override fun onRefused() {
                    interactionListener?.onRefused()

                    constraintLayout?.visibility = View.GONE
                    PrefsHelper.putBoolean(context, "sollatix.com.library.rating_state", true)
                }
            })
        })

        // Forces the row visible regardless of the open-count and day thresholds.
        if (useSnackbar) constraintLayout?.visibility = View.VISIBLE
    }

    fun updateVisibility() {
        if (useSnackbar) return

        val context = this.context
        // Evaluated anew on each call; once the answered flag is set, this call also resets the
        // stored open count to 0.
        if (shouldShowRating(context, openCount, openDays)) {
            constraintLayout?.visibility = View.VISIBLE
        } else {
            constraintLayout?.visibility = View.GONE
        }
    }

    /**
     * Replaces any earlier listener; the inner listeners read this field at click time, so setting
     * it after init still takes effect.
     */
    fun setInteractionListener(l: InteractionListener) {
        interactionListener = l
    }

    /**
     * Moves to the second level for the given branch and binds that level's two buttons to
     * listener.
     */
    private fun showSecondLevel(isAccepted: Boolean, listener: InteractionListener) {
        val refuseBtn = findViewById<Button>(if (isAccepted) IdRes.rating_accept_no_btn else IdRes.rating_refuse_no_btn)
        val acceptBtn = findViewById<Button>(if (isAccepted) IdRes.rating_accept_yes_btn else IdRes.rating_refuse_yes_btn)
        val context = context

        // Changes the question with the fade animations set in init.
        questionText?.setText(
                context.resources.getString(if (isAccepted) StringIds.label_second_level_accept_question
                else StringIds.label_second_level_refuse_question))

        animateViewAnimator(context, viewFlipper, true, if (isAccepted) IN_FROM_RIGHT else IN_FROM_LEFT)
        animateViewAnimator(context, viewFlipper, false, if (isAccepted) OUT_TO_LEFT else OUT_TO_RIGHT)
        // Example: accept sets IN_FROM_RIGHT and OUT_TO_LEFT and shows child 1; refuse sets
        // IN_FROM_LEFT and OUT_TO_RIGHT and shows child 2.
        viewFlipper?.displayedChild = if (isAccepted) 1 else 2

        // The new level's buttons enter from the same side as the flipper while the first-level
        // buttons leave toward the other side; one of each pair uses a _FAST variant.
        animateView(context, refuseBtn, if (isAccepted) IN_FROM_RIGHT_FAST else IN_FROM_LEFT)
        animateView(context, acceptBtn, if (isAccepted) IN_FROM_RIGHT else IN_FROM_LEFT_FAST)
        animateView(context, yesButton, if (isAccepted) OUT_TO_LEFT_FAST else OUT_TO_RIGHT)
        animateView(context, noButton, if (isAccepted) OUT_TO_LEFT else OUT_TO_RIGHT_FAST)

        // Listeners are set again on every call, replacing earlier ones.
        refuseBtn.setOnClickListener(RowRatingView.RefuseClickListener(listener))

        acceptBtn.setOnClickListener(RowRatingView.AcceptClickListener(listener))
    }

    /**
     * Forwards a click to onRefused of the listener given at construction; AcceptClickListener
     * does the same with onAccepted.
     */
    private class RefuseClickListener(private val listener: InteractionListener) : View.OnClickListener {
        override fun onClick(view: View) {
            listener.onRefused()
        }
    }

    private class AcceptClickListener(private val listener: InteractionListener) : View.OnClickListener {
        override fun onClick(view: View) {
            listener.onAccepted()
        }
    }
}
