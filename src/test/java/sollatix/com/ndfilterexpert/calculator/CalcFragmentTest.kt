/*
 * Drives the calculator tab of a real MainActivity under Robolectric. The tests pick spinner
 * positions, click the add, remove and favourite buttons, and read the countdown text and button
 * states. Favourite lookups and writes finish in the background and are posted back to the main
 * looper. So the tests poll the favourite button's label and sleep briefly before ending an
 * activity. Within one test, leave() and a later openCalculator() build a new activity over the
 * same preferences and database, which is how saving and restoring are checked.
 */
package sollatix.com.ndfilterexpert.calculator

import android.os.Looper
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import sollatix.com.ndfilterexpert.data.AppDatabase
import sollatix.com.ndfilterexpert.favorites.decoration.FavoriteCombinedItem
import sollatix.com.ndfilterexpert.MainActivity
import sollatix.com.ndfilterexpert.pro.R

@RunWith(RobolectricTestRunner::class)
class CalcFragmentTest {

    /**
     * Reassigned by every openCalculator call and ended by leave(). A test that opens the screen
     * again always works on the newest activity.
     */
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun skipIntro() {
        // commit writes at once, so the introduction state is stored before any activity in the
        // test reads it.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
            .edit().putInt("sollatix.com.ndfilterexpert.introduction.state", 1).commit()
    }

    /**
     * Runs every task waiting on the paused main looper, such as selection listeners and results
     * posted from background work.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Tries up to 200 times, 25 ms apart, running the looper each round so that posted results can
     * arrive. It throws AssertionError if the condition never holds.
     */
    private fun waitUntil(check: () -> Boolean) {
        repeat(200) {
            idle()
            if (check()) return
            Thread.sleep(25)
        }
        throw AssertionError("condition not met")
    }

    /** Opens the calculator tab of a fresh MainActivity and returns the calculator's view. */
    private fun openCalculator(): View {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Choosing the bottom navigation item is what brings the calculator fragment into the nav
        // host.
        controller.get().findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_calc
        idle()
        val view = calcView()
        // The favourite button shows the loading text until its lookup for the current pair is
        // done. Waiting past it means the screen has settled before a test acts.
        waitUntil { favorite(view).text.toString() != string(R.string.text_button_favorite_loading) }
        return view
    }

    private fun calcView(): View {
        val host = controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // The calculator is found as the primary navigation fragment of the nav host's child
        // manager, not by a view id.
        return (host.childFragmentManager.primaryNavigationFragment as CalcFragment).requireView()
    }

    private fun leave() {
        // Taking the activity through pause, stop and destroy runs the fragment's stop handling,
        // which stores the selection for the next openCalculator.
        controller.pause().stop().destroy()
    }

    private fun select(spinner: Spinner, position: Int) {
        // The selection only counts once the looper runs. Idling here runs the listener and the
        // new calculation before the next step reads anything.
        spinner.setSelection(position)
        idle()
    }

    private fun spinner(view: View, id: Int) = view.findViewById<Spinner>(id)
    /**
     * Combined-filter slots are looked up by the generated names spinnerNDFilter1,
     * spinnerNDFilter2 and so on. A slot that was never added is still a ViewStub.
     */
    private fun slot(view: View, n: Int) = view.findViewById<View>(
        view.resources.getIdentifier("spinnerNDFilter$n", "id", view.context.packageName))
    private fun countdown(view: View) = view.findViewById<TextView>(R.id.textViewCountdown).text.toString()
    private fun timer(view: View) = view.findViewById<Button>(R.id.timerButton)
    private fun favorite(view: View) = view.findViewById<Button>(R.id.favoriteButton)
    private fun string(id: Int) = ApplicationProvider.getApplicationContext<android.content.Context>().getString(id)

