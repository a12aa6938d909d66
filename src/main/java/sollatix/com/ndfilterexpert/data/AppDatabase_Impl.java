/*
 * Backs AppDatabase with two tables, favorites and combined_filter, at schema version 2.
 * createOpenHelper() wires a RoomOpenHelper delegate that creates, drops, validates and opens
 * those tables, then builds the helper through the factory held in the DatabaseConfiguration.
 * clearAllTables() empties both tables in one transaction. createInvalidationTracker() names the
 * same two tables for change notifications. The two DAO getters each build their implementation
 * lazily, once per database instance, and pass it this object.
 */
package sollatix.com.ndfilterexpert.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import sollatix.com.ndfilterexpert.favorites.model.FavoriteDao;
import sollatix.com.ndfilterexpert.favorites.model.FavoriteDaoImpl;
import sollatix.com.ndfilterexpert.favorites.model.MultiFilterDao;
import sollatix.com.ndfilterexpert.favorites.model.MultiFilterDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile so a DAO stored inside the synchronized block is visible to threads that read it
   * through the unlocked first check.
   */
  private volatile FavoriteDao favoriteDao;

  private volatile MultiFilterDao multiFilterDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 given to the delegate is the schema version; the first of the two strings after the
    // delegate is the same identity hash that createAllTables writes into room_master_table.
    RoomOpenHelper openHelperCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // These columns must match the maps built in validateMigration(); any difference makes the comparison
        // there fail and throw IllegalStateException.
        db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `exposure_key` TEXT NOT NULL, `exposure_value` REAL NOT NULL, `filter_key` TEXT NOT NULL, `filter_value` REAL NOT NULL, `current_result` REAL NOT NULL, `timestamp` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `combined_filter` (`_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_id` TEXT NOT NULL, `exposure_key` TEXT NOT NULL, `exposure_value` REAL NOT NULL, `filter_key` TEXT NOT NULL, `filter_value` REAL NOT NULL)");
        // room_master_table holds a single row with id 42; INSERT OR REPLACE keeps it at one row
        // when the statement runs again.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f7f58b8c780ad7b0db7dea3ac80b52a3\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the two entity tables are dropped; room_master_table is left in place.
        db.execSQL("DROP TABLE IF EXISTS `favorites`");
        db.execSQL("DROP TABLE IF EXISTS `combined_filter`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // mCallbacks may be null; every entry is cast to RoomDatabase.Callback, so an entry of any other type throws
        // ClassCastException.
        if(AppDatabase_Impl.this.mCallbacks != null) {
          // The callback count is read once before the loop.
          int size = AppDatabase_Impl.this.mCallbacks.size();

          for(int index = 0; index < size; ++index) {
            ((RoomDatabase.Callback)AppDatabase_Impl.this.mCallbacks.get(index)).onCreate(db);
          }
        }

      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database is stored in mDatabase before the invalidation tracker starts and the callbacks run.
        AppDatabase_Impl.this.mDatabase = db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
        if(AppDatabase_Impl.this.mCallbacks != null) {
          int size = AppDatabase_Impl.this.mCallbacks.size();

          for(int index = 0; index < size; ++index) {
            ((RoomDatabase.Callback)AppDatabase_Impl.this.mCallbacks.get(index)).onOpen(db);
          }
        }

      }

      // Builds the expected column map for each table and compares it with the schema read from
      // the open database. favorites is checked first and combined_filter only if favorites
      // matches, so the first mismatch throws. Each Column takes a name, a type, a not-null flag
      // and a primary key position: _ID has position 1 and every other column 0.
      @Override
      protected void validateMigration(SupportSQLiteDatabase db) {
        HashMap<String, TableInfo.Column> favoritesColumns = new HashMap<>(7);
        favoritesColumns.put("_ID", new TableInfo.Column("_ID", "INTEGER", true, 1));
        favoritesColumns.put("exposure_key", new TableInfo.Column("exposure_key", "TEXT", true, 0));
        favoritesColumns.put("exposure_value", new TableInfo.Column("exposure_value", "REAL", true, 0));
        favoritesColumns.put("filter_key", new TableInfo.Column("filter_key", "TEXT", true, 0));
        favoritesColumns.put("filter_value", new TableInfo.Column("filter_value", "REAL", true, 0));
        favoritesColumns.put("current_result", new TableInfo.Column("current_result", "REAL", true, 0));
        favoritesColumns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        // Neither table declares foreign keys or indices, so empty sets are expected; an index
        // added to the CREATE statements needs a matching entry here.
        HashSet<TableInfo.ForeignKey> favoritesForeignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> favoritesIndices = new HashSet<>(0);
        TableInfo favoritesExpected = new TableInfo("favorites", favoritesColumns, favoritesForeignKeys, favoritesIndices);
        TableInfo favoritesExisting = TableInfo.read(db, "favorites");
        if(!favoritesExpected.equals(favoritesExisting)) {
          throw new IllegalStateException("Migration didn't properly handle favorites(sollatix.com.ndfilterexpert.favorites.model.FavoriteItem).\n Expected:\n" + favoritesExpected + "\n Found:\n" + favoritesExisting);
        } else {
          HashMap<String, TableInfo.Column> combinedColumns = new HashMap<>(6);
          combinedColumns.put("_ID", new TableInfo.Column("_ID", "INTEGER", true, 1));
          combinedColumns.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0));
          combinedColumns.put("exposure_key", new TableInfo.Column("exposure_key", "TEXT", true, 0));
          combinedColumns.put("exposure_value", new TableInfo.Column("exposure_value", "REAL", true, 0));
          combinedColumns.put("filter_key", new TableInfo.Column("filter_key", "TEXT", true, 0));
          combinedColumns.put("filter_value", new TableInfo.Column("filter_value", "REAL", true, 0));
          HashSet<TableInfo.ForeignKey> combinedForeignKeys = new HashSet<>(0);
          HashSet<TableInfo.Index> combinedIndices = new HashSet<>(0);
          TableInfo combinedExpected = new TableInfo("combined_filter", combinedColumns, combinedForeignKeys, combinedIndices);
          TableInfo combinedExisting = TableInfo.read(db, "combined_filter");
          if(!combinedExpected.equals(combinedExisting)) {
            throw new IllegalStateException("Migration didn't properly handle combined_filter(sollatix.com.ndfilterexpert.favorites.model.MultiFilterItem).\n Expected:\n" + combinedExpected + "\n Found:\n" + combinedExisting);
          }
        }
      }
    }, "f7f58b8c780ad7b0db7dea3ac80b52a3", "53f77bd7426fabcbd6348ff1441df1f5");
    // The helper configuration takes the database name from the Room configuration and uses the
    // RoomOpenHelper above as its callback.
    SupportSQLiteOpenHelper.Configuration.Builder configBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    configBuilder.name(configuration.name);
    configBuilder.callback(openHelperCallback);
    SupportSQLiteOpenHelper.Configuration helperConfiguration = configBuilder.build();
    return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
  }

  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread before the database is opened.
    super.assertNotMainThread();
    SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Both DELETEs share one transaction, so if either throws, endTransaction() rolls back both.
      // Rows are removed, but the tables and room_master_table remain.
      db.execSQL("DELETE FROM `favorites`");
      db.execSQL("DELETE FROM `combined_filter`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the tables that observers register for, such as "favorites" in
    // FavoriteDaoImpl.
    return new InvalidationTracker(this, "favorites", "combined_filter");
  }

  @Override
  public FavoriteDao getFavoriteDao() {
    // Double-checked locking: the fast path reads the volatile field without a lock, and the
    // synchronized block checks again so racing callers still share one FavoriteDaoImpl.
    if(this.favoriteDao != null) {
      return this.favoriteDao;
    } else {
      synchronized(this) {
        if(this.favoriteDao == null) {
          this.favoriteDao = new FavoriteDaoImpl(this);
        }

        return this.favoriteDao;
      }
    }
  }

  @Override
  public MultiFilterDao getCombinedFilterDao() {
    // Same pattern as getFavoriteDao(), and it locks on the same monitor, this.
    if(this.multiFilterDao != null) {
      return this.multiFilterDao;
    } else {
      synchronized(this) {
        if(this.multiFilterDao == null) {
          this.multiFilterDao = new MultiFilterDaoImpl(this);
        }

        return this.multiFilterDao;
      }
    }
  }
}
