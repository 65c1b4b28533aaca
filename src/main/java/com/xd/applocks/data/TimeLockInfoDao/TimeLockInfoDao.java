/*
 * Maps TimeLockInfo objects to the three-column TIME_LOCK_INFO table through the hooks greenDAO's
 * AbstractDao calls. bindValues writes an entity, readKey and readEntity read it back from a
 * cursor, and updateKeyAfterInsert writes the assigned row id into the object. Properties
 * ordinals, the CREATE TABLE order, the bind indexes (ordinal + 1) and the cursor offsets (offset
 * + ordinal) must stay in step. A null field becomes SQL NULL and comes back as null.
 */
package com.xd.applocks.data.TimeLockInfoDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xd.applocks.data.TimeLockInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TIME_LOCK_INFO", in the form greenDAO generates.
 */
public class TimeLockInfoDao extends AbstractDao<TimeLockInfo, Long> {

    public static final String TABLENAME = "TIME_LOCK_INFO";

    /** Properties of entity TimeLockInfo; ordinal = column index = constructor position. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        /**
         * Stored as a plain INTEGER with no constraint, so the table accepts any long value or
         * NULL here.
         */
        public final static Property BeyondTimeManager = new Property(2, Long.class, "beyondTimeManager", false, "BEYOND_TIME_MANAGER");
    }

    public TimeLockInfoDao(DaoConfig config) {
        super(config);
    }

    public TimeLockInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Passing true adds IF NOT EXISTS, so an existing table is skipped instead of causing an
     * error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TIME_LOCK_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"PACKAGE_NAME\" TEXT," +
                "\"BEYOND_TIME_MANAGER\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIME_LOCK_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TimeLockInfo entity) {
        // Clears the previous bindings, so a null field in this entity binds as NULL instead of
        // reusing the last entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
        Long beyondTimeManager = entity.getBeyondTimeManager();
        if (beyondTimeManager != null) {
            // Example: beyondTimeManager 3 binds as a long at index 3. When id is null, index 1
            // stays unbound and SQLite assigns the key.
            stmt.bindLong(3, beyondTimeManager);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TimeLockInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id. The offset lets the base class read entities from rows whose
        // columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TimeLockInfo readEntity(Cursor cursor, int offset) {
        // The isNull guards keep SQL NULL as null; without them getLong would return 0 for a NULL
        // column.
        return new TimeLockInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, TimeLockInfo entity, int offset) {
        // Overwrites all three fields of an existing instance, setting a field to null where its
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBeyondTimeManager(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(TimeLockInfo entity, long rowId) {
        // Puts SQLite's assigned row id into the entity, so a later update or delete of the same
        // object targets that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TimeLockInfo entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TimeLockInfo entity) {
        // Unlike getKey, this throws NullPointerException for a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
