/*
 * Stores step-log rows for each wearable in the step_log table through Room. Each write method
 * runs inside its own transaction and commits only after setTransactionSuccessful, so a failure
 * rolls back the whole call. Each read builds a pooled RoomSQLiteQuery, binds the address and an
 * inclusive timestamp range, and releases the query and cursor in finally. The two delete
 * statements are built once in the constructor and shared: each use acquires one, then releases it
 * after the transaction ends.
 */
package com.garmin.health;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garmin.health.database.dtos.StepLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class StepLogDao_Impl implements StepLogDao {
   private final RoomDatabase __db;
   private final EntityInsertionAdapter<StepLog> __insertionAdapterOfStepLog;
   private final SharedSQLiteStatement __preparedStmtOfDeleteBetween;
   private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

   public StepLogDao_Impl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfStepLog = new EntityInsertionAdapter<StepLog>(__db) {
         public String createQuery() {
            // OR REPLACE makes a row that collides with an existing key overwrite it instead of
            // failing the insert.
            return "INSERT OR REPLACE INTO `step_log` (`mac_address`,`unix_timestamp`,`step_count`,`total_steps`,`duration_sec`) VALUES (?,?,?,?,?)";
         }

         
         public void bind(SupportSQLiteStatement stmt, StepLog value) {
            // Bind indexes are 1-based and follow the column order in the query above, and a null
            // address is stored as SQL NULL.
            if (value.getMacAddress() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, value.getMacAddress());
            }

            stmt.bindLong(2, value.getStartTimestamp());
            stmt.bindLong(3, value.getStepCount());
            stmt.bindLong(4, value.getTotalSteps());
            // Duration is widened to long for binding and is read back with getInt.
            stmt.bindLong(5, (long)value.getDuration());
         }
      };
      this.__preparedStmtOfDeleteBetween = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            // Both bounds are inclusive, so a row exactly at endTimestamp is deleted.
            return "DELETE FROM step_log WHERE mac_address = ? AND unix_timestamp >= ? AND unix_timestamp <= ?";
         }
      };
      this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
         public String createQuery() {
            return "DELETE FROM step_log";
         }
      };
   }

   @Override
   public void insertAll(final Collection<StepLog> stepLogs) {
      this.__db.assertNotSuspendingTransaction();
      // If setTransactionSuccessful is not reached, endTransaction rolls back, so an exception on
      // any element leaves none of the batch inserted.
      this.__db.beginTransaction();

      try {
         this.__insertionAdapterOfStepLog.insert(stepLogs);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public void deleteBetween(final String wearableMacAddress, final long startTimestamp, final long endTimestamp) {
      this.__db.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteBetween.acquire();
      // In SQL, mac_address = NULL is never true, so a null address deletes no rows; the same
      // holds for the queries below.
      if (wearableMacAddress == null) {
         _stmt.bindNull(1);
      } else {
         _stmt.bindString(1, wearableMacAddress);
      }

      _stmt.bindLong(2, startTimestamp);
      _stmt.bindLong(3, endTimestamp);
      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         // Returns the shared statement for reuse, even when the delete throws.
         this.__preparedStmtOfDeleteBetween.release(_stmt);
      }

   }

   @Override
   public int countSteps(final String wearableMacAddress, final long startTimestamp, final long endTimestamp) {
      // Counts matching rows rather than summing step_count; for example, three logs of 100 steps
      // each give 3.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM step_log WHERE mac_address = ? AND unix_timestamp >= ? AND unix_timestamp <= ?", 3);
      if (wearableMacAddress == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, wearableMacAddress);
      }

      _statement.bindLong(2, startTimestamp);
      _statement.bindLong(3, endTimestamp);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      int _count;
      try {
         // COUNT without GROUP BY yields one row, so the 0 below applies only if the cursor is
         // empty.
         if (_cursor.moveToFirst()) {
            int _result = _cursor.getInt(0);
            return _result;
         }

         _count = 0;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _count;
   }

   @Override
   public List<StepLog> getStepLogs(final String wearableMacAddress, final long startTimestamp, final long endTimestamp) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM step_log WHERE mac_address = ? AND unix_timestamp >= ? AND unix_timestamp <= ?", 3);
      if (wearableMacAddress == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, wearableMacAddress);
      }

      _statement.bindLong(2, startTimestamp);
      _statement.bindLong(3, endTimestamp);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<StepLog> _stepLogs;
      try {
         // Columns are found by name, so SELECT * column order does not matter, and a missing
         // column throws.
         int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
         int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "unix_timestamp");
         int _cursorIndexOfStepCount = CursorUtil.getColumnIndexOrThrow(_cursor, "step_count");
         int _cursorIndexOfTotalSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "total_steps");
         int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_sec");
         // Presized to the row count. With no ORDER BY, the list order is whatever SQLite returns.
         List<StepLog> _result = new ArrayList<StepLog>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            String _tmpMacAddress;
            if (_cursor.isNull(_cursorIndexOfMacAddress)) {
               _tmpMacAddress = null;
            } else {
               _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            }

            long _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            long _tmpStepCount = _cursor.getLong(_cursorIndexOfStepCount);
            long _tmpTotalSteps = _cursor.getLong(_cursorIndexOfTotalSteps);
            int _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            StepLog _item = new StepLog(_tmpMacAddress, _tmpStartTimestamp, _tmpStepCount, _tmpTotalSteps, _tmpDuration);
            _result.add(_item);
         }

         _stepLogs = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _stepLogs;
   }

   @Override
   public void insert(final StepLog stepLog) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // Same replace-on-conflict and rollback behaviour as insertAll, for one row.
         this.__insertionAdapterOfStepLog.insert(stepLog);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public void deleteAll() {
      this.__db.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDeleteAll.release(_stmt);
      }

   }

   /**
    * Reports no entity classes, returning an immutable empty list.
    */
   public static List<Class<?>> getEntityClasses() {
      return Collections.emptyList();
   }
}
