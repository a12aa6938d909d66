/*
 * Runs the follow-ups of a rating answer and decides whether the prompt is due by comparing the
 * stored open count and first-start time with thresholds from the caller.
 */
package sollatix.com.ratinglibraryexample.g

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import sollatix.com.ratinglibraryexample.StringIds

class RatingActions {

    companion object {

        fun openStore(context: Context) {
            val appPackageName = context.packageName
            // Falls back to the second link prefix when no activity handles the first.
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.resources.getString(StringIds.label_rate_store_link) + appPackageName)))
            } catch (anfe: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.resources.getString(StringIds.label_rate_store_browser) + appPackageName)))
            }
        }

        fun sendFeedbackEmail(context: Context) {
            // ACTION_SENDTO with a mailto URI offers only mail apps; the subject gets the package
            // name appended.
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", context.resources.getString(StringIds.label_contact_mail), null))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.resources.getString(StringIds.label_contact_mail_subject)
                    + context.packageName)
            context.startActivity(Intent.createChooser(emailIntent, context.resources.getString(StringIds.label_contact_mail_chooser)))
        }

        fun shouldShowRating(context: Context, openCount: Int, days: Int): Boolean =
                if (PrefsHelper.getBoolean(context, "sollatix.com.library.rating_state", false)) {
                    // Already answered: reset the open counter and never show again
                    PrefsHelper.putInt(context, "sollatix.com.library.open_count", 0)
                    false
                } else {
                    // Missing values default to count 1 and timestamp now, so with nothing stored
                    // the result is true only when days is 0 and openCount is at most 1.
                    val openCountFromPrefs = PrefsHelper.getInt(context, "sollatix.com.library.open_count", 1)
                    val launchTimestamp = PrefsHelper.getLong(context, "sollatix.com.library.rating.launch_timestamp", System.currentTimeMillis())

                    val elapsedMillis = System.currentTimeMillis() - launchTimestamp
                    // Example: days 3 needs 259,200,000 ms elapsed, and openCount 5 is met from
                    // the fifth foreground start on.
                    elapsedMillis >= days.daysToMillis && openCountFromPrefs >= openCount
                }

        /**
         * toLong before multiplying keeps larger day counts from overflowing Int.
         */
        private val Int.daysToMillis: Long
            get() = this.toLong() * 24 * 60 * 60 * 1000
    }

}
