/*
 * Stores notification records in the notification_info SQLite table through Room and reads them
 * back as NotificationInfo objects for the NotificationStore interface. Writes go through one
 * insert adapter that binds all 31 columns, one delete adapter keyed on cacheKey, and two reusable
 * DELETE statements for bulk removal by type and by age; each write runs inside its own database
 * transaction. Reads take a pooled RoomSQLiteQuery, run it on the shared RoomDatabase, resolve
 * every column index by name and copy each row field by field into a new NotificationInfo. Status,
 * type and actions pass through NotificationConverter in both directions, so the stored text and
 * the status literals written into several queries must stay in step.
 */
package com.garmin.android.gncs.persistence;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garmin.android.gncs.NotificationInfo;
import com.garmin.health.NotificationStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no rows of its own: apart from the adapters and statements built once in the constructor,
 * every method goes to the database on each call. Each read returns newly built objects, so
 * changing a returned NotificationInfo has no effect on the table until it is passed back to
 * insert.
 */
public final class NotificationDao implements NotificationStore {

    /**
     * The database every adapter, shared statement and query here runs against; it also supplies
     * the transaction calls and the suspending-transaction check that each method makes before
     * touching data.
     */
    private final RoomDatabase database;

    /**
     * Holds the INSERT OR REPLACE statement and the field-to-placeholder binding for a whole
     * NotificationInfo; only insert uses it.
     */
    private final EntityInsertionAdapter<NotificationInfo> insertionAdapter;

    /**
     * Room's delete-or-update adapter, given only a DELETE query here, so handle removes rows by
     * cacheKey and updates nothing; only delete uses it.
     */
    private final EntityDeletionOrUpdateAdapter<NotificationInfo> deletionAdapter;

    /**
     * Reusable DELETE by type text, used only by deleteByType; acquire and release bracket each
     * use so the compiled statement can be reused by the next call.
     */
    private final SharedSQLiteStatement deleteByTypeStatement;

    /**
     * Reusable DELETE that prunes finished records older than a cutoff, used only by
     * deleteOlderThan.
     */
    private final SharedSQLiteStatement pruneStatement;

