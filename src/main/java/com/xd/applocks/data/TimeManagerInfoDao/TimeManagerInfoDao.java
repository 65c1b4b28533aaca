/*
 * Maps TimeManagerInfo objects to the four-column TIME_MANAGER_INFO table through the hooks
 * greenDAO's AbstractDao calls. bindValues writes an entity, readKey and readEntity rebuild it
 * from a cursor, and updateKeyAfterInsert writes the new row id back. Properties ordinals, the
 * CREATE TABLE order, the bind indexes (ordinal + 1) and the cursor offsets (offset + ordinal)
 * must match. Start and end times are stored as INTEGER longs, and timeIsOn as 1 or 0.
 */
package com.xd.applocks.data.TimeManagerInfoDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xd.applocks.data.TimeManagerInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TIME_MANAGER_INFO", in the form greenDAO generates.
 */
public class TimeManagerInfoDao extends AbstractDao<TimeManagerInfo, Long> {

    public static final String TABLENAME = "TIME_MANAGER_INFO";

    /** Properties of entity TimeManagerInfo; ordinal = column index = constructor position. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A value such as 30600000 round-trips unchanged through bindLong and getLong, because the
         * column is INTEGER.
         */
        public final static Property StartTime = new Property(1, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(2, Long.class, "endTime", false, "END_TIME");
        public final static Property TimeIsOn = new Property(3, Boolean.class, "timeIsOn", false, "TIME_IS_ON");
    }

    public TimeManagerInfoDao(DaoConfig config) {
        super(config);
    }

    public TimeManagerInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Passing true adds IF NOT EXISTS, so creating over an existing table does nothing instead of
     * raising an error. The open helper's onCreate passes false.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TIME_MANAGER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"START_TIME\" INTEGER," +
                "\"END_TIME\" INTEGER," +
                "\"TIME_IS_ON\" INTEGER);");
    }

    /**
     * Passing false throws an SQL error when the table is missing; the upgrade path passes true.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIME_MANAGER_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TimeManagerInfo entity) {
        // Clearing is needed because the statement is reused. A null field skipped below would
        // otherwise keep the last entity's value instead of binding NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            // Example: startTime 30600000 binds at index 2, one past its ordinal 1.
            stmt.bindLong(2, startTime);
        }
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(3, endTime);
        }
        Boolean timeIsOn = entity.getTimeIsOn();
        if (timeIsOn != null) {
            // Stores true as 1 and false as 0; a null timeIsOn leaves index 4 unbound, which means
            // NULL.
            stmt.bindLong(4, timeIsOn ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TimeManagerInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset + 0. The offset lets the base class read from rows whose columns
        // start later.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TimeManagerInfo readEntity(Cursor cursor, int offset) {
        // Each read is guarded by isNull, so a NULL start or end time stays null instead of
        // becoming 0.
        return new TimeManagerInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
    }

    @Override
    public void readEntity(Cursor cursor, TimeManagerInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEndTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        // Any nonzero value reads as true; only 0 reads as false.
        entity.setTimeIsOn(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(TimeManagerInfo entity, long rowId) {
        // Stores SQLite's assigned row id into the entity, so a later update or delete of the same
        // object targets that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TimeManagerInfo entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TimeManagerInfo entity) {
        // Unlike getKey, this throws NullPointerException for a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
