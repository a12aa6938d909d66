package sollatix.com.ndfilterexpert.data;

import b.p.f;
import b.p.h;

import sollatix.com.ndfilterexpert.favorites.model.FavoriteDao;
import sollatix.com.ndfilterexpert.favorites.model.FavoriteDaoImpl;
import sollatix.com.ndfilterexpert.favorites.model.MultiFilterDao;
import sollatix.com.ndfilterexpert.favorites.model.MultiFilterDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile, so the unlocked first read in the getter sees a fully built DAO.
   */
  private volatile FavoriteDao favoriteDao;

  private volatile MultiFilterDao multiFilterDao;

  @Override
  protected b.q.a.c_2 a(b.p.a_2 configuration) {
    h openHelperCallback = new h(configuration, new h.a_2(2) {
      @Override
      public void a(b.q.a.b_2 db) {
        // These columns must match the maps built in e(); any difference makes the comparison
        // there fail and throw IllegalStateException.
        db.a("CREATE TABLE IF NOT EXISTS `favorites` (`_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `exposure_key` TEXT NOT NULL, `exposure_value` REAL NOT NULL, `filter_key` TEXT NOT NULL, `filter_value` REAL NOT NULL, `current_result` REAL NOT NULL, `timestamp` INTEGER NOT NULL)");
        db.a("CREATE TABLE IF NOT EXISTS `combined_filter` (`_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_id` TEXT NOT NULL, `exposure_key` TEXT NOT NULL, `exposure_value` REAL NOT NULL, `filter_key` TEXT NOT NULL, `filter_value` REAL NOT NULL)");
        db.a("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored here is the same literal as the first one passed to the constructor
        // below; keep the two equal.
        db.a("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f7f58b8c780ad7b0db7dea3ac80b52a3\")");
      }

      @Override
      public void b(b.q.a.b_2 db) {
        // Only the two data tables are dropped; room_master_table stays.
        db.a("DROP TABLE IF EXISTS `favorites`");
        db.a("DROP TABLE IF EXISTS `combined_filter`");
      }

      @Override
      protected void c(b.q.a.b_2 db) {
        // g may be null; every entry is cast to f.b_2, so an entry of any other type throws
        // ClassCastException.
        if(AppDatabase_Impl.this.g != null) {
          int size = AppDatabase_Impl.this.g.size();

          for(int index = 0; index < size; ++index) {
            ((f.b_2)AppDatabase_Impl.this.g.get(index)).a(db);
          }
        }

      }

      @Override
      public void d(b.q.a.b_2 db) {
        // The database is stored in a before a(db) and the g callbacks run.
        AppDatabase_Impl.this.a = db;
        AppDatabase_Impl.this.a(db);
        if(AppDatabase_Impl.this.g != null) {
          int size = AppDatabase_Impl.this.g.size();

          for(int index = 0; index < size; ++index) {
            ((f.b_2)AppDatabase_Impl.this.g.get(index)).b(db);
          }
        }

      }

      @Override
      protected void e(b.q.a.b_2 db) {
        HashMap<String, b.p.l.a_2.a_3> favoritesColumns = new HashMap<>(7);
        // The last argument is 1 only for _ID, the one PRIMARY KEY column in the CREATE statement
        // above.
        favoritesColumns.put("_ID", new b.p.l.a_2.a_3("_ID", "INTEGER", true, 1));
        favoritesColumns.put("exposure_key", new b.p.l.a_2.a_3("exposure_key", "TEXT", true, 0));
        favoritesColumns.put("exposure_value", new b.p.l.a_2.a_3("exposure_value", "REAL", true, 0));
        favoritesColumns.put("filter_key", new b.p.l.a_2.a_3("filter_key", "TEXT", true, 0));
        favoritesColumns.put("filter_value", new b.p.l.a_2.a_3("filter_value", "REAL", true, 0));
        favoritesColumns.put("current_result", new b.p.l.a_2.a_3("current_result", "REAL", true, 0));
        favoritesColumns.put("timestamp", new b.p.l.a_2.a_3("timestamp", "INTEGER", true, 0));
        // Empty because the CREATE statements declare no foreign keys or indices.
        HashSet<b.p.l.a_2.b_2> favoritesForeignKeys = new HashSet<>(0);
        HashSet<b.p.l.a_2.d_2> favoritesIndices = new HashSet<>(0);
        b.p.l.a_2 favoritesExpected = new b.p.l.a_2("favorites", favoritesColumns, favoritesForeignKeys, favoritesIndices);
        b.p.l.a_2 favoritesExisting = b.p.l.a_2.a(db, "favorites");
        // favorites is checked first; if it differs, combined_filter is never checked.
        if(!favoritesExpected.equals(favoritesExisting)) {
          throw new IllegalStateException("Migration didn't properly handle favorites(sollatix.com.ndfilterexpert.favorites.model.FavoriteItem).\n Expected:\n" + favoritesExpected + "\n Found:\n" + favoritesExisting);
        } else {
          // Same check for combined_filter; its six columns must match the second CREATE
          // statement.
          HashMap<String, b.p.l.a_2.a_3> combinedColumns = new HashMap<>(6);
          combinedColumns.put("_ID", new b.p.l.a_2.a_3("_ID", "INTEGER", true, 1));
          combinedColumns.put("group_id", new b.p.l.a_2.a_3("group_id", "TEXT", true, 0));
          combinedColumns.put("exposure_key", new b.p.l.a_2.a_3("exposure_key", "TEXT", true, 0));
          combinedColumns.put("exposure_value", new b.p.l.a_2.a_3("exposure_value", "REAL", true, 0));
          combinedColumns.put("filter_key", new b.p.l.a_2.a_3("filter_key", "TEXT", true, 0));
          combinedColumns.put("filter_value", new b.p.l.a_2.a_3("filter_value", "REAL", true, 0));
          HashSet<b.p.l.a_2.b_2> combinedForeignKeys = new HashSet<>(0);
          HashSet<b.p.l.a_2.d_2> combinedIndices = new HashSet<>(0);
          b.p.l.a_2 combinedExpected = new b.p.l.a_2("combined_filter", combinedColumns, combinedForeignKeys, combinedIndices);
          b.p.l.a_2 combinedExisting = b.p.l.a_2.a(db, "combined_filter");
          if(!combinedExpected.equals(combinedExisting)) {
            throw new IllegalStateException("Migration didn't properly handle combined_filter(sollatix.com.ndfilterexpert.favorites.model.MultiFilterItem).\n Expected:\n" + combinedExpected + "\n Found:\n" + combinedExisting);
          }
        }
      }
    }, "f7f58b8c780ad7b0db7dea3ac80b52a3", "53f77bd7426fabcbd6348ff1441df1f5");
    b.q.a.c_2.b_2.a_2 configBuilder = b.q.a.c_2.b_2.a(configuration.b);
    configBuilder.a(configuration.c);
    configBuilder.a(openHelperCallback);
    b.q.a.c_2.b_2 helperConfiguration = configBuilder.a();
    return configuration.a.a(helperConfiguration);
  }

  @Override
  protected b.p.d_2 c() {
    // Lists both data tables by the names used in the CREATE statements.
    return new b.p.d_2(this, "favorites", "combined_filter");
  }

  /**
   * Double-checked creation: at most one FavoriteDaoImpl per database object, and later calls skip
   * the lock.
   */
  @Override
  public FavoriteDao getFavoriteDao() {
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

  /**
   * Same pattern as getFavoriteDao, for the combined_filter DAO.
   */
  @Override
  public MultiFilterDao getCombinedFilterDao() {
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
