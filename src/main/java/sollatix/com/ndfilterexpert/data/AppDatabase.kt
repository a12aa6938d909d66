/*
 * Room database holding the favorite and combined-filter tables, with a DAO for each. getDatabase
 * builds one process-wide instance lazily and hands the same object to every caller.
 */
package sollatix.com.ndfilterexpert.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import sollatix.com.ndfilterexpert.favorites.model.FavoriteDao
import sollatix.com.ndfilterexpert.favorites.model.MultiFilterDao

abstract class AppDatabase : RoomDatabase() {
    abstract fun getFavoriteDao(): FavoriteDao
    abstract fun getCombinedFilterDao(): MultiFilterDao

    class Migration1To2: Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Adds the combined_filter table for version 2, and IF NOT EXISTS keeps a repeated run
            // from failing.
            database.execSQL("CREATE TABLE IF NOT EXISTS combined_filter (`_ID` INTEGER NOT NULL PRIMARY KEY, `group_id` TEXT NOT NULL, `exposure_key` TEXT NOT NULL, `exposure_value` DOUBLE NOT NULL, `filter_key` TEXT NOT NULL, `filter_value` DOUBLE NOT NULL);")
        }
    }

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        val MIGRATION_1_2: Migration = Migration1To2()

        fun getDatabase(context: Context): AppDatabase {
            // Double-checked locking: the @Volatile read skips the lock once the instance exists,
            // and the second check inside the lock stops two threads from both building it.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            // Version 1 to 2 uses the explicit migration and keeps existing rows, while any
            // upgrade without a registered migration drops and recreates the tables, losing stored
            // favorites.
            return Room.databaseBuilder(context, AppDatabase::class.java, "nd-calc-expert-db").addMigrations(AppDatabase.MIGRATION_1_2).fallbackToDestructiveMigration().build()
        }
    }
}
