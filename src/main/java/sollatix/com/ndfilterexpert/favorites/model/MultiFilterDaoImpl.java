/*
 * Reads and writes combined_filter, where rows that share a group_id form one group. Single items
 * are inserted with INSERT OR REPLACE inside a transaction. deleteGroup() and removeGroup() both
 * run the same shared DELETE by group_id. getGroupItems(), countGroup() and getGroupIds() query on
 * the calling thread, and each acquires a RoomSQLiteQuery and releases it after closing its
 * cursor.
 */
package sollatix.com.ndfilterexpert.favorites.model;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class MultiFilterDaoImpl implements MultiFilterDao {
  private final RoomDatabase database;
  /**
   * Prepared insert that binds six values per item in column order.
   */
  private final EntityInsertionAdapter insertAdapter;
  private final SharedSQLiteStatement deleteAdapter;

  public MultiFilterDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<MultiFilterItem>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, MultiFilterItem item) {
        // nullif(?, 0) in the query turns id 0 into NULL so SQLite assigns a new id, while a
        // nonzero id replaces the row with that id.
        statement.bindLong(1, item.getId());
        // group_id and both keys are NOT NULL columns with no default, so binding NULL for any of
        // them keeps the row out of the table.
        if(item.getGroupId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, item.getGroupId());
        }

        if(item.getExposureItemKey() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, item.getExposureItemKey());
        }

        statement.bindDouble(4, item.getExposureItemValue());
        if(item.getFilterItemValueKey() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, item.getFilterItemValueKey());
        }

        statement.bindDouble(6, item.getFilterItemValue());
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `combined_filter`(`_ID`,`group_id`,`exposure_key`,`exposure_value`,`filter_key`,`filter_value`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }
    };
    // Update adapter that writes every column of an item into the row with the same _ID.
    new EntityDeletionOrUpdateAdapter<MultiFilterItem>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, MultiFilterItem item) {
        // Positions 1 to 6 follow the SET list; 7 is the _ID of the WHERE clause.
        statement.bindLong(1, item.getId());
        statement.bindString(2, item.getGroupId());
        statement.bindString(3, item.getExposureItemKey());
        statement.bindDouble(4, item.getExposureItemValue());
        statement.bindString(5, item.getFilterItemValueKey());
        statement.bindDouble(6, item.getFilterItemValue());
        statement.bindLong(7, item.getId());
      }

      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `combined_filter` SET `_ID` = ?,`group_id` = ?,`exposure_key` = ?,`exposure_value` = ?,`filter_key` = ?,`filter_value` = ? WHERE `_ID` = ?";
      }
    };
    this.deleteAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // This one statement serves both deleteGroup() and removeGroup(), so the two have the same
        // effect.
        return "DELETE FROM combined_filter WHERE group_id = ?";
      }
    };
  }

  @Override
  public void insertMultiFilterItem(MultiFilterItem item) {
    this.database.beginTransaction();
    try {
      this.insertAdapter.insert(item);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int deleteGroup(String groupId) {
    SupportSQLiteStatement statement = this.deleteAdapter.acquire();
    this.database.beginTransaction();

    int deletedRows;
    try {
      // A null group id is bound as SQL NULL, and group_id = NULL is never true, so nothing is
      // deleted and 0 is returned.
      if(groupId == null) {
        statement.bindNull(1);
      } else {
        statement.bindString(1, groupId);
      }

      // Returns the number of rows removed, for example 3 for a group of three items.
      deletedRows = statement.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteAdapter.release(statement);
    }

    return deletedRows;
  }

  @Override
  public List<MultiFilterItem> getGroupItems(String groupId) {
    // With a null group id the equality never holds, so the list comes back empty.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM combined_filter WHERE group_id = ?", 1);
    if(groupId == null) {
      query.bindNull(1);
    } else {
      query.bindString(1, groupId);
    }

    Cursor cursor = this.database.query(query);

    List<MultiFilterItem> items;
    try {
      int idIndex = cursor.getColumnIndexOrThrow("_ID");
      int groupIdIndex = cursor.getColumnIndexOrThrow("group_id");
      int exposureKeyIndex = cursor.getColumnIndexOrThrow("exposure_key");
      int exposureValueIndex = cursor.getColumnIndexOrThrow("exposure_value");
      int filterKeyIndex = cursor.getColumnIndexOrThrow("filter_key");
      int filterValueIndex = cursor.getColumnIndexOrThrow("filter_value");
      items = new ArrayList<>(cursor.getCount());

      while(cursor.moveToNext()) {
        long id = cursor.getLong(idIndex);
        String rowGroupId = cursor.getString(groupIdIndex);
        String exposureKey = cursor.getString(exposureKeyIndex);
        double exposureValue = cursor.getDouble(exposureValueIndex);
        String filterKey = cursor.getString(filterKeyIndex);
        double filterValue = cursor.getDouble(filterValueIndex);
        items.add(new MultiFilterItem(id, rowGroupId, exposureKey, exposureValue, filterKey, filterValue));
      }
    } finally {
      cursor.close();
      // The query is built per call, so release() runs here after the cursor closes.
      query.release();

    }

    return items;
  }

  @Override
  public Integer countGroup(String groupId) {
    // With group_id fixed by the WHERE clause, COUNT(DISTINCT group_id) can only be 0 or 1, so it
    // tells whether the group has any rows.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(DISTINCT group_id) FROM combined_filter WHERE group_id = ?", 1);
    if(groupId == null) {
      query.bindNull(1);
    } else {
      query.bindString(1, groupId);
    }

    Cursor cursor = this.database.query(query);

    Integer count;
    try {
      // The isNull check maps a NULL count to null and moveToFirst() covers an empty cursor;
      // otherwise the count is boxed and returned.
      if(cursor.moveToFirst() && !cursor.isNull(0)) {
        count = Integer.valueOf(cursor.getInt(0));
        return count;
      }

      count = null;
    } finally {
      cursor.close();
      query.release();
    }

    return count;
  }

  @Override
  public int removeGroup(String groupId) {
    // Same statement and steps as deleteGroup(): acquire, bind, delete in a transaction, then
    // release in finally.
    SupportSQLiteStatement statement = this.deleteAdapter.acquire();
    this.database.beginTransaction();

    int deletedRows;
    try {
      if(groupId == null) {
        statement.bindNull(1);
      } else {
        statement.bindString(1, groupId);
      }

      deletedRows = statement.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteAdapter.release(statement);
    }

    return deletedRows;
  }

  @Override
  public List<String> getGroupIds() {
    // DISTINCT lists each group id once; with no ORDER BY, the order is whatever SQLite returns.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT DISTINCT group_id FROM combined_filter", 0);
    Cursor cursor = this.database.query(query);

    List<String> groupIds;
    try {
      // An empty table yields an empty list.
      groupIds = new ArrayList<>(cursor.getCount());

      while(cursor.moveToNext()) {
        String groupId = cursor.getString(0);
        groupIds.add(groupId);
      }
    } finally {
      cursor.close();
      query.release();
    }

    return groupIds;
  }
}
