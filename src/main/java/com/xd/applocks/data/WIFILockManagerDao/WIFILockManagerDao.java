/*
 * Maps WIFILockManager objects to rows of WIFILOCK_MANAGER (id, Wi-Fi name, title, on flag) and
 * back, for greenDAO's AbstractDao. createTable and dropTable handle the schema. bindValues fills
 * insert and update statements, and the readEntity methods build or refill entities from a cursor.
 * Properties ordinals, the CREATE TABLE column order, the 1-based bind indexes and the 0-based
 * cursor offsets must match. The Boolean flag is stored as an INTEGER 1 or 0, and a null id is
 * left for SQLite to assign, then copied back by updateKeyAfterInsert.
 */
package com.xd.applocks.data.WIFILockManagerDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xd.applocks.data.WIFILockManager;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WIFILOCK_MANAGER", in the form greenDAO generates.
 */
public class WIFILockManagerDao extends AbstractDao<WIFILockManager, Long> {

    public static final String TABLENAME = "WIFILOCK_MANAGER";

    /** Properties of entity WIFILockManager; ordinal = column index = constructor position. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WifiName = new Property(1, String.class, "wifiName", false, "WIFI_NAME");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        /**
         * Boolean property stored in an INTEGER column, since SQLite has no boolean type.
         */
        public final static Property IsOn = new Property(3, Boolean.class, "isOn", false, "IS_ON");
    }

    public WIFILockManagerDao(DaoConfig config) {
        super(config);
    }

    public WIFILockManagerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id INTEGER PRIMARY KEY" is the rowid. The other columns, including IS_ON, accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WIFILOCK_MANAGER\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"WIFI_NAME\" TEXT," +
                "\"TITLE\" TEXT," +
                "\"IS_ON\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIFILOCK_MANAGER\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WIFILockManager entity) {
        // Bindings are cleared because the statement is reused; otherwise a null field would keep
        // the value of the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String wifiName = entity.getWifiName();
        if (wifiName != null) {
            stmt.bindString(2, wifiName);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        Boolean isOn = entity.getIsOn();
        if (isOn != null) {
            // true is stored as 1 and false as 0. A null flag stays unbound, so it is NULL rather
            // than 0.
            stmt.bindLong(4, isOn ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WIFILockManager entity) {
        // Sends the Android statement through the shared binding code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin within the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WIFILockManager readEntity(Cursor cursor, int offset) {
        // Columns in order: offset+0 id, +1 Wi-Fi name, +2 title, +3 flag. NULL becomes null.
        return new WIFILockManager(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
    }

    @Override
    public void readEntity(Cursor cursor, WIFILockManager entity, int offset) {
        // Same mapping as the creating readEntity, applied to an existing object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWifiName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsOn(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(WIFILockManager entity, long rowId) {
        // The rowid of the insert, for example 3, becomes the entity's id and is returned as its
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WIFILockManager entity) {
        // A null entity gives a null key instead of a NullPointerException.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(WIFILockManager entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the library to write the new rowid into the entity after insert.
        return true;
    }
}
