/*
 * Maps VisitorModel objects to rows of the VISITOR_MODEL table and back, for greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. bindValues writes an entity's fields
 * into the insert or update statement, and the readEntity methods turn a cursor row back into an
 * object. One column order is shared by Properties, the CREATE TABLE text, the 1-based bind
 * positions and the 0-based cursor offsets, so all four must change together. When the id is null
 * it is left unbound, SQLite assigns the rowid, and updateKeyAfterInsert copies it back into the
 * entity.
 */
package com.xd.applocks.data.VisitorModelDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xd.applocks.data.VisitorModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VISITOR_MODEL", in the form greenDAO generates.
 */
public class VisitorModelDao extends AbstractDao<VisitorModel, Long> {

    public static final String TABLENAME = "VISITOR_MODEL";

    /** Properties of entity VisitorModel; ordinal = column index = constructor position. */
    public static class Properties {
        /**
         * Key column "_id" is the INTEGER PRIMARY KEY, so it is SQLite's rowid and is filled in
         * automatically when inserted as NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
    }

    public VisitorModelDao(DaoConfig config) {
        super(config);
    }

    public VisitorModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a second call on an existing table does nothing instead of
        // failing with "table already exists".
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VISITOR_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"PACKAGE_NAME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VISITOR_MODEL\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VisitorModel entity) {
        // greenDAO reuses compiled statements across entities, so old bindings are cleared first;
        // otherwise a null field would keep the previous entity's value. Bind positions are the
        // property ordinal plus one.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound, which is SQL NULL, so on insert SQLite picks the next rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VisitorModel entity) {
        // Wraps the Android statement so both overloads share the single binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; it is non-zero when the row
        // also holds other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VisitorModel readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order: id at offset+0, package name at offset+1. A
        // NULL column becomes a null field.
        return new VisitorModel(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, VisitorModel entity, int offset) {
        // Refills an existing object in place instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(VisitorModel entity, long rowId) {
        // The rowid from the insert, say 7, becomes the entity's id and is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VisitorModel entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(VisitorModel entity) {
        // An entity with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
