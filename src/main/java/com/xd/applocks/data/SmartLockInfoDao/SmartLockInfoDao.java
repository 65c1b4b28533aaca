/*
 * Maps SmartLockInfo objects to rows of SMART_LOCK_INFO through hooks that greenDAO's AbstractDao
 * calls. bindValues writes an entity into a prepared statement, readKey and readEntity rebuild it
 * from a cursor, and updateKeyAfterInsert writes the new row id back. Column order must stay the
 * same in four places: Properties ordinals, the CREATE TABLE list, the 1-based bind indexes
 * (ordinal + 1) and the cursor reads (offset + ordinal). A new column therefore goes in the same
 * position in all four. Booleans are stored as INTEGER 1 or 0, and a null field is stored as SQL
 * NULL.
 */
package com.xd.applocks.data.SmartLockInfoDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xd.applocks.data.SmartLockInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SMART_LOCK_INFO", in the form greenDAO generates.
 */
public class SmartLockInfoDao extends AbstractDao<SmartLockInfo, Long> {

    public static final String TABLENAME = "SMART_LOCK_INFO";

    /** Properties of entity SmartLockInfo; ordinal = column index = constructor position. */
    public static class Properties {
        /**
         * This is the only primary-key property. Because _id is INTEGER PRIMARY KEY, SQLite
         * assigns the row id when the value is left NULL on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property WifiName = new Property(2, String.class, "wifiName", false, "WIFI_NAME");
        public final static Property StartTime = new Property(3, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(4, String.class, "endTime", false, "END_TIME");
        public final static Property IsLock = new Property(5, Boolean.class, "isLock", false, "IS_LOCK");
        public final static Property IsOpen = new Property(6, Boolean.class, "isOpen", false, "IS_OPEN");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
    }

    public SmartLockInfoDao(DaoConfig config) {
        super(config);
    }

    public SmartLockInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Passing true adds IF NOT EXISTS, so an existing table is left alone and no error is raised.
     * The open helper's onCreate passes false.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SMART_LOCK_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"TITLE\" TEXT," +
                "\"WIFI_NAME\" TEXT," +
                "\"START_TIME\" TEXT," +
                "\"END_TIME\" TEXT," +
                "\"IS_LOCK\" INTEGER," +
                "\"IS_OPEN\" INTEGER," +
                "\"TYPE\" TEXT);");
    }

    /**
     * Passing false makes the drop throw an SQL error when the table is missing. The upgrade path
     * passes true.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SMART_LOCK_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SmartLockInfo entity) {
        // The statement is reused across entities, and fields that are null are skipped below.
        // Without this clear, such a field would keep the previous entity's value instead of
        // binding as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Leaving id unbound when it is null lets SQLite choose the key. Example: an insert
            // into an empty table then gets row id 1.
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String wifiName = entity.getWifiName();
        if (wifiName != null) {
            stmt.bindString(3, wifiName);
        }
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(4, startTime);
        }
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(5, endTime);
        }
        Boolean isLock = entity.getIsLock();
        if (isLock != null) {
            // Stores true as 1 and false as 0. readEntity turns any nonzero value back into true.
            stmt.bindLong(6, isLock ? 1L : 0L);
        }
        Boolean isOpen = entity.getIsOpen();
        if (isOpen != null) {
            stmt.bindLong(7, isOpen ? 1L : 0L);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SmartLockInfo entity) {
        // Wraps the Android statement so that both overloads share the single binding routine
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, and it may be past 0 when
        // a query selects other columns first. Column offset + 0 is the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SmartLockInfo readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first. Otherwise a NULL would read as 0 or false
        // instead of staying null.
        return new SmartLockInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0,
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0,
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    public void readEntity(Cursor cursor, SmartLockInfo entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same mapping as the
        // constructor form. Fields whose column is NULL become null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWifiName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEndTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Only 0 maps to false, so a stored value of 2 would read back as true.
        entity.setIsLock(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setIsOpen(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(SmartLockInfo entity, long rowId) {
        // Puts the row id SQLite assigned into the entity, so a later update or delete of this
        // same object targets that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SmartLockInfo entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SmartLockInfo entity) {
        // Unlike getKey, this dereferences entity, so a null entity throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
