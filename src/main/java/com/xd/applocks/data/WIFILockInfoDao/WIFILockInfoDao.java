/*
 * Maps WIFILockInfo objects to rows of WIFILOCK_INFO (id, package name, beyoundWifiManager) and
 * back, for greenDAO's AbstractDao. createTable and dropTable manage the schema. bindValues fills
 * insert and update statements, and the readEntity methods build or refill entities from a cursor.
 * The column order in Properties, the CREATE TABLE text, the 1-based bind indexes and the 0-based
 * cursor offsets must stay in step. A null id is left unbound so SQLite assigns the rowid, which
 * updateKeyAfterInsert then writes back into the entity.
 */
package com.xd.applocks.data.WIFILockInfoDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xd.applocks.data.WIFILockInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WIFILOCK_INFO", in the form greenDAO generates.
 */
public class WIFILockInfoDao extends AbstractDao<WIFILockInfo, Long> {

    public static final String TABLENAME = "WIFILOCK_INFO";

    /** Properties of entity WIFILockInfo; ordinal = column index = constructor position. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        /**
         * Integer property stored in an INTEGER column; there is no constraint tying it to another
         * table.
         */
        public final static Property BeyoundWifiManager = new Property(2, Integer.class, "beyoundWifiManager", false, "BEYOUND_WIFI_MANAGER");
    }

    public WIFILockInfoDao(DaoConfig config) {
        super(config);
    }

    public WIFILockInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id INTEGER PRIMARY KEY" makes the id the rowid. The other two columns allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WIFILOCK_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"PACKAGE_NAME\" TEXT," +
                "\"BEYOUND_WIFI_MANAGER\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIFILOCK_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WIFILockInfo entity) {
        // The statement is reused between entities, so earlier bindings are cleared; otherwise a
        // null field would inherit the last row's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
        Integer beyoundWifiManager = entity.getBeyoundWifiManager();
        if (beyoundWifiManager != null) {
            // The Integer is widened to long for bindLong. Reading back with getInt returns the
            // same value.
            stmt.bindLong(3, beyoundWifiManager);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WIFILockInfo entity) {
        // Routes the Android statement type through the shared binding code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WIFILockInfo readEntity(Cursor cursor, int offset) {
        // Arguments in column order: offset+0 id, +1 package name, +2 beyoundWifiManager. A NULL
        // column gives null.
        return new WIFILockInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, WIFILockInfo entity, int offset) {
        // Same column mapping as the creating readEntity, but written into an existing object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBeyoundWifiManager(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(WIFILockInfo entity, long rowId) {
        // The new rowid, for example 12, is stored as the entity's id and returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WIFILockInfo entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(WIFILockInfo entity) {
        // A null id marks the entity as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the library write the inserted rowid back into the entity.
        return true;
    }
}
