/*
 * Maps FaviterApps to FAVITER_APPS. bindValues writes id and packageName to parameters 1 and 2,
 * and readEntity reads them back from offset and offset+1, keeping NULL as null. _id is the Long
 * primary key that SQLite assigns when id is null, and updateKeyAfterInsert copies that key back
 * into the entity. DaoMaster.createAllTables creates the table through createTable.
 */
package com.xd.applocks.data.FaviterAppsDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xd.applocks.data.FaviterApps;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FAVITER_APPS", in the form greenDAO generates.
 */
public class FaviterAppsDao extends AbstractDao<FaviterApps, Long> {

    public static final String TABLENAME = "FAVITER_APPS";

    /** Properties of entity FaviterApps; ordinal = column index = constructor position. */
    public static class Properties {
        /**
         * Ordinal 0 matches parameter 1 in bindValues and column offset+0 in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
    }

    public FaviterAppsDao(DaoConfig config) {
        super(config);
    }

    public FaviterAppsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists, the statement does nothing on an existing table. INTEGER PRIMARY KEY makes
     * _id SQLite's rowid.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAVITER_APPS\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"PACKAGE_NAME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVITER_APPS\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FaviterApps entity) {
        // Statements are reused, so a null package name must not inherit the previous entity's
        // binding.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves the parameter NULL, so SQLite picks the next row id on insert.
            stmt.bindLong(1, id);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FaviterApps entity) {
        // Wraps the platform statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FaviterApps readEntity(Cursor cursor, int offset) {
        // Arguments follow column order: the row id first, then the package name.
        return new FaviterApps(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, FaviterApps entity, int offset) {
        // Overwrites both fields of the given entity, setting null where a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(FaviterApps entity, long rowId) {
        // After insert, the entity carries its new row id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FaviterApps entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(FaviterApps entity) {
        // An entity with no id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