    /**
     * Wires all four statement holders to the given database. Room's shared statements compile
     * their SQL lazily on first acquire, so building them here costs nothing until a write is
     * made.
     */
    public NotificationDao(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<NotificationInfo>(__db) {

            @Override
            public String createQuery() {
                // The column list and the 31 placeholders must keep the same length and order as
                // the bind indices below: index 1 is status, 10 is cacheId, 17 is type and 31 is
                // actions. With OR REPLACE, a new row that collides with an existing one on a
                // unique or primary key makes SQLite delete the old row first, so insert also
                // serves to overwrite a stored record.
                return "INSERT OR REPLACE INTO `notification_info` (`status`,`statusTimestamp`,`title`,`subTitle`,`message`,`positiveAction`,`negativeAction`,`phoneNumber`,`cacheKey`,`cacheId`,`notificationId`,`notificationKey`,`packageName`,`tag`,`groupKey`,`overrideGroupKey`,`type`,`postTime`,`when`,`visibility`,`positiveActionIndex`,`negativeActionIndex`,`notificationFlags`,`eventFlags`,`extraFlags`,`category`,`priority`,`numEvents`,`isGroup`,`tickerText`,`actions`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds every field by its 1-based placeholder index. Reference fields that are null
            // become SQL NULL; primitive fields are bound directly, with ints widened to long and
            // the boolean isGroup written as 1 or 0. Adding a column means adding it to the query
            // text and a bind call here at the matching index, and reading it back in each query
            // method below.
            @Override
            public void bind(SupportSQLiteStatement statement, NotificationInfo notificationInfo) {
                // status is stored as the text NotificationConverter.fromStatus returns. A null
                // result is bound with bindNull because the platform's bindString throws on a null
                // value.
                String status = NotificationConverter.fromStatus(notificationInfo.status);
                if (status == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, status);
                }
                // statusTimestamp is a primitive, so it always gets a value; deleteOlderThan
                // compares this column with its cutoff.
                statement.bindLong(2, notificationInfo.statusTimestamp);
                // Each nullable string column from here on follows the same rule: null binds SQL
                // NULL, anything else binds the text as is, empty strings included.
                if (notificationInfo.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, notificationInfo.title);
                }
                if (notificationInfo.subTitle == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, notificationInfo.subTitle);
                }
                if (notificationInfo.message == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, notificationInfo.message);
                }
                if (notificationInfo.positiveAction == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, notificationInfo.positiveAction);
                }
                if (notificationInfo.negativeAction == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, notificationInfo.negativeAction);
                }
                if (notificationInfo.phoneNumber == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, notificationInfo.phoneNumber);
                }
                if (notificationInfo.cacheKey == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, notificationInfo.cacheKey);
                }
                // cacheId is bound as a long; getByCacheId looks rows up by this value and
                // getMaxCacheId reads its maximum.
                statement.bindLong(10, notificationInfo.cacheId);
                // notificationId is an int widened to long for SQLite; the read side narrows it
                // back with getInt.
                statement.bindLong(11, (long) notificationInfo.notificationId);
                if (notificationInfo.notificationKey == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, notificationInfo.notificationKey);
                }
                if (notificationInfo.packageName == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, notificationInfo.packageName);
                }
                if (notificationInfo.tag == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, notificationInfo.tag);
                }
                if (notificationInfo.groupKey == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, notificationInfo.groupKey);
                }
                if (notificationInfo.overrideGroupKey == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, notificationInfo.overrideGroupKey);
                }
                // type is stored as the text NotificationConverter.fromType returns. The same
                // method turns the Category argument of getByType, deleteByType, countEventsByType
                // and getActiveByType into their bound parameter, which is what lets those queries
                // find rows written here.
                String type = NotificationConverter.fromType(notificationInfo.type);
                if (type == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, type);
                }
                // postTime and when are primitive longs and never bound as NULL;
                // getAllOrderedByWhen sorts on the when column.
                statement.bindLong(18, notificationInfo.postTime);
                statement.bindLong(19, notificationInfo.when);
                // visibility, the two action indexes and the three flag fields are ints stored
                // unchanged as integers, so any bit patterns they carry survive the round trip.
                statement.bindLong(20, (long) notificationInfo.visibility);
                statement.bindLong(21, (long) notificationInfo.positiveActionIndex);
                statement.bindLong(22, (long) notificationInfo.negativeActionIndex);
                statement.bindLong(23, (long) notificationInfo.notificationFlags);
                statement.bindLong(24, (long) notificationInfo.eventFlags);
                statement.bindLong(25, (long) notificationInfo.extraFlags);
                if (notificationInfo.category == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, notificationInfo.category);
                }
                statement.bindLong(27, (long) notificationInfo.priority);
                statement.bindLong(28, (long) notificationInfo.numEvents);
                // isGroup is written as 1 for true and 0 for false; readers treat any non-zero
                // stored value as true.
                statement.bindLong(29, (long) (notificationInfo.isGroup ? 1 : 0));
                if (notificationInfo.tickerText == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, notificationInfo.tickerText);
                }
                // actions is stored as one string built by NotificationConverter.fromActions; a
                // null result becomes NULL and the readers pass NULL back to toActions.
                String actions = NotificationConverter.fromActions(notificationInfo.actions);
                if (actions == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, actions);
                }
            }
        };
        // The delete adapter binds only the cacheKey of the entity it is given; every other field
        // of that entity is ignored.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<NotificationInfo>(__db) {

            @Override
            public String createQuery() {
                // Every row whose cacheKey equals the bound value is removed, which is one row if
                // cacheKey is unique in the table and all matches otherwise.
                return "DELETE FROM `notification_info` WHERE `cacheKey` = ?";
            }

            // A null cacheKey binds NULL, and in SQL `cacheKey = NULL` is never true, so an entity
            // without a cacheKey deletes no rows.
            @Override
            public void bind(SupportSQLiteStatement statement, NotificationInfo notificationInfo) {
                if (notificationInfo.cacheKey == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, notificationInfo.cacheKey);
                }
            }
        };
        // Shared statement for removing all rows of one type; its single parameter is bound in
        // deleteByType.
        this.deleteByTypeStatement = new SharedSQLiteStatement(__db) {

            @Override
            public String createQuery() {
                // The type column holds text from NotificationConverter.fromType, so the bound
                // value must come from that same converter to match.
                return "DELETE FROM notification_info WHERE type = ?";
            }
        };
        // Shared statement for pruning by age; its one parameter is the cutoff bound in
        // deleteOlderThan.
        this.pruneStatement = new SharedSQLiteStatement(__db) {

            @Override
            public String createQuery() {
                // Only rows whose status text is REMOVED or DNS are pruned, and only when
                // statusTimestamp is strictly below the cutoff. These literals must equal the text
                // fromStatus writes. Example: with cutoff 5000 a REMOVED row at 4999 is deleted,
                // one at 5000 is kept, and a NEW row is kept however old it is.
                return "DELETE FROM notification_info WHERE status IN ('REMOVED', 'DNS') AND statusTimestamp < ?";
            }
        };
    }

    /**
     * Returns an empty list, so this DAO names no converter classes for the database to provide;
     * conversions here go through static NotificationConverter calls instead.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Writes one record, replacing any row it collides with, inside its own transaction.
     */
    @Override
    public void insert(NotificationInfo notificationInfo) {
        // Room's check that this blocking call is not made from inside a suspending transaction;
        // it runs before any transaction is opened so a misuse fails without leaving one open.
        this.database.assertNotSuspendingTransaction();
        // If insertionAdapter.insert throws, setTransactionSuccessful is skipped and
        // endTransaction in the finally block rolls the write back; endTransaction must run on
        // every path or the transaction stays open on this thread.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(notificationInfo);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Removes the rows whose cacheKey equals the argument's, in its own transaction; the rest of
     * the argument's fields do not matter.
     */
    @Override
    public void delete(NotificationInfo notificationInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle binds the cacheKey and runs the DELETE; a missing row is not an error, it
            // just deletes nothing.
            this.deletionAdapter.handle(notificationInfo);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns every row whose status text is exactly 'REMOVED' as a new list, in no stated order;
     * with no match the list is empty, never null.
     */
    @Override
    public List<NotificationInfo> getRemoved() {
        // acquire takes a query object from Room's pool, sized for zero arguments because the
        // status is written into the SQL; release in the finally block returns it for reuse.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM notification_info WHERE status = 'REMOVED'", 0);
        this.database.assertNotSuspendingTransaction();
        // Runs the query against the database; false asks Room not to copy the cursor into memory
        // and null passes no cancellation signal.
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        // Every column index is looked up by name once before the loop, so the column order of
        // SELECT * does not matter; if any named column is absent, getColumnIndexOrThrow throws
        // before a row is read and the finally block still closes the cursor.
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "status");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "statusTimestamp");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "title");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "subTitle");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "message");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "positiveAction");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "negativeAction");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "phoneNumber");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "cacheKey");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "cacheId");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "notificationId");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "notificationKey");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "packageName");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "tag");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "groupKey");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "overrideGroupKey");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "postTime");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "when");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "visibility");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "positiveActionIndex");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "negativeActionIndex");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "notificationFlags");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "eventFlags");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "extraFlags");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "category");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "priority");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "numEvents");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "isGroup");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "tickerText");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "actions");
            // Sizes the list to the row count up front so adding rows does not grow it.
            ArrayList<NotificationInfo> arrayList = new ArrayList<>(query.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once
            // and an empty result skips the loop.
            while (query.moveToNext()) {
                NotificationInfo notificationInfo = new NotificationInfo();
                String statusValue;
                // A NULL status is passed to toStatus as null instead of being read with
                // getString, so the converter decides what a missing status becomes.
                if (query.isNull(columnIndexOrThrow)) {
                    statusValue = null;
                } else {
                    statusValue = query.getString(columnIndexOrThrow);
                }
                notificationInfo.status = NotificationConverter.toStatus(statusValue);
                // Primitive columns such as statusTimestamp are read with getLong or getInt and no
                // isNull check.
                notificationInfo.statusTimestamp = query.getLong(columnIndexOrThrow2);
                // Text columns are copied through an isNull check so a stored NULL reads back as
                // null, mirroring the write side.
                if (query.isNull(columnIndexOrThrow3)) {
                    notificationInfo.title = null;
                } else {
                    notificationInfo.title = query.getString(columnIndexOrThrow3);
                }
                if (query.isNull(columnIndexOrThrow4)) {
                    notificationInfo.subTitle = null;
                } else {
                    notificationInfo.subTitle = query.getString(columnIndexOrThrow4);
                }
                if (query.isNull(columnIndexOrThrow5)) {
                    notificationInfo.message = null;
                } else {
                    notificationInfo.message = query.getString(columnIndexOrThrow5);
                }
                if (query.isNull(columnIndexOrThrow6)) {
                    notificationInfo.positiveAction = null;
                } else {
                    notificationInfo.positiveAction = query.getString(columnIndexOrThrow6);
                }
                if (query.isNull(columnIndexOrThrow7)) {
                    notificationInfo.negativeAction = null;
                } else {
                    notificationInfo.negativeAction = query.getString(columnIndexOrThrow7);
                }
                if (query.isNull(columnIndexOrThrow8)) {
                    notificationInfo.phoneNumber = null;
                } else {
                    notificationInfo.phoneNumber = query.getString(columnIndexOrThrow8);
                }
                if (query.isNull(columnIndexOrThrow9)) {
                    notificationInfo.cacheKey = null;
                } else {
                    notificationInfo.cacheKey = query.getString(columnIndexOrThrow9);
                }
                // cacheId is read back as a long and notificationId as an int, matching how they
                // were bound.
                notificationInfo.cacheId = query.getLong(columnIndexOrThrow10);
                notificationInfo.notificationId = query.getInt(columnIndexOrThrow11);
                if (query.isNull(columnIndexOrThrow12)) {
                    notificationInfo.notificationKey = null;
                } else {
                    notificationInfo.notificationKey = query.getString(columnIndexOrThrow12);
                }
                if (query.isNull(columnIndexOrThrow13)) {
                    notificationInfo.packageName = null;
                } else {
                    notificationInfo.packageName = query.getString(columnIndexOrThrow13);
                }
                if (query.isNull(columnIndexOrThrow14)) {
                    notificationInfo.tag = null;
                } else {
                    notificationInfo.tag = query.getString(columnIndexOrThrow14);
                }
                if (query.isNull(columnIndexOrThrow15)) {
                    notificationInfo.groupKey = null;
                } else {
                    notificationInfo.groupKey = query.getString(columnIndexOrThrow15);
                }
                if (query.isNull(columnIndexOrThrow16)) {
                    notificationInfo.overrideGroupKey = null;
                } else {
                    notificationInfo.overrideGroupKey = query.getString(columnIndexOrThrow16);
                }
                // type text goes through NotificationConverter.toType, the reverse of the fromType
                // call used when inserting.
                String typeValue;
                if (query.isNull(columnIndexOrThrow17)) {
                    typeValue = null;
                } else {
                    typeValue = query.getString(columnIndexOrThrow17);
                }
                notificationInfo.type = NotificationConverter.toType(typeValue);
                notificationInfo.postTime = query.getLong(columnIndexOrThrow18);
                notificationInfo.when = query.getLong(columnIndexOrThrow19);
                notificationInfo.visibility = query.getInt(columnIndexOrThrow20);
                notificationInfo.positiveActionIndex = query.getInt(columnIndexOrThrow21);
                notificationInfo.negativeActionIndex = query.getInt(columnIndexOrThrow22);
                notificationInfo.notificationFlags = query.getInt(columnIndexOrThrow23);
                notificationInfo.eventFlags = query.getInt(columnIndexOrThrow24);
                notificationInfo.extraFlags = query.getInt(columnIndexOrThrow25);
                if (query.isNull(columnIndexOrThrow26)) {
                    notificationInfo.category = null;
                } else {
                    notificationInfo.category = query.getString(columnIndexOrThrow26);
                }
                notificationInfo.priority = query.getInt(columnIndexOrThrow27);
                notificationInfo.numEvents = query.getInt(columnIndexOrThrow28);
                // z3 carries the decoded isGroup flag: any non-zero integer gives true, so a
                // stored 1 or even 2 reads as true and 0 as false.
                boolean z3;
                if (query.getInt(columnIndexOrThrow29) != 0) {
                    z3 = true;
                } else {
                    z3 = false;
                }
                notificationInfo.isGroup = z3;
                if (query.isNull(columnIndexOrThrow30)) {
                    notificationInfo.tickerText = null;
                } else {
                    notificationInfo.tickerText = query.getString(columnIndexOrThrow30);
                }
                // actions text, or null for a NULL column, is handed to
                // NotificationConverter.toActions, reversing fromActions on insert.
                String actionsValue;
                if (query.isNull(columnIndexOrThrow31)) {
                    actionsValue = null;
                } else {
                    actionsValue = query.getString(columnIndexOrThrow31);
                }
                notificationInfo.actions = NotificationConverter.toActions(actionsValue);
                arrayList.add(notificationInfo);
            }
            return arrayList;
        } finally {
            // The cursor is closed before the query object is released, and both happen even if
            // reading a row throws.
            query.close();
            acquire.release();
        }
    }

    /**
     * Deletes every row whose type equals the converted category, in its own transaction.
     */
    @Override
    public void deleteByType(NotificationInfo.Category category) {
        this.database.assertNotSuspendingTransaction();
        // Takes the shared compiled statement; it must be handed back with release, which the
        // finally block does after the transaction ends.
        SupportSQLiteStatement acquire = this.deleteByTypeStatement.acquire();
        // The parameter is bound before the transaction starts; if fromType returns null, NULL is
        // bound and `type = NULL` matches no row, so nothing is deleted.
        String type = NotificationConverter.fromType(category);
        if (type == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, type);
        }
        // Only the DELETE runs inside the transaction; a failure there skips
        // setTransactionSuccessful and endTransaction rolls it back.
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed, which this method does not
            // pass on.
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Releasing after endTransaction, inside finally, returns the statement even when the
            // delete throws.
            this.deleteByTypeStatement.release(acquire);
        }
    }

    /**
     * Reads the largest cacheId stored, as an int, with one aggregate query.
     */
    @Override
    public int getMaxCacheId() {
        // No parameters: the aggregate covers the whole table regardless of status or type.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT MAX(cacheId) FROM notification_info", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int i = 0;
            // An aggregate without GROUP BY yields one row even on an empty table, so moveToFirst
            // succeeds and column 0 holds SQL NULL in that case, read here by getInt with no
            // isNull check; the fallback 0 applies only if the cursor has no row at all.
            if (query.moveToFirst()) {
                i = query.getInt(0);
            }
            return i;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Prunes REMOVED and DNS rows whose statusTimestamp is below pruneDate, in its own
     * transaction; pruneDate must use the same time unit as statusTimestamp.
     */
    @Override
    public void deleteOlderThan(long pruneDate) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.pruneStatement.acquire();
        // The cutoff is bound before the transaction opens; the comparison is strict, so rows
        // stamped exactly at pruneDate survive.
        acquire.bindLong(1, pruneDate);
        this.database.beginTransaction();
        try {
            // executeUpdateDelete runs the prune; its row count is not returned to the caller.
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Release in finally returns the shared statement for the next prune even after a
            // failure.
            this.pruneStatement.release(acquire);
        }
    }

    /**
     * Looks up one record by cacheKey and returns it, or null when no row matches.
     */
    @Override
    public NotificationInfo getByCacheKey(String cacheKey) {
        // Pooled query sized for one argument, matching the single placeholder.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM notification_info WHERE cacheKey = ?", 1);
        // A null cacheKey binds NULL, and `cacheKey = NULL` is never true, so the lookup then
        // returns null.
        if (cacheKey == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, cacheKey);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Stays null unless the cursor has a row, which is how a miss reaches the caller.
            NotificationInfo notificationInfo = null;
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "status");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "statusTimestamp");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "title");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "subTitle");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "message");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "positiveAction");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "negativeAction");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "phoneNumber");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "cacheKey");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "cacheId");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "notificationId");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "notificationKey");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "packageName");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "tag");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "groupKey");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "overrideGroupKey");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "postTime");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "when");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "visibility");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "positiveActionIndex");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "negativeActionIndex");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "notificationFlags");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "eventFlags");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "extraFlags");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "category");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "priority");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "numEvents");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "isGroup");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "tickerText");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "actions");
            // Only the first row is read; if several rows share the cacheKey, the rest are ignored
            // and which one comes first is not fixed by the query.
            if (query.moveToFirst()) {
                notificationInfo = new NotificationInfo();
                // The ternary does the same null check as the if/else form used in the list
                // methods: a NULL status reaches toStatus as null.
                notificationInfo.status = NotificationConverter.toStatus(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                notificationInfo.statusTimestamp = query.getLong(columnIndexOrThrow2);
                if (query.isNull(columnIndexOrThrow3)) {
                    notificationInfo.title = null;
                } else {
                    notificationInfo.title = query.getString(columnIndexOrThrow3);
                }
                if (query.isNull(columnIndexOrThrow4)) {
                    notificationInfo.subTitle = null;
                } else {
                    notificationInfo.subTitle = query.getString(columnIndexOrThrow4);
                }
                if (query.isNull(columnIndexOrThrow5)) {
                    notificationInfo.message = null;
                } else {
                    notificationInfo.message = query.getString(columnIndexOrThrow5);
                }
                if (query.isNull(columnIndexOrThrow6)) {
                    notificationInfo.positiveAction = null;
                } else {
                    notificationInfo.positiveAction = query.getString(columnIndexOrThrow6);
                }
                if (query.isNull(columnIndexOrThrow7)) {
                    notificationInfo.negativeAction = null;
                } else {
                    notificationInfo.negativeAction = query.getString(columnIndexOrThrow7);
                }
                if (query.isNull(columnIndexOrThrow8)) {
                    notificationInfo.phoneNumber = null;
                } else {
                    notificationInfo.phoneNumber = query.getString(columnIndexOrThrow8);
                }
                // cacheKey is copied back like any other nullable text column, so the returned
                // object carries the key it was found by.
                if (query.isNull(columnIndexOrThrow9)) {
                    notificationInfo.cacheKey = null;
                } else {
                    notificationInfo.cacheKey = query.getString(columnIndexOrThrow9);
                }
                notificationInfo.cacheId = query.getLong(columnIndexOrThrow10);
                notificationInfo.notificationId = query.getInt(columnIndexOrThrow11);
                if (query.isNull(columnIndexOrThrow12)) {
                    notificationInfo.notificationKey = null;
                } else {
                    notificationInfo.notificationKey = query.getString(columnIndexOrThrow12);
                }
                if (query.isNull(columnIndexOrThrow13)) {
                    notificationInfo.packageName = null;
                } else {
                    notificationInfo.packageName = query.getString(columnIndexOrThrow13);
                }
                if (query.isNull(columnIndexOrThrow14)) {
                    notificationInfo.tag = null;
                } else {
                    notificationInfo.tag = query.getString(columnIndexOrThrow14);
                }
                if (query.isNull(columnIndexOrThrow15)) {
                    notificationInfo.groupKey = null;
                } else {
                    notificationInfo.groupKey = query.getString(columnIndexOrThrow15);
                }
                if (query.isNull(columnIndexOrThrow16)) {
                    notificationInfo.overrideGroupKey = null;
                } else {
                    notificationInfo.overrideGroupKey = query.getString(columnIndexOrThrow16);
                }
                // type, like status, is decoded through the converter with a NULL column passed as
                // null.
                notificationInfo.type = NotificationConverter.toType(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                notificationInfo.postTime = query.getLong(columnIndexOrThrow18);
                notificationInfo.when = query.getLong(columnIndexOrThrow19);
                notificationInfo.visibility = query.getInt(columnIndexOrThrow20);
                notificationInfo.positiveActionIndex = query.getInt(columnIndexOrThrow21);
                notificationInfo.negativeActionIndex = query.getInt(columnIndexOrThrow22);
                notificationInfo.notificationFlags = query.getInt(columnIndexOrThrow23);
                notificationInfo.eventFlags = query.getInt(columnIndexOrThrow24);
                notificationInfo.extraFlags = query.getInt(columnIndexOrThrow25);
                if (query.isNull(columnIndexOrThrow26)) {
                    notificationInfo.category = null;
                } else {
                    notificationInfo.category = query.getString(columnIndexOrThrow26);
                }
                notificationInfo.priority = query.getInt(columnIndexOrThrow27);
                notificationInfo.numEvents = query.getInt(columnIndexOrThrow28);
                // Compact form of the same isGroup rule: any non-zero integer is true.
                notificationInfo.isGroup = query.getInt(columnIndexOrThrow29) != 0;
                if (query.isNull(columnIndexOrThrow30)) {
                    notificationInfo.tickerText = null;
                } else {
                    notificationInfo.tickerText = query.getString(columnIndexOrThrow30);
                }
                // actions is rebuilt from its stored text by toActions; a NULL column is passed as
                // null.
                notificationInfo.actions = NotificationConverter.toActions(query.isNull(columnIndexOrThrow31) ? null : query.getString(columnIndexOrThrow31));
            }
            // Returns either a fully populated object or null; there is no partly filled result.
            return notificationInfo;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns all rows of one type, whatever their status, as a new list; no match gives an empty
     * list.
     */
    @Override
    public List<NotificationInfo> getByType(NotificationInfo.Category category) {
        // One placeholder for the converted type text.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM notification_info WHERE type = ?", 1);
        // The category is converted with the same fromType used on insert; a null result binds
        // NULL and `type = NULL` matches nothing, so the list comes back empty.
        String type = NotificationConverter.fromType(category);
        if (type == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, type);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Columns are found by name as in the other readers; a missing column throws before
            // any row is mapped.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "status");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "statusTimestamp");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "title");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "subTitle");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "message");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "positiveAction");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "negativeAction");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "phoneNumber");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "cacheKey");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "cacheId");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "notificationId");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "notificationKey");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "packageName");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "tag");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "groupKey");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "overrideGroupKey");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "postTime");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "when");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "visibility");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "positiveActionIndex");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "negativeActionIndex");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "notificationFlags");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "eventFlags");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "extraFlags");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "category");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "priority");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "numEvents");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "isGroup");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "tickerText");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "actions");
            // List capacity equals the matched row count.
            ArrayList<NotificationInfo> arrayList = new ArrayList<>(query.getCount());
            // Each matching row becomes one new NotificationInfo, added in cursor order, which the
            // query leaves unspecified.
            while (query.moveToNext()) {
                NotificationInfo notificationInfo = new NotificationInfo();
                String statusValue;
                if (query.isNull(columnIndexOrThrow)) {
                    statusValue = null;
                } else {
                    statusValue = query.getString(columnIndexOrThrow);
                }
                // status is decoded through toStatus, so any status value can appear here,
                // including REMOVED.
                notificationInfo.status = NotificationConverter.toStatus(statusValue);
                notificationInfo.statusTimestamp = query.getLong(columnIndexOrThrow2);
                if (query.isNull(columnIndexOrThrow3)) {
                    notificationInfo.title = null;
                } else {
                    notificationInfo.title = query.getString(columnIndexOrThrow3);
                }
                if (query.isNull(columnIndexOrThrow4)) {
                    notificationInfo.subTitle = null;
                } else {
                    notificationInfo.subTitle = query.getString(columnIndexOrThrow4);
                }
                if (query.isNull(columnIndexOrThrow5)) {
                    notificationInfo.message = null;
                } else {
                    notificationInfo.message = query.getString(columnIndexOrThrow5);
                }
                if (query.isNull(columnIndexOrThrow6)) {
                    notificationInfo.positiveAction = null;
                } else {
                    notificationInfo.positiveAction = query.getString(columnIndexOrThrow6);
                }
                if (query.isNull(columnIndexOrThrow7)) {
                    notificationInfo.negativeAction = null;
                } else {
                    notificationInfo.negativeAction = query.getString(columnIndexOrThrow7);
                }
                if (query.isNull(columnIndexOrThrow8)) {
                    notificationInfo.phoneNumber = null;
                } else {
                    notificationInfo.phoneNumber = query.getString(columnIndexOrThrow8);
                }
                if (query.isNull(columnIndexOrThrow9)) {
                    notificationInfo.cacheKey = null;
                } else {
                    notificationInfo.cacheKey = query.getString(columnIndexOrThrow9);
                }
                // cacheId and notificationId are primitives read without a null check.
                notificationInfo.cacheId = query.getLong(columnIndexOrThrow10);
                notificationInfo.notificationId = query.getInt(columnIndexOrThrow11);
                if (query.isNull(columnIndexOrThrow12)) {
                    notificationInfo.notificationKey = null;
                } else {
                    notificationInfo.notificationKey = query.getString(columnIndexOrThrow12);
                }
                if (query.isNull(columnIndexOrThrow13)) {
                    notificationInfo.packageName = null;
                } else {
                    notificationInfo.packageName = query.getString(columnIndexOrThrow13);
                }
                if (query.isNull(columnIndexOrThrow14)) {
                    notificationInfo.tag = null;
                } else {
                    notificationInfo.tag = query.getString(columnIndexOrThrow14);
                }
                if (query.isNull(columnIndexOrThrow15)) {
                    notificationInfo.groupKey = null;
                } else {
                    notificationInfo.groupKey = query.getString(columnIndexOrThrow15);
                }
                if (query.isNull(columnIndexOrThrow16)) {
                    notificationInfo.overrideGroupKey = null;
                } else {
                    notificationInfo.overrideGroupKey = query.getString(columnIndexOrThrow16);
                }
                String typeValue;
                if (query.isNull(columnIndexOrThrow17)) {
                    typeValue = null;
                } else {
                    typeValue = query.getString(columnIndexOrThrow17);
                }
                // type is decoded back from its text, so every entry should carry the category
                // that was asked for.
                notificationInfo.type = NotificationConverter.toType(typeValue);
                notificationInfo.postTime = query.getLong(columnIndexOrThrow18);
                notificationInfo.when = query.getLong(columnIndexOrThrow19);
                notificationInfo.visibility = query.getInt(columnIndexOrThrow20);
                notificationInfo.positiveActionIndex = query.getInt(columnIndexOrThrow21);
                notificationInfo.negativeActionIndex = query.getInt(columnIndexOrThrow22);
                notificationInfo.notificationFlags = query.getInt(columnIndexOrThrow23);
                notificationInfo.eventFlags = query.getInt(columnIndexOrThrow24);
                notificationInfo.extraFlags = query.getInt(columnIndexOrThrow25);
                if (query.isNull(columnIndexOrThrow26)) {
                    notificationInfo.category = null;
                } else {
                    notificationInfo.category = query.getString(columnIndexOrThrow26);
                }
                notificationInfo.priority = query.getInt(columnIndexOrThrow27);
                notificationInfo.numEvents = query.getInt(columnIndexOrThrow28);
                // Same isGroup rule as the other readers: non-zero reads as true.
                boolean z3;
                if (query.getInt(columnIndexOrThrow29) != 0) {
                    z3 = true;
                } else {
                    z3 = false;
                }
                notificationInfo.isGroup = z3;
                if (query.isNull(columnIndexOrThrow30)) {
                    notificationInfo.tickerText = null;
                } else {
                    notificationInfo.tickerText = query.getString(columnIndexOrThrow30);
                }
                String actionsValue;
                if (query.isNull(columnIndexOrThrow31)) {
                    actionsValue = null;
                } else {
                    actionsValue = query.getString(columnIndexOrThrow31);
                }
                // actions text is rebuilt by toActions, a NULL column passed as null.
                notificationInfo.actions = NotificationConverter.toActions(actionsValue);
                arrayList.add(notificationInfo);
            }
            // The list is returned only after every row has been read; the finally block then
            // closes the cursor and releases the query.
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Looks up one record by its numeric cacheId and returns it, or null when no row has that id.
     */
    @Override
    public NotificationInfo getByCacheId(long cacheId) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM notification_info WHERE cacheId = ?", 1);
        // The id is bound as a long; unlike the string lookups there is no null case.
        acquire.bindLong(1, cacheId);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Remains null when the cursor is empty.
            NotificationInfo notificationInfo = null;
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "status");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "statusTimestamp");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "title");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "subTitle");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "message");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "positiveAction");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "negativeAction");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "phoneNumber");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "cacheKey");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "cacheId");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "notificationId");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "notificationKey");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "packageName");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "tag");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "groupKey");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "overrideGroupKey");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "postTime");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "when");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "visibility");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "positiveActionIndex");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "negativeActionIndex");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "notificationFlags");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "eventFlags");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "extraFlags");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "category");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "priority");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "numEvents");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "isGroup");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "tickerText");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "actions");
            // Only the first row is mapped; if several rows share the cacheId, the others are
            // ignored.
            if (query.moveToFirst()) {
                notificationInfo = new NotificationInfo();
                // status goes through toStatus with NULL passed as null, the same decoding as in
                // getByCacheKey.
                notificationInfo.status = NotificationConverter.toStatus(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                notificationInfo.statusTimestamp = query.getLong(columnIndexOrThrow2);
                if (query.isNull(columnIndexOrThrow3)) {
                    notificationInfo.title = null;
                } else {
                    notificationInfo.title = query.getString(columnIndexOrThrow3);
                }
                if (query.isNull(columnIndexOrThrow4)) {
                    notificationInfo.subTitle = null;
                } else {
                    notificationInfo.subTitle = query.getString(columnIndexOrThrow4);
                }
                if (query.isNull(columnIndexOrThrow5)) {
                    notificationInfo.message = null;
                } else {
                    notificationInfo.message = query.getString(columnIndexOrThrow5);
                }
                if (query.isNull(columnIndexOrThrow6)) {
                    notificationInfo.positiveAction = null;
                } else {
                    notificationInfo.positiveAction = query.getString(columnIndexOrThrow6);
                }
                if (query.isNull(columnIndexOrThrow7)) {
                    notificationInfo.negativeAction = null;
                } else {
                    notificationInfo.negativeAction = query.getString(columnIndexOrThrow7);
                }
                if (query.isNull(columnIndexOrThrow8)) {
                    notificationInfo.phoneNumber = null;
                } else {
                    notificationInfo.phoneNumber = query.getString(columnIndexOrThrow8);
                }
                if (query.isNull(columnIndexOrThrow9)) {
                    notificationInfo.cacheKey = null;
                } else {
                    notificationInfo.cacheKey = query.getString(columnIndexOrThrow9);
                }
                // cacheId is read back with getLong, so the returned object carries the id it was
                // found by.
                notificationInfo.cacheId = query.getLong(columnIndexOrThrow10);
                notificationInfo.notificationId = query.getInt(columnIndexOrThrow11);
                if (query.isNull(columnIndexOrThrow12)) {
                    notificationInfo.notificationKey = null;
                } else {
                    notificationInfo.notificationKey = query.getString(columnIndexOrThrow12);
                }
                if (query.isNull(columnIndexOrThrow13)) {
                    notificationInfo.packageName = null;
                } else {
                    notificationInfo.packageName = query.getString(columnIndexOrThrow13);
                }
                if (query.isNull(columnIndexOrThrow14)) {
                    notificationInfo.tag = null;
                } else {
                    notificationInfo.tag = query.getString(columnIndexOrThrow14);
                }
                if (query.isNull(columnIndexOrThrow15)) {
                    notificationInfo.groupKey = null;
                } else {
                    notificationInfo.groupKey = query.getString(columnIndexOrThrow15);
                }
                if (query.isNull(columnIndexOrThrow16)) {
                    notificationInfo.overrideGroupKey = null;
                } else {
                    notificationInfo.overrideGroupKey = query.getString(columnIndexOrThrow16);
                }
                // type is decoded with toType; a NULL column is passed as null.
                notificationInfo.type = NotificationConverter.toType(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                notificationInfo.postTime = query.getLong(columnIndexOrThrow18);
                notificationInfo.when = query.getLong(columnIndexOrThrow19);
                notificationInfo.visibility = query.getInt(columnIndexOrThrow20);
                notificationInfo.positiveActionIndex = query.getInt(columnIndexOrThrow21);
                notificationInfo.negativeActionIndex = query.getInt(columnIndexOrThrow22);
                notificationInfo.notificationFlags = query.getInt(columnIndexOrThrow23);
                notificationInfo.eventFlags = query.getInt(columnIndexOrThrow24);
                notificationInfo.extraFlags = query.getInt(columnIndexOrThrow25);
                if (query.isNull(columnIndexOrThrow26)) {
                    notificationInfo.category = null;
                } else {
                    notificationInfo.category = query.getString(columnIndexOrThrow26);
                }
                notificationInfo.priority = query.getInt(columnIndexOrThrow27);
                notificationInfo.numEvents = query.getInt(columnIndexOrThrow28);
                // isGroup is true for any non-zero stored value.
                notificationInfo.isGroup = query.getInt(columnIndexOrThrow29) != 0;
                if (query.isNull(columnIndexOrThrow30)) {
                    notificationInfo.tickerText = null;
                } else {
                    notificationInfo.tickerText = query.getString(columnIndexOrThrow30);
                }
                // actions comes back through toActions; a NULL column is passed as null.
                notificationInfo.actions = NotificationConverter.toActions(query.isNull(columnIndexOrThrow31) ? null : query.getString(columnIndexOrThrow31));
            }
            // Either a complete object or null.
            return notificationInfo;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Adds up numEvents over all rows of one type, whatever their status, and returns the total as
     * an int.
     */
    @Override
    public int countEventsByType(NotificationInfo.Category category) {
        int i;
        // SUM adds per-row counts rather than counting rows. Example: three rows of the type with
        // numEvents 2, 1 and 4 give 7.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT SUM(numEvents) FROM notification_info WHERE type = ?", 1);
        // Bound with the fromType text; a null result binds NULL, which matches no row.
        String type = NotificationConverter.fromType(category);
        if (type == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, type);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // SUM over no matching rows still yields one row whose value is SQL NULL, read here
            // with getInt and no isNull check; the 0 fallback covers only a cursor with no row.
            if (query.moveToFirst()) {
                i = query.getInt(0);
            } else {
                i = 0;
            }
            return i;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Counts rows that belong to a group, matching it either as groupKey or as overrideGroupKey.
     */
    @Override
    public int countByGroupKey(String groupKey) {
        int i;
        // Two placeholders, both bound to the same key below.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM notification_info WHERE groupKey = ? OR overrideGroupKey = ?", 2);
        // The same key fills both placeholders, so a row counts once if either column matches.
        // Example: row A with groupKey g, row B with overrideGroupKey g and row C with both set to
        // g give 3, with C counted once.
        if (groupKey == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, groupKey);
        }
        // With a null key both placeholders bind NULL; neither comparison can be true, so the
        // count is 0.
        if (groupKey == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, groupKey);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // COUNT always yields one row, so this reads the count; 0 is the fallback only for a
            // cursor with no row.
            if (query.moveToFirst()) {
                i = query.getInt(0);
            } else {
                i = 0;
            }
            return i;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns every row in the table, ordered by the when column ascending.
     */
    @Override
    public List<NotificationInfo> getAllOrderedByWhen() {
        // when is quoted with backticks because WHEN is an SQL keyword; rows with equal when
        // values come back in no stated order.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM notification_info ORDER BY `when`", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Column indexes are resolved by name once, as in the other list readers.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "status");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "statusTimestamp");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "title");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "subTitle");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "message");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "positiveAction");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "negativeAction");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "phoneNumber");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "cacheKey");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "cacheId");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "notificationId");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "notificationKey");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "packageName");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "tag");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "groupKey");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "overrideGroupKey");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "postTime");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "when");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "visibility");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "positiveActionIndex");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "negativeActionIndex");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "notificationFlags");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "eventFlags");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "extraFlags");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "category");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "priority");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "numEvents");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "isGroup");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "tickerText");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "actions");
            // The list is sized to the whole table, since no filter is applied.
            ArrayList<NotificationInfo> arrayList = new ArrayList<>(query.getCount());
            // Rows are appended in cursor order, so the list keeps the ascending when order of the
            // query.
            while (query.moveToNext()) {
                NotificationInfo notificationInfo = new NotificationInfo();
                String statusValue;
                if (query.isNull(columnIndexOrThrow)) {
                    statusValue = null;
                } else {
                    statusValue = query.getString(columnIndexOrThrow);
                }
                // status is decoded through toStatus; rows of every status appear, REMOVED and DNS
                // included.
                notificationInfo.status = NotificationConverter.toStatus(statusValue);
                notificationInfo.statusTimestamp = query.getLong(columnIndexOrThrow2);
                if (query.isNull(columnIndexOrThrow3)) {
                    notificationInfo.title = null;
                } else {
                    notificationInfo.title = query.getString(columnIndexOrThrow3);
                }
                if (query.isNull(columnIndexOrThrow4)) {
                    notificationInfo.subTitle = null;
                } else {
                    notificationInfo.subTitle = query.getString(columnIndexOrThrow4);
                }
                if (query.isNull(columnIndexOrThrow5)) {
                    notificationInfo.message = null;
                } else {
                    notificationInfo.message = query.getString(columnIndexOrThrow5);
                }
                if (query.isNull(columnIndexOrThrow6)) {
                    notificationInfo.positiveAction = null;
                } else {
                    notificationInfo.positiveAction = query.getString(columnIndexOrThrow6);
                }
                if (query.isNull(columnIndexOrThrow7)) {
                    notificationInfo.negativeAction = null;
                } else {
                    notificationInfo.negativeAction = query.getString(columnIndexOrThrow7);
                }
                if (query.isNull(columnIndexOrThrow8)) {
                    notificationInfo.phoneNumber = null;
                } else {
                    notificationInfo.phoneNumber = query.getString(columnIndexOrThrow8);
                }
                if (query.isNull(columnIndexOrThrow9)) {
                    notificationInfo.cacheKey = null;
                } else {
                    notificationInfo.cacheKey = query.getString(columnIndexOrThrow9);
                }
                // cacheId and notificationId are read as primitives, long and int.
                notificationInfo.cacheId = query.getLong(columnIndexOrThrow10);
                notificationInfo.notificationId = query.getInt(columnIndexOrThrow11);
                if (query.isNull(columnIndexOrThrow12)) {
                    notificationInfo.notificationKey = null;
                } else {
                    notificationInfo.notificationKey = query.getString(columnIndexOrThrow12);
                }
                if (query.isNull(columnIndexOrThrow13)) {
                    notificationInfo.packageName = null;
                } else {
                    notificationInfo.packageName = query.getString(columnIndexOrThrow13);
                }
                if (query.isNull(columnIndexOrThrow14)) {
                    notificationInfo.tag = null;
                } else {
                    notificationInfo.tag = query.getString(columnIndexOrThrow14);
                }
                if (query.isNull(columnIndexOrThrow15)) {
                    notificationInfo.groupKey = null;
                } else {
                    notificationInfo.groupKey = query.getString(columnIndexOrThrow15);
                }
                if (query.isNull(columnIndexOrThrow16)) {
                    notificationInfo.overrideGroupKey = null;
                } else {
                    notificationInfo.overrideGroupKey = query.getString(columnIndexOrThrow16);
                }
                String typeValue;
                if (query.isNull(columnIndexOrThrow17)) {
                    typeValue = null;
                } else {
                    typeValue = query.getString(columnIndexOrThrow17);
                }
                notificationInfo.type = NotificationConverter.toType(typeValue);
                notificationInfo.postTime = query.getLong(columnIndexOrThrow18);
                // when is read with getLong, the same column the ordering uses.
                notificationInfo.when = query.getLong(columnIndexOrThrow19);
                notificationInfo.visibility = query.getInt(columnIndexOrThrow20);
                notificationInfo.positiveActionIndex = query.getInt(columnIndexOrThrow21);
                notificationInfo.negativeActionIndex = query.getInt(columnIndexOrThrow22);
                notificationInfo.notificationFlags = query.getInt(columnIndexOrThrow23);
                notificationInfo.eventFlags = query.getInt(columnIndexOrThrow24);
                notificationInfo.extraFlags = query.getInt(columnIndexOrThrow25);
                if (query.isNull(columnIndexOrThrow26)) {
                    notificationInfo.category = null;
                } else {
                    notificationInfo.category = query.getString(columnIndexOrThrow26);
                }
                notificationInfo.priority = query.getInt(columnIndexOrThrow27);
                notificationInfo.numEvents = query.getInt(columnIndexOrThrow28);
                // z3 follows the non-zero rule for isGroup.
                boolean z3;
                if (query.getInt(columnIndexOrThrow29) != 0) {
                    z3 = true;
                } else {
                    z3 = false;
                }
                notificationInfo.isGroup = z3;
                if (query.isNull(columnIndexOrThrow30)) {
                    notificationInfo.tickerText = null;
                } else {
                    notificationInfo.tickerText = query.getString(columnIndexOrThrow30);
                }
                String actionsValue;
                if (query.isNull(columnIndexOrThrow31)) {
                    actionsValue = null;
                } else {
                    actionsValue = query.getString(columnIndexOrThrow31);
                }
                // actions is decoded by toActions with NULL passed as null.
                notificationInfo.actions = NotificationConverter.toActions(actionsValue);
                arrayList.add(notificationInfo);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns the rows of one type whose status is one of the three active values, as a new list.
     */
    @Override
    public List<NotificationInfo> getActiveByType(NotificationInfo.Category category) {
        // The status literals NEW, NEW_SILENT and UPDATED must match the text fromStatus writes;
        // REMOVED, DNS and any other status are left out. Example: a row of the type with status
        // UPDATED is returned, one with REMOVED is not.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM notification_info WHERE type = ? AND status IN ('NEW', 'NEW_SILENT', 'UPDATED')", 1);
        // A null from fromType binds NULL, which makes the whole result empty.
        String type = NotificationConverter.fromType(category);
        if (type == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, type);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Indexes are found by name before reading; a missing column throws.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "status");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "statusTimestamp");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "title");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "subTitle");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "message");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "positiveAction");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "negativeAction");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "phoneNumber");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "cacheKey");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "cacheId");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "notificationId");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "notificationKey");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "packageName");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "tag");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "groupKey");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "overrideGroupKey");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "postTime");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "when");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "visibility");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "positiveActionIndex");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "negativeActionIndex");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "notificationFlags");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "eventFlags");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "extraFlags");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "category");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "priority");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "numEvents");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "isGroup");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "tickerText");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "actions");
            // Capacity is the number of active rows of that type.
            ArrayList<NotificationInfo> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                NotificationInfo notificationInfo = new NotificationInfo();
                String statusValue;
                if (query.isNull(columnIndexOrThrow)) {
                    statusValue = null;
                } else {
                    statusValue = query.getString(columnIndexOrThrow);
                }
                // Returned status values can only be the three active ones, as decoded by
                // toStatus.
                notificationInfo.status = NotificationConverter.toStatus(statusValue);
                notificationInfo.statusTimestamp = query.getLong(columnIndexOrThrow2);
                if (query.isNull(columnIndexOrThrow3)) {
                    notificationInfo.title = null;
                } else {
                    notificationInfo.title = query.getString(columnIndexOrThrow3);
                }
                if (query.isNull(columnIndexOrThrow4)) {
                    notificationInfo.subTitle = null;
                } else {
                    notificationInfo.subTitle = query.getString(columnIndexOrThrow4);
                }
                if (query.isNull(columnIndexOrThrow5)) {
                    notificationInfo.message = null;
                } else {
                    notificationInfo.message = query.getString(columnIndexOrThrow5);
                }
                if (query.isNull(columnIndexOrThrow6)) {
                    notificationInfo.positiveAction = null;
                } else {
                    notificationInfo.positiveAction = query.getString(columnIndexOrThrow6);
                }
                if (query.isNull(columnIndexOrThrow7)) {
                    notificationInfo.negativeAction = null;
                } else {
                    notificationInfo.negativeAction = query.getString(columnIndexOrThrow7);
                }
                if (query.isNull(columnIndexOrThrow8)) {
                    notificationInfo.phoneNumber = null;
                } else {
                    notificationInfo.phoneNumber = query.getString(columnIndexOrThrow8);
                }
                if (query.isNull(columnIndexOrThrow9)) {
                    notificationInfo.cacheKey = null;
                } else {
                    notificationInfo.cacheKey = query.getString(columnIndexOrThrow9);
                }
                // cacheId and notificationId are read without a null check.
                notificationInfo.cacheId = query.getLong(columnIndexOrThrow10);
                notificationInfo.notificationId = query.getInt(columnIndexOrThrow11);
                if (query.isNull(columnIndexOrThrow12)) {
                    notificationInfo.notificationKey = null;
                } else {
                    notificationInfo.notificationKey = query.getString(columnIndexOrThrow12);
                }
                if (query.isNull(columnIndexOrThrow13)) {
                    notificationInfo.packageName = null;
                } else {
                    notificationInfo.packageName = query.getString(columnIndexOrThrow13);
                }
                if (query.isNull(columnIndexOrThrow14)) {
                    notificationInfo.tag = null;
                } else {
                    notificationInfo.tag = query.getString(columnIndexOrThrow14);
                }
                if (query.isNull(columnIndexOrThrow15)) {
                    notificationInfo.groupKey = null;
                } else {
                    notificationInfo.groupKey = query.getString(columnIndexOrThrow15);
                }
                if (query.isNull(columnIndexOrThrow16)) {
                    notificationInfo.overrideGroupKey = null;
                } else {
                    notificationInfo.overrideGroupKey = query.getString(columnIndexOrThrow16);
                }
                String typeValue;
                if (query.isNull(columnIndexOrThrow17)) {
                    typeValue = null;
                } else {
                    typeValue = query.getString(columnIndexOrThrow17);
                }
                // type is decoded with toType and should equal the requested category.
                notificationInfo.type = NotificationConverter.toType(typeValue);
                notificationInfo.postTime = query.getLong(columnIndexOrThrow18);
                notificationInfo.when = query.getLong(columnIndexOrThrow19);
                notificationInfo.visibility = query.getInt(columnIndexOrThrow20);
                notificationInfo.positiveActionIndex = query.getInt(columnIndexOrThrow21);
                notificationInfo.negativeActionIndex = query.getInt(columnIndexOrThrow22);
                notificationInfo.notificationFlags = query.getInt(columnIndexOrThrow23);
                notificationInfo.eventFlags = query.getInt(columnIndexOrThrow24);
                notificationInfo.extraFlags = query.getInt(columnIndexOrThrow25);
                if (query.isNull(columnIndexOrThrow26)) {
                    notificationInfo.category = null;
                } else {
                    notificationInfo.category = query.getString(columnIndexOrThrow26);
                }
                notificationInfo.priority = query.getInt(columnIndexOrThrow27);
                notificationInfo.numEvents = query.getInt(columnIndexOrThrow28);
                boolean z3;
                // isGroup is true for any non-zero value.
                if (query.getInt(columnIndexOrThrow29) != 0) {
                    z3 = true;
                } else {
                    z3 = false;
                }
                notificationInfo.isGroup = z3;
                if (query.isNull(columnIndexOrThrow30)) {
                    notificationInfo.tickerText = null;
                } else {
                    notificationInfo.tickerText = query.getString(columnIndexOrThrow30);
                }
                String actionsValue;
                if (query.isNull(columnIndexOrThrow31)) {
                    actionsValue = null;
                } else {
                    actionsValue = query.getString(columnIndexOrThrow31);
                }
                // actions is rebuilt from text by toActions.
                notificationInfo.actions = NotificationConverter.toActions(actionsValue);
                arrayList.add(notificationInfo);
            }
            // Returned after the loop; the finally block then closes and releases.
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns every active row of any type: those whose status is NEW, NEW_SILENT or UPDATED.
     */
    @Override
    public List<NotificationInfo> getActive() {
        // No parameters; the same three status literals as getActiveByType, which must agree with
        // the converter's text.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM notification_info WHERE status IN ('NEW', 'NEW_SILENT', 'UPDATED')", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Column lookups by name once before the loop.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "status");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "statusTimestamp");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "title");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "subTitle");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "message");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "positiveAction");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "negativeAction");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "phoneNumber");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "cacheKey");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "cacheId");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "notificationId");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "notificationKey");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "packageName");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "tag");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "groupKey");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "overrideGroupKey");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "postTime");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "when");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "visibility");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "positiveActionIndex");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "negativeActionIndex");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "notificationFlags");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "eventFlags");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "extraFlags");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "category");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "priority");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "numEvents");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "isGroup");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "tickerText");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "actions");
            // The list is sized to the active row count.
            ArrayList<NotificationInfo> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                NotificationInfo notificationInfo = new NotificationInfo();
                String statusValue;
                if (query.isNull(columnIndexOrThrow)) {
                    statusValue = null;
                } else {
                    statusValue = query.getString(columnIndexOrThrow);
                }
                // status decodes to one of the three active values here.
                notificationInfo.status = NotificationConverter.toStatus(statusValue);
                notificationInfo.statusTimestamp = query.getLong(columnIndexOrThrow2);
                if (query.isNull(columnIndexOrThrow3)) {
                    notificationInfo.title = null;
                } else {
                    notificationInfo.title = query.getString(columnIndexOrThrow3);
                }
                if (query.isNull(columnIndexOrThrow4)) {
                    notificationInfo.subTitle = null;
                } else {
                    notificationInfo.subTitle = query.getString(columnIndexOrThrow4);
                }
                if (query.isNull(columnIndexOrThrow5)) {
                    notificationInfo.message = null;
                } else {
                    notificationInfo.message = query.getString(columnIndexOrThrow5);
                }
                if (query.isNull(columnIndexOrThrow6)) {
                    notificationInfo.positiveAction = null;
                } else {
                    notificationInfo.positiveAction = query.getString(columnIndexOrThrow6);
                }
                if (query.isNull(columnIndexOrThrow7)) {
                    notificationInfo.negativeAction = null;
                } else {
                    notificationInfo.negativeAction = query.getString(columnIndexOrThrow7);
                }
                if (query.isNull(columnIndexOrThrow8)) {
                    notificationInfo.phoneNumber = null;
                } else {
                    notificationInfo.phoneNumber = query.getString(columnIndexOrThrow8);
                }
                if (query.isNull(columnIndexOrThrow9)) {
                    notificationInfo.cacheKey = null;
                } else {
                    notificationInfo.cacheKey = query.getString(columnIndexOrThrow9);
                }
                // Primitive ids read as long and int.
                notificationInfo.cacheId = query.getLong(columnIndexOrThrow10);
                notificationInfo.notificationId = query.getInt(columnIndexOrThrow11);
                if (query.isNull(columnIndexOrThrow12)) {
                    notificationInfo.notificationKey = null;
                } else {
                    notificationInfo.notificationKey = query.getString(columnIndexOrThrow12);
                }
                if (query.isNull(columnIndexOrThrow13)) {
                    notificationInfo.packageName = null;
                } else {
                    notificationInfo.packageName = query.getString(columnIndexOrThrow13);
                }
                if (query.isNull(columnIndexOrThrow14)) {
                    notificationInfo.tag = null;
                } else {
                    notificationInfo.tag = query.getString(columnIndexOrThrow14);
                }
                if (query.isNull(columnIndexOrThrow15)) {
                    notificationInfo.groupKey = null;
                } else {
                    notificationInfo.groupKey = query.getString(columnIndexOrThrow15);
                }
                if (query.isNull(columnIndexOrThrow16)) {
                    notificationInfo.overrideGroupKey = null;
                } else {
                    notificationInfo.overrideGroupKey = query.getString(columnIndexOrThrow16);
                }
                String typeValue;
                if (query.isNull(columnIndexOrThrow17)) {
                    typeValue = null;
                } else {
                    typeValue = query.getString(columnIndexOrThrow17);
                }
                // type is decoded per row, so the list can mix categories.
                notificationInfo.type = NotificationConverter.toType(typeValue);
                notificationInfo.postTime = query.getLong(columnIndexOrThrow18);
                notificationInfo.when = query.getLong(columnIndexOrThrow19);
                notificationInfo.visibility = query.getInt(columnIndexOrThrow20);
                notificationInfo.positiveActionIndex = query.getInt(columnIndexOrThrow21);
                notificationInfo.negativeActionIndex = query.getInt(columnIndexOrThrow22);
                notificationInfo.notificationFlags = query.getInt(columnIndexOrThrow23);
                notificationInfo.eventFlags = query.getInt(columnIndexOrThrow24);
                notificationInfo.extraFlags = query.getInt(columnIndexOrThrow25);
                if (query.isNull(columnIndexOrThrow26)) {
                    notificationInfo.category = null;
                } else {
                    notificationInfo.category = query.getString(columnIndexOrThrow26);
                }
                notificationInfo.priority = query.getInt(columnIndexOrThrow27);
                notificationInfo.numEvents = query.getInt(columnIndexOrThrow28);
                boolean z3;
                // isGroup rule: non-zero means true.
                if (query.getInt(columnIndexOrThrow29) != 0) {
                    z3 = true;
                } else {
                    z3 = false;
                }
                notificationInfo.isGroup = z3;
                if (query.isNull(columnIndexOrThrow30)) {
                    notificationInfo.tickerText = null;
                } else {
                    notificationInfo.tickerText = query.getString(columnIndexOrThrow30);
                }
                String actionsValue;
                if (query.isNull(columnIndexOrThrow31)) {
                    actionsValue = null;
                } else {
                    actionsValue = query.getString(columnIndexOrThrow31);
                }
                // actions decoded from its stored text.
                notificationInfo.actions = NotificationConverter.toActions(actionsValue);
                arrayList.add(notificationInfo);
            }
            // An empty list, not null, when nothing is active.
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns every row whose packageName equals the argument, whatever its status or type.
     */
    @Override
    public List<NotificationInfo> getByPackageName(String packageName) {
        // One placeholder for the package name.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM notification_info WHERE packageName = ?", 1);
        // A null name binds NULL; `packageName = NULL` matches nothing, so rows stored with a NULL
        // packageName are not found and the list is empty.
        if (packageName == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, packageName);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Column indexes are resolved by name before reading rows.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "status");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "statusTimestamp");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "title");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "subTitle");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "message");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "positiveAction");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "negativeAction");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "phoneNumber");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "cacheKey");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "cacheId");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "notificationId");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "notificationKey");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "packageName");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "tag");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "groupKey");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "overrideGroupKey");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "postTime");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "when");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "visibility");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "positiveActionIndex");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "negativeActionIndex");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "notificationFlags");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "eventFlags");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "extraFlags");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "category");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "priority");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "numEvents");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "isGroup");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "tickerText");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "actions");
            // List sized to the matched count.
            ArrayList<NotificationInfo> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                NotificationInfo notificationInfo = new NotificationInfo();
                String statusValue;
                if (query.isNull(columnIndexOrThrow)) {
                    statusValue = null;
                } else {
                    statusValue = query.getString(columnIndexOrThrow);
                }
                // status decoded through toStatus; all statuses can appear.
                notificationInfo.status = NotificationConverter.toStatus(statusValue);
                notificationInfo.statusTimestamp = query.getLong(columnIndexOrThrow2);
                if (query.isNull(columnIndexOrThrow3)) {
                    notificationInfo.title = null;
                } else {
                    notificationInfo.title = query.getString(columnIndexOrThrow3);
                }
                if (query.isNull(columnIndexOrThrow4)) {
                    notificationInfo.subTitle = null;
                } else {
                    notificationInfo.subTitle = query.getString(columnIndexOrThrow4);
                }
                if (query.isNull(columnIndexOrThrow5)) {
                    notificationInfo.message = null;
                } else {
                    notificationInfo.message = query.getString(columnIndexOrThrow5);
                }
                if (query.isNull(columnIndexOrThrow6)) {
                    notificationInfo.positiveAction = null;
                } else {
                    notificationInfo.positiveAction = query.getString(columnIndexOrThrow6);
                }
                if (query.isNull(columnIndexOrThrow7)) {
                    notificationInfo.negativeAction = null;
                } else {
                    notificationInfo.negativeAction = query.getString(columnIndexOrThrow7);
                }
                if (query.isNull(columnIndexOrThrow8)) {
                    notificationInfo.phoneNumber = null;
                } else {
                    notificationInfo.phoneNumber = query.getString(columnIndexOrThrow8);
                }
                if (query.isNull(columnIndexOrThrow9)) {
                    notificationInfo.cacheKey = null;
                } else {
                    notificationInfo.cacheKey = query.getString(columnIndexOrThrow9);
                }
                // cacheId and notificationId are read as primitives.
                notificationInfo.cacheId = query.getLong(columnIndexOrThrow10);
                notificationInfo.notificationId = query.getInt(columnIndexOrThrow11);
                if (query.isNull(columnIndexOrThrow12)) {
                    notificationInfo.notificationKey = null;
                } else {
                    notificationInfo.notificationKey = query.getString(columnIndexOrThrow12);
                }
                // packageName is read back like the other text columns and equals the argument for
                // every returned row.
                if (query.isNull(columnIndexOrThrow13)) {
                    notificationInfo.packageName = null;
                } else {
                    notificationInfo.packageName = query.getString(columnIndexOrThrow13);
                }
                if (query.isNull(columnIndexOrThrow14)) {
                    notificationInfo.tag = null;
                } else {
                    notificationInfo.tag = query.getString(columnIndexOrThrow14);
                }
                if (query.isNull(columnIndexOrThrow15)) {
                    notificationInfo.groupKey = null;
                } else {
                    notificationInfo.groupKey = query.getString(columnIndexOrThrow15);
                }
                if (query.isNull(columnIndexOrThrow16)) {
                    notificationInfo.overrideGroupKey = null;
                } else {
                    notificationInfo.overrideGroupKey = query.getString(columnIndexOrThrow16);
                }
                String typeValue;
                if (query.isNull(columnIndexOrThrow17)) {
                    typeValue = null;
                } else {
                    typeValue = query.getString(columnIndexOrThrow17);
                }
                // type decoded per row with toType.
                notificationInfo.type = NotificationConverter.toType(typeValue);
                notificationInfo.postTime = query.getLong(columnIndexOrThrow18);
                notificationInfo.when = query.getLong(columnIndexOrThrow19);
                notificationInfo.visibility = query.getInt(columnIndexOrThrow20);
                notificationInfo.positiveActionIndex = query.getInt(columnIndexOrThrow21);
                notificationInfo.negativeActionIndex = query.getInt(columnIndexOrThrow22);
                notificationInfo.notificationFlags = query.getInt(columnIndexOrThrow23);
                notificationInfo.eventFlags = query.getInt(columnIndexOrThrow24);
                notificationInfo.extraFlags = query.getInt(columnIndexOrThrow25);
                if (query.isNull(columnIndexOrThrow26)) {
                    notificationInfo.category = null;
                } else {
                    notificationInfo.category = query.getString(columnIndexOrThrow26);
                }
                notificationInfo.priority = query.getInt(columnIndexOrThrow27);
                notificationInfo.numEvents = query.getInt(columnIndexOrThrow28);
                boolean z3;
                // isGroup is true for any non-zero value.
                if (query.getInt(columnIndexOrThrow29) != 0) {
                    z3 = true;
                } else {
                    z3 = false;
                }
                notificationInfo.isGroup = z3;
                if (query.isNull(columnIndexOrThrow30)) {
                    notificationInfo.tickerText = null;
                } else {
                    notificationInfo.tickerText = query.getString(columnIndexOrThrow30);
                }
                String actionsValue;
                if (query.isNull(columnIndexOrThrow31)) {
                    actionsValue = null;
                } else {
                    actionsValue = query.getString(columnIndexOrThrow31);
                }
                // actions decoded through toActions.
                notificationInfo.actions = NotificationConverter.toActions(actionsValue);
                arrayList.add(notificationInfo);
            }
            // Empty list when no row has that package name.
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns the rows that match a group key in either groupKey or overrideGroupKey, the same
     * rows countByGroupKey counts.
     */
    @Override
    public List<NotificationInfo> getByGroupKey(String groupKey) {
        // Two placeholders bound to the same value, joined by OR, so a row matching in both
        // columns appears once.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM notification_info WHERE groupKey = ? OR overrideGroupKey = ?", 2);
        // Both bindings test the same argument; a null key binds NULL twice and nothing matches.
        if (groupKey == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, groupKey);
        }
        if (groupKey == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, groupKey);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Column indexes by name, resolved once.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "status");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "statusTimestamp");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "title");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "subTitle");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "message");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "positiveAction");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "negativeAction");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "phoneNumber");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "cacheKey");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "cacheId");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "notificationId");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "notificationKey");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "packageName");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "tag");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "groupKey");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "overrideGroupKey");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "postTime");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "when");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "visibility");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "positiveActionIndex");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "negativeActionIndex");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "notificationFlags");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "eventFlags");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "extraFlags");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "category");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "priority");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "numEvents");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "isGroup");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "tickerText");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "actions");
            // Sized to the matched count, which equals what countByGroupKey would return for the
            // same key at that moment.
            ArrayList<NotificationInfo> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                NotificationInfo notificationInfo = new NotificationInfo();
                String statusValue;
                if (query.isNull(columnIndexOrThrow)) {
                    statusValue = null;
                } else {
                    statusValue = query.getString(columnIndexOrThrow);
                }
                // status decoded by toStatus; both active and finished rows are returned.
                notificationInfo.status = NotificationConverter.toStatus(statusValue);
                notificationInfo.statusTimestamp = query.getLong(columnIndexOrThrow2);
                if (query.isNull(columnIndexOrThrow3)) {
                    notificationInfo.title = null;
                } else {
                    notificationInfo.title = query.getString(columnIndexOrThrow3);
                }
                if (query.isNull(columnIndexOrThrow4)) {
                    notificationInfo.subTitle = null;
                } else {
                    notificationInfo.subTitle = query.getString(columnIndexOrThrow4);
                }
                if (query.isNull(columnIndexOrThrow5)) {
                    notificationInfo.message = null;
                } else {
                    notificationInfo.message = query.getString(columnIndexOrThrow5);
                }
                if (query.isNull(columnIndexOrThrow6)) {
                    notificationInfo.positiveAction = null;
                } else {
                    notificationInfo.positiveAction = query.getString(columnIndexOrThrow6);
                }
                if (query.isNull(columnIndexOrThrow7)) {
                    notificationInfo.negativeAction = null;
                } else {
                    notificationInfo.negativeAction = query.getString(columnIndexOrThrow7);
                }
                if (query.isNull(columnIndexOrThrow8)) {
                    notificationInfo.phoneNumber = null;
                } else {
                    notificationInfo.phoneNumber = query.getString(columnIndexOrThrow8);
                }
                if (query.isNull(columnIndexOrThrow9)) {
                    notificationInfo.cacheKey = null;
                } else {
                    notificationInfo.cacheKey = query.getString(columnIndexOrThrow9);
                }
                // Primitive ids without null checks.
                notificationInfo.cacheId = query.getLong(columnIndexOrThrow10);
                notificationInfo.notificationId = query.getInt(columnIndexOrThrow11);
                if (query.isNull(columnIndexOrThrow12)) {
                    notificationInfo.notificationKey = null;
                } else {
                    notificationInfo.notificationKey = query.getString(columnIndexOrThrow12);
                }
                if (query.isNull(columnIndexOrThrow13)) {
                    notificationInfo.packageName = null;
                } else {
                    notificationInfo.packageName = query.getString(columnIndexOrThrow13);
                }
                if (query.isNull(columnIndexOrThrow14)) {
                    notificationInfo.tag = null;
                } else {
                    notificationInfo.tag = query.getString(columnIndexOrThrow14);
                }
                // groupKey and overrideGroupKey are both copied back, so a caller can tell which
                // column made the row match.
                if (query.isNull(columnIndexOrThrow15)) {
                    notificationInfo.groupKey = null;
                } else {
                    notificationInfo.groupKey = query.getString(columnIndexOrThrow15);
                }
                if (query.isNull(columnIndexOrThrow16)) {
                    notificationInfo.overrideGroupKey = null;
                } else {
                    notificationInfo.overrideGroupKey = query.getString(columnIndexOrThrow16);
                }
                String typeValue;
                if (query.isNull(columnIndexOrThrow17)) {
                    typeValue = null;
                } else {
                    typeValue = query.getString(columnIndexOrThrow17);
                }
                // type decoded per row.
                notificationInfo.type = NotificationConverter.toType(typeValue);
                notificationInfo.postTime = query.getLong(columnIndexOrThrow18);
                notificationInfo.when = query.getLong(columnIndexOrThrow19);
                notificationInfo.visibility = query.getInt(columnIndexOrThrow20);
                notificationInfo.positiveActionIndex = query.getInt(columnIndexOrThrow21);
                notificationInfo.negativeActionIndex = query.getInt(columnIndexOrThrow22);
                notificationInfo.notificationFlags = query.getInt(columnIndexOrThrow23);
                notificationInfo.eventFlags = query.getInt(columnIndexOrThrow24);
                notificationInfo.extraFlags = query.getInt(columnIndexOrThrow25);
                if (query.isNull(columnIndexOrThrow26)) {
                    notificationInfo.category = null;
                } else {
                    notificationInfo.category = query.getString(columnIndexOrThrow26);
                }
                notificationInfo.priority = query.getInt(columnIndexOrThrow27);
                notificationInfo.numEvents = query.getInt(columnIndexOrThrow28);
                boolean z3;
                // isGroup: non-zero stored value reads as true.
                if (query.getInt(columnIndexOrThrow29) != 0) {
                    z3 = true;
                } else {
                    z3 = false;
                }
                notificationInfo.isGroup = z3;
                if (query.isNull(columnIndexOrThrow30)) {
                    notificationInfo.tickerText = null;
                } else {
                    notificationInfo.tickerText = query.getString(columnIndexOrThrow30);
                }
                String actionsValue;
                if (query.isNull(columnIndexOrThrow31)) {
                    actionsValue = null;
                } else {
                    actionsValue = query.getString(columnIndexOrThrow31);
                }
                // actions rebuilt from text.
                notificationInfo.actions = NotificationConverter.toActions(actionsValue);
                arrayList.add(notificationInfo);
            }
            // Returned once every row is read.
            return arrayList;
        } finally {
            // Close then release runs on every path, including a throw mid-loop.
            query.close();
            acquire.release();
        }
    }
}
