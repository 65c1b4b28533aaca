/*
 * Maps CommLockInfo to COMM_LOCK_INFO. bindValues writes the five fields to statement parameters 1
 * to 5, and readEntity rebuilds an entity from cursor columns offset to offset+4. The _id column
 * is the Long primary key, which SQLite assigns when id is null. Booleans are stored as INTEGER 1
 * or 0 and read back as nonzero equals true. A null field stays NULL in its column and comes back
 * as null. DaoSession builds this DAO from a cloned config, and DaoMaster.createAllTables calls
 * createTable.
 */
package com.xd.applocks.data.CommLockInfoDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xd.applocks.data.CommLockInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMM_LOCK_INFO", in the form greenDAO generates.
 */
public class CommLockInfoDao extends AbstractDao<CommLockInfo, Long> {

    public static final String TABLENAME = "COMM_LOCK_INFO";

    /** Properties of entity CommLockInfo; ordinal = column index = constructor position. */
    public static class Properties {
        /**
         * Ordinal 0 here matches parameter 1 in bindValues and column offset+0 in readEntity. The
         * other properties follow the same one-off pattern.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property IsLocked = new Property(2, Boolean.class, "isLocked", false, "IS_LOCKED");
        public final static Property IsFaviterApp = new Property(3, Boolean.class, "isFaviterApp", false, "IS_FAVITER_APP");
        public final static Property UpdateTime = new Property(4, String.class, "updateTime", false, "UPDATE_TIME");
    }

    public CommLockInfoDao(DaoConfig config) {
        super(config);
    }

    public CommLockInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists, the statement does nothing on an existing table instead of failing.
     * Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMM_LOCK_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"PACKAGE_NAME\" TEXT," +
                "\"IS_LOCKED\" INTEGER," +
                "\"IS_FAVITER_APP\" INTEGER," +
                "\"UPDATE_TIME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMM_LOCK_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommLockInfo entity) {
        // Statements are reused, so the bindings are cleared first. Without this, a null field
        // would keep the previous entity's value instead of being bound as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite assigns the next row id on insert.
            stmt.bindLong(1, id);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
        Boolean isLocked = entity.getIsLocked();
        if (isLocked != null) {
            // true binds 1 and false binds 0; null binds nothing, so the column is NULL.
            stmt.bindLong(3, isLocked ? 1L : 0L);
        }
        Boolean isFaviterApp = entity.getIsFaviterApp();
        if (isFaviterApp != null) {
            stmt.bindLong(4, isFaviterApp ? 1L : 0L);
        }
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(5, updateTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommLockInfo entity) {
        // Wraps the platform statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CommLockInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. IS_LOCKED 1 gives true, 0 gives false, and NULL gives
        // null.
        return new CommLockInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0,
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0,
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, CommLockInfo entity, int offset) {
        // Overwrites every field of the given entity, setting null wherever the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsLocked(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setIsFaviterApp(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setUpdateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(CommLockInfo entity, long rowId) {
        // Copies the new row id into the entity, so getId returns the key once the insert is done.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CommLockInfo entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CommLockInfo entity) {
        // An entity with no id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
