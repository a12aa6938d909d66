/*
 * Callbacks RowRatingView fires when the user accepts or refuses an offer.
 */
package sollatix.com.ratinglibraryexample.f

interface InteractionListener {
    fun onAccepted()
    fun onRefused()
}
