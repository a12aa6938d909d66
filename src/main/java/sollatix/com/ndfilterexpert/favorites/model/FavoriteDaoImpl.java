/*
 * Reads and writes the favorites table through a RoomDatabase it is given. Inserts go through an
 * INSERT OR REPLACE adapter inside a transaction. Deleting and counting match rows on an exact
 * pair of exposure and filter values. The two list queries return LiveData that recompute on the
 * database query executor whenever the invalidation tracker reports favorites as changed.
 * Statements used once are released inside their own call, while each LiveData query stays held
 * until its holder is finalized.
 */
package sollatix.com.ndfilterexpert.favorites.model;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class FavoriteDaoImpl implements FavoriteDao {
  private final RoomDatabase database;
  /**
   * Prepared insert, reused across calls, that binds seven values per item in column order.
   */
  private final EntityInsertionAdapter insertAdapter;
  /**
   * Shared delete statement; acquire() hands it out and release() takes it back, so it is bound
   * afresh on each call.
   */
  private final SharedSQLiteStatement deleteAdapter;

  public FavoriteDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<FavoriteItem>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, FavoriteItem item) {
        // The id is bound as is, and nullif(?, 0) in the query turns 0 into NULL so SQLite assigns
        // a new AUTOINCREMENT id. For example, id 0 adds a new row, while id 5 replaces row 5.
        statement.bindLong(1, item.getId());
        // A null key is bound as SQL NULL; exposure_key is declared NOT NULL with no default, so
        // such a row is not stored.
        if(item.getExposureItemKey() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, item.getExposureItemKey());
        }

        statement.bindDouble(3, item.getExposureItemValue());
        if(item.getFilterItemValueKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, item.getFilterItemValueKey());
        }

        statement.bindDouble(5, item.getFilterItemValue());
        statement.bindDouble(6, item.getCurrentResult());
        statement.bindLong(7, item.getTimestamp());
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `favorites`(`_ID`,`exposure_key`,`exposure_value`,`filter_key`,`filter_value`,`current_result`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }
    };
    // Update adapter that writes every column of an item into the row with the same _ID.
    new EntityDeletionOrUpdateAdapter<FavoriteItem>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, FavoriteItem item) {
        // Positions 1 to 7 follow the SET list; 8 is the _ID of the WHERE clause.
        statement.bindLong(1, item.getId());
        statement.bindString(2, item.getExposureItemKey());
        statement.bindDouble(3, item.getExposureItemValue());
        statement.bindString(4, item.getFilterItemValueKey());
        statement.bindDouble(5, item.getFilterItemValue());
        statement.bindDouble(6, item.getCurrentResult());
        statement.bindLong(7, item.getTimestamp());
        statement.bindLong(8, item.getId());
      }

      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `favorites` SET `_ID` = ?,`exposure_key` = ?,`exposure_value` = ?,`filter_key` = ?,`filter_value` = ?,`current_result` = ?,`timestamp` = ? WHERE `_ID` = ?";
      }
    };
    this.deleteAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Values are matched by exact REAL equality, so a favorite is found only by the same
        // doubles it was saved with: for example, 0.1 saved and 0.10000001 passed match nothing.
        return "DELETE FROM favorites WHERE exposure_value = ? AND filter_value = ?";
      }
    };
  }

  @Override
  public void insertFavorite(FavoriteItem item) {
    // The call after the insert is reached only if it succeeds; endTransaction() sits in finally
    // so it runs even when the insert throws.
    this.database.beginTransaction();
    try {
      this.insertAdapter.insert(item);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }

  }

  @Override
  public int deleteFavorite(double exposureValue, double filterValue) {
    // The statement is taken before the try and handed back to deleteAdapter in finally, after
    // endTransaction(), on both paths.
    SupportSQLiteStatement statement = this.deleteAdapter.acquire();
    this.database.beginTransaction();

    int deletedRows;
    try {
      statement.bindDouble(1, exposureValue);
      statement.bindDouble(2, filterValue);
      // Returns the number of rows removed: 0 when no favorite has that pair, and more than 1 if
      // several rows were saved with it.
      deletedRows = statement.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();

      this.deleteAdapter.release(statement);
    }

    return deletedRows;
  }

  @Override
  public LiveData<List<FavoriteItem>> getFavoritesAscending() {
    // Takes no arguments, hence 0; the query lives as long as the LiveData and is released in
    // finalize().
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM favorites ORDER BY exposure_key ASC", 0);
    // ComputableLiveData runs compute() on the query executor when the LiveData becomes active and
    // again after each invalidate().
    return (new androidx.lifecycle.ComputableLiveData<List<FavoriteItem>>(this.database.getQueryExecutor()) {
      private InvalidationTracker.Observer observer;

      @Override
      protected List<FavoriteItem> compute() {
        if(this.observer == null) {
          // Built on the first load only, so one observer per returned LiveData; its callback
          // calls invalidate() whenever favorites is reported.
          this.observer = new InvalidationTracker.Observer("favorites") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          // addWeakObserver holds the observer only weakly; the field above keeps it reachable for
          // as long as this holder lives.
          FavoriteDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this.observer);
        }

        // Each compute() reruns the full query and builds a new list; the cursor is closed in
        // finally even if a column lookup throws.
        Cursor cursor = FavoriteDaoImpl.this.database.query(query);
        List<FavoriteItem> items;

        try {
          // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so a load
          // fails if the result lacks any of these names.
          int idIndex = cursor.getColumnIndexOrThrow("_ID");
          int exposureKeyIndex = cursor.getColumnIndexOrThrow("exposure_key");
          int exposureValueIndex = cursor.getColumnIndexOrThrow("exposure_value");
          int filterKeyIndex = cursor.getColumnIndexOrThrow("filter_key");
          int filterValueIndex = cursor.getColumnIndexOrThrow("filter_value");
          int currentResultIndex = cursor.getColumnIndexOrThrow("current_result");
          int timestampIndex = cursor.getColumnIndexOrThrow("timestamp");
          // Sized to the row count; an empty table gives an empty list, not null.
          items = new ArrayList<>(cursor.getCount());

          while(cursor.moveToNext()) {
            long id = cursor.getLong(idIndex);
            String exposureKey = cursor.getString(exposureKeyIndex);
            double exposureValue = cursor.getDouble(exposureValueIndex);
            String filterKey = cursor.getString(filterKeyIndex);
            double filterValue = cursor.getDouble(filterValueIndex);
            double currentResult = cursor.getDouble(currentResultIndex);
            long timestamp = cursor.getLong(timestampIndex);
            // Arguments follow the column order: id, exposure key and value, filter key and value,
            // result, timestamp.
            FavoriteItem item = new FavoriteItem(id, exposureKey, exposureValue, filterKey, filterValue, currentResult, timestamp);
            items.add(item);
          }
        } finally {
          cursor.close();
        }

        return items;
      }

      @Override
      protected void finalize() {
        // Hands the query back to Room when the holder is finalized, which is why query is final
        // and captured by this class.
        query.release();
      }
    }).getLiveData();
  }

  @Override
  public int countFavorites(double exposureValue, double filterValue) {
    // Counts the rows whose pair matches exactly; 0 means no such favorite.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(exposure_value) FROM favorites WHERE exposure_value = ? AND filter_value = ?", 2);
    query.bindDouble(1, exposureValue);
    query.bindDouble(2, filterValue);
    Cursor cursor = this.database.query(query);

    int noRows;
    try {
      // moveToFirst() guards against an empty cursor; COUNT returns one row, so the noRows value
      // of 0 is a fallback.
      if(cursor.moveToFirst()) {
        int count = cursor.getInt(0);
        return count;
      }

      noRows = 0;
    } finally {
      cursor.close();
      // Unlike the LiveData queries, this query is used once, so release() runs here.
      query.release();
    }

    return noRows;
  }

  @Override
  public LiveData<List<FavoriteItem>> getFavoritesDescending() {
    // Same as getFavoritesAscending() but in DESC order. Both sort on the text column
    // exposure_key, so keys compare as strings: for example, "10" sorts before "9" in ascending
    // order.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM favorites ORDER BY exposure_key DESC", 0);
    return (new androidx.lifecycle.ComputableLiveData<List<FavoriteItem>>(this.database.getQueryExecutor()) {
      private InvalidationTracker.Observer observer;

      @Override
      protected List<FavoriteItem> compute() {
        if(this.observer == null) {
          // Each LiveData returned here registers its own observer, separate from the one in the
          // ascending query.
          this.observer = new InvalidationTracker.Observer("favorites") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          FavoriteDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this.observer);
        }

        Cursor cursor = FavoriteDaoImpl.this.database.query(query);
        List<FavoriteItem> items;

        try {
          int idIndex = cursor.getColumnIndexOrThrow("_ID");
          int exposureKeyIndex = cursor.getColumnIndexOrThrow("exposure_key");
          int exposureValueIndex = cursor.getColumnIndexOrThrow("exposure_value");
          int filterKeyIndex = cursor.getColumnIndexOrThrow("filter_key");
          int filterValueIndex = cursor.getColumnIndexOrThrow("filter_value");
          int currentResultIndex = cursor.getColumnIndexOrThrow("current_result");
          int timestampIndex = cursor.getColumnIndexOrThrow("timestamp");
          items = new ArrayList<>(cursor.getCount());

          while(cursor.moveToNext()) {
            long id = cursor.getLong(idIndex);
            String exposureKey = cursor.getString(exposureKeyIndex);
            double exposureValue = cursor.getDouble(exposureValueIndex);
            String filterKey = cursor.getString(filterKeyIndex);
            double filterValue = cursor.getDouble(filterValueIndex);
            double currentResult = cursor.getDouble(currentResultIndex);
            long timestamp = cursor.getLong(timestampIndex);
            FavoriteItem item = new FavoriteItem(id, exposureKey, exposureValue, filterKey, filterValue, currentResult, timestamp);
            items.add(item);
          }
        } finally {
          cursor.close();
        }

        return items;
      }

      @Override
      protected void finalize() {
        query.release();
      }
    }).getLiveData();
  }
}
