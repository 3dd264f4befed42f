/*
 * Reads and writes BrightnessManagement rows in the brightnessmanagement table through a
 * RoomDatabase. The constructor prepares three adapters for insert, delete and update by id, plus
 * one shared statement that empties the table. Each write method wraps its work in a transaction,
 * so a failure part way leaves the table unchanged. The two read methods map each row's thirteen
 * columns back into the thirteen-argument BrightnessManagement constructor, turning the stored 0
 * or 1 flags back into booleans. Column order in the SQL, the binding positions and the
 * constructor arguments must all stay in step.
 */
package roomdb;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BrightnessManagementDao_FlexiDB_Impl implements BrightnessManagementDao {
  // Database that every statement and transaction below runs against.
  private final RoomDatabase __db;

  // Inserts with INSERT OR REPLACE, so a row whose id already exists is overwritten rather than
  // rejected.
  private final EntityInsertionAdapter __insertionAdapterOfBrightnessManagement;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBrightnessManagement;

  // Updates by id with UPDATE OR ABORT, so a constraint failure aborts the statement.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBrightnessManagement;

  // Statement that deletes every row, acquired and released around each use instead of being
  // rebuilt.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public BrightnessManagementDao_FlexiDB_Impl(RoomDatabase db) {
    this.__db = db;
    this.__insertionAdapterOfBrightnessManagement = new EntityInsertionAdapter<BrightnessManagement>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `brightnessmanagement`(`id`,`always`,`start1`,`end1`,`value1`,`enabled2`,`start2`,`end2`,`value2`,`enabled3`,`start3`,`end3`,`value3`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BrightnessManagement value) {
        // Positions 1 to 13 follow the column list in the query. Each nullable string column gets
        // SQL NULL when its getter returns null, while the int values are bound directly.
        stmt.bindLong(1, value.getId());
        if (value.getAlways() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAlways());
        }
        if (value.getStart1() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStart1());
        }
        if (value.getEnd1() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEnd1());
        }
        stmt.bindLong(5, value.getValue1());
        // SQLite has no boolean type, so the flag is stored as 1 or 0; the readers turn any
        // non-zero value back into true.
        final int _tmp;
        _tmp = value.getEnabled2() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.getStart2() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStart2());
        }
        if (value.getEnd2() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEnd2());
        }
        stmt.bindLong(9, value.getValue2());
        final int _tmp_1;
        _tmp_1 = value.getEnabled3() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        if (value.getStart3() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getStart3());
        }
        if (value.getEnd3() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEnd3());
        }
        stmt.bindLong(13, value.getValue3());
      }
    };
    this.__deletionAdapterOfBrightnessManagement = new EntityDeletionOrUpdateAdapter<BrightnessManagement>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `brightnessmanagement` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BrightnessManagement value) {
        // Only the id identifies the row to delete; the other fields of the passed object are
        // ignored.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfBrightnessManagement = new EntityDeletionOrUpdateAdapter<BrightnessManagement>(db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `brightnessmanagement` SET `id` = ?,`always` = ?,`start1` = ?,`end1` = ?,`value1` = ?,`enabled2` = ?,`start2` = ?,`end2` = ?,`value2` = ?,`enabled3` = ?,`start3` = ?,`end3` = ?,`value3` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BrightnessManagement value) {
        // Positions 1 to 13 mirror the insert adapter's binding.
        stmt.bindLong(1, value.getId());
        if (value.getAlways() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAlways());
        }
        if (value.getStart1() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStart1());
        }
        if (value.getEnd1() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEnd1());
        }
        stmt.bindLong(5, value.getValue1());
        final int _tmp;
        _tmp = value.getEnabled2() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.getStart2() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStart2());
        }
        if (value.getEnd2() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEnd2());
        }
        stmt.bindLong(9, value.getValue2());
        final int _tmp_1;
        _tmp_1 = value.getEnabled3() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        if (value.getStart3() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getStart3());
        }
        if (value.getEnd3() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEnd3());
        }
        stmt.bindLong(13, value.getValue3());
        // Position 14 fills WHERE id = ?. Because position 1 holds the same id, an update can
        // never move a row to a different id.
        stmt.bindLong(14, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so running it empties the whole table.
        String _query = "DELETE FROM brightnessmanagement";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<BrightnessManagement> val) {
    // One transaction covers the whole list. If any row fails, endTransaction runs without
    // setTransactionSuccessful and every row of this call is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBrightnessManagement.insert(val);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(BrightnessManagement val) {
    __db.beginTransaction();
    try {
      // The row id of the new row is read inside the transaction and returned only after the
      // commit in finally.
      long _result = __insertionAdapterOfBrightnessManagement.insertAndReturnId(val);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<BrightnessManagement> val) {
    __db.beginTransaction();
    try {
      // Each object is deleted by its id; an object with no matching row changes nothing.
      __deletionAdapterOfBrightnessManagement.handleMultiple(val);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(List<BrightnessManagement> val) {
    __db.beginTransaction();
    try {
      // Each object updates the row with its id; an object with no matching row is skipped without
      // error.
      __updateAdapterOfBrightnessManagement.handleMultiple(val);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    // The statement is acquired before the transaction and released only after it ends, in
    // finally, so it can be reused even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<BrightnessManagement> getBrightnessManagement() {
    // The SELECT names its columns explicitly, so the indexes looked up below do not depend on the
    // table's physical column order.
    final String _sql = "SELECT id,always,start1,end1,value1,enabled2,start2,end2,value2,enabled3,start3,end3,value3 FROM brightnessmanagement";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved once per query rather than per row; getColumnIndexOrThrow
      // throws if a named column is missing from the result.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAlways = _cursor.getColumnIndexOrThrow("always");
      final int _cursorIndexOfStart1 = _cursor.getColumnIndexOrThrow("start1");
      final int _cursorIndexOfEnd1 = _cursor.getColumnIndexOrThrow("end1");
      final int _cursorIndexOfValue1 = _cursor.getColumnIndexOrThrow("value1");
      final int _cursorIndexOfEnabled2 = _cursor.getColumnIndexOrThrow("enabled2");
      final int _cursorIndexOfStart2 = _cursor.getColumnIndexOrThrow("start2");
      final int _cursorIndexOfEnd2 = _cursor.getColumnIndexOrThrow("end2");
      final int _cursorIndexOfValue2 = _cursor.getColumnIndexOrThrow("value2");
      final int _cursorIndexOfEnabled3 = _cursor.getColumnIndexOrThrow("enabled3");
      final int _cursorIndexOfStart3 = _cursor.getColumnIndexOrThrow("start3");
      final int _cursorIndexOfEnd3 = _cursor.getColumnIndexOrThrow("end3");
      final int _cursorIndexOfValue3 = _cursor.getColumnIndexOrThrow("value3");
      // Presized to the row count; an empty table returns an empty list, not null.
      final List<BrightnessManagement> _result = new ArrayList<BrightnessManagement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BrightnessManagement _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpAlways;
        _tmpAlways = _cursor.getString(_cursorIndexOfAlways);
        final String _tmpStart1;
        _tmpStart1 = _cursor.getString(_cursorIndexOfStart1);
        final String _tmpEnd1;
        _tmpEnd1 = _cursor.getString(_cursorIndexOfEnd1);
        final int _tmpValue1;
        _tmpValue1 = _cursor.getInt(_cursorIndexOfValue1);
        final boolean _tmpEnabled2;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled2);
        // Any non-zero stored value reads as true, so 1 becomes true and 0 becomes false.
        _tmpEnabled2 = _tmp != 0;
        final String _tmpStart2;
        _tmpStart2 = _cursor.getString(_cursorIndexOfStart2);
        final String _tmpEnd2;
        _tmpEnd2 = _cursor.getString(_cursorIndexOfEnd2);
        final int _tmpValue2;
        _tmpValue2 = _cursor.getInt(_cursorIndexOfValue2);
        final boolean _tmpEnabled3;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfEnabled3);
        _tmpEnabled3 = _tmp_1 != 0;
        final String _tmpStart3;
        _tmpStart3 = _cursor.getString(_cursorIndexOfStart3);
        final String _tmpEnd3;
        _tmpEnd3 = _cursor.getString(_cursorIndexOfEnd3);
        final int _tmpValue3;
        _tmpValue3 = _cursor.getInt(_cursorIndexOfValue3);
        // Argument order must match the constructor's parameter order. Swapping two String
        // arguments, such as a start and an end, would still compile but would swap them silently
        // on read.
        _item = new BrightnessManagement(_tmpId,_tmpAlways,_tmpStart1,_tmpEnd1,_tmpValue1,_tmpEnabled2,_tmpStart2,_tmpEnd2,_tmpValue2,_tmpEnabled3,_tmpStart3,_tmpEnd3,_tmpValue3);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally frees both even when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BrightnessManagement getBrightnessManagementByDay(final int day) {
    // The day argument is matched against the id column, and LIMIT 1 keeps at most one row.
    final String _sql = "SELECT id,always,start1,end1,value1,enabled2,start2,end2,value2,enabled3,start3,end3,value3 FROM brightnessmanagement where id=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds day to the single placeholder; day 3, for example, selects the row whose id is 3.
    _statement.bindLong(_argIndex, day);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAlways = _cursor.getColumnIndexOrThrow("always");
      final int _cursorIndexOfStart1 = _cursor.getColumnIndexOrThrow("start1");
      final int _cursorIndexOfEnd1 = _cursor.getColumnIndexOrThrow("end1");
      final int _cursorIndexOfValue1 = _cursor.getColumnIndexOrThrow("value1");
      final int _cursorIndexOfEnabled2 = _cursor.getColumnIndexOrThrow("enabled2");
      final int _cursorIndexOfStart2 = _cursor.getColumnIndexOrThrow("start2");
      final int _cursorIndexOfEnd2 = _cursor.getColumnIndexOrThrow("end2");
      final int _cursorIndexOfValue2 = _cursor.getColumnIndexOrThrow("value2");
      final int _cursorIndexOfEnabled3 = _cursor.getColumnIndexOrThrow("enabled3");
      final int _cursorIndexOfStart3 = _cursor.getColumnIndexOrThrow("start3");
      final int _cursorIndexOfEnd3 = _cursor.getColumnIndexOrThrow("end3");
      final int _cursorIndexOfValue3 = _cursor.getColumnIndexOrThrow("value3");
      final BrightnessManagement _result;
      // moveToFirst returns false on an empty result, so the method returns null for a day with no
      // stored row.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpAlways;
        _tmpAlways = _cursor.getString(_cursorIndexOfAlways);
        final String _tmpStart1;
        _tmpStart1 = _cursor.getString(_cursorIndexOfStart1);
        final String _tmpEnd1;
        _tmpEnd1 = _cursor.getString(_cursorIndexOfEnd1);
        final int _tmpValue1;
        _tmpValue1 = _cursor.getInt(_cursorIndexOfValue1);
        final boolean _tmpEnabled2;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled2);
        _tmpEnabled2 = _tmp != 0;
        final String _tmpStart2;
        _tmpStart2 = _cursor.getString(_cursorIndexOfStart2);
        final String _tmpEnd2;
        _tmpEnd2 = _cursor.getString(_cursorIndexOfEnd2);
        final int _tmpValue2;
        _tmpValue2 = _cursor.getInt(_cursorIndexOfValue2);
        final boolean _tmpEnabled3;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfEnabled3);
        _tmpEnabled3 = _tmp_1 != 0;
        final String _tmpStart3;
        _tmpStart3 = _cursor.getString(_cursorIndexOfStart3);
        final String _tmpEnd3;
        _tmpEnd3 = _cursor.getString(_cursorIndexOfEnd3);
        final int _tmpValue3;
        _tmpValue3 = _cursor.getInt(_cursorIndexOfValue3);
        _result = new BrightnessManagement(_tmpId,_tmpAlways,_tmpStart1,_tmpEnd1,_tmpValue1,_tmpEnabled2,_tmpStart2,_tmpEnd2,_tmpValue2,_tmpEnabled3,_tmpStart3,_tmpEnd3,_tmpValue3);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
