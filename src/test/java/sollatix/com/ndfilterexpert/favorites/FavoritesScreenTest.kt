/*
 * Runs MainActivity under Robolectric and exercises the favourites screen end to end. Rows are
 * written straight into the Room singleton on a worker thread, and the app is launched onto the
 * favourites tab. The tests then read back, as text, what the RecyclerViews lay out. Menu dialogs,
 * the search view, swipe callbacks, the undo snackbar and row taps are driven as a user reaches
 * them, with the main looper idled and polled until the asynchronous store and list updates
 * settle. Preferences carry the sort and target choices across launches, so the tests read and set
 * them directly.
 */
package sollatix.com.ndfilterexpert.favorites

import android.content.Context
import android.content.DialogInterface
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sollatix.com.ndfilterexpert.MainActivity
import sollatix.com.ndfilterexpert.calc.AppPreferences
import sollatix.com.ndfilterexpert.calculator.CalcFragment
import sollatix.com.ndfilterexpert.counter.CounterActivity
import sollatix.com.ndfilterexpert.data.AppDatabase
import sollatix.com.ndfilterexpert.favorites.decoration.FavoriteAdapter
import sollatix.com.ndfilterexpert.favorites.decoration.FavoriteCombinedAdapter
import sollatix.com.ndfilterexpert.favorites.decoration.FavoriteCombinedSwipeCallback
import sollatix.com.ndfilterexpert.favorites.decoration.FavoriteSwipeCallback
import sollatix.com.ndfilterexpert.favorites.model.FavoriteItem
import sollatix.com.ndfilterexpert.favorites.model.MultiFilterItem
import sollatix.com.ndfilterexpert.info.SupportActivity
import sollatix.com.ndfilterexpert.pro.R
import kotlin.concurrent.thread

