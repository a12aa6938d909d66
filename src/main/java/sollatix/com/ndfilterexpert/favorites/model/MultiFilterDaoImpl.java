package sollatix.com.ndfilterexpert.favorites.model;

import android.database.Cursor;

import b.p.i;
import b.p.j;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class MultiFilterDaoImpl implements MultiFilterDao {
  private final b.p.f database;
  private final b.p.c_2 insertAdapter;
  private final j deleteAdapter;

  public MultiFilterDaoImpl(b.p.f database) {
    this.database = database;
    this.insertAdapter = new b.p.c_2<MultiFilterItem>(database) {
      @Override
      public void a(b.q.a.f statement, MultiFilterItem item) {
        // Same rule as the favorites insert: id 0 becomes NULL so a new _ID is assigned; another
        // id replaces that row.
        statement.a(1, item.getId());
        if(item.getGroupId() == null) {
          statement.a(2);
        } else {
          statement.a(2, item.getGroupId());
        }

        if(item.getExposureItemKey() == null) {
          statement.a(3);
        } else {
          statement.a(3, item.getExposureItemKey());
        }

        statement.a(4, item.getExposureItemValue());
        if(item.getFilterItemValueKey() == null) {
          statement.a(5);
        } else {
          statement.a(5, item.getFilterItemValueKey());
        }

        statement.a(6, item.getFilterItemValue());
      }

      @Override
      public String c() {
        return "INSERT OR REPLACE INTO `combined_filter`(`_ID`,`group_id`,`exposure_key`,`exposure_value`,`filter_key`,`filter_value`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }
    };
    new b.p.b_2<MultiFilterItem>(database) {
      @Override
      public String c() {
        return "UPDATE OR REPLACE `combined_filter` SET `_ID` = ?,`group_id` = ?,`exposure_key` = ?,`exposure_value` = ?,`filter_key` = ?,`filter_value` = ? WHERE `_ID` = ?";
      }
    };
    this.deleteAdapter = new j(database) {
      @Override
      public String c() {
        // Removes every row of the group; deleteGroup and removeGroup both run it.
        return "DELETE FROM combined_filter WHERE group_id = ?";
      }
    };
  }

  @Override
  public void insertMultiFilterItem(MultiFilterItem item) {
    this.database.b();
    try {
      this.insertAdapter.a(item);
      this.database.k();
    } finally {
      this.database.d();
    }
  }

  @Override
  public int deleteGroup(String groupId) {
    b.q.a.f statement = this.deleteAdapter.a();
    this.database.b();

    int deletedRows;
    try {
      // A null groupId binds NULL, and group_id = NULL is never true in SQL, so nothing is deleted
      // and 0 is returned.
      if(groupId == null) {
        statement.a(1);
      } else {
        statement.a(1, groupId);
      }

      deletedRows = statement.c();
      this.database.k();
    } finally {
      this.database.d();
      this.deleteAdapter.a(statement);
    }

    return deletedRows;
  }

  @Override
  public List<MultiFilterItem> getGroupItems(String groupId) {
    i query = i.b("SELECT * FROM combined_filter WHERE group_id = ?", 1);
    // Same null rule: a null groupId returns an empty list.
    if(groupId == null) {
      query.a(1);
    } else {
      query.a(1, groupId);
    }

    Cursor cursor = this.database.a(query);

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
      // The query is built per call, so b() runs here after the cursor closes.
      query.b();

    }

    return items;
  }

  @Override
  public Integer countGroup(String groupId) {
    // Counts distinct ids under a filter on one id, so the result is 1 if the group has any rows
    // and 0 otherwise: a group of three rows gives 1.
    i query = i.b("SELECT COUNT(DISTINCT group_id) FROM combined_filter WHERE group_id = ?", 1);
    if(groupId == null) {
      query.a(1);
    } else {
      query.a(1, groupId);
    }

    Cursor cursor = this.database.a(query);

    Integer count;
    try {
      // COUNT never yields NULL, so null comes back only if the cursor has no row.
      if(cursor.moveToFirst() && !cursor.isNull(0)) {
        count = Integer.valueOf(cursor.getInt(0));
        return count;
      }

      count = null;
    } finally {
      cursor.close();
      query.b();
    }

    return count;
  }

  /**
   * Same statement and behaviour as deleteGroup.
   */
  @Override
  public int removeGroup(String groupId) {
    b.q.a.f statement = this.deleteAdapter.a();
    this.database.b();

    int deletedRows;
    try {
      if(groupId == null) {
        statement.a(1);
      } else {
        statement.a(1, groupId);
      }

      deletedRows = statement.c();
      this.database.k();
    } finally {
      this.database.d();
      this.deleteAdapter.a(statement);
    }

    return deletedRows;
  }

  @Override
  public List<String> getGroupIds() {
    // No ORDER BY, so the order of the returned ids is not fixed.
    i query = i.b("SELECT DISTINCT group_id FROM combined_filter", 0);
    Cursor cursor = this.database.a(query);

    List<String> groupIds;
    try {
      groupIds = new ArrayList<>(cursor.getCount());

      while(cursor.moveToNext()) {
        String groupId = cursor.getString(0);
        groupIds.add(groupId);
      }
    } finally {
      cursor.close();
      query.b();
    }

    return groupIds;
  }
}