    @Test
    fun exposureTimeTooShortToastAndTimerButton() {
        val view = openCalculator()
        // Position 21 is 1/60 s. With the default ND1024 this gives 1024/60, about 17.066 s.
        select(spinner(view, R.id.spinnerExposure), 21) // 1/60 s, ND1024 is the default
        assertEquals("00:17:066", countdown(view))
        assertTrue(timer(view).isEnabled)

        select(spinner(view, R.id.spinnerExposure), 0) // 1/8000 s
        select(spinner(view, R.id.spinnerNdFilter), 0) // ND2
        // 1/8000 s with one stop is 1/4000 s. That is shown as a fraction, raises the too-short
        // toast and disables the timer.
        assertEquals("1/4000", countdown(view))
        assertEquals(string(R.string.toast_label_time_to_short), ShadowToast.getTextOfLatestToast())
        assertFalse(timer(view).isEnabled)

        // At position 42 the time is 2 s, and ND2's one stop doubles it to 4 s, which turns the
        // timer back on.
        select(spinner(view, R.id.spinnerExposure), 42) // 2" with ND2 gives 4 s
        assertEquals("00:04:000", countdown(view))
        assertTrue(timer(view).isEnabled)
    }

    @Test
    fun combinedFiltersChangeTheTime() {
        val view = openCalculator()
        select(spinner(view, R.id.spinnerNdFilter), 0) // 1/100 s with ND2
        val add = view.findViewById<Button>(R.id.addCombinedFilterButton)
        add.performClick(); idle()
        // Each click on add brings up the next slot. The stops add up as 1 + 3 + 6 = 10, so 1/100
        // s gives 10.24 s.
        select(slot(view, 1).findViewById(R.id.combined_spinner), 2) // ND8, 3 stops
        add.performClick(); idle()
        select(slot(view, 2).findViewById(R.id.combined_spinner), 5) // ND64, 6 stops
        assertEquals("00:10:240", countdown(view))

        // only the last slot can be removed
        assertEquals(View.GONE, slot(view, 1).findViewById<View>(R.id.combined_spinner_button_remove).visibility)
        // After the second slot goes, 1 + 3 = 4 stops remain: 0.01 s times 16 is 0.16 s, shown as
        // 1/6.
        slot(view, 2).findViewById<Button>(R.id.combined_spinner_button_remove).performClick(); idle()
        assertEquals(View.GONE, slot(view, 2).visibility)
        assertEquals("1/6", countdown(view)) // 0.16 s

        // a slot removed while back at its first filter leaves the next change counted
        add.performClick(); idle()
        // The re-added slot is moved away and back to position 0, then removed while at 0. The
        // change of slot 1 to 6 stops that follows must still count: 1 + 6 = 7 stops gives 0.01
        // times 128, or 1.28 s.
        select(slot(view, 2).findViewById(R.id.combined_spinner), 3)
        select(slot(view, 2).findViewById(R.id.combined_spinner), 0)
        slot(view, 2).findViewById<Button>(R.id.combined_spinner_button_remove).performClick(); idle()
        // (the two-argument form: the host's one-argument form reports the change twice)
        slot(view, 1).findViewById<Spinner>(R.id.combined_spinner).setSelection(5, false); idle()
        assertEquals("00:01:280", countdown(view))
    }

    @Test
    fun favoriteButtonStoresAndRemovesThePair() {
        var view = openCalculator()
        select(spinner(view, R.id.spinnerExposure), 21)
        select(spinner(view, R.id.spinnerNdFilter), 2)
        // The add label means the lookup for this pair is done and the pair is not stored yet.
        waitUntil { favorite(view).text.toString() == string(R.string.text_button_favorite_add) }
        favorite(view).performClick()
        assertEquals(string(R.string.text_button_favorite_remove), favorite(view).text.toString())
        // The pause gives the background write time to finish before the activity is torn down.
        Thread.sleep(100)
        leave()

        view = openCalculator() // the selection comes back from the saved state
        waitUntil { favorite(view).text.toString() == string(R.string.text_button_favorite_remove) }
        favorite(view).performClick()
        Thread.sleep(100)
        leave()

        view = openCalculator()
        // After removal the stored pair is gone, so a fresh screen offers add again.
        assertEquals(string(R.string.text_button_favorite_add), favorite(view).text.toString())
    }

