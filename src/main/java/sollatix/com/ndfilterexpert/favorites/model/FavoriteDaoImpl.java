package sollatix.com.ndfilterexpert.favorites.model;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import b.p.i;
import b.p.j;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class FavoriteDaoImpl implements FavoriteDao {
  private final b.p.f database;
  private final b.p.c_2 insertAdapter;
  private final j deleteAdapter;

  public FavoriteDaoImpl(b.p.f database) {
    this.database = database;
    // Positions 1 to 7 follow the column list of the INSERT below.
    this.insertAdapter = new b.p.c_2<FavoriteItem>(database) {
      @Override
      public void a(b.q.a.f statement, FavoriteItem item) {
        // An id of 0 becomes NULL through nullif, so SQLite assigns a new _ID; any other id
        // replaces the row holding that _ID.
        statement.a(1, item.getId());
        // A null key is bound as NULL, but the column is NOT NULL with no default, so the insert
        // fails.
        if(item.getExposureItemKey() == null) {
          statement.a(2);
        } else {
          statement.a(2, item.getExposureItemKey());
        }

        statement.a(3, item.getExposureItemValue());
        if(item.getFilterItemValueKey() == null) {
          statement.a(4);
        } else {
          statement.a(4, item.getFilterItemValueKey());
        }

        statement.a(5, item.getFilterItemValue());
        statement.a(6, item.getCurrentResult());
        statement.a(7, item.getTimestamp());
      }

      @Override
      public String c() {
        return "INSERT OR REPLACE INTO `favorites`(`_ID`,`exposure_key`,`exposure_value`,`filter_key`,`filter_value`,`current_result`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }
    };
    new b.p.b_2<FavoriteItem>(database) {
      @Override
      public String c() {
        return "UPDATE OR REPLACE `favorites` SET `_ID` = ?,`exposure_key` = ?,`exposure_value` = ?,`filter_key` = ?,`filter_value` = ?,`current_result` = ?,`timestamp` = ? WHERE `_ID` = ?";
      }
    };
    this.deleteAdapter = new j(database) {
      @Override
      public String c() {
        // Matches on exact REAL equality of both values, so every row with that pair goes,
        // whatever its keys; values differing only in the last bits do not match.
        return "DELETE FROM favorites WHERE exposure_value = ? AND filter_value = ?";
      }
    };
  }

  @Override
  public void insertFavorite(FavoriteItem item) {
    // The call after the insert is reached only if it succeeds; d() sits in finally so it runs
    // even when the insert throws.
    this.database.b();
    try {
      this.insertAdapter.a(item);
      this.database.k();
    } finally {
      this.database.d();
    }

  }

  @Override
  public int deleteFavorite(double exposureValue, double filterValue) {
    // The statement is taken before the try and handed back to deleteAdapter in finally, after
    // d(), on both paths.
    b.q.a.f statement = this.deleteAdapter.a();
    this.database.b();

    int deletedRows;
    try {
      statement.a(1, exposureValue);
      statement.a(2, filterValue);
      // Number of rows removed, 0 when nothing matched.
      deletedRows = statement.c();
      this.database.k();
    } finally {
      this.database.d();

      this.deleteAdapter.a(statement);
    }

    return deletedRows;
  }

  @Override
  public LiveData<List<FavoriteItem>> getFavoritesAscending() {
    // Orders by exposure_key as text, so "10" sorts before "2".
    final i query = i.b("SELECT * FROM favorites ORDER BY exposure_key ASC", 0);
    return (new androidx.lifecycle.c_2<List<FavoriteItem>>(this.database.h()) {
      private b.p.d_2.c_2 observer;

      @Override
      protected List<FavoriteItem> a() {
        if(this.observer == null) {
          // Built on the first load only, so one observer per returned LiveData; its callback
          // calls c() whenever favorites is reported.
          this.observer = new b.p.d_2.c_2("favorites") {
            @Override
            public void a(Set<String> tables) {
              c();
            }
          };
          FavoriteDaoImpl.this.database.f().b(this.observer);
        }

        Cursor cursor = FavoriteDaoImpl.this.database.a(query);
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
        query.b();
      }
    }).b();
  }

  @Override
  public int countFavorites(double exposureValue, double filterValue) {
    // exposure_value is NOT NULL, so counting it equals counting matching rows.
    i query = i.b("SELECT COUNT(exposure_value) FROM favorites WHERE exposure_value = ? AND filter_value = ?", 2);
    query.a(1, exposureValue);
    query.a(2, filterValue);
    Cursor cursor = this.database.a(query);

    int noRows;
    try {
      // COUNT always returns one row, so the 0 fallback covers only an empty cursor.
      if(cursor.moveToFirst()) {
        int count = cursor.getInt(0);
        return count;
      }

      noRows = 0;
    } finally {
      cursor.close();
      // Unlike the LiveData queries, this query is used once, so b() runs here.
      query.b();
    }

    return noRows;
  }

  @Override
  public LiveData<List<FavoriteItem>> getFavoritesDescending() {
    // Same as getFavoritesAscending except for DESC order.
    final i query = i.b("SELECT * FROM favorites ORDER BY exposure_key DESC", 0);
    return (new androidx.lifecycle.c_2<List<FavoriteItem>>(this.database.h()) {
      private b.p.d_2.c_2 observer;

      @Override
      protected List<FavoriteItem> a() {
        if(this.observer == null) {
          this.observer = new b.p.d_2.c_2("favorites") {
            @Override
            public void a(Set<String> tables) {
              c();
            }
          };
          FavoriteDaoImpl.this.database.f().b(this.observer);
        }

        Cursor cursor = FavoriteDaoImpl.this.database.a(query);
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
        query.b();
      }
    }).b();
  }
}
