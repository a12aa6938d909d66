/*
 * Checks the rating row and the process-lifecycle counting it depends on, both through the default
 * SharedPreferences. opened writes an open count and a first-launch time set some whole days back.
 * rating() inflates a fresh tutorial list item and lets RowRatingView decide its visibility from
 * those values, so each call shows what a newly created row would do. The click tests walk the
 * two-step yes or no dialogs and then check the started intent and that a new row stays hidden.
 */
package sollatix.com.ratinglibraryexample

import android.app.Activity
import android.content.Intent
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sollatix.com.ndfilterexpert.pro.R
import sollatix.com.ratinglibraryexample.widgets.RowRatingView

/** The rating row of the tutorial list (openCount 5, openDays 3). */
@RunWith(RobolectricTestRunner::class)
class RowRatingViewTest {

    /**
     * JUnit creates a new instance for each test, so every test builds its own activity and
     * preferences handle.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(activity)

    /**
     * daysAgo days are taken off now at 86,400,000 ms a day; for example 3 days puts the launch
     * time 259,200,000 ms back. commit writes synchronously, so the next inflated row sees the
     * values.
     */
    private fun opened(count: Int, daysAgo: Int) = prefs.edit()
            .putInt("sollatix.com.library.open_count", count)
            .putLong("sollatix.com.library.rating.launch_timestamp", System.currentTimeMillis() - daysAgo * 86_400_000L)
            .commit()

    /**
     * Inflated with no parent and refreshed with updateVisibility, so each call reflects only the
     * values stored at that moment.
     */
    private fun rating(): RowRatingView = LayoutInflater.from(activity)
            .inflate(R.layout.fragment_tutorial_list_content, null)
            .findViewById<RowRatingView>(R.id.tutorialRatingView).also { it.updateVisibility() }

    private fun RowRatingView.row() = findViewById<View>(R.id.rating_constraint_layout).visibility

    /** The application observes the process lifecycle through its generated adapter. */
    @Test
    fun eachStartCountsAnOpenAndKeepsTheFirstLaunchTime() {
        // Clearing the preferences first makes both the count and the launch time start unset.
        prefs.edit().clear().commit()
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        owner.registry.addObserver(ApplicationProvider.getApplicationContext<RatingLibraryApplication>())
        // Raising the registry to STARTED sends ON_START to the application observer.
        owner.registry.currentState = Lifecycle.State.STARTED
        val first = prefs.getLong("sollatix.com.library.rating.launch_timestamp", -1L)
        owner.registry.currentState = Lifecycle.State.CREATED
        // Dropping to CREATED sends ON_STOP, and returning to STARTED sends a second ON_START, so
        // two starts should give a count of 2.
        owner.registry.currentState = Lifecycle.State.STARTED

        assertEquals(2, prefs.getInt("sollatix.com.library.open_count", 0))
        assertTrue(first > 0)
        // The launch time stays what the first start wrote, so later starts do not overwrite it.
        assertEquals(first, prefs.getLong("sollatix.com.library.rating.launch_timestamp", -1L))
    }

    @Test
    fun appearsOnlyAfterTheConfiguredOpensAndDays() {
        // With nothing stored the row is hidden. Five opens over two days and four opens over
        // three days both stay hidden, while five and three show it. Both limits must be met and
        // both are inclusive.
        assertEquals(View.GONE, rating().row())
        opened(5, 2)
        assertEquals(View.GONE, rating().row())
        opened(4, 3)
        assertEquals(View.GONE, rating().row())
        opened(5, 3)
        assertEquals(View.VISIBLE, rating().row())
    }

    @Test
    fun yesThenYesOpensTheStorePageAndTheRowStaysHidden() {
        opened(5, 3)
        val view = rating()
        view.findViewById<View>(R.id.rating_yes_btn).performClick()
        // Yes on the first question, then yes on the follow-up, leads to the store page for this
        // package.
        view.findViewById<View>(R.id.rating_accept_yes_btn).performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=" + activity.packageName, intent.dataString)
        assertEquals(View.GONE, view.row())
        // A newly inflated row is hidden as well, so the answer was persisted and not only applied
        // to this view.
        assertEquals(View.GONE, rating().row())
    }

    @Test
    fun noThenYesOpensAMailChooser() {
        opened(5, 3)
        val view = rating()
        view.findViewById<View>(R.id.rating_no_btn).performClick()
        // No, then yes on the refusal follow-up, leads to a mail intent wrapped in a chooser.
        view.findViewById<View>(R.id.rating_refuse_yes_btn).performClick()

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertTrue(mail.dataString!!.startsWith("mailto:"))
        assertEquals(View.GONE, rating().row())
    }
}