/** The favourites screen as MainActivity shows it: both pages over the Room store, and the support screen. */
@RunWith(RobolectricTestRunner::class)
class FavoritesScreenTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Read through getDatabase on each use, so these helpers and the app under test reach the same
     * database.
     */
    private val db get() = AppDatabase.getDatabase(context)
    /**
     * Set by launch; a test that relaunches replaces it, and activity then reads the new one.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun emptyStore() {
        // Set before any launch; the tables are cleared because the database outlives each test.
        AppPreferences.putInt(context, "sollatix.com.ndfilterexpert.introduction.state", 1)
        io { db.clearAllTables() }
    }

    // Room refuses the main thread, which is the test's.
    private fun io(block: () -> Unit) = thread { block() }.join()

    /**
     * Two pairs share the 1/60 exposure for the search test. By result, ND1024 is longest at
     * 17.0667 s, then ND64 at 1.0667 s, then ND8 at 1.0 s.
     */
    private fun storePairs() = io {
        val dao = db.getFavoriteDao()
        dao.insertFavorite(FavoriteItem(0, "1/60", 1 / 60.0, "ND1024 10 Stops", 10.0, 17.0667, 1))
        dao.insertFavorite(FavoriteItem(0, "1/8", 0.125, "ND8 3 Stops", 3.0, 1.0, 2))
        dao.insertFavorite(FavoriteItem(0, "1/60", 1 / 60.0, "ND64 6 Stops", 6.0, 1.0667, 3))
    }

    private fun waitFor(what: String, check: () -> Boolean) {
        // A wall-clock deadline of ten seconds, with the main looper idled between checks so
        // posted work runs.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(10)
        }
        // The message names what was awaited, so a timeout says which step stalled.
        throw AssertionError("timed out waiting for $what")
    }

    /** Starts the app and opens the favourites from the bottom navigation. */
    private fun launch() {
        // setup takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Setting the selected item runs the navigation listener as a tap would.
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_favorites
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tapRow(startingWith: String) {
        // Waits for all three stored pairs first, so the click never lands on a list still
        // filling.
        waitFor("three rows") { rows(R.id.favorite_recycler_list).size == 3 }
        val recycler = list(R.id.favorite_recycler_list)
        (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .first { texts(it).joinToString(" ").startsWith(startingWith) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Searches depth first through each fragment's child manager, so fragments hosted inside other
     * fragments are found too.
     */
    private fun <T : Fragment> find(type: Class<T>, fm: FragmentManager = activity.supportFragmentManager): T? {
        for (f in fm.fragments) {
            if (type.isInstance(f)) return type.cast(f)
            find(type, f.childFragmentManager)?.let { return it }
        }
        return null
    }

    private fun list(id: Int) = activity.findViewById<RecyclerView>(id)

    /** The texts of each shown row, in order. */
    private fun rows(id: Int): List<String> {
        val recycler = list(id)
        // Measuring and laying out at 480 by 2000 px makes the RecyclerView bind its rows as
        // children; the height leaves room for every row the tests store.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 2000)
        // A row reads like "1/60 ND1024 00:17:066", its texts joined by spaces in view order.
        return (0 until recycler.childCount).map { texts(recycler.getChildAt(it)).joinToString(" ") }
    }

    /**
     * Walks depth first, so texts come in layout order; views that are neither kind give nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Starts at the window's decor view, so the toolbar's search views and a snackbar's buttons
     * are reached too.
     */
    private fun <T : View> views(type: Class<T>, v: View = activity.window.decorView): List<T> = when {
        type.isInstance(v) -> listOf(type.cast(v)!!)
        v is ViewGroup -> (0 until v.childCount).flatMap { views(type, v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Opens a menu entry's dialog, picks a row and confirms. */
    private fun choose(menuId: Int, row: Int) {
        shadowOf(activity).clickMenuItem(menuId)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The click selects a row of the dialog's list, and the positive button applies it.
        dialog.listView.performItemClick(null, row, row.toLong())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Draws a 100 px left swipe as ItemTouchHelper does: the row's foreground moves by it once. */
    private fun assertSwipeMovesTheForegroundOnce(callback: ItemTouchHelper.Callback, recycler: RecyclerView,
                                                  holder: RecyclerView.ViewHolder, foreground: View) {
        // Both draw passes run, as for one frame, so together they must move the row by exactly
        // -100 px.
        callback.onChildDraw(Canvas(), recycler, holder, -100f, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true)
        callback.onChildDrawOver(Canvas(), recycler, holder, -100f, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true)
        // This holds only if exactly one of the item view and the foreground took the -100 px
        // offset; both or neither fail.
        assertEquals(0f, holder.itemView.translationX + foreground.translationX + 100f, 0f)
    }

    private fun undo() {
        // Matched ignoring case, so an all-caps button text still matches.
        waitFor("the snackbar") { views(Button::class.java).any { it.text.toString().equals("Undo", true) } }
        views(Button::class.java).first { it.text.toString().equals("Undo", true) }.performClick()
    }

    @Test
    fun anEmptyStoreShowsTheEmptyViewInsteadOfTheList() {
        launch()
        // With no rows, the empty view shows, the list is gone and the banner stays invisible.
        waitFor("the empty view") { activity.findViewById<View>(R.id.fragment_history_empty_list).visibility == View.VISIBLE }
        assertEquals(View.GONE, list(R.id.favorite_recycler_list).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.banner_ads_pro_version_container).visibility)
    }

    @Test
    fun storedPairsAreListedAndTheSortChoicesReorderThemAndAreKept() {
        storePairs()
        launch()
        waitFor("three rows") { rows(R.id.favorite_recycler_list).size == 3 }
        // The result of 17.0667 s is written as 00:17:066.
        assertTrue(rows(R.id.favorite_recycler_list).contains("1/60 ND1024 00:17:066"))

        // Order row 2 sorts by result and sort row 1 is descending, so results 17.0667, 1.0667 and
        // 1.0 put ND1024, ND64, ND8; split picks the filter column.
        choose(R.id.favorite_fragment_menu_order, 2) // by result
        choose(R.id.favorite_fragment_menu_sort, 1) // descending
        waitFor("result order") { rows(R.id.favorite_recycler_list).map { it.split(" ")[1] } == listOf("ND1024", "ND64", "ND8") }
        // Both choices are saved as their row indexes.
        assertEquals(2, AppPreferences.getInt(context, "sollatix.com.ndfilterexpert.favorites.order", 0))
        assertEquals(1, AppPreferences.getInt(context, "sollatix.com.ndfilterexpert.favorites.sort", 0))

        // Tearing the activity down and launching again must restore the saved order.
        controller.pause().stop().destroy()
        launch()
        waitFor("the kept order") { rows(R.id.favorite_recycler_list).map { it.split(" ")[1] } == listOf("ND1024", "ND64", "ND8") }
    }

    @Test
    fun aSubmittedSearchShowsOnlyTheMatchingPairs() {
        storePairs()
        launch()
        waitFor("three rows") { rows(R.id.favorite_recycler_list).size == 3 }
        val search = views(SearchView::class.java).single()
        search.isIconified = false
        search.setQuery("1/60", false)
        // Typing without submitting leaves all three rows.
        assertEquals(3, rows(R.id.favorite_recycler_list).size)
        search.setQuery("1/60", true)
        // Submitting keeps only the two 1/60 pairs.
        waitFor("two rows") { rows(R.id.favorite_recycler_list).size == 2 }
        assertTrue(rows(R.id.favorite_recycler_list).all { it.startsWith("1/60 ") })
        search.setQuery("ND64", true)
        waitFor("the ND64 row") { rows(R.id.favorite_recycler_list).map { it.split(" ")[1] } == listOf("ND64") }

        // deleting it shows the stored pairs, and a new order keeps the deleted one away
        val recycler = list(R.id.favorite_recycler_list)
        // Calls onItemSwiped directly instead of playing a gesture, deleting the one ND64 row
        // shown.
        find(FavoriteFragment::class.java)!!.onItemSwiped(recycler.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT, 0)
        waitFor("two rows") { rows(R.id.favorite_recycler_list).size == 2 }
        choose(R.id.favorite_fragment_menu_sort, 1)
        shadowOf(Looper.getMainLooper()).idle()
        // Sorted, because only which pairs remain matters here, not their order.
        assertEquals(listOf("ND1024", "ND8"), rows(R.id.favorite_recycler_list).map { it.split(" ")[1] }.sorted())
    }

    @Test
    fun aLeftSwipeDeletesThePairAndUndoBringsItBack() {
        storePairs()
        launch()
        waitFor("three rows") { rows(R.id.favorite_recycler_list).size == 3 }
        val recycler = list(R.id.favorite_recycler_list)
        val holder = recycler.findViewHolderForAdapterPosition(0) as FavoriteAdapter.FavoriteViewHolder
        // Checks the pair swipe callback's drawing against the row's foreground layout before the
        // delete.
        assertSwipeMovesTheForegroundOnce(FavoriteSwipeCallback(context, 0, ItemTouchHelper.LEFT,
            find(FavoriteFragment::class.java)!!), recycler, holder, holder.valueLayout)
        find(FavoriteFragment::class.java)!!.onItemSwiped(recycler.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT, 0)
        waitFor("two rows") { rows(R.id.favorite_recycler_list).size == 2 }
        // Undo puts the deleted pair back into the store and the list.
        undo()
        waitFor("three rows again") { rows(R.id.favorite_recycler_list).size == 3 }
    }

    @Test
    fun theBannerOpensTheSupportScreen() {
        storePairs()
        launch()
        // With pairs stored the banner turns visible, and a click on it starts SupportActivity.
        waitFor("the banner") { activity.findViewById<View>(R.id.banner_ads_pro_version_container).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.banner_ads_pro_version_container).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SupportActivity::class.java.name, started.component?.className)
    }

    @Test
    fun theGroupPageListsSortsAndDeletesStoredGroups() {
        // Group a has 19 stops at 1/60 s, about 8738 s; group b has 3 stops at 1/8 s, exactly 1 s.
        io {
            val dao = db.getCombinedFilterDao()
            listOf("ND8 3 Stops" to 3.0, "ND64 6 Stops" to 6.0, "ND1024 10 Stops" to 10.0).forEach { (key, stops) ->
                dao.insertMultiFilterItem(MultiFilterItem(0, "a", "1/60", 1 / 60.0, key, stops))
            }
            dao.insertMultiFilterItem(MultiFilterItem(0, "b", "1/8", 0.125, "ND2 1 Stop", 1.0))
            dao.insertMultiFilterItem(MultiFilterItem(0, "b", "1/8", 0.125, "ND4 2 Stops", 2.0))
        }
        launch()
        // Page 1 of the pager is the group list.
        activity.findViewById<ViewPager>(R.id.fragment_favorite_viewpager).currentItem = 1
        waitFor("two groups") { rows(R.id.favorite_multi_list_view).size == 2 }
        // A group row starts with its exposure key and the joined filter names.
        assertTrue(rows(R.id.favorite_multi_list_view).any { it.startsWith("1/60 ND8, ND64, ND1024 ") })

        val adapter = list(R.id.favorite_multi_list_view).adapter as FavoriteCombinedAdapter
        // By result ascending, the 1 s group b comes before a.
        choose(R.id.favorite_fragment_menu_order_combined, 1) // by result
        waitFor("shortest first") { adapter.currentList.map { it.itemUuid } == listOf("b", "a") }
        choose(R.id.favorite_fragment_menu_sort_combined, 1) // descending
        // Descending puts a first; row 0 below returns to ascending.
        waitFor("longest first") { adapter.currentList.map { it.itemUuid } == listOf("a", "b") }
        choose(R.id.favorite_fragment_menu_sort_combined, 0)
        waitFor("shortest first") { adapter.currentList.map { it.itemUuid } == listOf("b", "a") }
        // The order row chosen above is saved.
        assertEquals(1, AppPreferences.getInt(context, "sollatix.com.ndfilterexpert.favorites.order.combined", 0))

        val recycler = list(R.id.favorite_multi_list_view)
        val holder = recycler.findViewHolderForAdapterPosition(0) as FavoriteCombinedAdapter.FavoriteCombinedViewHolder
        assertSwipeMovesTheForegroundOnce(FavoriteCombinedSwipeCallback(context, 0, ItemTouchHelper.LEFT,
            find(FavoriteMultiFragment::class.java)!!), recycler, holder, holder.valueLayout)
        // a search, then a delete, then a new order shows what is stored
        val search = views(SearchView::class.java).last()
        search.isIconified = false
        search.setQuery("1/8", true)
        waitFor("the 1/8 group") { adapter.currentList.map { it.itemUuid } == listOf("b") }
        // Deleting the only group shown, b, leaves a in the list.
        find(FavoriteMultiFragment::class.java)!!.onItemSwiped(recycler.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT, 0)
        waitFor("one group") { adapter.currentList.map { it.itemUuid } == listOf("a") }
        choose(R.id.favorite_fragment_menu_sort_combined, 1)
        // the re-sort saves its choice just before it hands its list to the main thread
        waitFor("still one group") {
            AppPreferences.getInt(context, "sollatix.com.ndfilterexpert.favorites.sort.combined", 0) == 1 &&
                adapter.currentList.map { it.itemUuid } == listOf("a")
        }
        // Undo restores group b, bringing the list back to two groups.
        undo()
        waitFor("two groups again") { adapter.currentList.size == 2 }
    }

    @Test
    fun aTapOpensTheCalculatorOnThatPairByDefault() {
        storePairs()
        launch()
        // By default a tap opens the calculator and passes the pair as a parcelable argument.
        tapRow("1/8 ND8")
        val calc = find(CalcFragment::class.java)!!
        assertEquals("1/8", calc.requireArguments().getParcelable<FavoriteItem>("favorite_item")!!.exposureItemKey)
    }

    @Test
    fun withTheCounterAsTargetATapStartsItOrSaysTheTimeIsTooShort() {
        storePairs()
        // Target 1 sends taps to the counter instead.
        AppPreferences.putInt(context, "sollatix.com.ndfilterexpert.favorites.target", 1)
        launch()
        tapRow("1/60 ND1024")
        // The 17 s ND1024 pair starts CounterActivity.
        assertEquals(CounterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        tapRow("1/60 ND64")
        // The 1.0667 s ND64 pair starts nothing and shows the too-short toast instead.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(context.getString(R.string.toast_label_time_to_short), ShadowToast.getTextOfLatestToast())
    }
}