    @Test
    fun combinedGroupStoredAndOpenedFromTheFavorites() {
        var view = openCalculator()
        select(spinner(view, R.id.spinnerExposure), 21) // the filters are added at 1/60 s
        select(spinner(view, R.id.spinnerNdFilter), 0) // ND2
        val add = view.findViewById<Button>(R.id.addCombinedFilterButton)
        add.performClick(); idle()
        select(slot(view, 1).findViewById(R.id.combined_spinner), 2)
        add.performClick(); idle()
        select(slot(view, 2).findViewById(R.id.combined_spinner), 5)
        // The exposure changes after the filters are added. Every stored item must still carry
        // 0.01 s, as the check further down shows.
        select(spinner(view, R.id.spinnerExposure), 19) // then stored at 1/100 s
        waitUntil { favorite(view).text.toString() == string(R.string.text_button_favorite_add) }
        favorite(view).performClick()
        // Slot 2 at position 4 means 5 stops, a different combination. The button returns to add,
        // and the second click stores a second group.
        select(slot(view, 2).findViewById(R.id.combined_spinner), 4) // a second group, with ND32
        waitUntil { favorite(view).text.toString() == string(R.string.text_button_favorite_add) }
        favorite(view).performClick()
        Thread.sleep(100)
        leave()

        // the favourites list hands the stored group to MainActivity, which opens the calculator
        val dao = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext()).getCombinedFilterDao()
        // Reads every stored group straight from the DAO, on Dispatchers.IO inside runBlocking.
        val groups = runBlocking(Dispatchers.IO) { dao.getGroupIds().map { FavoriteCombinedItem(it, dao.getGroupItems(it)) } }
        // Sorting each group's stops lets the comparison ignore slot order. The groups expected
        // are 1 + 3 + 6 and 1 + 3 + 5.
        val stops = groups.map { g -> g.itemList.map { it.filterItemValue }.sorted() }
        assertTrue(stops.containsAll(listOf(listOf(1.0, 3.0, 6.0), listOf(1.0, 3.0, 5.0))))
        val group = groups.first { g -> g.itemList.map { it.filterItemValue }.sorted() == listOf(1.0, 3.0, 6.0) }
        assertTrue(group.itemList.all { it.exposureItemValue == 0.01 })
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // This is what the favourites list does on a tap. The calculator must restore the main
        // filter at 0 and the slots at 2 and 5, leave slot 3 as an untouched ViewStub, and show 10
        // stops at 0.01 s.
        controller.get().onItemClick(group)
        idle()
        view = calcView()
        waitUntil { favorite(view).text.toString() == string(R.string.text_button_favorite_remove) }
        assertEquals(0, spinner(view, R.id.spinnerNdFilter).selectedItemPosition)
        assertEquals(2, slot(view, 1).findViewById<Spinner>(R.id.combined_spinner).selectedItemPosition)
        assertEquals(5, slot(view, 2).findViewById<Spinner>(R.id.combined_spinner).selectedItemPosition)
        assertTrue(slot(view, 3) is ViewStub)
        assertEquals("00:10:240", countdown(view))
    }

    @Test
    fun selectionSavedOnStopAndRestored() {
        var view = openCalculator()
        select(spinner(view, R.id.spinnerExposure), 21)
        select(spinner(view, R.id.spinnerNdFilter), 2)
        view.findViewById<Button>(R.id.addCombinedFilterButton).performClick(); idle()
        select(slot(view, 1).findViewById(R.id.combined_spinner), 5)
        // leave() stores the positions, including slot 1. The next openCalculator must restore all
        // three and the time they give.
        leave()

        view = openCalculator()
        assertEquals(21, spinner(view, R.id.spinnerExposure).selectedItemPosition)
        assertEquals(2, spinner(view, R.id.spinnerNdFilter).selectedItemPosition)
        assertEquals(5, slot(view, 1).findViewById<Spinner>(R.id.combined_spinner).selectedItemPosition)
        // 1/60 s with 3 + 6 stops
        assertEquals("00:08:533", countdown(view))
    }
}
