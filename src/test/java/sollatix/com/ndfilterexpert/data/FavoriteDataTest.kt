/*
 * Drives the favourites store through the entry points the screens use: view models built by
 * RepositoryProvider's factories write to Room, and the tests poll until the writes show up in
 * queries or LiveData. Pair favourites are matched on both exposure and filter value. Groups are
 * matched on their set of filters, whatever the order or the id asked with. The last test builds a
 * version-one database by hand and runs the migration on it.
 */
package sollatix.com.ndfilterexpert.data

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.room.Room
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sollatix.com.ndfilterexpert.favorites.model.FavoriteItem
import sollatix.com.ndfilterexpert.favorites.model.MultiFilterItem
import sollatix.com.ndfilterexpert.favorites.viewmodel.FavoriteListViewModel
import sollatix.com.ndfilterexpert.favorites.viewmodel.FavoriteListViewModel.SortField
import sollatix.com.ndfilterexpert.favorites.viewmodel.FavoriteListViewModel.SortOrder
import sollatix.com.ndfilterexpert.favorites.viewmodel.MultiFilterViewModel
import sollatix.com.ndfilterexpert.injection.RepositoryProvider

/**
 * The favourites data layer as the screens reach it: RepositoryProvider's factories, the view models
 * and Room's database. The database is a process-wide singleton, so each test uses its own values.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavoriteDataTest {
    /**
     * A getter, so each use reads the application Robolectric set up for the running test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Each call builds a new view model from the factory, but the rows it reaches are still those
     * of the shared database.
     */
    private fun favorites() =
        RepositoryProvider.provideFavoriteViewModelFactory(context).create(FavoriteListViewModel::class.java)

    private fun groups() =
        RepositoryProvider.provideMultiFilterViewModelFactory(context).create(MultiFilterViewModel::class.java)

    /** The view models write on background coroutines; wait until [done] holds. */
    private fun waitFor(done: () -> Boolean) {
        // Up to 300 rounds of about 10 ms, so roughly three seconds in all; idling the main looper
        // each round lets posted results and LiveData updates run before the check.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        // The check runs once more after the last round, so a timeout fails with a message instead
        // of returning quietly.
        assertTrue("timed out", done())
    }

    /**
     * Keys are built from the values: pair(0.5, 2.0, 30.0) is stored with keys "e0.5" and "ND2.0"
     * and result 30.0, and the timestamp is always 1.
     */
    private fun pair(exposure: Double, filter: Double, result: Double) =
        FavoriteItem(exposureItemKey = "e$exposure", exposureItemValue = exposure, filterItemValueKey = "ND$filter",
            filterItemValue = filter, currentResult = result, timestamp = 1L)

    /**
     * Maps each position to a row with id 0, so group("g1", 0.01 to 2.0) gives {0 to
     * MultiFilterItem(0, "g1", "e0.01", 0.01, "ND2.0", 2.0)}.
     */
    private fun group(id: String, vararg values: Pair<Double, Double>) =
        values.mapIndexed { i, v -> i to MultiFilterItem(0, id, "e${v.first}", v.first, "ND${v.second}", v.second) }.toMap()

    @Test
    fun favouritePairIsStoredFoundAndDeleted() {
        val viewModel = favorites()
        // Queries afresh on every call, so the waits below see each write once it lands.
        val stored = { runBlocking { viewModel.checkElementAlreadyExisting(1 / 60.0, 1024.0).await() } }
        assertFalse(stored())

        // Inserts return before the row is written, hence the wait below; the second pair shares
        // the exposure but not the filter.
        viewModel.insertFavorite(pair(1 / 60.0, 1024.0, 17.066))
        viewModel.insertFavorite(pair(1 / 60.0, 512.0, 8.5))
        waitFor { stored() }

        viewModel.deleteFavoriteItem(pair(1 / 60.0, 1024.0, 17.066))
        waitFor { !stored() }
        // Only the pair with both values goes.
        assertTrue(runBlocking { viewModel.checkElementAlreadyExisting(1 / 60.0, 512.0).await() })
    }

    @Test
    fun listFollowsSortFieldAndOrder() {
        val viewModel = favorites()
        // An observer keeps liveItems active, so its value follows the store and the sort
        // settings.
        viewModel.liveItems.observeForever { }
        listOf(pair(0.5, 2.0, 30.0), pair(0.25, 8.0, 10.0), pair(1.0, 4.0, 20.0)).forEach { viewModel.insertFavorite(it) }
        // Filters to this test's exposures, since other tests leave rows in the same database.
        val mine = { viewModel.liveItems.value.orEmpty().filter { it.exposureItemValue in setOf(0.5, 0.25, 1.0) } }
        waitFor { mine().size == 3 }

        // Default: by filter, ascending.
        assertEquals(listOf(2.0, 4.0, 8.0), mine().map { it.filterItemValue })
        // The field change is expected to re-sort at once, giving results 10, 20, 30 ascending,
        // whereas the order change below is awaited.
        viewModel.sortField = SortField.RESULT
        assertEquals(listOf(10.0, 20.0, 30.0), mine().map { it.currentResult })
        viewModel.sortOrder = SortOrder.DESCENDING
        waitFor { mine().map { it.currentResult } == listOf(30.0, 20.0, 10.0) }
        // The descending order stays when the field changes, so exposures come out 1.0, 0.5, 0.25.
        viewModel.sortField = SortField.EXPOSURE
        assertEquals(listOf(1.0, 0.5, 0.25), mine().map { it.exposureItemValue })
    }

    @Test
    fun combinedGroupIsFoundInAnyOrderReplacedAndDeleted() {
        val viewModel = groups()
        // Answers a pair: whether a group with exactly these filters exists, and the id it is
        // stored under.
        val found = { values: Map<Int, MultiFilterItem> ->
            runBlocking { viewModel.checkElementGroupAlreadyExistsAsync(values.toMutableMap()).await() }
        }
        viewModel.insertFavorites(group("g1", 0.01 to 2.0, 0.01 to 8.0))
        // Asked under another id and in reverse order, the stored group is still found as g1.
        waitFor { found(group("x", 0.01 to 8.0, 0.01 to 2.0)) == Pair(true, "g1") }
        // Stored again under its id with one more filter, the group's old rows are replaced.
        viewModel.insertFavorites(group("g1", 0.01 to 2.0, 0.01 to 8.0, 0.01 to 64.0))
        waitFor { found(group("x", 0.01 to 64.0, 0.01 to 2.0, 0.01 to 8.0)) == Pair(true, "g1") }
        assertEquals(3, runBlocking { viewModel.getCombinedItemsForIdAsync("g1").await() }.size)
        // Swapping 8 for 16 leaves two of the three filters matching, which does not count as a
        // match.
        assertFalse(found(group("x", 0.01 to 64.0, 0.01 to 2.0, 0.01 to 16.0)).first)

        viewModel.deleteFilterItem("g1")
        waitFor { runBlocking { viewModel.getCombinedItemsForIdAsync("g1").await() }.isEmpty() }
        // After the delete, even the exact three-filter set is no longer found.
        assertFalse(found(group("x", 0.01 to 64.0, 0.01 to 2.0, 0.01 to 8.0)).first)
    }

    @Test
    fun swipedGroupIsDeletedAndUndoRestoresIt() {
        val viewModel = groups()
        val items = group("g2", 0.5 to 4.0, 0.5 to 32.0).values.toList()
        // The async insert reports success as true, so no polling is needed here.
        assertTrue(runBlocking { viewModel.insertFavoritesAsync(items).await() })

        // The delete returns the number of rows removed, one per filter of the group; inserting
        // the same list again is how the group comes back.
        assertEquals(2, runBlocking { viewModel.deleteCombinedItemsAsync("g2").await() })
        assertTrue(runBlocking { viewModel.getCombinedItemsForIdAsync("g2").await() }.isEmpty())
        runBlocking { viewModel.insertFavoritesAsync(items).await() }
        assertEquals(2, runBlocking { viewModel.getCombinedItemsForIdAsync("g2").await() }.size)
    }

    @Test
    fun versionOneDatabaseMigratesKeepingFavourites() {
        // A separate database name keeps this file apart from the shared one the other tests use.
        val file = context.getDatabasePath("migration-test-db").apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `favorites` (`_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `exposure_key` TEXT NOT NULL, `exposure_value` REAL NOT NULL, `filter_key` TEXT NOT NULL, `filter_value` REAL NOT NULL, `current_result` REAL NOT NULL, `timestamp` INTEGER NOT NULL)")
            db.execSQL("INSERT INTO favorites VALUES (1, '1/60', 0.0166, 'ND8', 8.0, 0.13, 1)")
            // Marking the file as version 1 makes Room run MIGRATION_1_2 when it opens it.
            db.version = 1
        }
        val database = Room.databaseBuilder(context, AppDatabase::class.java, "migration-test-db")
            .addMigrations(AppDatabase.MIGRATION_1_2).build()

        // Room refuses queries on the main thread.
        runBlocking(Dispatchers.IO) {
            // The hand-written row survives the migration and matches on its exact exposure and
            // filter values.
            assertEquals(1, database.getFavoriteDao().countFavorites(0.0166, 8.0))
            // Writing and reading a group shows that the migration created the combined-filter
            // table.
            database.getCombinedFilterDao().insertMultiFilterItem(MultiFilterItem(0, "g3", "1/60", 0.0166, "ND8", 8.0))
            assertEquals(listOf("g3"), database.getCombinedFilterDao().getGroupIds())
        }
        // Closing releases the migrated file.
        database.close()
    }
}
